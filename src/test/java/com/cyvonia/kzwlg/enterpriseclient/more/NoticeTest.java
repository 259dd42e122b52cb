package com.cyvonia.kzwlg.enterpriseclient.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.bean.NoticeBean;

import org.json.JSONObject;
import org.junit.Test;

/** Notices: the list from the Discover tab with its pages, a notice's text or page, and a notice pushed to the device. */
public class NoticeTest extends MoreScreens {

    private static int rows(ListView lv) {
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    @Test
    public void theNoticesOfDiscoverLoadPageByPageAndOpenAsTextOrPage() throws Exception {
        for (int i = 1; i <= 20; i++) {
            server.store.add("notices", new JSONObject().put("recid", "nt68" + (10 + i)).put("title", "往期公告 " + i)
                    .put("description", "往期").put("content", "往期内容").put("type", 0).put("createtime", 1700000000000L - i * 86400000L));
        }
        loginAs("13800000001");
        Activity list = next(tab(1), R.id.rl_notice);
        ListView lv = list.findViewById(R.id.xListview);
        waitUntil(() -> rows(lv) == 20);
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
        waitUntil(() -> rows(lv) == 25);
        assertEquals("请及时完善企业认证信息|往期公告 15|往期公告 20", ((NoticeBean) lv.getAdapter().getItem(1)).getTitle()
                + "|" + ((NoticeBean) lv.getAdapter().getItem(20)).getTitle() + "|" + ((NoticeBean) lv.getAdapter().getItem(25)).getTitle());

        tap(list, "请及时完善企业认证信息");
        Activity text = started();
        assertEquals("2025-04-02 完成法人身份、营业执照和组织机构代码认证的企业，可使用保险、油卡等更多服务。请在“我的”页面查看认证进度。",
                text(text, R.id.tvDate) + " " + text(text, R.id.tvContent));
        View fourth = lv.getAdapter().getView(4, null, lv); // below the screen's fold
        assertEquals("运费结算规则调整说明", ((TextView) fourth.findViewById(R.id.title_txt)).getText().toString());
        fourth.performClick();
        Activity page = started();
        assertEquals(View.GONE, page.findViewById(R.id.scrollView).getVisibility());
        assertEquals("https://notice.example/settlement-rules", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** The push service delivers a notice's message to the app, which posts a notification; the user opens it. */
    private Activity pushed(String recid, String title) throws Exception {
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, new JSONObject().put("title", title).put("description", "平台公告")
                        .put("custom_content", new JSONObject().put("push_type", 100).put("notice_id", recid)).toString()));
        shadowOf(Looper.getMainLooper()).idle();
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                Intent i = shadowOf(n.contentIntent).getSavedIntent();
                return open(NoticeDetailActivity.class, i);
            }
        }
        throw new AssertionError("no notification " + title);
    }

    @Test
    public void aPushedNoticeOpensFromItsNotificationUnlessWithdrawn() throws Exception {
        loginAs("13800000001");
        Activity detail = pushed("nt7003", "油卡支付首付款功能上线");
        waitUntil(() -> text(detail, R.id.tvTitleName).equals("油卡支付首付款功能上线"));
        assertEquals("2025-03-05", text(detail, R.id.tvDate));

        Activity gone = pushed("nt7999", "已撤销的公告");
        waitUntil(() -> gone.findViewById(R.id.layout_error).getVisibility() == View.VISIBLE);
        assertEquals("该公告不存在或已撤销", toast());
    }
}
