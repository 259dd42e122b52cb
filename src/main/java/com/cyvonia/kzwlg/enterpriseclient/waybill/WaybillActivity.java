/*
 * Hosts three waybill lists as ViewPager pages, in the order unfinished, finished and canceled,
 * and keeps three radio tabs in step with them. A tab click moves the pager, and a page change
 * checks the matching tab. The same page index, 0 to 2, is used by tab clicks, by the "index"
 * extra of intents delivered to onNewIntent, and by onActivityResult. When a details screen
 * returns RESULT_OK with flag 101 or 102, the matching page is shown, the related lists are
 * refreshed through the fragment fields, and the matching details screen is opened again for the
 * same waybill id.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class WaybillActivity extends FragmentActivity{
    /**
     * onActivityResult acts only on results with this request code, and the details screens it
     * opens use it too, so each of their results passes through the same branch again.
     */
    public static final int FORRESULT_DETAIL = 0x01;
    public static final int MSG_REFRESH_LIST = 0x3e9;

    public SJYZApp app;
    private LayoutProportion layoutProportion;
    private RelativeLayout rl_title;

    /**
     * Screen width in pixels; setWidgetSize scales the tab text from it.
     */
    private int width;
    private RadioGroup rgs;
    private RadioButton tab_rb_a; // 未完成
    private RadioButton tab_rb_b; // 已完成
    private RadioButton tab_rb_c; // 已取消
    private ViewPager mPager;
    private ImageView img_titleback;
    private float offset;
    /**
     * Index of the last page reported by onPageSelected; starts at 0, the pager's first page.
     */
    private int currIndex;
    /**
     * Page order follows insertion order in initUi: 0 unfinished, 1 finished, 2 canceled; the
     * adapter reads both its count and its items from this list.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Kept as fields so onActivityResult can call refreshList on the same instances the adapter
     * was given.
     */
    private UnfinishedBillFragment unfinishedBillFragment; // 未完成订单
    private FinishedBillFragment finishedBillFragment;    // 已完成订单
    private CanceledBillFragment canceledBillFragment;    // 已取消订单

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_waybill);
        app = (SJYZApp) getApplication();
        layoutProportion = app.getProportion();
        DisplayMetrics metric = getResources().getDisplayMetrics();
        // Must be assigned before setWidgetSize runs, because that method multiplies it into the
        // text size.
        width = metric.widthPixels;
        initUi();
        setWidgetSize();
    }

    private void initUi() {
        rl_title = (RelativeLayout) findViewById(R.id.title);
        rgs = (RadioGroup) findViewById(R.id.tabs_rg);
        tab_rb_a = (RadioButton) findViewById(R.id.tab_rb_a);
        tab_rb_b = (RadioButton) findViewById(R.id.tab_rb_b);
        tab_rb_c = (RadioButton) findViewById(R.id.tab_rb_c);
        mPager = (ViewPager) findViewById(R.id.viewpager);
        // ViewPager raises any limit below 1 to 1, so the page on each side of the current one
        // stays created.
        mPager.setOffscreenPageLimit(0);
        img_titleback = (ImageView) findViewById(R.id.img_titleback);
        // The title bar height comes from the app-wide proportion object rather than from the
        // layout file.
        rl_title.getLayoutParams().height = layoutProportion.titleH;
        img_titleback.setOnClickListener(new BtnTitleBackOnClick());
        
        unfinishedBillFragment = new UnfinishedBillFragment();
        finishedBillFragment = new FinishedBillFragment();
        canceledBillFragment = new CanceledBillFragment();
        fragments.add(unfinishedBillFragment);
        fragments.add(finishedBillFragment);
        fragments.add(canceledBillFragment);
        // FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for
        // that position yet, so the list entries are the instances used when pages are first
        // created.
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				Fragment f =  fragments.get(position);
				return f;
			}
			@Override
			public void destroyItem(ViewGroup container, int position,	Object object) {
				super.destroyItem(container, position, object);
			}
			@Override
			public void setPrimaryItem(ViewGroup container,	int position, Object object) {
				super.setPrimaryItem(container, position, object);
			}
        	
		});

        tab_rb_a.setOnClickListener(new TabsOnClick());
        tab_rb_b.setOnClickListener(new TabsOnClick());
        tab_rb_c.setOnClickListener(new TabsOnClick());
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {
                Animation animation = new TranslateAnimation(currIndex * offset, position * offset,
                        0.0f, 0.0f);
                currIndex = position;
                animation.setFillAfter(true);
                animation.setDuration(200);
                // Syncs the tab with a swipe; positions outside 0 to 2 leave the checked tab as it
                // was. setChecked does not fire the tabs' OnClickListener, so this never loops
                // back into setCurrentItem.
                switch (position) {
                    case 0:
                        tab_rb_a.setChecked(true);
                        break;
                    case 1:
                        tab_rb_b.setChecked(true);
                        break;
                    case 2:
                        tab_rb_c.setChecked(true);
                        break;
                    default:
                        break;
                }
			}
		});
    }

    /**
     * Text size is set in raw pixels as a fraction of screen width, so it scales with the display;
     * the int cast truncates, e.g. a product of 43.8 becomes 43.
     */
    private void setWidgetSize(){
        float RADIO_TEXTSIZE = Constants.TITLE_TEXTSIZE;
        tab_rb_a.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(width*RADIO_TEXTSIZE));
        tab_rb_b.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(width*RADIO_TEXTSIZE));
        tab_rb_c.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(width*RADIO_TEXTSIZE));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**选项卡点击监听器*/
    private class TabsOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Each tab id maps to its page; when the page changes, setCurrentItem fires
            // onPageSelected, which re-checks the same tab.
            switch (v.getId()) {
                case R.id.tab_rb_a:
                    mPager.setCurrentItem(0);
                    break;

                case R.id.tab_rb_b:
                    mPager.setCurrentItem(1);
                    break;

                case R.id.tab_rb_c:
                    mPager.setCurrentItem(2);
                    break;
            }
        }

    }

    /**
     * Any index other than 0, 1 or 2 is ignored and the current page stays.
     */
    private void setCurrentTab(int index) {
        switch (index) {
            case 0:
                mPager.setCurrentItem(0);
                break;
            case 1:
                mPager.setCurrentItem(1);
                break;
            case 2:
                mPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
		// A missing "index" extra falls back to 0, the unfinished list.
		int index = intent.getIntExtra("index", 0);
		setCurrentTab(index);
		SJYZLog.e("selectWaybillTab", ""+index);
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // data is read without a null check, so this branch relies on a RESULT_OK result carrying
        // an intent.
        if (resultCode == RESULT_OK) {
            if (requestCode == FORRESULT_DETAIL) {// 订单详情返回操作
            	String waybillId = data.getStringExtra("waybill");
            	// The branch is chosen by the result intent's flags value, not by an extra: 101
            	// opens finished details, 102 opens canceled details, and any other value does
            	// nothing.
            	int flag = data.getFlags();
            	if (flag == 101) // 已完成运单详情
            	{
                    mPager.setCurrentItem(1);
                	Intent intentwaybill = new Intent(this,
                			FinishedWaybillDetailsActivity.class);
                    // For 101 both the unfinished and the finished lists reload, while for 102
                    // only the canceled list does.
                    unfinishedBillFragment.refreshList();
              	  	finishedBillFragment.refreshList();
                	intentwaybill.putExtra("waybill", waybillId);
                	startActivityForResult(intentwaybill, FORRESULT_DETAIL);
				}
				else if(flag  ==102)// 已取消运单详情
				{
                    mPager.setCurrentItem(2);
                	Intent intentwaybill = new Intent(this,
                			CanceledWaybillDetailsActivity.class);
                	canceledBillFragment.refreshList();
                	intentwaybill.putExtra("waybill", waybillId);
                	startActivityForResult(intentwaybill, FORRESULT_DETAIL);
				}
            }

        }

    }

    /**返回按钮*/
    private class BtnTitleBackOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only img_titleback has this listener, and the id check still guards the finish.
            switch (v.getId()) {
                case R.id.img_titleback:
                    WaybillActivity.this.finish();
                    break;
            }
        }

    }
}
