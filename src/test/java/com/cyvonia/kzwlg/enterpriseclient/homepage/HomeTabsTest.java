package com.cyvonia.kzwlg.enterpriseclient.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.AppTest;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.finddriver.FindDriverListActivity;
import com.cyvonia.kzwlg.enterpriseclient.inquirysheet.activity.SheetListActivity;
import com.cyvonia.kzwlg.enterpriseclient.insurance.activity.MyInsuranceListActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.AboutActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.FAQActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.NoticeActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.SoftSetActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.oilcard.OilCardListActivity;
import com.cyvonia.kzwlg.enterpriseclient.myfleet.MyFleetActivity;
import com.cyvonia.kzwlg.enterpriseclient.nearbydriver.NearbyDriverListActivity;
import com.cyvonia.kzwlg.enterpriseclient.searchgoods.GoodsListActivity;
import com.cyvonia.kzwlg.enterpriseclient.shipnow.SendGoodsActivity;
import com.cyvonia.kzwlg.enterpriseclient.supply.SupplyListActivity;
import com.cyvonia.kzwlg.enterpriseclient.util.PropertiesConfig;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.WaybillFragmentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The four tabs' own screens: Home's banners and rows, Discover's rows, Me's profile. */
public class HomeTabsTest extends AppTest {

    /** Clicks each row and checks the screen it starts (tabs start theirs through the main screen). */
    private void rowsOpen(Activity tab, int[] rows, Class<?>[] screens) {
        for (int i = 0; i < rows.length; i++) {
            click(tab, rows[i]);
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** The banner page at this pager position (the adapter tags each page with it), or null. */
    private static ImageView page(ViewGroup flow, int position) {
        for (int i = 0; i < flow.getChildCount(); i++) {
            if (Integer.valueOf(position).equals(flow.getChildAt(i).getTag())) {
                return (ImageView) flow.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void homeShowsTheBannersShowingNowAndOpensItsEightRows() throws Exception {
        MainScreenTest.upload(server.fileUrl("fbn7001"), 380, 200);
        MainScreenTest.upload(server.fileUrl("fbn7002"), 380, 200);
        loginAs("13800000001");
        Activity home = tab(0);
        ViewGroup flow = home.findViewById(R.id.viewflow);
        // the default banner, then the two of the stand-in's three whose time is now; the first links to a page
        waitUntil(() -> page(flow, 3001) != null && page(flow, 3001).getDrawable() != null);
        assertEquals(3, ((ViewGroup) home.findViewById(R.id.dotLayout)).getChildCount());
        String cached = new PropertiesConfig(app, "JQSJYZ_loopPlayPic.properties").getProperty("list");
        assertTrue(cached, cached.contains("bn7001") && cached.contains("bn7002") && !cached.contains("bn7003"));
        page(flow, 3001).performClick();
        Activity web = started();
        assertEquals(ShowWebPageActivity.class, web.getClass());
        assertEquals("https://events.example/spring-freight",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        rowsOpen(home, new int[] {R.id.rlyt_shipnow, R.id.rlyt_searchgoods, R.id.rlyt_inquirysheet, R.id.rlyt_finddriverlist,
                R.id.rlyt_myfleet, R.id.rlyt_waybill, R.id.rlyt_supplylist, R.id.rlyt_insurancelist},
                new Class<?>[] {SendGoodsActivity.class, GoodsListActivity.class, SheetListActivity.class, FindDriverListActivity.class,
                        MyFleetActivity.class, WaybillFragmentActivity.class, SupplyListActivity.class, MyInsuranceListActivity.class});
    }

    @Test
    public void discoverOpensItsFourRows() throws Exception {
        loginAs("13800000001");
        rowsOpen(tab(1), new int[] {R.id.rl_notice, R.id.rl_myfleet, R.id.rl_MyOilCard, R.id.rl_nearbyDriver},
                new Class<?>[] {NoticeActivity.class, MyFleetActivity.class, OilCardListActivity.class, NearbyDriverListActivity.class});
    }

    @Test
    public void meShowsTheProfileWithItsCertificationStatesAndRefreshesOnPull() throws Exception {
        JSONObject en = server.store.find("enterprises", "recid", "en1001");
        en.put("certificatestate", 2).put("bizlicstate", 1).put("orgcodestate", -1).put("hasclaim", true).put("avatarfid", "fav1001");
        MainScreenTest.upload(server.fileUrl("fav1001"), 96, 96);
        loginAs("13800000001");
        MeActivity.isNeedRefresh = true;
        Activity me = tab(3);
        ImageView avatar = me.findViewById(R.id.img_avatar);
        waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 96);
        assertEquals("华东快运商贸有限公司", ((TextView) me.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("13800000001", ((TextView) me.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals(View.VISIBLE, me.findViewById(R.id.img_fkp).getVisibility());
        int[] icons = {R.id.img_director_sample, R.id.img_bizlic_sample, R.id.img_ceroforgcode_sample};
        int[] states = {R.drawable.sfz_yrz, R.drawable.yyzz_rzz, R.drawable.zzjg_wtg};
        for (int i = 0; i < icons.length; i++) {
            assertEquals(states[i], shadowOf(((ImageView) me.findViewById(icons[i])).getDrawable()).getCreatedFromResId());
        }

        en.put("name", "华东快运集团有限公司");
        View pull = me.findViewById(R.id.swipeRefreshLayout);
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y : new int[] {300, 900}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y / 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 900, 0));
        TextView name = me.findViewById(R.id.tv_name);
        waitUntil(() -> name.getText().toString().equals("华东快运集团有限公司"));

        rowsOpen(me, new int[] {R.id.rl_settting, R.id.rl_FAQ, R.id.rl_about},
                new Class<?>[] {SoftSetActivity.class, FAQActivity.class, AboutActivity.class});
        // the business licence under review: the hotline dialog, whose confirm calls the hotline
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        click(me, R.id.rl_auth_bizlic);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof MaterialDialog && d.isShowing());
        d.findViewById(R.id.btn_confirm).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals("tel:" + app.getString(R.string.hotlineNumber), call.getDataString());
    }
}
