package com.cyvonia.kzwlg.enterpriseclient.searchgoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
import com.cyvonia.kzwlg.enterpriseclient.finddriver.DriverRemarkActivity;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.CancelActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

/** The waybills other shippers appointed to this enterprise, their detail, and appointing a driver. */
public class AppointWaybillTest extends SearchGoodsBase {

    private AppointWaybillActivity list;

    private List<View> waybillRows() {
        return waitRows(list, R.id.listview, R.id.rl_refresh_waybill);
    }

    /** The appointed waybills from the goods list's 调度 button, and the first one's detail. */
    private GoodsWaybillDetailActivity firstDetail() throws Exception {
        GoodsListActivity goods = goodsList();
        click(goods, R.id.tv_appoint);
        list = (AppointWaybillActivity) started();
        waybillRows();
        GoodsWaybillDetailActivity detail = (GoodsWaybillDetailActivity) openRow(list, R.id.listview, 0);
        waitUntil(() -> !text(detail.getWindow().getDecorView(), R.id.tv_enterprise_name).isEmpty());
        return detail;
    }

    private AppointDriverActivity appointScreen(Activity detail, String phone) {
        click(detail, R.id.btn_orange);
        AppointDriverActivity appoint = (AppointDriverActivity) started();
        ((EditText) appoint.findViewById(R.id.edt_phoneNum)).setText(phone);
        return appoint;
    }

    @Test
    public void listsTheAppointedWaybillsAndShowsOne() throws Exception {
        GoodsWaybillDetailActivity detail = firstDetail();
        List<View> rows = waybillRows();
        assertEquals(5, rows.size());
        View r = rows.get(0);
        assertEquals("苏州市 武汉市 未派车 待派车 3200元/车 明天发货", text(r, R.id.tv_from) + " " + text(r, R.id.tv_to) + " "
                + text(r, R.id.tv_driver) + " " + text(r, R.id.tv_status) + " " + text(r, R.id.tv_price) + " "
                + text(r, R.id.tv_shiptime));
        assertEquals("李师傅 已派车", text(rows.get(1), R.id.tv_driver) + " " + text(rows.get(1), R.id.tv_status));
        assertEquals("¥1,800.00", text(rows.get(3), R.id.tv_price));
        assertEquals("已取消", text(rows.get(4), R.id.tv_status));

        View d = detail.getWindow().getDecorView();
        assertEquals("苏州精工机械有限公司", text(d, R.id.tv_enterprise_name));
        assertEquals("0512-66001001", text(d, R.id.tv_enterprise_phonenum));
        assertEquals("苏州市 武汉市 机床配件 12吨 3,200.00元/车", text(d, R.id.tv_startPlace_city) + " "
                + text(d, R.id.tv_endPlace_city) + " " + text(d, R.id.tv_des) + " " + text(d, R.id.tv_weight) + " "
                + text(d, R.id.tv_price));
        assertEquals("周仓管 13811000011", text(d, R.id.tv_consignorName) + " " + text(d, R.id.tv_consignorNum));
        assertEquals("吴经理 13811000012", text(d, R.id.tv_consigneeName) + " " + text(d, R.id.tv_consigneeNum));
        assertFalse(shown(d, R.id.driverLayout));
        assertEquals("派车", text(d, R.id.btn_orange));

        click(detail, R.id.img_consignorPhone);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:13811000011", call.getAction() + " " + call.getDataString());

        // cancel goes to the waybills' own cancel screen, with the carrier's reasons
        click(detail, R.id.btn_white);
        Activity cancel = started();
        assertTrue(cancel instanceof CancelActivity);
        assertEquals("aw7001", ((WaybillInfo) cancel.getIntent().getSerializableExtra("waybill")).getRecid());
        assertEquals("我不拉货了", text(cancel.getWindow().getDecorView(), R.id.tv_notShip));
        assertEquals("对方不发货", text(cancel.getWindow().getDecorView(), R.id.tv_driverNotCome));
        click(cancel, R.id.notShipLayout);
        click(cancel, R.id.btn_cancel);
        waitUntil(cancel::isFinishing);
        assertEquals(-1, server.store.find("appointwaybills", "recid", "aw7001").getInt("state"));

        // a driver is looked up by a whole mobile number only
        AppointDriverActivity appoint = appointScreen(detail, "");
        click(appoint, R.id.img_search);
        waitToast("请输入司机手机号");
        ((EditText) appoint.findViewById(R.id.edt_phoneNum)).setText("2390000000");
        click(appoint, R.id.img_search);
        waitToast("请输入正确的手机号");
        click(appoint, R.id.btn_submit);
        assertFalse(appoint.isFinishing());
        assertFalse(server.store.find("appointwaybills", "recid", "aw7001").has("driver"));
    }

    /** Needs the drivers' endpoints (/servlets/en/driver/bytelephone, remark/add) and their seeded drivers. */
    @Test
    public void appointsADriverFoundByPhoneAndRemarksOnHim() throws Exception {
        GoodsWaybillDetailActivity detail = firstDetail();
        AppointDriverActivity appoint = appointScreen(detail, "13900000001");
        View a = appoint.getWindow().getDecorView();
        waitUntil(() -> shown(a, R.id.driverInfoLayout));
        assertEquals("王师傅 苏A12345", text(a, R.id.tv_name) + " " + text(a, R.id.tv_plateNo));
        EditText phone = appoint.findViewById(R.id.edt_phoneNum);
        phone.setText("13900000012"); // a driver without a plate shows none, not the one before
        waitUntil(() -> "何师傅".equals(text(a, R.id.tv_name)));
        assertEquals("", text(a, R.id.tv_plateNo));
        phone.setText("13900000001");
        waitUntil(() -> "王师傅".equals(text(a, R.id.tv_name)));

        click(appoint, R.id.remarkValueLayout);
        DriverRemarkActivity remark = (DriverRemarkActivity) started();
        ((EditText) remark.findViewById(R.id.edt_remark)).setText("老司机，常跑武汉");
        click(remark, R.id.tv_submit);
        waitUntil(remark::isFinishing);
        returnTo(appoint, remark);
        assertEquals("老司机，常跑武汉", text(a, R.id.tv_remark));

        click(appoint, R.id.btn_submit);
        waitToast("指派成功");
        JSONObject w = server.store.find("appointwaybills", "recid", "aw7001");
        assertEquals("dr3001", w.getJSONObject("driver").getString("recid"));
        assertEquals(10, w.getInt("state"));
        returnTo(detail, appoint);
        View d = detail.getWindow().getDecorView();
        assertEquals("王师傅  13900000001", text(d, R.id.tv_driver));
        assertEquals("重新派车", text(d, R.id.btn_orange));

        // the shipper moves the waybill on before a second driver is appointed
        appoint = appointScreen(detail, "13900000002");
        View a2 = appoint.getWindow().getDecorView();
        waitUntil(() -> "李师傅".equals(text(a2, R.id.tv_name)));
        w.put("state", 15);
        click(appoint, R.id.btn_submit);
        waitToast("运单状态已改变，不能派车");
        assertEquals("dr3001", w.getJSONObject("driver").getString("recid"));

        // back on the list, reloaded: the waybill now has its driver
        click(detail, R.id.img_titleback);
        returnTo(list, detail);
        View r = waybillRows().get(0);
        assertEquals("王师傅 已派车", text(r, R.id.tv_driver) + " " + text(r, R.id.tv_status));
    }
}
