package com.cyvonia.kzwlg.enterpriseclient.waybill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.DetailCompleteActivity;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.WaybillFragmentActivity;

import org.json.JSONObject;
import org.junit.Test;

/** The four waybill lists, paging, and a detail's answer coming back into its list. */
public class WaybillListTest extends WaybillTestBase {

    @Test
    public void tabsListPagesAndTakeTheDetailsAnswer() throws Exception {
        for (int i = 0; i < 21; i++) {
            // older done waybills of the same enterprise, enough for a second page
            server.store.add("waybills", new JSONObject(waybill("wb5022").toString()).put("recid", "wbold" + i));
        }
        WaybillFragmentActivity screen = waybills();

        ListView untransport = list(screen, 0);
        assertEquals(4, rows(untransport));
        String first = texts(row(untransport, 0));
        assertTrue(first, first.contains("苏州市|→|杭州市") && first.contains("李师傅") && first.contains("待支付"));
        String second = texts(row(untransport, 1));
        assertTrue(second, second.contains("120元/吨") && second.contains("待交付"));
        assertTrue(texts(row(untransport, 3)).contains("未派车"));
        assertEquals(3, rows(list(screen, 1)));
        assertTrue(texts(row(list(screen, 3), 0)).contains("南京市|→|苏州市"));

        ListView done = list(screen, 2);
        assertEquals(20, rows(done));
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) done.getAdapter();
        View footer = adapter.getView(adapter.getCount() - 1, null, done);
        footer.performClick();
        waitUntil(() -> rows(done) == 23);

        String top = texts(row(done, 0));
        assertTrue(top, top.contains("无锡市|→|杭州市") && top.contains("押金待支付"));
        row(done, 0).findViewById(R.id.itemLayout).performClick();
        DetailCompleteActivity detail = child(screen, DetailCompleteActivity.class);
        waitUntil(() -> "支付押金".equals(text(detail, R.id.btn_orange)));
        click(detail, R.id.btn_orange);
        dialogClick(R.id.btn_confirm);
        waitUntil(() -> "去评价".equals(text(detail, R.id.btn_orange)));
        assertTrue(waybill("wb5021").optBoolean("isdepositpaid"));
        click(detail, R.id.img_titleback);
        back(detail);
        assertTrue(texts(row(done, 0)).contains("待评价"));
    }

    @Test
    public void aFailedLoadShowsTheErrorPageAndATapLoadsAgain() throws Exception {
        WaybillFragmentActivity screen = waybills();
        int port = server.getPort();
        server.stop();
        ListView cancelled = list(screen, 3);
        View error = ((View) cancelled.getParent()).findViewById(R.id.layout_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("对不起，没有查到相关信息", texts(error).replace("|", ""));

        server.listen(port);
        error.performClick();
        waitUntil(() -> rows(cancelled) == 4);
        assertEquals(View.GONE, error.getVisibility());
    }
}
