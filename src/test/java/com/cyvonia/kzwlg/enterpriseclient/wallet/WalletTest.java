package com.cyvonia.kzwlg.enterpriseclient.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.BillDetailActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.CheckIdentityActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.SetPayPwdActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.BillRecord;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Wallet tab, bills, balance records and the pay password. */
public class WalletTest extends WalletTestBase {

    @Test
    public void walletTabShowsBalanceCardsAndBail() throws Exception {
        loginAs("13800000001");
        Activity tab = tab(2);
        TextView cash = tab.findViewById(R.id.tv_cash);
        waitUntil(() -> cash.getText().length() > 0);
        assertEquals("50,000.00元", cash.getText().toString());
        assertEquals("1张", text(tab.getWindow().getDecorView(), R.id.tv_bankcard));
        assertEquals("2,000.00元", text(tab.getWindow().getDecorView(), R.id.tv_bail));
        assertEquals(50000.0, en().getDouble("balance"), 0);
    }

    @Test
    public void billsGroupedByMonthPageOnAndOpenTheirDetail() throws Exception {
        loginAs("13800000001");
        click(tab(2), R.id.tv_bills);
        Activity bills = started();
        ListView lv = bills.findViewById(R.id.listview);
        rows(lv, 20);
        row(lv, lv.getAdapter().getCount() - 1).performClick(); // the "more" footer
        waitUntil(() -> records(lv).size() == 23);
        List<BillRecord> recs = records(lv);
        assertEquals("保费支付", recs.get(0).getTypeDes());
        assertEquals("余额充值", recs.get(22).getTypeDes());
        assertEquals(List.of("12月", "11月", "10月", "9月"), months(lv));

        View first = row(lv, 2); // header row 0, month row 1
        assertEquals("-156.00", text(first, R.id.tv_num));
        assertEquals("交易成功", text(first, R.id.tv_status));
        row(lv, 3).findViewById(R.id.rl_bg).performClick();
        BillDetailActivity detail = (BillDetailActivity) started();
        waitUntil(() -> text(detail.getWindow().getDecorView(), R.id.tv_waybill_no).length() > 0);
        View d = detail.getWindow().getDecorView();
        assertEquals("运费支付", text(d, R.id.tv_typedes));
        assertEquals("-5,200.00", text(d, R.id.tv_amount));
        assertEquals("YD20251216001", text(d, R.id.tv_waybill_no));
        assertEquals("钱包余额", text(d, R.id.tv_payment));
    }

    @Test
    public void aCouponRewardsDetailShowsItsLimitAndExpiry() throws Exception {
        server.store.add("bills", new JSONObject().put("recid", "bl9025").put("enterpriseid", "en1001").put("amount", 20.0)
                .put("kind", "reward").put("title", "优惠券奖励").put("rewardtype", 3).put("limit", 500)
                .put("expiredtime", 1801368000000L).put("createtime", 1767578400000L)); // expires 2027-01-31
        loginAs("13800000001");
        View d = open(BillDetailActivity.class, new Intent(app, BillDetailActivity.class)
                .putExtra(BillDetailActivity.INTENT_BILL_ID, "bl9025")).getWindow().getDecorView();
        waitUntil(() -> "面额".equals(text(d, R.id.tv_amount_title)));
        assertEquals("运单满500元使用 2027-01-31", text(d, R.id.tv_usage_limit) + " " + text(d, R.id.tv_expired_time));
        assertEquals(View.VISIBLE, d.findViewById(R.id.rl_usage_limit).getVisibility());
    }

    @Test
    public void aNewestBillAloneInItsMonthLeavesTheNextMonthItsHeader() throws Exception {
        server.store.add("bills", new JSONObject().put("recid", "bl9024").put("enterpriseid", "en1001").put("amount", 100.0)
                .put("kind", "recharge").put("title", "余额充值").put("createtime", 1767578400000L)); // 2026-01-05
        loginAs("13800000001");
        click(tab(2), R.id.tv_bills);
        ListView lv = started().findViewById(R.id.listview);
        rows(lv, 20);
        assertEquals(List.of("1月", "12月", "11月", "10月", "9月"), months(lv));
    }

    private List<String> months(ListView lv) {
        List<String> months = new ArrayList<>();
        for (int i = 1; i < lv.getAdapter().getCount() - 1; i++) {
            BillRecord r = (BillRecord) lv.getAdapter().getItem(i);
            if (r.getItemType() == 2) {
                months.add(r.getMonthStr().replaceAll(".*年", ""));
            }
        }
        return months;
    }

    private List<BillRecord> records(ListView lv) {
        List<BillRecord> out = new ArrayList<>();
        for (int i = 1; lv.getAdapter() != null && i < lv.getAdapter().getCount() - 1; i++) {
            BillRecord r = (BillRecord) lv.getAdapter().getItem(i);
            if (r.getItemType() != 2) {
                out.add(r);
            }
        }
        return out;
    }

    @Test
    public void balanceRecordsDetailAndQna() throws Exception {
        server.store.add("bills", new JSONObject().put("recid", "bl9000").put("enterpriseid", "en1001").put("amount", 100.0)
                .put("kind", "recharge").put("title", "余额充值").put("createtime", 1756000000000L)); // the 21st
        loginAs("13800000001");
        click(tab(2), R.id.rl_cash);
        Activity cash = started();
        waitUntil(() -> "￥50,000.00".equals(text(cash.getWindow().getDecorView(), R.id.tv_balance)));
        click(cash, R.id.lv_detail);
        ListView lv = listAfterMoreAndBack(21); // bail bills are not balance records
        View first = row(lv, 1);
        assertEquals("保费支付", text(first, R.id.tv_typedes));
        first.performClick();
        View rec = started().getWindow().getDecorView();
        assertEquals("-156.00元", text(rec, R.id.tv_amount));
        assertEquals("支出", text(rec, R.id.tv_amount_hint));
        assertEquals("钱包余额", text(rec, R.id.tv_payment));

        click(cash, R.id.tv_helper);
        Activity qna = started();
        assertEquals("余额说明", text(qna.getWindow().getDecorView(), R.id.tv_title));
        ListView ls = qna.findViewById(R.id.ls_qna);
        assertEquals("1.　什么是余额？", text(ls.getAdapter().getView(0, null, ls), R.id.tv_question));
    }

    @Test
    public void payPasswordFromWalletTabAfterPhoneAndIdentity() throws Exception {
        loginAs("13800000001");
        Activity tab = tab(2);
        waitUntil(() -> text(tab.getWindow().getDecorView(), R.id.tv_cash).length() > 0);
        click(tab, R.id.rl_paypwd);
        Activity phone = started();
        assertEquals("13800000001", text(phone.getWindow().getDecorView(), R.id.tv_phoneNum_hint));
        click(phone, R.id.btn_next);
        assertEquals("验证码不能为空", toast());
        click(phone, R.id.btn_get_verifycode);
        EditText code = phone.findViewById(R.id.edt_verifycode);
        waitUntil(() -> code.getText().length() == 6);
        click(phone, R.id.btn_next);
        waitUntil(() -> phone.isFinishing());
        CheckIdentityActivity check = (CheckIdentityActivity) started();
        assertEquals("王建国", text(check.getWindow().getDecorView(), R.id.tv_name));
        EditText id = check.findViewById(R.id.edt_identity);
        id.setText("123456");
        click(check, R.id.btn_submit);
        waitToast("身份证号后六位不正确");
        id.setText("01123x");
        assertEquals("01123X", id.getText().toString());
        click(check, R.id.btn_submit);
        waitUntil(() -> check.isFinishing());
        SetPayPwdActivity set = (SetPayPwdActivity) started();
        pad(set, "654321");
        pad(set, "654320");
        click(set, R.id.btn_submit);
        assertEquals("两次输入的密码不一致,请重新输入支付密码", text(set.getWindow().getDecorView(), R.id.tv_tips));
        pad(set, "654321");
        pad(set, "654321");
        click(set, R.id.btn_submit);
        waitToast("密码设置成功");
        assertEquals("654321", en().getString("paypwd"));
        assertTrue(set.isFinishing());
    }

    @Test
    public void staffSetsPayPasswordFromMeTab() throws Exception {
        loginAs("13800000002");
        click(tab(3), R.id.rl_staffpwd);
        Activity phone = started();
        assertEquals("13800000002", text(phone.getWindow().getDecorView(), R.id.tv_phoneNum_hint));
        click(phone, R.id.btn_get_verifycode);
        EditText code = phone.findViewById(R.id.edt_verifycode);
        waitUntil(() -> code.getText().length() == 6);
        code.setText("000000".equals(code.getText().toString()) ? "000001" : "000000");
        click(phone, R.id.btn_next);
        waitToast("验证码错误或已失效");
        String first = server.store.captchas.get("13800000002/wallet");
        click(phone, R.id.btn_get_verifycode);
        waitUntil(() -> !first.equals(server.store.captchas.get("13800000002/wallet")));
        code.setText(server.store.captchas.get("13800000002/wallet"));
        click(phone, R.id.btn_next);
        waitUntil(() -> phone.isFinishing());
        Activity set = started();
        assertTrue(set instanceof SetPayPwdActivity);
        pad(set, "135790");
        pad(set, "135790");
        click(set, R.id.btn_submit);
        waitToast("密码设置成功");
        assertEquals("135790", en().getString("paypwd"));
    }
}
