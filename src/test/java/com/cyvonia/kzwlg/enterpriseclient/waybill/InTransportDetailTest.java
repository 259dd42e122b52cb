package com.cyvonia.kzwlg.enterpriseclient.waybill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.ConfirmWalletPwdActivity;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.ConfirmArrivedActivity;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.DetailInTransportActivity;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.WaybillFragmentActivity;

import org.json.JSONObject;
import org.junit.Test;

/** A waybill in transport: confirm its arrival with a freight adjustment, then settle it with the pay password. */
public class InTransportDetailTest extends WaybillTestBase {

    DetailInTransportActivity detail(WaybillFragmentActivity screen, String route, String button) {
        ListView lv = list(screen, 1);
        waitUntil(() -> {
            for (int i = 0; i < rows(lv); i++) {
                if (texts(row(lv, i)).contains(route)) {
                    row(lv, i).findViewById(R.id.itemLayout).performClick();
                    return true;
                }
            }
            return false;
        });
        DetailInTransportActivity d = child(screen, DetailInTransportActivity.class);
        waitUntil(() -> button.equals(text(d, R.id.btn_orange)));
        return d;
    }

    @Test
    public void confirmArrivalThenSettle() throws Exception {
        WaybillFragmentActivity screen = waybills();
        DetailInTransportActivity d = detail(screen, "南京市|→|合肥市|待确认", "确认运达");
        assertEquals("王师傅", text(d, R.id.tv_driver_name));

        click(d, R.id.btn_orange);
        ConfirmArrivedActivity arrived = child(d, ConfirmArrivedActivity.class);
        assertEquals(View.GONE, arrived.findViewById(R.id.arrivedWeightLayout).getVisibility());
        ((CheckBox) arrived.findViewById(R.id.cb_adjustFreight)).setChecked(true);
        click(arrived, R.id.btn_confirm);
        assertEquals("请填写调整金额和调整原因", toast());
        ((RadioButton) arrived.findViewById(R.id.rb_addFreight)).setChecked(true);
        ((EditText) arrived.findViewById(R.id.edt_adjustAmount)).setText("150");
        ((EditText) arrived.findViewById(R.id.edt_adjustReason)).setText("高速绕行");
        ((CheckBox) arrived.findViewById(R.id.cb_hasReceipt)).setChecked(true);
        click(arrived, R.id.btn_confirm);
        // the driver's last position is still 40 km from the consignee: the server asks to confirm
        waitUntil(() -> "司机尚未到达卸货地点，确定已到货吗？".equals(texts(org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .findViewById(R.id.tv_content)).replace("|", "")));
        assertEquals(13, waybill("wb5011").getInt("status"));
        dialogClick(R.id.btn_confirm);
        waitUntil(arrived::isFinishing);
        JSONObject w = waybill("wb5011");
        assertEquals(16, w.getInt("status"));
        assertEquals(150, w.getDouble("adjustfreight"), 0);
        assertEquals("高速绕行", w.getString("adjustreason"));
        assertTrue(w.getBoolean("hasreceipt"));
        back(arrived);
        back(d);

        d = detail(screen, "南京市|→|合肥市|待结算", "确认结算");
        assertEquals("+150元", text(d, R.id.tv_modifiedFreight));
        click(d, R.id.btn_orange);
        ConfirmWalletPwdActivity pwd = (ConfirmWalletPwdActivity) shown();
        UnTransportDetailTest.type(pwd, "654321");
        click(pwd, R.id.btn_submit);
        waitUntil(() -> "支付密码错误".equals(toast()));
        assertEquals(16, waybill("wb5011").getInt("status"));
        UnTransportDetailTest.type(pwd, "<<<<<<123456");
        click(pwd, R.id.btn_submit);
        DetailInTransportActivity shown = d;
        waitUntil(() -> pwd.isFinishing() && shown.isFinishing());
        assertEquals(14, waybill("wb5011").getInt("status"));
        assertEquals(49850, balance(), 0);
        assertEquals(1, server.store.where("bills", b -> b.optDouble("amount") == -150).size());

        back(d);
        ListView inTransport = list(screen, 1);
        waitUntil(() -> rows(inTransport) == 2);
        ListView done = list(screen, 2);
        waitUntil(() -> texts(row(done, 0)).contains("南京市|→|合肥市"));
        assertTrue(texts(row(done, 0)).contains("押金待支付"));
    }
}
