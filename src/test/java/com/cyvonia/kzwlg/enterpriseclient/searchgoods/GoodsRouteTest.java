package com.cyvonia.kzwlg.enterpriseclient.searchgoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.cyvonia.kzwlg.enterpriseclient.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The route between a goods' start and end on the map, and the hand-off to a navigation app. */
public class GoodsRouteTest extends SearchGoodsBase {

    @Test
    public void routeSearchFindsNothingAndNavigationAppsAreMissing() throws Exception {
        Activity detail = openRow(goodsList(), R.id.lv_goods, 0);
        waitUntil(() -> shown(detail.getWindow().getDecorView(), R.id.distanceLayout));
        click(detail, R.id.distanceLayout);
        GoodsRouteTrackActivity route = (GoodsRouteTrackActivity) started();
        assertEquals(31.262, route.getIntent().getDoubleExtra("startLat", 0), 0.0001);
        assertEquals(114.3055, route.getIntent().getDoubleExtra("endLon", 0), 0.0001);
        View r = route.getWindow().getDecorView();
        assertEquals("苏州市-武汉市", text(r, R.id.tv_route));
        // the map's route search knows no roads here: the screen's not-found branch
        waitToast("抱歉，未找到结果");
        assertFalse(shown(r, R.id.nextstepsLayout));

        click(route, R.id.btn_navi);
        assertTrue(r.findViewById(R.id.pic_choose_cancel_layout).isShown());
        ShadowToast.reset();
        click(route, R.id.pic_choose_photograph_layout);
        waitToast("导航路线失败");
        click(route, R.id.pic_choose_photoAlbum_layout);
        waitToast("没有安装高德地图客户端");
        click(route, R.id.pic_choose_cancel_layout);
        assertFalse(r.findViewById(R.id.pic_choose_cancel_layout).isShown());
        click(route, R.id.img_titleback);
        assertTrue(route.isFinishing());
    }
}
