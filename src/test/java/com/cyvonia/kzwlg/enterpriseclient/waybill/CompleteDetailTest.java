package com.cyvonia.kzwlg.enterpriseclient.waybill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.DetailCompleteActivity;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.WaybillEvaluateActivity;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.WaybillFragmentActivity;

import org.json.JSONObject;
import org.junit.Test;

/** A done waybill: deduct the receipt deposit, then evaluate the driver; both evaluations shown. */
public class CompleteDetailTest extends WaybillTestBase {

    @Test
    public void deductTheDepositAndEvaluateTheDriver() throws Exception {
        WaybillFragmentActivity screen = waybills();
        ListView done = list(screen, 2);
        row(done, 0).findViewById(R.id.itemLayout).performClick();
        DetailCompleteActivity d = child(screen, DetailCompleteActivity.class);
        waitUntil(() -> "扣除押金".equals(text(d, R.id.btn_white)));
        int refunds = server.store.where("bills", b -> b.optDouble("amount") == 300).size();
        click(d, R.id.btn_white);
        dialogClick(R.id.btn_confirm);
        waitUntil(() -> "去评价".equals(text(d, R.id.btn_orange)));
        assertEquals("deducted", waybill("wb5021").getString("depositresult"));
        assertEquals(50300, balance(), 0);
        assertEquals(refunds + 1, server.store.where("bills", b -> b.optDouble("amount") == 300).size());

        click(d, R.id.btn_orange);
        WaybillEvaluateActivity evaluate = child(d, WaybillEvaluateActivity.class);
        click(evaluate, R.id.btn_submit);
        assertEquals("守信分值未评价", toast());
        ((RatingBar) evaluate.findViewById(R.id.rb_reliable)).setRating(5);
        click(evaluate, R.id.btn_submit);
        assertEquals("态度分值未评价", toast());
        ((RatingBar) evaluate.findViewById(R.id.rb_attitude)).setRating(4);
        ((EditText) evaluate.findViewById(R.id.edt_review)).setText("装卸仔细");
        click(evaluate, R.id.btn_submit);
        waitUntil(evaluate::isFinishing);
        JSONObject stored = waybill("wb5021").getJSONObject("enevaluate");
        assertEquals(5, stored.getDouble("credit"), 0);
        assertEquals(4, stored.getDouble("attitude"), 0);
        assertEquals("装卸仔细", stored.getString("remark"));
        assertFalse(waybill("wb5021").getBoolean("canevaluate"));

        back(evaluate);
        assertEquals("5分", text(d, R.id.tv_enRateReliable_value));
        assertEquals("4分", text(d, R.id.tv_enRateAttitude_value));
        assertEquals("装卸仔细", text(d, R.id.tv_en_remark));
        assertEquals("货主很守时", text(d, R.id.tv_dr_remark));
        click(d, R.id.img_titleback);
        back(d);
        assertTrue(texts(row(done, 0)).contains("已评价"));
    }
}
