package com.cyvonia.kzwlg.enterpriseclient.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.PaySuccessActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.ValidatePhoneActivity;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialListDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Money in and out of the wallet: top-up, withdraw, bail, phone top-up, and the wallet's gates. */
public class WalletPayTest extends WalletTestBase {

    /** The wallet tab once its figures are in. */
    private Activity walletTab() {
        Activity tab = tab(2);
        waitUntil(() -> text(tab.getWindow().getDecorView(), R.id.tv_cash).length() > 0);
        return tab;
    }

    /** Picks the payment way with this name on the way list the screen opened, and hands it back. */
    private void choosePayment(Activity caller, String name) {
        click(caller, R.id.rl_inpour_type);
        Activity choose = startedForResult();
        ListView lv = choose.findViewById(R.id.lv_payment_type_list);
        rows(lv, 1);
        for (int i = 1; i < lv.getAdapter().getCount() - 1; i++) {
            View row = row(lv, i);
            if (text(row, R.id.tv_paymentname).startsWith(name)) {
                row.findViewById(R.id.rl_bg).performClick();
            }
        }
        waitUntil(choose::isFinishing);
        back(caller, choose);
    }

    private List<JSONObject> bills(String kind) {
        return server.store.where("bills", b -> kind.equals(b.optString("kind")) && b.has("cashdelta"));
    }

    @Test
    public void topUpBalanceAlipayUnpaidThenCardWithSmsCode() throws Exception {
        loginAs("13800000001");
        click(walletTab(), R.id.rl_cash);
        Activity cash = started();
        click(cash, R.id.btn_recharge);
        Activity inpour = started();
        View iv = inpour.getWindow().getDecorView();
        waitUntil(() -> text(iv, R.id.tv_inpour_type_hint).equals("中国工商银行(尾号3334)"));

        choosePayment(inpour, "支付宝");
        ((EditText) inpour.findViewById(R.id.edt_money)).setText("100");
        click(inpour, R.id.btn_confirm_pay);
        waitToast("支付失败"); // the billing stand-in leaves the order unpaid
        assertEquals("unpaid", server.store.where("trades", t -> true).get(0).getString("state"));
        assertEquals(50000.0, en().getDouble("balance"), 0);

        choosePayment(inpour, "中国工商银行");
        click(inpour, R.id.btn_confirm_pay);
        Activity pwd = startedForResult();
        pad(pwd, "123456");
        click(pwd, R.id.dialog_btnconfirm);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay_sms_tip) != null);
        android.app.Dialog sms = ShadowDialog.getLatestDialog();
        ((EditText) sms.findViewById(R.id.layout_input)).setText(server.store.captchas.get("13800000001/pay"));
        sms.findViewById(R.id.dialog_btnconfirm).performClick();
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        View ok = started().getWindow().getDecorView();
        assertEquals("充值成功，请在钱包余额查看", text(ok, R.id.tv_pay_success_hint));
        assertEquals("100.00元", text(ok, R.id.tv_pay_money));
        assertEquals("中国工商银行(尾号3334)付款", text(ok, R.id.tv_pay_type));
        assertEquals(50100.0, en().getDouble("balance"), 0);
        assertEquals("中国工商银行(尾号3334)", bills("recharge").get(0).getString("payment"));
    }

    @Test
    public void withdrawToAPickedCardWithPayPassword() throws Exception {
        loginAs("13800000001");
        Activity tab = walletTab();
        click(tab, R.id.rl_cash);
        Activity cash = started();
        waitUntil(() -> "￥50,000.00".equals(text(cash.getWindow().getDecorView(), R.id.tv_balance)));
        click(cash, R.id.btn_withdraw);
        Activity withdraw = startedForResult();
        View wv = withdraw.getWindow().getDecorView();
        waitUntil(() -> text(wv, R.id.tv_cardno).equals("尾号3334"));
        click(withdraw, R.id.rl_withdraw_type);
        Activity cards = startedForResult();
        ListView lv = cards.findViewById(R.id.listview);
        rows(lv, 1);
        row(lv, 1).findViewById(R.id.rl_bg).performClick();
        waitUntil(cards::isFinishing);
        back(withdraw, cards);
        assertEquals("中国工商银行", text(wv, R.id.tv_withdraw_type));

        EditText money = withdraw.findViewById(R.id.edt_money);
        money.setText(".");
        click(withdraw, R.id.btn_withdraw);
        assertEquals("请输入正确的金额", toast());
        money.setText("60000");
        click(withdraw, R.id.btn_withdraw);
        assertEquals("提现金额大于余额,请输入正确的金额", toast());
        money.setText("1000");
        click(withdraw, R.id.btn_withdraw);
        Activity pwd = started();
        pad(pwd, "111111");
        click(pwd, R.id.btn_submit);
        waitToast("支付密码错误");
        assertEquals(50000.0, en().getDouble("balance"), 0);
        pad(pwd, "123456");
        click(pwd, R.id.btn_submit);
        waitToast("提现申请已提交，预计24小时内到账");
        assertTrue(withdraw.isFinishing());
        assertEquals(49000.0, en().getDouble("balance"), 0);
        assertEquals(1, bills("withdraw").get(0).getInt("state"));

        click(tab, R.id.rl_cash);
        View again = started().getWindow().getDecorView();
        waitUntil(() -> "￥49,000.00".equals(text(again, R.id.tv_balance)));
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_extrades).getVisibility());
        assertEquals("您有一笔提现正在处理中，到账后才能再次提现", text(again, R.id.tv_extrades));
    }

    @Test
    public void bailRecordsTopUpFromBalanceAndWithdrawApply() throws Exception {
        for (int i = 0; i < 18; i++) { // older bail top-ups: a second page
            server.store.add("bills", new JSONObject().put("recid", "blb" + i).put("enterpriseid", "en1001").put("amount", 100.0)
                    .put("kind", "bailrecharge").put("title", "保证金充值").put("createtime", 1750000000000L - i));
        }
        loginAs("13800000001");
        click(walletTab(), R.id.rl_bail);
        Activity bail = started();
        View bv = bail.getWindow().getDecorView();
        waitUntil(() -> "￥2,000.00".equals(text(bv, R.id.tv_bail)));
        click(bail, R.id.lv_detail);
        ListView lv = listAfterMoreAndBack(21);
        View first = row(lv, 1);
        assertEquals("保证金补偿", text(first, R.id.tv_typedes));
        assertEquals("+300.00", text(first, R.id.tv_amount));
        row(lv, 2).performClick();
        View rec = started().getWindow().getDecorView();
        assertEquals("保证金赔付", text(rec, R.id.tv_type));
        assertEquals("-300.00元", text(rec, R.id.tv_amount));

        click(bail, R.id.btn_recharge);
        Activity inpour = startedForResult();
        waitUntil(() -> text(inpour.getWindow().getDecorView(), R.id.tv_inpour_type_hint).length() > 0);
        choosePayment(inpour, "钱包余额");
        ((EditText) inpour.findViewById(R.id.edt_money)).setText("300");
        click(inpour, R.id.btn_confirm_pay);
        Activity pwd = startedForResult();
        pad(pwd, "123456");
        click(pwd, R.id.dialog_btnconfirm);
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity ok = startedForResult();
        assertEquals("充值成功，请在保证金余额查看", text(ok.getWindow().getDecorView(), R.id.tv_pay_success_hint));
        assertEquals(49700.0, en().getDouble("balance"), 0);
        assertEquals(2300.0, en().getDouble("bail"), 0);
        click(ok, R.id.btn_pay_finish);
        back(pwd, ok);
        back(inpour, pwd);
        back(bail, inpour);
        waitUntil(() -> "￥2,300.00".equals(text(bv, R.id.tv_bail)));

        click(bail, R.id.btn_withdraw);
        Activity wb = startedForResult();
        waitUntil(() -> "保证金余额2,300.00元".equals(text(wb.getWindow().getDecorView(), R.id.tv_amount_bail)));
        ((EditText) wb.findViewById(R.id.edt_money)).setText("500");
        click(wb, R.id.btn_confirm_withdraw);
        Activity pwd2 = started();
        pad(pwd2, "123456");
        click(pwd2, R.id.btn_submit);
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity done = started();
        assertTrue(done instanceof PaySuccessActivity);
        assertEquals("保证金提取申请已提交，请等待处理", text(done.getWindow().getDecorView(), R.id.tv_pay_success_hint));
        assertEquals(1800.0, en().getDouble("bail"), 0);
        assertEquals(1, bills("bailwithdraw").get(0).getInt("state"));
    }

    @Test
    public void phoneTopUpFromBalance() throws Exception {
        loginAs("13800000001");
        click(walletTab(), R.id.rl_phoneRecharges);
        Activity phone = started();
        View pv = phone.getWindow().getDecorView();
        assertEquals("13800000001", text(pv, R.id.edt_phoneNum));
        assertEquals("100元", text(pv, R.id.tv_money));
        click(phone, R.id.rl_phoneRecharges);
        ListView amounts = ((MaterialListDialog) ShadowDialog.getLatestDialog()).getListview();
        amounts.performItemClick(null, 2, 2);
        assertEquals("50元", text(pv, R.id.tv_money));
        click(phone, R.id.btn_submit);
        Activity pwd = started();
        pad(pwd, "123456");
        click(pwd, R.id.btn_submit);
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("13800000001，充值金额50元", text(started().getWindow().getDecorView(), R.id.tv_text));
        assertEquals(49950.0, en().getDouble("balance"), 0);
        assertEquals("13800000001", bills("phonerecharge").get(0).getString("rechargeno"));
    }

    @Test
    public void walletAsksForCertificationAndPayPassword() throws Exception {
        en().put("certificatestate", 0); // a legal person not certified yet
        loginAs("13800000001");
        Activity tab = walletTab();
        click(tab, R.id.rl_phoneRecharges);
        assertEquals("请您先通过身份认证后再操作", toast());
        click(tab, R.id.rl_cash);
        click(started(), R.id.btn_recharge);
        assertEquals("请您先通过身份认证后再操作", toast());

        en().put("certificatestate", 2).put("paypwd", "");
        loginAs("13800000001");
        Activity tab2 = walletTab();
        click(tab2, R.id.rl_phoneRecharges);
        assertEquals("请先设置支付密码", toast());
        click(tab2, R.id.rl_cash);
        click(started(), R.id.btn_recharge);
        confirmDialog();
        assertTrue(started() instanceof ValidatePhoneActivity);
    }
}
