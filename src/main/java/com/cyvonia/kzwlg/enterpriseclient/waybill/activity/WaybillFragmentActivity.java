/*
 * Hosts four waybill lists in a ViewPager with a row of radio-button tabs, and sends results from
 * screens started for a result back to the list that shows the affected waybill. initUI builds the
 * four fragments once, or reuses the ones the fragment manager restored, and keeps them both in
 * fields and in the fragments list. It also wires tab clicks and page changes so that each keeps
 * the other in step. onActivityResult picks an action by request code, or for code 1006 by the
 * "intent_action" extra. Each action either edits one fragment's list in place by waybill id or
 * sets a static refresh flag on a fragment class.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.ComplainBean;
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
import com.cyvonia.kzwlg.enterpriseclient.waybill.fragment.CancelWaybillFragment;
import com.cyvonia.kzwlg.enterpriseclient.waybill.fragment.CompleteWaybillFragment;
import com.cyvonia.kzwlg.enterpriseclient.waybill.fragment.InTransportWaybillFragment;
import com.cyvonia.kzwlg.enterpriseclient.waybill.fragment.UnTransportWaybillFragment;

import java.util.ArrayList;
import java.util.List;

public class WaybillFragmentActivity extends FragmentActivity {

    private RelativeLayout titleLayout;
    private RadioButton tab_rb_Cancel, tab_rb_unTransport,
            tab_rb_inTransport, tab_rb_Complete;

    /**
     * Pages in tab order: 0 UnTransportWaybillFragment, 1 InTransportWaybillFragment, 2
     * CompleteWaybillFragment, 3 CancelWaybillFragment; TabsOnClick, onPageSelected and the
     * restoredOr positions all rely on this order.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    private ViewPager mPager;//页卡内容
    private ImageView img_titleback;
    /**
     * Index of the selected page, updated in onPageSelected and read there as the start point of
     * the tab translation.
     */
    private int currIndex = 0;//当前页卡编号

    private LayoutProportion layoutProportion;
    private float offset;
    private SJYZApp app;
    /**
     * The same instances that are held in fragments, kept here so result handling can call
     * type-specific methods without going through the pager.
     */
    private UnTransportWaybillFragment unTransportWaybillFragment;
    private InTransportWaybillFragment inTransportWaybillFragment;
    private CompleteWaybillFragment completeWaybillFragment;
    private CancelWaybillFragment cancelWaybillFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waybill_fragment);
        app = (SJYZApp) getApplication();
        // Must be read before initUI, which sizes the title bar from titleH.
        layoutProportion = app.getProportion();
        initUI();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, including a cancelled screen, leaves every list untouched; data
        // is read without a null check, so an OK result is expected to carry an Intent.
        if (resultCode == Activity.RESULT_OK) {
            String waybillId = data.getStringExtra("waybill_id");
            // Normalised so the fragment methods never get null; case 1007 in updateByResult
            // treats this empty id as absent.
            if (waybillId == null) {
                waybillId = "";
            }

            switch (requestCode) {
                case 1001:
                    // 订单取消成功
                    unTransportWaybillFragment.removeById(waybillId);
                    break;
                case 1002:
                    // Sets the static flags on both fragment classes instead of editing their
                    // lists, so the flags outlive any single fragment instance.
                    InTransportWaybillFragment.isNeedRefreshList = true;
                    CompleteWaybillFragment.isNeedRefreshList = true;
                    break;

                case 1003:
                    // 已托运 申请延迟成功
                    inTransportWaybillFragment.setHasDelayById(waybillId, true);
                    break;

                case 1004:
                    UnTransportWaybillFragment.isNeedRefreshList = true;
                    break;
                case 1005:
                    // The changed waybill is passed on only when the result carries the serialized
                    // object.
                    WaybillInfo wInfo = (WaybillInfo) data.getSerializableExtra("waybill");
                    if (wInfo != null) {
                        completeWaybillFragment.updataWaybill(wInfo);
                    }
                    break;
                case 1006:
                    // Detail screens opened by the list adapters use request code 1006, so the
                    // actual change is named by this extra; a missing extra gives -1, which falls
                    // to the default in updateByResult and does nothing.
                    int actionResult = data.getIntExtra("intent_action", -1);
                    updateByResult(actionResult, waybillId, data);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Same dispatch as onActivityResult but keyed by the action extra, adding 1006, 1007, 1009 and
     * 1011; codes 1001 to 1005 are handled the same way in both methods, so a change to one should
     * be mirrored in the other.
     */
    private void updateByResult(int actionResult, String waybillId, Intent data) {
        switch (actionResult) {
            case 1001:
                // 订单取消成功
                unTransportWaybillFragment.removeById(waybillId);
                break;
            case 1002:
                CompleteWaybillFragment.isNeedRefreshList = true;
                InTransportWaybillFragment.isNeedRefreshList = true;
                break;

            case 1003:
                // 已托运 申请延迟成功
                inTransportWaybillFragment.setHasDelayById(waybillId, true);
                break;
            case 1006:
                // 已托运 申请延迟成功
                inTransportWaybillFragment.updataDelay(waybillId);
                break;
            case 1007:
                //取消复核回调
                ComplainBean complainBean = (ComplainBean) data.getSerializableExtra("data");
                // An empty id (including a null one normalised by the caller) skips both updates;
                // complainBean is passed through even when the extra is missing.
                if (!TextUtils.isEmpty(waybillId)) {
                    cancelWaybillFragment.updataComplaint(waybillId, complainBean);
                    unTransportWaybillFragment.updataComplaint(waybillId, complainBean);
                }
                break;
            case 1005:
                //订单评价回调
                WaybillInfo wInfo = (WaybillInfo) data.getSerializableExtra("waybill");
                if (wInfo != null) {
                    completeWaybillFragment.updataWaybill(wInfo);
                }
                break;
            case 1004:
                UnTransportWaybillFragment.isNeedRefreshList = true;
                break;
            // Has the same effect as 1004.
            case 1009:
                UnTransportWaybillFragment.isNeedRefreshList = true;
                break;
            case 1011:
                InTransportWaybillFragment.isNeedRefreshList = true;
                break;
            default:
                break;
        }
    }

    private void initUI() {
        titleLayout = (RelativeLayout) findViewById(R.id.title);
        tab_rb_Cancel = (RadioButton) findViewById(R.id.tab_rb_cancel);

        tab_rb_unTransport = (RadioButton) findViewById(R.id.tab_rb_unTransport);
        tab_rb_inTransport = (RadioButton) findViewById(R.id.tab_rb_inTransport);
        tab_rb_Complete = (RadioButton) findViewById(R.id.tab_rb_Complete);

        mPager = (ViewPager) findViewById(R.id.viewpager);
        // ViewPager raises a limit below 1 to 1, so the neighbouring pages are still kept alive.
        mPager.setOffscreenPageLimit(0);

        img_titleback = (ImageView) findViewById(R.id.img_titleback);

        // Setting the height directly on the layout params works here because the view has not
        // been laid out yet during onCreate.
        titleLayout.getLayoutParams().height = layoutProportion.titleH;
        img_titleback.setOnClickListener(new BtnTitleBackOnClick());

        // The fragments are created once, or taken from the fragment manager when it restored them,
        // and kept in fields so that results can be routed to them directly.
        unTransportWaybillFragment = (UnTransportWaybillFragment) restoredOr(0, new UnTransportWaybillFragment());
        inTransportWaybillFragment = (InTransportWaybillFragment) restoredOr(1, new InTransportWaybillFragment());
        completeWaybillFragment = (CompleteWaybillFragment) restoredOr(2, new CompleteWaybillFragment());
        cancelWaybillFragment = (CancelWaybillFragment) restoredOr(3, new CancelWaybillFragment());
        // The add order must match the positions given to restoredOr, since the fragment manager's
        // tag is built from the page position.
        fragments.add(unTransportWaybillFragment);
        fragments.add(inTransportWaybillFragment);
        fragments.add(completeWaybillFragment);
        fragments.add(cancelWaybillFragment);

        tab_rb_Cancel.setOnClickListener(new TabsOnClick());
        tab_rb_unTransport.setOnClickListener(new TabsOnClick());
        tab_rb_inTransport.setOnClickListener(new TabsOnClick());
        tab_rb_Complete.setOnClickListener(new TabsOnClick());

        // getItem hands out the pre-built instances; FragmentPagerAdapter asks for an item only
        // when no fragment with that page's tag is already in the manager, so restored fragments
        // are kept and not replaced.
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                Fragment f = fragments.get(position);
                return f;
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                super.destroyItem(container, position, object);
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position,
                                       Object object) {
                super.setPrimaryItem(container, position, object);
            }


        });


        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // currIndex must be read before it is overwritten on the next line, because it
                // supplies the start position of the translation.
                Animation animation = new TranslateAnimation(currIndex * offset, position * offset, 0, 0);
                currIndex = position;
                animation.setFillAfter(true);
                animation.setDuration(200);

                // Checks the tab for a page reached by swiping; setChecked does not fire the click
                // listener, so this cannot loop back into TabsOnClick.
                switch (position) {
                    case 0:
                        tab_rb_unTransport.setChecked(true);
                        break;
                    case 1:
                        tab_rb_inTransport.setChecked(true);
                        break;
                    case 2:
                        tab_rb_Complete.setChecked(true);
                        break;
                    case 3:
                        tab_rb_Cancel.setChecked(true);
                        break;

                    default:
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Looks up the fragment under the "android:switcher:<pager id>:<position>" tag that
     * FragmentPagerAdapter gives its pages, falling back to created; for example, position 2 on a
     * first launch finds nothing and returns the new CompleteWaybillFragment, while after a
     * restore the new instance is discarded.
     */
    private Fragment restoredOr(int position, Fragment created) {
        Fragment f = getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.viewpager + ":" + position);
        return f != null ? f : created;
    }

    private class BtnTitleBackOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Closes the screen without setting a result.
            finish();
        }

    }

    private class TabsOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Maps each tab id to the same page index used by the fragments list; when the page
            // changes, setCurrentItem leads to onPageSelected, which checks the same tab again.
            switch (v.getId()) {
                case R.id.tab_rb_unTransport:
                    mPager.setCurrentItem(0);
                    break;
                case R.id.tab_rb_inTransport:
                    mPager.setCurrentItem(1);
                    break;
                case R.id.tab_rb_Complete:
                    mPager.setCurrentItem(2);
                    break;

                case R.id.tab_rb_cancel:
                    mPager.setCurrentItem(3);
                    break;

                default:
                    break;
            }
        }

    }
}
