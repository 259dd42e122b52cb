package com.cyvonia.kzwlg.enterpriseclient.waybill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.bean.ContactsInfo;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.ChoosePayTypeActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.PayPwdActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.PaySuccessActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.PaymentItem;
import com.cyvonia.kzwlg.enterpriseclient.shipnow.FillAndModAddrInfoActivity;
import com.cyvonia.kzwlg.enterpriseclient.view.SlipButton;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.CancelActivity;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.ConfirmWaybillInfoActivity;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.DetailUnTransportActivity;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.PayfreightActivity;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.SetDownPaymentTypeActivity;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.WaybillFragmentActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Method;

/** A waybill not yet transported: confirm it, pay the freight from the wallet, cancel it, call. */
public class UnTransportDetailTest extends WaybillTestBase {

    /** Types on a pay password pad (the numeric KeyboardView of the screen). */
    static void type(Activity a, String keys) throws Exception {
        Method m = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        m.setAccessible(true);
        KeyboardView.OnKeyboardActionListener pad = (KeyboardView.OnKeyboardActionListener) m.invoke(a.findViewById(R.id.keyboard_view));
        for (char k : keys.toCharArray()) {
            pad.onKey(k == '<' ? Keyboard.KEYCODE_DELETE : k, null);
        }
    }

    DetailUnTransportActivity detail(WaybillFragmentActivity screen, int row, String button) {
        ListView lv = list(screen, 0);
        row(lv, row).findViewById(R.id.itemLayout).performClick();
        DetailUnTransportActivity d = child(screen, DetailUnTransportActivity.class);
        waitUntil(() -> button.equals(text(d, R.id.btn_orange)));
        return d;
    }

    @Test
    public void confirmTheWaybillAndPayTheFreightFromTheWallet() throws Exception {
        WaybillFragmentActivity screen = waybills();
        DetailUnTransportActivity d = detail(screen, 1, "确认运单");
        assertEquals("王师傅", text(d, R.id.tv_driver_name));
        assertEquals("120元/吨", text(d, R.id.tv_price));

        click(d, R.id.btn_orange);
        ConfirmWaybillInfoActivity confirm = child(d, ConfirmWaybillInfoActivity.class);
        assertEquals("10", ((EditText) confirm.findViewById(R.id.edt_quantity)).getText().toString());
        ((EditText) confirm.findViewById(R.id.edt_quantity)).setText("12");
        assertEquals("1440", text(confirm, R.id.tv_freight));
        click(confirm, R.id.downpaymentTypeLayout);
        Activity type = child(confirm, SetDownPaymentTypeActivity.class);
        click(type, R.id.cashLayout);
        back(type);
        assertEquals("现金", text(confirm, R.id.tv_downpaymentType));
        ((EditText) confirm.findViewById(R.id.edt_downpayment)).setText("300");
        ((SlipButton) confirm.findViewById(R.id.slip_hasDeposit)).setStatus(true);
        ((EditText) confirm.findViewById(R.id.edt_depositAmount)).setText("200");
        assertEquals("1,140元", text(confirm, R.id.tv_finalpayment).replace("¥", "").replace(".00", ""));
        click(confirm, R.id.btn_confirm);
        PayfreightActivity pay = child(confirm, PayfreightActivity.class);
        JSONObject w = waybill("wb5001");
        assertEquals(15, w.getInt("status"));
        assertEquals(1440, w.getDouble("freight"), 0);
        assertEquals(12, w.getDouble("weight"), 0);
        assertEquals(300, w.getDouble("downpayment"), 0);
        assertEquals(200, w.getDouble("deposit"), 0);
        assertEquals(2, w.getInt("dppaymentway"));

        click(pay, R.id.btn_pay);
        dialogClick(R.id.btn_confirm);
        Activity pwd = child(pay, PayPwdActivity.class);
        assertEquals(1140, pwd.getIntent().getDoubleExtra("extra_pay_cash", 0), 0);
        waitUntil(() -> text(pwd, R.id.pay_type_hint).length() > 0);
        click(pwd, R.id.pay_type_lay);
        answer(pwd, ChoosePayTypeActivity.class, Activity.RESULT_OK, new Intent().putExtra("extra_select_payment", new PaymentItem(0, "钱包余额", "9702")));
        type(pwd, "111111");
        click(pwd, R.id.dialog_btnconfirm);
        waitUntil(() -> "支付密码错误".equals(toast()));
        assertEquals(50000, balance(), 0);
        type(pwd, "<<<<<<123456");
        click(pwd, R.id.dialog_btnconfirm);
        waitUntil(() -> top(pwd) != null && PaySuccessActivity.class.getName().equals(top(pwd).intent.getComponent().getClassName()));
        assertEquals(48860, balance(), 0);
        assertEquals(11, waybill("wb5001").getInt("status"));
        JSONObject bill = server.store.where("bills", b -> b.optDouble("amount") == -1140).get(0);
        assertEquals("en1001", bill.getString("enterpriseid"));

        answer(pwd, PaySuccessActivity.class, Activity.RESULT_OK, new Intent());
        back(pwd);
        back(pay);
        back(confirm);
        back(d);
        ListView lv = list(screen, 0);
        waitUntil(() -> texts(row(lv, 0)).contains("南京市|→|上海市|待起运"));
    }

    @Test
    public void cancelWithAReasonMovesTheWaybillToTheCancelledTab() throws Exception {
        WaybillFragmentActivity screen = waybills();
        DetailUnTransportActivity d = detail(screen, 0, "投保并支付");
        click(d, R.id.img_phone);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000002", call.getDataString());

        click(d, R.id.btn_white);
        CancelActivity cancel = child(d, CancelActivity.class);
        click(cancel, R.id.btn_cancel);
        assertEquals("请选择取消原因", toast());
        click(cancel, R.id.otherLayout);
        click(cancel, R.id.btn_cancel);
        assertEquals("请填写原因", toast());
        ((EditText) cancel.findViewById(R.id.edt_other)).setText("货物未备齐");
        click(cancel, R.id.btn_cancel);
        waitUntil(cancel::isFinishing);
        assertEquals(-1, waybill("wb5002").getInt("state"));
        assertEquals("其他:货物未备齐", waybill("wb5002").getString("cancelreason"));

        back(cancel);
        assertTrue(d.isFinishing());
        back(d);
        ListView untransport = list(screen, 0);
        assertEquals(3, rows(untransport));
        assertFalse(texts(row(untransport, 0)).contains("李师傅"));
        assertTrue(texts(row(list(screen, 3), 0)).contains("苏州市|→|杭州市"));
    }

    @Test
    public void confirmingNeedsBothContactsAQuantityAndADepositWithinTheFinalPayment() throws Exception {
        waybill("wb5001").remove("consignee");
        WaybillFragmentActivity screen = waybills();
        DetailUnTransportActivity d = detail(screen, 1, "确认运单");
        click(d, R.id.btn_orange);
        ConfirmWaybillInfoActivity confirm = child(d, ConfirmWaybillInfoActivity.class);
        click(confirm, R.id.btn_confirm);
        assertEquals("请填写收货方信息", toast());

        click(confirm, R.id.consigneeLayout);
        Intent fill = top(confirm).intent;
        assertEquals(FillAndModAddrInfoActivity.class.getName(), fill.getComponent().getClassName());
        assertTrue(fill.getBooleanExtra("intent_only_consignee", false));
        ContactsInfo consignee = new ContactsInfo();
        consignee.setName("钱主任");
        consignee.setPhoneNum("13800000012");
        consignee.setOrganization("上海恒达机电有限公司");
        consignee.setAddress("上海市浦东新区张江路88号");
        answer(confirm, FillAndModAddrInfoActivity.class, Activity.RESULT_OK, new Intent().putExtra("consignee", consignee));
        assertEquals("上海恒达机电有限公司", text(confirm, R.id.tv_consignee_enname));

        ((EditText) confirm.findViewById(R.id.edt_quantity)).setText("");
        click(confirm, R.id.btn_confirm);
        assertEquals("请填写实际装车量", toast());
        ((EditText) confirm.findViewById(R.id.edt_quantity)).setText("10");
        ((SlipButton) confirm.findViewById(R.id.slip_hasDeposit)).setStatus(true);
        ((EditText) confirm.findViewById(R.id.edt_depositAmount)).setText("1300");
        click(confirm, R.id.btn_confirm);
        assertEquals("回单押金额度不能大于尾款", toast());
        assertEquals(10, waybill("wb5001").getInt("status"));
    }
}
