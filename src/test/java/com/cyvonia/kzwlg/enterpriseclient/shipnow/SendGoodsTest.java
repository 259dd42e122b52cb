package com.cyvonia.kzwlg.enterpriseclient.shipnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.bean.SupplyInfo;
import com.cyvonia.kzwlg.enterpriseclient.inquirysheet.bean.InquirySheetInfo;
import com.cyvonia.kzwlg.enterpriseclient.supply.SupplyDetailActivity;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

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

        type(send, R.id.edt_description, "镀锌钢卷");
        type(send, R.id.edt_weight, "12");
        type(send, R.id.edt_freight, "3500");
        type(send, R.id.edt_remarks, "需要篷布");
        click(send, R.id.onlyMyFleetlayout);
        assertTrue(((CheckBox) send.findViewById(R.id.cb_onlyMyFleet)).isChecked());
        click(send, R.id.btn_submit);
        waitUntil(send::isFinishing);

        assertEquals("货源发布成功", toast());
        List<JSONObject> goods = rows("goods", "goodsdes", "镀锌钢卷");
        assertEquals(1, goods.size());
        JSONObject g = goods.get(0);
        assertEquals("320102", g.getString("startcitycode"));
        assertEquals("330106", g.getString("endcitycode"));
        assertEquals("en1001", g.getString("enterpriseid"));
        assertEquals(12, g.getDouble("weight1"), 0);
        assertEquals("12吨", g.getString("totalquantity")); // what the list rows show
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

    /**
     * "Republish" on a failed supply's detail opens the form filled from it; publishing the same
     * supply a second time the same day is answered 403, asked, and sent again with confirm.
     */
    @Test
    public void republishesAFailedSupplyAndConfirmsADuplicate() throws Exception {
        String device = loginAs("13800000001");
        post("/servlets/en/goods/v1/send", "{\"device\":\"" + device + "\",\"goods\":{\"days\":0,"
                + "\"startcity\":\"320102\",\"endcity\":\"330106\",\"des\":\"热轧卷板\",\"weight1\":12,\"volume1\":0}}");
        JSONObject old = rows("goods", "goodsdes", "热轧卷板").get(0);
        old.put("state", -1);
        SupplyInfo failed = new SupplyInfo();
        failed.setRecId(old.getString("recid"));
        failed.setStartcity(old.getString("startcity"));
        failed.setStartcitycode("320102");
        failed.setEndcity(old.getString("endcity"));
        failed.setEndcitycode("330106");
        failed.setGoodsDes("热轧卷板");
        failed.setWeight1(12);
        failed.setState(-1);
        Activity detail = open(SupplyDetailActivity.class,
                new Intent(app, SupplyDetailActivity.class).putExtra(SupplyDetailActivity.INTENT_SUPPLY, failed));

        click(detail, R.id.btn_retry);
        Activity send = started();
        assertEquals("南京市玄武区", text(send, R.id.tv_src));
        assertEquals("杭州市西湖区", text(send, R.id.tv_dest));
        assertEquals("12", text(send, R.id.edt_weight));
        click(send, R.id.btn_submit);
        waitUntil(send::isFinishing);
        assertEquals(1, openSupplies("热轧卷板"));

        click(detail, R.id.btn_retry);
        Activity again = started();
        click(again, R.id.btn_submit);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertEquals("您已发布过相同的货源（起止地、货物和装车日期相同），是否继续？", dialogText());
        assertEquals(1, openSupplies("热轧卷板"));
        tapDialog(R.id.btn_confirm);
        waitUntil(again::isFinishing);
        assertEquals(2, openSupplies("热轧卷板"));
    }

    /**
     * A form without its destination is refused on the screen, yet its description goes to the
     * history; leaving it asks first; the form opened from an inquiry sheet starts from the sheet and offers that history.
     */
    @Test
    public void refusesAMissingDestinationAndShipsFromAnInquirySheet() throws Exception {
        loginAs("13800000001");
        click(tab(0), R.id.rlyt_shipnow);
        Activity send = started();
        type(send, R.id.edt_description, "抛光瓷砖");
        type(send, R.id.edt_weight, "20");
        click(send, R.id.btn_submit);
        assertEquals("请选择目的地", toast());
        assertTrue(rows("goods", "goodsdes", "抛光瓷砖").isEmpty());
        send.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        send.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("是否放弃发货？", dialogText());
        assertFalse(send.isFinishing());
        tapDialog(R.id.btn_confirm);
        assertTrue(send.isFinishing());

        InquirySheetInfo sheet = new InquirySheetInfo();
        sheet.setStartCity("南京市");
        sheet.setStartCityCode("320100");
        sheet.setEndCity("苏州市");
        sheet.setEndCityCode("320500");
        sheet.setGoodsDes("袋装水泥");
        sheet.setQuantity(30);
        sheet.setUnit(2);
        sheet.setLoadingAddr("栖霞区仙林大道 1 号");
        sheet.setSendOrg("南京华东仓储中心");
        sheet.setSendOrgId("org5001");
        Activity fromSheet = open(SendGoodsActivity.class,
                new Intent(app, SendGoodsActivity.class).putExtra("intent_sheet", sheet));
        assertEquals("苏州市", text(fromSheet, R.id.tv_dest));
        assertEquals("袋装水泥", text(fromSheet, R.id.edt_description));
        assertEquals("30", text(fromSheet, R.id.edt_volume));
        click(fromSheet, R.id.descriptionHistoryImg);
        shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "抛光瓷砖");
        ShadowDialog.getLatestDialog().dismiss();
        click(fromSheet, R.id.btn_submit);
        waitUntil(fromSheet::isFinishing);

        JSONObject g = rows("goods", "goodsdes", "袋装水泥").get(0);
        assertEquals("320500", g.getString("endcitycode"));
        assertEquals(30, g.getDouble("volume1"), 0);
        assertEquals(2, g.getInt("unit"));
        assertEquals("栖霞区仙林大道 1 号", g.getJSONObject("consignor").getString("address"));
    }

    int openSupplies(String des) {
        return server.store.where("goods", o -> des.equals(o.optString("goodsdes")) && o.optInt("state") == 0).size();
    }
}
