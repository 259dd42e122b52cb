/*
 * Converts points between two map coordinate systems using closed-form formulas with no state.
 * Each direction works in polar form: it shifts by a fixed offset and nudges the radius and angle
 * with small sine and cosine terms.
 */
package com.cyvonia.kzwlg.enterpriseclient.util.baidumap;

import com.baidu.mapapi.model.LatLng;

/**
 * 经纬度 <br>
 * 转换描述：<br>
 * bdEncrypt 将 GCJ-02 坐标转换成 BD-09 坐标 <br>
 * bdDecrypt 将 BD-09 坐标转换成GCJ-02 坐标<br>
 *
 */
public class LatLngCalc {

    public static LatLng bdDecrypt(LatLng bd) {
        // Takes off the fixed offsets first, then applies the polar corrections with opposite
        // signs. The correction terms use the shifted values rather than the original ones.
        double x = bd.longitude - 0.0065;
        double y = bd.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * 52.35987755982988);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * 52.35987755982988);
        double gg_lon = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        return new LatLng(gg_lat, gg_lon);
    }

    public static LatLng bdEncrypt(LatLng gcj) {
        double x = gcj.longitude, y = gcj.latitude;

        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * 52.35987755982988);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * 52.35987755982988);
        // The offsets are added after the polar step, in the reverse of bdDecrypt's order.
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new LatLng(bd_lat, bd_lon);
    }

}
