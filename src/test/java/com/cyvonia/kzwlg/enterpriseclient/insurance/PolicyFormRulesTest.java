package com.cyvonia.kzwlg.enterpriseclient.insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.bean.CityData;
import com.cyvonia.kzwlg.enterpriseclient.insurance.activity.FillInPolicyFragmentActivity;
import com.cyvonia.kzwlg.enterpriseclient.insurance.activity.PolicyConfirmActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** What the policy form and its confirmation refuse, on the screen and at the stand-in. */
public class PolicyFormRulesTest extends InsuranceTestBase {

    /** Answers the picker the form just started (goods type, packing, loading type, region). */
    static void answer(Activity form, Intent data) {
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
    }

    static CityData city(String code, String name) {
        CityData c = new CityData();
        c.setCode(code);
        c.setName(name);
        return c;
    }

    void next(View step, String refusal) {
        step.findViewById(R.id.btn_next).performClick();
        assertEquals(refusal, toast());
    }

    @Test
    public void emptyGoodsNameBadDriverIdsMissingDateAndTooDearGoodsAreRefused() throws Exception {
        loginAs("13800000001");
        // as the waybill chooser's "投保" opens it: no waybill, no policy
        FillInPolicyFragmentActivity form = open(FillInPolicyFragmentActivity.class, new Intent());
        ViewPager pager = form.findViewById(R.id.viewpager);
        View one = step(form, 0);
        next(one, "请填写货物名称");
        type(one, R.id.edt_goodsName, "茶叶");
        one.findViewById(R.id.goodsTypeLayout).performClick();
        answer(form, new Intent().putExtra("itemContent", "普通货物"));
        next(one, "请选择包装方式");
        one.findViewById(R.id.packingTypeLayout).performClick();
        answer(form, new Intent().putExtra("itemContent", "纸箱"));
        type(one, R.id.edt_goodsNum, "10");
        type(one, R.id.edt_goodsprice, "8000000");
        assertEquals(0, pager.getCurrentItem());
        one.findViewById(R.id.btn_next).performClick();
        assertEquals(1, pager.getCurrentItem());

        View two = step(form, 1);
        next(two, "请选择出发地");
        two.findViewById(R.id.tv_startCity).performClick();
        answer(form, new Intent().putExtra("city_data", city("320100", "南京市")));
        two.findViewById(R.id.tv_endCity).performClick();
        answer(form, new Intent().putExtra("city_data", city("310100", "上海市")));
        next(two, "请填写车牌号码");
        keys(two, 320000);
        keys(two, chars("B12345"));
        type(two, R.id.edt_carOwn, "孙力");
        type(two, R.id.edt_carInfo, "厢式货车");
        two.findViewById(R.id.tv_assemblyType).performClick();
        answer(form, new Intent().putExtra("itemContent", "非密闭车厢运输"));
        next(two, "请选择运输类型");
        two.findViewById(R.id.tv_transportType_unit).performClick();
        popup(form, 1, R.id.rl_cube);
        two.findViewById(R.id.btn_next).performClick();

        View three = step(form, 2);
        type(three, R.id.edt_driver1Name, "孙力");
        type(three, R.id.edt_drivingyears1, "6");
        type(three, R.id.edt_driver1Phone, "1391234567");
        next(three, "主驾手机号不正确");
        type(three, R.id.edt_driver1Phone, "13912345670");
        type(three, R.id.edt_driver1Id, "320102198001011234");
        next(three, "主驾身份证号不是有效的身份证号");
        type(three, R.id.edt_driver1Id, "320102198001011238");
        three.findViewById(R.id.addDriver2Layout).performClick();
        type(three, R.id.edt_driver2Name, "周明");
        type(three, R.id.edt_drivingyears2, "3");
        type(three, R.id.edt_driver2Phone, "13912345671");
        type(three, R.id.edt_driver2Id, "32010419820315234X");
        next(three, "副驾身份证号不是有效的身份证号");
        type(three, R.id.edt_driver2Id, "320104198203152349");
        tap(three.findViewById(R.id.sButton_buyaccident));
        next(three, "请选择保额");
        tap(three.findViewById(R.id.sButton_buyaccident));
        three.findViewById(R.id.btn_next).performClick();

        PolicyConfirmActivity confirm = child(form, PolicyConfirmActivity.class);
        click(confirm, R.id.btn_orange);
        assertEquals("请选择生效时间", toast());
        click(confirm, R.id.tv_transportTime);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // a pick after a cancel counts
        waitUntil(() -> true);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        pickDate(confirm, yesterday);
        assertEquals("生效时间不能是过去的时间", toast());
        pickDate(confirm, Calendar.getInstance());
        click(confirm, R.id.btn_orange);
        waitUntil(() -> "货物价值超出承保限额".equals(toast()));
        assertFalse(confirm.isFinishing());
        assertEquals(3, server.store.where("policies", p -> true).size());
    }
}
