package com.cyvonia.kzwlg.enterpriseclient.insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.insurance.activity.ChooseInsuredWaybillActivity;
import com.cyvonia.kzwlg.enterpriseclient.insurance.activity.FillInPolicyFragmentActivity;
import com.cyvonia.kzwlg.enterpriseclient.insurance.activity.InsuranceClausesActivity;
import com.cyvonia.kzwlg.enterpriseclient.insurance.activity.MyInsuranceListActivity;
import com.cyvonia.kzwlg.enterpriseclient.insurance.activity.NormalListActivity;
import com.cyvonia.kzwlg.enterpriseclient.insurance.activity.PackingTypeListActivity;
import com.cyvonia.kzwlg.enterpriseclient.insurance.activity.PayPremiumActivity;
import com.cyvonia.kzwlg.enterpriseclient.insurance.activity.PolicyConfirmActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.LawWebViewActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.ChoosePayTypeActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.ConfirmWalletPwdActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.PayPwdActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.PaySuccessActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.PaymentItem;
import com.cyvonia.kzwlg.enterpriseclient.view.SlipButton;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.DetailUnTransportActivity;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.PayfreightActivity;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.WaybillFragmentActivity;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.XzqhActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;

/** Insure from "my policies": clauses, the uninsured waybills, the three-step form, confirm, pay. */
public class InsureTest extends InsuranceTestBase {

    /** In the region screen a parent started: the province's cell, the city's, then confirm. */
    void region(Activity parent, String province, String city) {
        Activity xzqh = child(parent, XzqhActivity.class);
        tapRow((ListView) xzqh.findViewById(R.id.listView), province);
        tapRow((ListView) xzqh.findViewById(R.id.listView), city);
        click(xzqh, R.id.tv_confirm);
        back(xzqh);
    }

    /** Pays the premium shown with the wallet password; the password screen is started without a result. */
    ActivityController<ConfirmWalletPwdActivity> payWith(PayPremiumActivity pay, String pwd) {
        click(pay, R.id.btn_orange);
        Intent i = shadowOf(pay).getNextStartedActivity();
        assertEquals(ConfirmWalletPwdActivity.class.getName(), i.getComponent().getClassName());
        ActivityController<ConfirmWalletPwdActivity> pad = Robolectric.buildActivity(ConfirmWalletPwdActivity.class, i).setup();
        keys(pad.get().getWindow().getDecorView(), chars(pwd));
        click(pad.get(), R.id.btn_submit);
        return pad;
    }

    @Test
    public void aNewPolicyFilledInFullIsAppliedForAndPaidFromTheWallet() throws Exception {
        olderPolicies();
        MyInsuranceListActivity policies = policies();
        ListView lv = list(policies);
        waitUntil(() -> rows(lv) == 20);
        more(lv);
        waitUntil(() -> rows(lv) == 22);
        click(policies, R.id.tv_insure);
        InsuranceClausesActivity clauses = child(policies, InsuranceClausesActivity.class);
        click(clauses, R.id.rl_transportInfo);
        Activity law = child(clauses, LawWebViewActivity.class);
        assertEquals("保险条款", text(law, R.id.tv_title));
        click(clauses, R.id.tv_readagree);
        click(clauses, R.id.btn_insure_full);

        Activity choose = child(clauses, ChooseInsuredWaybillActivity.class);
        ListView waybills = list(choose);
        waitUntil(() -> rows(waybills) == 3);
        String top = texts(row(waybills, 0));
        assertTrue(top, top.contains("苏州市|→|杭州市") && top.contains("李师傅") && top.contains("待支付"));
        click(choose, R.id.tv_insure);
        FillInPolicyFragmentActivity form = child(choose, FillInPolicyFragmentActivity.class);

        // step 1: the goods
        View one = step(form, 0);
        type(one, R.id.edt_goodsName, "空调外机");
        one.findViewById(R.id.goodsTypeLayout).performClick();
        Activity types = child(form, NormalListActivity.class);
        ListView typeList = (ListView) types.findViewById(R.id.listView);
        typeList.getAdapter().getView(1, null, typeList).performClick();
        back(types);
        one.findViewById(R.id.packingTypeLayout).performClick();
        Activity packing = child(form, PackingTypeListActivity.class);
        click(packing, R.id.muxiangLayout);
        click(packing, R.id.tv_confirm);
        back(packing);
        type(one, R.id.edt_goodsNum, "50");
        one.findViewById(R.id.tv_goodNum_unit).performClick();
        popup(form, 0, R.id.rl_cube);
        type(one, R.id.edt_goodsprice, "200000");
        tap(one.findViewById(R.id.sButton_isinvoiceprice));
        assertEquals("易碎品|木箱|箱", text(one, R.id.tv_goodsType) + "|" + text(one, R.id.tv_packingType) + "|" + text(one, R.id.tv_goodNum_unit));
        one.findViewById(R.id.btn_next).performClick();

        // step 2: route and vehicle
        View two = step(form, 1);
        two.findViewById(R.id.tv_startCity).performClick();
        region(form, "江苏省", "南京市");
        two.findViewById(R.id.tv_endCity).performClick();
        region(form, "浙江省", "杭州市");
        assertEquals("南京市|杭州市", text(two, R.id.tv_startCity) + "|" + text(two, R.id.tv_endCity));
        keys(two, 320000);
        keys(two, chars("A88I666"));
        type(two, R.id.edt_carOwn, "赵强");
        type(two, R.id.edt_carInfo, "厢式货车9.6米 载重18吨");
        two.findViewById(R.id.tv_assemblyType).performClick();
        Activity loading = child(form, NormalListActivity.class);
        ListView loadingList = (ListView) loading.findViewById(R.id.listView);
        loadingList.getAdapter().getView(1, null, loadingList).performClick();
        back(loading);
        two.findViewById(R.id.tv_transportType_unit).performClick();
        popup(form, 1, R.id.rl_ton);
        assertEquals("苏A88666|密闭车厢运输|整车", text(two, R.id.edt_carNum) + "|" + text(two, R.id.tv_assemblyType)
                + "|" + text(two, R.id.tv_transportType_unit));
        two.findViewById(R.id.btn_next).performClick();

        // step 3: two drivers, each with accident cover of 50 000
        View three = step(form, 2);
        type(three, R.id.edt_driver1Name, "赵强");
        type(three, R.id.edt_drivingyears1, "8");
        type(three, R.id.edt_driver1Phone, "13912345678");
        type(three, R.id.edt_driver1Id, "320102198001011238");
        three.findViewById(R.id.addDriver2Layout).performClick();
        type(three, R.id.edt_driver2Name, "钱进");
        type(three, R.id.edt_drivingyears2, "5");
        type(three, R.id.edt_driver2Phone, "13912345679");
        type(three, R.id.edt_driver2Id, "320104198203152349");
        tap(three.findViewById(R.id.sButton_buyaccident));
        three.findViewById(R.id.tv_accidentcoverage).performClick();
        popup(form, 2, R.id.rl_ton);
        three.findViewById(R.id.btn_next).performClick();

        PolicyConfirmActivity confirm = child(form, PolicyConfirmActivity.class);
        View c = confirm.getWindow().getDecorView();
        assertEquals("南京市|杭州市|空调外机|易碎品|木箱|50箱|发票价 ¥200,000.00元|赵强|苏A88666|密闭车厢运输|整车",
                String.join("|", text(c, R.id.tv_start), text(c, R.id.tv_end), text(c, R.id.tv_goodsName),
                        text(c, R.id.tv_goodsType), text(c, R.id.tv_packingType), text(c, R.id.tv_goodsNum),
                        text(c, R.id.tv_goodsPrice), text(c, R.id.tv_carOwner), text(c, R.id.tv_carNum),
                        text(c, R.id.tv_assemblyType), text(c, R.id.tv_transportType)));
        assertEquals("钱进|50000元", text(c, R.id.tv_driver2Name) + "|" + text(c, R.id.tv_accidentCoverage));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(confirm, tomorrow);
        click(confirm, R.id.btn_orange);
        waitUntil(() -> server.store.find("policies", "goodsname", "空调外机") != null);

        // the stand-in priced it: 200 000 of fragile goods at 0.08 %, and two drivers' accident cover at 10 each
        JSONObject p = server.store.find("policies", "goodsname", "空调外机");
        assertEquals(180.0, p.getDouble("premium"), 0.001);
        assertEquals("苏A88666|320100|330100|2|2|true|2", String.join("|", p.getString("plateno"), p.getString("startcitycode"),
                p.getString("endcitycode"), "" + p.getInt("goodstype"), "" + p.getInt("goodsunit"), "" + p.getBoolean("isairtight"),
                "" + p.getInt("accidentnum")));
        assertFalse(p.getBoolean("paid"));

        PayPremiumActivity pay = child(confirm, PayPremiumActivity.class);
        assertEquals("180元", text(pay, R.id.tv_goodsPremium));
        payWith(pay, "123456");
        waitUntil(pay::isFinishing);
        assertTrue(p.getBoolean("paid"));
        assertEquals(50000 - 180, balance(), 0.001);
        assertEquals(1, server.store.where("bills", b -> b.optDouble("amount") == -180 && "insurance".equals(b.optString("kind"))).size());

        back(pay);
        back(confirm);
        back(form);
        back(choose);
        back(clauses);
        waitUntil(() -> rows(lv) != 22); // the first page again, the new policy on top with its route
        assertEquals(20, rows(lv));
        String row = texts(row(lv, 0));
        assertTrue(row, row.contains(p.getString("goodspolicyno") + "|未生效|南京市-杭州市 空调外机 50箱 木箱") && row.contains("200000 元")
                && row.contains("2份|50000x2 元"));
    }

    /** From "my policies", the clauses agreed to, the form of the first uninsured waybill, wb5002. */
    private FillInPolicyFragmentActivity firstWaybillsForm() throws Exception {
        MyInsuranceListActivity policies = policies();
        click(policies, R.id.tv_insure);
        InsuranceClausesActivity clauses = child(policies, InsuranceClausesActivity.class);
        click(clauses, R.id.btn_insure_full);
        assertEquals("请先阅读并同意以上条款", toast());
        click(clauses, R.id.tv_readagree);
        click(clauses, R.id.btn_insure_full);
        Activity choose = child(clauses, ChooseInsuredWaybillActivity.class);
        ListView waybills = list(choose);
        waitUntil(() -> rows(waybills) == 3);
        row(waybills, 0).findViewById(R.id.itemLayout).performClick();
        FillInPolicyFragmentActivity form = child(choose, FillInPolicyFragmentActivity.class);
        waitUntil(() -> step(form, 1) != null);
        return form;
    }

    @Test
    public void aWaybillsAppliedPolicyLoadsAndAWrongPayPasswordTakesNothing() throws Exception {
        // wb5002 has the policy applied for before (po7003): the form loads it and shows the waybill's parts fixed
        FillInPolicyFragmentActivity form = firstWaybillsForm();
        View one = step(form, 0);
        assertEquals("电子元件 纸箱|易碎品|纸箱|300|箱|450000", String.join("|", text(one, R.id.tv_goodsName),
                text(one, R.id.tv_goodsType), text(one, R.id.tv_packingType), text(one, R.id.edt_goodsNum),
                text(one, R.id.tv_goodNum_unit), text(one, R.id.edt_goodsprice)));
        one.findViewById(R.id.btn_next).performClick();
        View two = step(form, 1);
        assertEquals("苏州市|杭州市|苏A23456|李志强|密闭车厢运输|整车", String.join("|", text(two, R.id.tv_startCity),
                text(two, R.id.tv_endCity), text(two, R.id.tv_carNum), text(two, R.id.tv_carOwn),
                text(two, R.id.tv_assemblyType), text(two, R.id.tv_transportType_unit)));
        two.findViewById(R.id.btn_next).performClick();
        View three = step(form, 2);
        assertEquals("李师傅|320104198203152349|十万", text(three, R.id.tv_driver1Name) + "|" + text(three, R.id.tv_driver1Id)
                + "|" + text(three, R.id.tv_accidentcoverage));
        assertTrue(((SlipButton) three.findViewById(R.id.sButton_buyaccident)).getStatus()); // its accident cover stays bought
        three.findViewById(R.id.btn_next).performClick();

        PolicyConfirmActivity confirm = child(form, PolicyConfirmActivity.class);
        pickDate(confirm, Calendar.getInstance());
        click(confirm, R.id.btn_orange);
        PayPremiumActivity pay = child(confirm, PayPremiumActivity.class);
        JSONObject p = policy("po7003");
        assertEquals(3, server.store.where("policies", x -> true).size());
        assertEquals(380.0, p.getDouble("premium"), 0.001);
        assertTrue(p.getLong("starttime") > System.currentTimeMillis());
        assertEquals("苏州市 - 杭州市 电子元件 纸箱|450000元|380元", String.join("|", text(pay, R.id.tv_goodsInsuranceDes),
                text(pay, R.id.tv_goodsCoverage), text(pay, R.id.tv_goodsPremium)));

        ActivityController<ConfirmWalletPwdActivity> pads = payWith(pay, "654321");
        waitUntil(() -> "支付密码错误".equals(toast()));
        assertFalse(pads.get().isFinishing() || pay.isFinishing() || p.getBoolean("paid"));
        assertEquals(50000, balance(), 0.001);
        ConfirmWalletPwdActivity pad = pads.recreate().get(); // turned, the pad still pays through its caller
        keys(pad.getWindow().getDecorView(), chars("123456"));
        click(pad, R.id.btn_submit);
        waitUntil(pay::isFinishing);
        assertTrue(pad.isFinishing() && p.getBoolean("paid"));
        assertEquals(50000 - 380, balance(), 0.001);
        assertEquals("po7003", server.store.find("waybills", "recid", "wb5002").getJSONObject("insurance").getString("recid"));
        JSONObject left = post("/servlets/en/insurance/uninsuredwaybills", "{\"identity\":\"" + app.getDeviceId_2() + "\"}");
        assertEquals(2, left.getJSONObject("respdata").getJSONArray("list").length());
    }

    @Test
    public void anAppliedPolicysSecondDriverStaysOnIt() throws Exception {
        policy("po7003").put("drivername2", "王建国").put("driveridno2", "32010219720201123X").put("driverphone2", "13900000003")
                .put("drivingyears2", 8);
        FillInPolicyFragmentActivity form = firstWaybillsForm();
        step(form, 0).findViewById(R.id.btn_next).performClick();
        step(form, 1).findViewById(R.id.btn_next).performClick();
        View three = step(form, 2);
        assertEquals("王建国", text(three, R.id.edt_driver2Name));
        assertEquals(View.VISIBLE, three.findViewById(R.id.driver2InfoLayout).getVisibility());
        three.findViewById(R.id.btn_next).performClick();
        PolicyConfirmActivity confirm = child(form, PolicyConfirmActivity.class);
        assertEquals("王建国", text(confirm, R.id.tv_driver2Name));
    }

    /** From Home's waybills, the not-transported row's detail, whose orange button (its label given) opens the clauses. */
    private InsuranceClausesActivity clausesFromWaybill(String row, String button) throws Exception {
        loginAs("13800000001");
        click(tab(0), R.id.rlyt_waybill);
        WaybillFragmentActivity screen = (WaybillFragmentActivity) started();
        Fragment f = screen.getSupportFragmentManager().getFragments().get(0);
        waitUntil(() -> f.getView() != null && rows(list(f.getView())) == 4);
        tapRow(list(f.getView()), row);
        DetailUnTransportActivity detail = child(screen, DetailUnTransportActivity.class);
        waitUntil(() -> button.equals(text(detail, R.id.btn_orange)));
        click(detail, R.id.btn_orange);
        return child(detail, InsuranceClausesActivity.class);
    }

    @Test
    public void aWaybillsInsureButtonOpensTheClausesAndTheFormFilledFromIt() throws Exception {
        InsuranceClausesActivity clauses = clausesFromWaybill("钢材 捆扎", "投保");
        click(clauses, R.id.tv_readagree);
        click(clauses, R.id.btn_insure_full);
        FillInPolicyFragmentActivity form = child(clauses, FillInPolicyFragmentActivity.class);
        assertEquals("钢材 捆扎", text(step(form, 0), R.id.tv_goodsName));
        assertEquals("南京市|无锡市|苏A34567|张伟", String.join("|", text(step(form, 1), R.id.tv_startCity),
                text(step(form, 1), R.id.tv_endCity), text(step(form, 1), R.id.tv_carNum), text(step(form, 1), R.id.tv_carOwn)));
    }

    @Test
    public void aWaybillToPayIsInsuredAndPaidWithItsFreightInOnePayment() throws Exception {
        InsuranceClausesActivity clauses = clausesFromWaybill("电子元件 纸箱", "投保并支付");

        // giving up the insurance opens the freight alone: 3000 less 600 paid in cash
        click(clauses, R.id.btn_abandon);
        PayfreightActivity alone = child(clauses, PayfreightActivity.class);
        assertEquals(View.GONE, alone.findViewById(R.id.insuranceLayout).getVisibility());
        assertEquals("¥2,400.00元", text(alone, R.id.tv_unpay));

        click(clauses, R.id.tv_readagree);
        click(clauses, R.id.btn_insure);
        FillInPolicyFragmentActivity form = child(clauses, FillInPolicyFragmentActivity.class);
        View one = step(form, 0);
        one.findViewById(R.id.goodsTypeLayout).performClick();
        Activity types = child(form, NormalListActivity.class);
        ListView typeList = (ListView) types.findViewById(R.id.listView);
        typeList.getAdapter().getView(0, null, typeList).performClick();
        back(types);
        one.findViewById(R.id.packingTypeLayout).performClick();
        Activity packing = child(form, PackingTypeListActivity.class);
        click(packing, R.id.muxiangLayout);
        click(packing, R.id.tv_confirm);
        back(packing);
        type(one, R.id.edt_goodsNum, "300");
        type(one, R.id.edt_goodsprice, "100000");
        one.findViewById(R.id.btn_next).performClick();
        View two = step(form, 1);
        two.findViewById(R.id.tv_assemblyType).performClick();
        Activity loading = child(form, NormalListActivity.class);
        ListView loadingList = (ListView) loading.findViewById(R.id.listView);
        loadingList.getAdapter().getView(0, null, loadingList).performClick();
        back(loading);
        two.findViewById(R.id.tv_transportType_unit).performClick();
        popup(form, 1, R.id.rl_ton);
        two.findViewById(R.id.btn_next).performClick();
        step(form, 2).findViewById(R.id.btn_next).performClick();
        PolicyConfirmActivity confirm = child(form, PolicyConfirmActivity.class);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(confirm, tomorrow);
        click(confirm, R.id.btn_orange);

        // the waybill's unpaid policy (po7003) takes the new form: 100 000 of ordinary goods at 0.03 %
        PayfreightActivity freight = child(confirm, PayfreightActivity.class);
        JSONObject p = policy("po7003");
        assertEquals(30.0, p.getDouble("premium"), 0.001);
        assertEquals("30元|¥2,430.00元", text(freight, R.id.tv_insurance) + "|" + text(freight, R.id.tv_unpay));
        click(freight, R.id.btn_pay);
        dialogClick(R.id.btn_confirm);
        PayPwdActivity pwd = child(freight, PayPwdActivity.class);
        assertEquals("po7003", pwd.getIntent().getStringExtra("extra_insurance_id"));
        waitUntil(() -> text(pwd, R.id.pay_type_hint).length() > 0);
        click(pwd, R.id.pay_type_lay);
        waitUntil(() -> shadowOf(pwd).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult choose = shadowOf(pwd).getNextStartedActivityForResult();
        assertEquals(ChoosePayTypeActivity.class.getName(), choose.intent.getComponent().getClassName());
        shadowOf(pwd).receiveResult(choose.intent, Activity.RESULT_OK,
                new Intent().putExtra("extra_select_payment", new PaymentItem(0, "钱包余额", "9702")));
        keys(pwd.getWindow().getDecorView(), chars("123456"));
        click(pwd, R.id.dialog_btnconfirm);
        Activity success = child(pwd, PaySuccessActivity.class);
        assertEquals("2,430.00元", text(success, R.id.tv_pay_money));

        JSONObject w = server.store.find("waybills", "recid", "wb5002");
        assertTrue(p.getBoolean("paid"));
        assertEquals(11, w.getInt("status"));
        assertEquals("po7003", w.getJSONObject("insurance").getString("recid"));
        assertEquals(50000 - 2400 - 30, balance(), 0.001);
        assertEquals(1, server.store.where("bills", b -> b.optDouble("amount") == -2400 && "waybill".equals(b.optString("kind"))).size());
        assertEquals(1, server.store.where("bills", b -> b.optDouble("amount") == -30 && "insurance".equals(b.optString("kind"))).size());

        // every screen of the way closes back to the waybill list
        click(success, R.id.btn_pay_finish);
        back(success);
        back(pwd);
        assertEquals("支付成功", toast());
        back(freight);
        back(confirm);
        back(form);
        back(clauses);
        assertTrue(parents.get(clauses).isFinishing()); // the waybill detail
    }
}
