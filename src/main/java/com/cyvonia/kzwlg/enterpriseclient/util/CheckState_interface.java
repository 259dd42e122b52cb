/*
 * Answers device-readiness queries from a Context: network, GPS, SIM and camera. The network, GPS
 * and SIM checks each fetch their system service on every call and return a flag. Only
 * checkGpState keeps its service, in locMgr.
 */
package com.cyvonia.kzwlg.enterpriseclient.util;

import android.content.Context;
import android.hardware.Camera;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

public class CheckState_interface {
    private Context context;
    private LocationManager locMgr;
    public CheckState_interface(Context context){
        this.context = context;
    }
    /**
     * @return true,网络打开
     *         false网络关闭
     */
    public boolean checkConnection(){
        boolean netState = false;
        ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = connectivity.getActiveNetworkInfo();

        Log.i("NET", "网络监测："+(connectivity==null)+","+(networkinfo==null));

        // The result is true exactly when getActiveNetworkInfo yields a record.
        if(connectivity!=null&&networkinfo!=null){
            netState = true;
        }else{
            netState = false;
        }
        return netState;
    }

    /**
     * 检测GPS
     * @return
     */
    public int checkGpState(){
        // Returns 1 when the GPS provider is enabled, and 0 when it is disabled or when any call
        // throws, since the exception leaves the initial 0 in place.
        int gpsResult = 0;
        try {
            locMgr = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
            if(!locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                gpsResult = 0;
            }
            if(locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                gpsResult = 1;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return gpsResult;
    }

    /**检测SIM卡的状态
     * Returns a constant indicating the state of the default SIM card in the
     * device (SIM_STATE_READY, etc.)
     */

    public int checkSimState(){
        TelephonyManager telPhoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telPhoneMgr.getSimState();
        int simResult;

        Log.i("SIM", String.valueOf(simState).toString());
        Log.i("SIM", "TelephonyManager.SIM_STATE_READY:" + TelephonyManager.SIM_STATE_READY);
        Log.i("SIM", "TelephonyManager.SIM_STATE_ABSENT:" + TelephonyManager.SIM_STATE_ABSENT);

        // Maps the SIM state to 0 for ready, 1 for absent and 2 for anything else; for example, a
        // card waiting for its PIN yields 2.
        switch(simState){
            case TelephonyManager.SIM_STATE_ABSENT:
                //无卡状态。
                simResult = 1;
                break;
            case TelephonyManager.SIM_STATE_READY:
                //就绪状态。
                simResult = 0;
                break;
            default:
                //未知或其他。
                simResult = 2;
                break;

        }
        return simResult;
    }

    /**检测相机是否可用
     *
     * @return 1,可用
     *         0,不可用
     */
    public int checkCameraState(){
        // Starts at 1 and drops to 0 if opening or releasing throws, as when another app holds the
        // camera. Camera.open returns null on a device with no back camera, so the release call
        // then throws and also gives 0.
        int result = 1;
        try{
            Camera camera = null;
            camera = Camera.open();
            camera.release();
        }catch(Exception e){
            result = 0;
        }
        return result;
    }

}
