package com.cyvonia.kzwlg.enterpriseclient.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.cyvonia.kzwlg.enterpriseclient.R;

import org.junit.Test;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The FAQ and the agreement and clause pages: pages of the app's own assets. */
public class PagesTest extends MoreScreens {

    private static final String ASSETS = "file:///android_asset/";

    /** The heading of the asset page the screen's web view loaded. */
    private String heading(Activity screen) throws Exception {
        String url = shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(ASSETS));
        try (InputStream in = app.getAssets().open(url.substring(ASSETS.length()))) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return html.substring(html.indexOf("<h2>") + 4, html.indexOf("</h2>"));
        }
    }

    @Test
    public void theFaqFromMeIsTheBundledPage() throws Exception {
        loginAs("13800000001");
        Activity faq = next(tab(3), R.id.rl_FAQ);
        assertEquals("常见问题", text(faq, R.id.tv_title));
        assertEquals("常见问题", heading(faq));
    }

    @Test
    public void everyAgreementAndClausePageIsBundledUnderTheTitleItShows() throws Exception {
        String[] titles = {"", "相关条款", "白条协议", "货物运输协议", "保险条款", "保险条款", "投保须知", "不保货物须知", "理赔须知"};
        for (int mode = 1; mode <= 9; mode++) {
            Activity law = open(LawWebViewActivity.class,
                    new Intent(app, LawWebViewActivity.class).putExtra(LawWebViewActivity.INTENT_MODE, mode));
            assertEquals(titles[mode - 1], text(law, R.id.tv_title));
            assertEquals(mode == 1 ? "相关条款" : titles[mode - 1], heading(law));
        }
    }
}
