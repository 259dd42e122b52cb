/*
 * Converts a screen height and width in pixels into fixed sizes for UI elements, all computed once
 * in the constructor and exposed as public final fields. The constructor first fits a box with a
 * 2:3 width-to-height ratio inside the screen. It then multiplies private ratios by that box, by a
 * size already derived from it, or by the raw screen dimensions. Results are cast to int, which
 * truncates toward zero, except the two float text sizes.
 */
package com.cyvonia.kzwlg.enterpriseclient;

import java.io.Serializable;

/**
 * 数据布局转换结构
 */
public class LayoutProportion implements Serializable {
    private static final long serialVersionUID = -915069036797106371L;
    // rate
    private final float itemW_rate = 0.9444f;
    /**
     * Ratios named with HW or WH are second-stage factors applied to a size already derived from
     * the layout box, not to the box itself.
     */
    private final float itemHWRate = 0.1471f;
    private final float titleH_rate = 0.08950617f;
    private final float homepageMeTopLayoutHRate = 0.3575712f;
    private final float mainBottomHRate = 0.11141305f;
    private final float mainBottomTextHRate = 0.34146342f;
    private final float titleTextHRate = 0.35353535f;
    private final float pieviewTextsizeHRatr = 0.032608695f;
    private final float addrMapTagWRate = 0.08293839f;
    private final float addrMapTagHWRate = 1.5869565f;
    private final float sliptButtonW_rate = 0.1444f;
    private final float sliptButtonHW_rate = 0.5562f;
    private final float authIconHRate = 0.14478764f;
    private final float authIconWHRate = 1.3636364f;
    private final float recommondTitleBtnRate = 0.05840420f;
    private final float recommondTitleBtnWHRate = 4.25f;
    private final float recommondPieviewWidthRate = 0.4375f;
    private final float recommondPieviewDistanceRate = 0.014285714f;
    private final float recommondLinePaddingTopRate = 0.008802817f;
    private final float recommondLinePaddingLeftRate = 0.017605634f;
    private final float recommondTextSizeRate = 0.05f;
    private final float recommondTextNumSizeRate = 0.08f;
    private final float mapLocBtnWRate = 0.109375f;
    private final float mapLocBtnMarginLeftRate = 0.046875f;
    private final float mapZoomBtnWRate = 0.109375f;
    private final float slideMenuEntryMarginLeftRate = 0.03125f;
    private final float slideMenuEntryWRate = 0.0703125f;
    private final float authPhotoviewWRate = 0.5125f;
    private final float authPhotoviewHWRate = 0.7256098f;
    private final float authResultStatePicWRate = 0.215625f;
    private final float authResultStatePicHWRate = 1.1449275f;
    private final float debtsWaybillPopupBgWRate = 0.375f;
    private final float bottomHRate = 0.11469265f;
    private final float bottomLowLineHRate = 0.07496252f;
    private final float homePageSlideViewHRate = 0.29085457f;
    /**
     * Applied to screenW rather than layoutW, so this width follows the full screen rather than
     * the 2:3 box.
     */
    private float chatpopWRate = 0.34666666f;
    // value
    public final int screenH;
    public final int screenW;
    /**
     * Width and height of the largest 2:3 box that fits the screen; most of the sizes below scale
     * from these rather than from the screen.
     */
    public final int layoutW;
    public final int layoutH;
    public final int itemH;
    public final int titleH;
    public final int homepageMeTopLayoutH;
    public final int mainBottomH;
    public final int mainBottmTextH;
    public final int titleTextH;
    public final int pieviewTextSize;
    public final int addrMapTagW;
    public final int addrMapTagH;
    public final int sliptButtonW;
    public final int sliptButtonH;
    public final int recommondTitleBtnH;
    public final int recommondTitleBtnW;
    public final int recommondPieviewW;
    public final int recommondPieviewDistance;
    public final int recommondLinePaddingTop;
    public final int recommondLinePaddingLeft;
    public final float recommondTextSize;
    public final float recommondTextNumSize;
    public final int mapLocBtnW;
    public final int mapLocBtnMarginLeft;
    public final int mapZoomBtnW;
    public final int slideMenuEntryMarginLeft;
    public final int slideMenuEntryW;
    public final int authPhotoviewW;
    public final int authPhotoviewH;
    public final int authResultStatePicW;
    public final int authResultStatePicH;
    public final int authIconH;
    public final int authIconW;
    public final int debtsWaybillPopupBgW;
    public final int bottomH;
    public final int bottomLowLineH;
    public final int homePageSlideViewH;
    public final int chatpopW;

    /**
     * If screenW is 0 and screenH is positive, the float ratio is Infinity and the first branch
     * gives a zero layout. If both are 0, the ratio is NaN, the comparison fails and the layout is
     * also 0 by 0.
     */
    public LayoutProportion(final int screenH, final int screenW) {
        // arg
        this.screenH = screenH;
        this.screenW = screenW;
        // Screens taller than 3:2 keep full width and crop height, while wider ones keep full
        // height. For example, 1920 by 1080 gives a ratio of 1.78, so layoutW is 1080 and layoutH
        // is 1620. For 800 by 1280, layoutH is 800 and layoutW is 533.
        if (((float) screenH / (float) screenW) >= 1.5f) {
            layoutW = screenW;
            layoutH = (int) (layoutW * 1.5f);
        } else {
            layoutH = screenH;
            layoutW = (int) (layoutH * 0.66667f);
        }
        // value
        itemH = (int) (layoutW * itemW_rate * itemHWRate);
        titleH = (int) (layoutH * titleH_rate);
        homepageMeTopLayoutH = (int) (layoutH * homepageMeTopLayoutHRate);
        mainBottomH = (int) (layoutH * mainBottomHRate);
        // Uses the already truncated mainBottomH, so rounding compounds. With layoutH 1620,
        // mainBottomH is 180, and this becomes 180 × 0.3414 ≈ 61.46, giving 61.
        mainBottmTextH = (int) (mainBottomH * mainBottomTextHRate);
        titleTextH = (int) (titleH * titleTextHRate);
        pieviewTextSize = (int) (layoutH * pieviewTextsizeHRatr);
        addrMapTagW = (int) (layoutW * addrMapTagWRate);
        addrMapTagH = (int) (addrMapTagW * addrMapTagHWRate);
        sliptButtonW = (int) (layoutW * sliptButtonW_rate);
        sliptButtonH = (int) (sliptButtonW * sliptButtonHW_rate);
        recommondTitleBtnH = (int) (layoutH * recommondTitleBtnRate);
        recommondTitleBtnW = (int) (recommondTitleBtnH * recommondTitleBtnWHRate);
        recommondPieviewW = (int) (layoutW * recommondPieviewWidthRate);
        recommondPieviewDistance = (int) (layoutW * recommondPieviewDistanceRate);
        recommondLinePaddingTop = (int) (layoutH * recommondLinePaddingTopRate);
        // The left padding scales with layoutH, not layoutW.
        recommondLinePaddingLeft = (int) (layoutH * recommondLinePaddingLeftRate);
        // Kept as float with no truncation. At layoutW 1080 this is 54.0, and the number size is
        // 86.4.
        recommondTextSize = layoutW * recommondTextSizeRate;
        recommondTextNumSize = layoutW * recommondTextNumSizeRate;
        mapLocBtnW = (int) (layoutW * mapLocBtnWRate);
        mapLocBtnMarginLeft = (int) (layoutW * mapLocBtnMarginLeftRate);
        mapZoomBtnW = (int) (layoutW * mapZoomBtnWRate);
        slideMenuEntryMarginLeft = (int) (layoutW * slideMenuEntryMarginLeftRate);
        slideMenuEntryW = (int) (layoutW * slideMenuEntryWRate);
        authPhotoviewW = (int) (layoutW * authPhotoviewWRate);
        authPhotoviewH = (int) (authPhotoviewW * authPhotoviewHWRate);
        authResultStatePicW = (int) (layoutW * authResultStatePicWRate);
        authResultStatePicH = (int) (authResultStatePicW * authResultStatePicHWRate);
        authIconH = (int) (layoutH * authIconHRate);
        authIconW = (int) (authIconH * authIconWHRate);
        debtsWaybillPopupBgW = (int) (layoutW * debtsWaybillPopupBgWRate);
        // These three scale from the raw screenH, not the 2:3 box, so they grow on tall screens.
        // At 1920 this gives a bottomH of 220.
        bottomH = (int) (this.screenH * bottomHRate);
        bottomLowLineH = (int) (this.screenH * bottomLowLineHRate);
        homePageSlideViewH = (int) (this.screenH * homePageSlideViewHRate);
        chatpopW = (int) (this.screenW * chatpopWRate);
    }
}
