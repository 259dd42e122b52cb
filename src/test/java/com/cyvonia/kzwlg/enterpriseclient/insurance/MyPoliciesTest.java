package com.cyvonia.kzwlg.enterpriseclient.insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.insurance.activity.MyInsuranceListActivity;

import org.junit.Test;

/** My policies, from the home tab, a page of 20 at a time. */
public class MyPoliciesTest extends InsuranceTestBase {

    @Test
    public void paidPoliciesPageByTwenty() throws Exception {
        olderPolicies();
        MyInsuranceListActivity screen = policies();
        ListView lv = list(screen);
        waitUntil(() -> rows(lv) == 20);

        String first = texts(row(lv, 0));
        assertTrue(first, first.contains("HY20261119007001|已过期|南京市-上海市 办公家具 40件 木箱|")
                && first.contains("180000 元") && first.contains("1份|50000 元"));
        String second = texts(row(lv, 1));
        assertTrue(second, second.contains("HY20261101007002|已过期|苏州市-杭州市 纺织面料 120件 袋装|") && !second.contains("份"));

        more(lv);
        waitUntil(() -> rows(lv) == 22);
        assertEquals(View.GONE, screen.findViewById(R.id.nodataLayout).getVisibility());
    }
}
