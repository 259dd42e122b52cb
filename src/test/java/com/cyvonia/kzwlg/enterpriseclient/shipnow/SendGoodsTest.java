package com.cyvonia.kzwlg.enterpriseclient.shipnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import com.cyvonia.kzwlg.enterpriseclient.R;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Calendar;
import java.util.List;

public class SendGoodsTest extends ShipNowTest {

    /** Home's "ship now": the form filled through its pickers, published, stored as a supply. */
    @Test
    public void publishesASupplyFromHome() throws Exception {
        loginAs("13800000001");
        click(tab(0), R.id.rlyt_shipnow);
        Activity send = started();
        assertEquals("江苏省 南京市 玄武区", text(send, R.id.tv_src));

        click(send, R.id.destLayout);
        Activity xzqh = started();
        tap(xzqh, "浙江省");
        tap(xzqh, "杭州市");
        tap(xzqh, "西湖区");
        answer(send, xzqh);
        assertEquals("杭州市西湖区", text(send, R.id.tv_dest));

        click(send, R.id.planTimeLayout);
        Activity time = started();
        tap(time, "明天");
        answer(send, time);

        click(send, R.id.carTypeLayout);
        Activity carType = started();
        tap(carType, "厢式");
        answer(send, carType);
        click(send, R.id.carLengthLayout);
        Activity length = started();
        tap(length, "9.6米");
        answer(send, length);
        assertEquals("厢式", text(send, R.id.tv_carType));
        assertEquals("9.6", text(send, R.id.tv_carLength));

        click(send, R.id.shipAddressLayout);
        Activity addr = started();
        type(addr, R.id.edt_address, "玄武区中山路 100 号仓库");
        click(addr, R.id.tv_submit);
        answer(send, addr);

        type(send, R.id.edt_description, "钢材");
        type(send, R.id.edt_weight, "12");
        type(send, R.id.edt_freight, "3500");
        type(send, R.id.edt_remarks, "需要篷布");
        click(send, R.id.onlyMyFleetlayout);
        assertTrue(((CheckBox) send.findViewById(R.id.cb_onlyMyFleet)).isChecked());
        click(send, R.id.btn_submit);
        waitUntil(send::isFinishing);

        assertEquals("货源发布成功", toast());
        List<JSONObject> goods = rows("goods", "enterpriseid", "en1001");
        assertEquals(1, goods.size());
        JSONObject g = goods.get(0);
        assertEquals("320102", g.getString("startcitycode"));
        assertEquals("330106", g.getString("endcitycode"));
        assertEquals("钢材", g.getString("goodsdes"));
        assertEquals(12, g.getDouble("weight1"), 0);
        assertEquals("厢式", g.getString("cartype"));
        assertEquals(9.6, g.getDouble("carlength"), 0);
        assertEquals(3500, g.getDouble("price"), 0);
        assertEquals("需要篷布", g.getString("memo"));
        assertTrue(g.getBoolean("onlyvehicle"));
        assertEquals("玄武区中山路 100 号仓库", g.getJSONObject("consignor").getString("address"));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        Calendar loading = Calendar.getInstance();
        loading.setTimeInMillis(g.getLong("loadingtime"));
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), loading.get(Calendar.DAY_OF_YEAR));
    }
}
