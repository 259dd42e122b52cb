/*
 * Hosts a three-step policy form on a pager, built around one InsuranceInfo that is exposed
 * through getInsuranceInfo and setInsuranceInfo. onCreate either fetches an existing policy by the
 * "insuranceid" extra and builds the UI when the handler answers, or prefills insuranceInfo from a
 * passed waybill and builds the UI at once. The public step-finish callbacks move the pager and
 * unlock tabs. The last one opens PolicyConfirmActivity for a result, and a confirmed policy is
 * handed back to this screen's caller. Results for the FORRESULT_* picker codes are passed to the
 * matching fragment setters. Back and the title arrow ask before discarding entered input.
 */
package com.cyvonia.kzwlg.enterpriseclient.insurance.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.CityData;
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
import com.cyvonia.kzwlg.enterpriseclient.insurance.InsuranceConst;
import com.cyvonia.kzwlg.enterpriseclient.insurance.bean.InsuranceInfo;
import com.cyvonia.kzwlg.enterpriseclient.insurance.fragment.FillinPolicyOneFragment;
import com.cyvonia.kzwlg.enterpriseclient.insurance.fragment.FillinPolicyThreeFragment;
import com.cyvonia.kzwlg.enterpriseclient.insurance.fragment.FillinPolicyTwoFragment;
import com.cyvonia.kzwlg.enterpriseclient.insurance.pager.NoScrollViewPager;
import com.cyvonia.kzwlg.enterpriseclient.insurance.task.GetPolicyByIdTask;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

public class FillInPolicyFragmentActivity extends FragmentActivity {

	private ImageView img_titleback;
	private RelativeLayout titleLayout;
	private RelativeLayout tab_one;
	private RelativeLayout tab_two;
	private RelativeLayout tab_three;
	private ImageView img_icon2;
	private ImageView img_icon3;
	private LinearLayout line2;
	private LinearLayout line3;
	private TextView tv_step2;
	private TextView tv_step3;

	private NoScrollViewPager mPager;
	/**
	 * These fields are reassigned in instantiateItem, so they point at the fragment instances the
	 * FragmentManager actually holds.
	 */
	private FillinPolicyOneFragment oneFragment;
	private FillinPolicyTwoFragment twoFragment;
	private FillinPolicyThreeFragment threeFragment;
	/**
	 * Index equals pager position, which is the step number minus one.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Starts empty. It is replaced by a fetched policy or prefilled from the waybill before initUI
	 * runs.
	 */
	private InsuranceInfo insuranceInfo = new InsuranceInfo();

	/**
	 * Tab gates. Only the step-finish callbacks set them true, and going back to an earlier tab
	 * clears them.
	 */
	private boolean canGoStep2 = false;
	private boolean canGoStep3 = false;
	private LayoutProportion layoutProportion;
	private SJYZApp app;
	public static final String INTENT_POLICY = "intent_policy";
	public static final String ACTION_FINISH = "finish";

	private WaybillInfo waybillInfo;
	/**
	 * Read from the launching intent and passed unchanged to PolicyConfirmActivity.
	 */
	private boolean isPayWithWaybill;
	private String insuranceId;

	private MaterialDialog whiteDialog;
	private ProgressDialog progressDlg;

	/**
	 * Request codes for picker screens whose results go to the fragments in onActivityResult. They
	 * are distinct from the codes in InsuranceConst.
	 */
	public static final int FORRESULT_GOODSTYPE = 1001;
	public static final int FORRESULT_PACKINGTYPE = 1002;
	public static final int FORRESULT_ASSEMBLYTYPE = 1003;
	public static final int FORRESULT_STARTCITY = 1004;
	public static final int FORRESULT_ENDCITY = 1005;

	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fillinpolicy_fragment);
		app = (SJYZApp) getApplication();
		layoutProportion = app.getProportion();
		waybillInfo = (WaybillInfo) getIntent().getSerializableExtra("waybill");
		isPayWithWaybill = getIntent().getBooleanExtra(InsuranceConst.INTENT_PAY_WITH_WAYBILL, false);
		insuranceId = getIntent().getStringExtra("insuranceid");
		// With an id, initUI waits until getPolicyHandler answers, so the fetched policy is in
		// place before the pages are created. Without one, insuranceInfo is prefilled and the UI
		// is built immediately.
		if (!TextUtils.isEmpty(insuranceId)) {
			requestInsuranceInfo(insuranceId);
		} else {
			initDataByWaybill();
			initUI();
		}
	}

	private void initUI() {
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		tab_one = (RelativeLayout) findViewById(R.id.tab_one);
		tab_two = (RelativeLayout) findViewById(R.id.tab_two);
		tv_step2 = (TextView) findViewById(R.id.tv_step2);
		img_icon2 = (ImageView) findViewById(R.id.img_icon2);
		line2 = (LinearLayout) findViewById(R.id.step2Line);
		tv_step3 = (TextView) findViewById(R.id.tv_step3);
		img_icon3 = (ImageView) findViewById(R.id.img_icon3);
		line3 = (LinearLayout) findViewById(R.id.step3Line);
		tab_three = (RelativeLayout) findViewById(R.id.tab_three);
		mPager = (NoScrollViewPager) findViewById(R.id.viewpager);
		mPager.setOffscreenPageLimit(0);
		img_titleback = (ImageView) findViewById(R.id.img_titleback);

		titleLayout.getLayoutParams().height = layoutProportion.titleH;

		img_titleback.setOnClickListener(new BtnTitleBackOnClick());

		oneFragment = new FillinPolicyOneFragment();
		twoFragment = new FillinPolicyTwoFragment();
		threeFragment = new FillinPolicyThreeFragment();
		fragments.add(oneFragment);
		fragments.add(twoFragment);
		fragments.add(threeFragment);

		tab_one.setOnClickListener(new TabsOnClick());
		tab_two.setOnClickListener(new TabsOnClick());
		tab_three.setOnClickListener(new TabsOnClick());
		// Serves fragments from the list by position, so getCount is always 3 once initUI has
		// filled the list.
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

			// FragmentPagerAdapter may return a fragment it re-attached by tag instead of the one
			// from getItem. Writing it back into the list and fields keeps onActivityResult and
			// onFinish talking to the live instances.
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				Fragment f = (Fragment) super.instantiateItem(container, position);
				fragments.set(position, f);
				if (position == 0) {
					oneFragment = (FillinPolicyOneFragment) f;
				} else if (position == 1) {
					twoFragment = (FillinPolicyTwoFragment) f;
				} else if (position == 2) {
					threeFragment = (FillinPolicyThreeFragment) f;
				}
				return f;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				super.destroyItem(container, position, object);
			}

			@Override
			public void setPrimaryItem(ViewGroup container, int position, Object object) {
				super.setPrimaryItem(container, position, object);
			}
		});

	}

	/**
	 * Tab one is always allowed and relocks steps two and three. Tab two needs canGoStep2, and tab
	 * three needs canGoStep3. For example, after step two is finished, tapping tab two relocks
	 * step three until step two is finished again.
	 */
	private class TabsOnClick implements OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tab_one:
				mPager.setCurrentItem(0);
				canGoStep2 = false;
				canGoStep3 = false;
				refreshStepByIndex(1);
				break;
			case R.id.tab_two:
				if (canGoStep2) {
					mPager.setCurrentItem(1);
					refreshStepByIndex(2);
				}
				// Cleared even when the jump to step two is refused.
				canGoStep3 = false;
				break;
			case R.id.tab_three:
				if (canGoStep3) {
					mPager.setCurrentItem(2);
					refreshStepByIndex(3);
				}
				break;
			}
		}
	}

	private class BtnTitleBackOnClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			onFinish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every handled case reads from data, so an OK result is expected to carry an intent.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// PolicyConfirmActivity returned OK, so its "insurance" extra is forwarded to this
			// screen's caller and the form closes.
			case InsuranceConst.FORRESULT_INSURANCE:
				Intent intentForFinish = new Intent();
				intentForFinish.putExtra("insurance", data.getSerializableExtra("insurance"));
				setResult(RESULT_OK, intentForFinish);
				finish();
				break;
			case FORRESULT_GOODSTYPE:
				// Picker screens return their chosen text under "itemContent" and city pickers
				// return a CityData under "city_data".
				String goodsStr = data.getStringExtra("itemContent");
				oneFragment.setGoodsType(goodsStr);
				break;
			case FORRESULT_PACKINGTYPE:
				String packingStr = data.getStringExtra("itemContent");
				oneFragment.setPackingType(packingStr);
				break;
			case FORRESULT_ASSEMBLYTYPE:
				String type = data.getStringExtra("itemContent");
				twoFragment.setAssemblyType(type);
				break;
			case FORRESULT_STARTCITY:
				CityData startCity = (CityData) data.getSerializableExtra("city_data");
				twoFragment.setStartCity(startCity);
				break;
			case FORRESULT_ENDCITY:
				CityData endCity = (CityData) data.getSerializableExtra("city_data");
				twoFragment.setEndCity(endCity);
				break;
			}
		}
	}

	/**
	 * Moves to page two, highlights step two, opens tab two and keeps tab three locked.
	 */
	public void onFirstStepFinish(InsuranceInfo info) {
		mPager.setCurrentItem(1);
		refreshStepByIndex(2);
		canGoStep2 = true;
		canGoStep3 = false;
	}

	/**
	 * Moves to page three, highlights all steps and opens tab three. canGoStep2 stays true from
	 * step one.
	 */
	public void onSecondStepFinish(InsuranceInfo info) {
		mPager.setCurrentItem(2);
		refreshStepByIndex(3);
		canGoStep3 = true;
	}

	/**
	 * Sends the finished info, the waybill if any, and the pay-with-waybill flag to
	 * PolicyConfirmActivity. Its result comes back through the FORRESULT_INSURANCE case above.
	 */
	public void onThirdStepFinish(InsuranceInfo info) {
		Intent intent = new Intent();
		intent.putExtra("insurance", info);
		if (waybillInfo != null) {
			intent.putExtra("waybill", waybillInfo);
		}
		intent.putExtra(InsuranceConst.INTENT_PAY_WITH_WAYBILL, isPayWithWaybill);
		intent.setClass(FillInPolicyFragmentActivity.this, PolicyConfirmActivity.class);
		startActivityForResult(intent, InsuranceConst.FORRESULT_INSURANCE);
	}

	public InsuranceInfo getInsuranceInfo() {
		return insuranceInfo;
	}

	public void setInsuranceInfo(InsuranceInfo insuranceInfo) {
		this.insuranceInfo = insuranceInfo;
	}

	/**
	 * Indices 1 to 3. Steps up to the index get orange text, line and icon. Later steps get grey
	 * text, a white line and the white icon. Any other index changes nothing. Step one's indicator
	 * is never touched here.
	 */
	private void refreshStepByIndex(int index) {
		switch (index) {
		case 1:
			tv_step2.setTextColor(Color.parseColor("#8f8f8f"));
			tv_step3.setTextColor(Color.parseColor("#8f8f8f"));
			line2.setBackgroundColor(Color.parseColor("#ffffff"));
			line3.setBackgroundColor(Color.parseColor("#ffffff"));
			img_icon2.setBackgroundResource(R.drawable.insurance_step2w_icon);
			img_icon3.setBackgroundResource(R.drawable.insurance_step3w_icon);
			break;
		case 2:
			tv_step2.setTextColor(Color.parseColor("#eb7f35"));
			tv_step3.setTextColor(Color.parseColor("#8f8f8f"));
			line2.setBackgroundColor(Color.parseColor("#eb7f35"));
			line3.setBackgroundColor(Color.parseColor("#ffffff"));
			img_icon2.setBackgroundResource(R.drawable.insurance_step2o_icon);
			img_icon3.setBackgroundResource(R.drawable.insurance_step3w_icon);
			break;
		case 3:
			tv_step2.setTextColor(Color.parseColor("#eb7f35"));
			tv_step3.setTextColor(Color.parseColor("#eb7f35"));
			line2.setBackgroundColor(Color.parseColor("#eb7f35"));
			line3.setBackgroundColor(Color.parseColor("#eb7f35"));
			img_icon2.setBackgroundResource(R.drawable.insurance_step2o_icon);
			img_icon3.setBackgroundResource(R.drawable.insurance_step3o_icon);
			break;
		}
	}

	/**
	 * Asks whether to abandon the entered data. Yes returns RESULT_OK with action ACTION_FINISH
	 * and no "insurance" extra, which sets it apart from a confirmed-policy result. No only closes
	 * the dialog.
	 */
	private void showFinishDialog() {
		whiteDialog = new MaterialDialog(FillInPolicyFragmentActivity.this, false);
		whiteDialog.setTitle("提示信息");
		whiteDialog.setMessage("是否放弃当前填写的信息?");
		whiteDialog.setConfirmBtnText("是");
		whiteDialog.setCancelBtnText("否");
		whiteDialog.setConfirmListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				whiteDialog.dismiss();
				Intent intent = new Intent();
				intent.setAction(ACTION_FINISH);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		whiteDialog.setCancelListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				whiteDialog.dismiss();
			}
		});
		whiteDialog.showDialog();
	}

	private void onFinish() {
		// If any step holds input, the user is asked first. Otherwise the screen closes with the
		// default cancelled result.
		if (oneFragment.hasInput() || twoFragment.hasInput() || threeFragment.hasInput()) {
			showFinishDialog();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so it goes through the same check as the title arrow.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onFinish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Nothing is prefilled when no waybill was passed. When one is, its driver info is read
	 * without a null check, so it must be present.
	 */
	private void initDataByWaybill() {
		if (waybillInfo != null) {
			insuranceInfo.setWaybillId(waybillInfo.getRecid());
			insuranceInfo.setStartCityCode(waybillInfo.getStartCityCode());
			insuranceInfo.setStartCity(waybillInfo.getStartCity());
			insuranceInfo.setEndCityCode(waybillInfo.getEndCityCode());
			insuranceInfo.setEndCity(waybillInfo.getEndCity());
			insuranceInfo.setGoodsName(waybillInfo.getGoodsDes());
			insuranceInfo.setPlateNo(waybillInfo.getDriverInfo().getPlateNo());

			// Builds the vehicle text. Type T, length L and load W give "T" + L + "米 载重" + W +
			// "吨". With no type it starts with "车长" + L + "米". Zero length or load omits that
			// part, and the space appears only if something came before the load.
			String carInfoStr = "";
			if (!TextUtils.isEmpty(waybillInfo.getDriverInfo().getCarType())) {
				carInfoStr = carInfoStr + waybillInfo.getDriverInfo().getCarType();
				if (waybillInfo.getDriverInfo().getSizeLength() > 0) {
					carInfoStr = carInfoStr + Helper.formatDouble(waybillInfo.getDriverInfo().getSizeLength()) + "米";
				}

			} else {
				if (waybillInfo.getDriverInfo().getSizeLength() > 0) {
					carInfoStr = carInfoStr + "车长" + Helper.formatDouble(waybillInfo.getDriverInfo().getSizeLength())
							+ "米";
				}
			}
			if (waybillInfo.getDriverInfo().getLoad() > 0) {
				if (!TextUtils.isEmpty(carInfoStr)) {
					carInfoStr = carInfoStr + " ";
				}
				carInfoStr = carInfoStr + "载重" + Helper.formatDouble(waybillInfo.getDriverInfo().getLoad()) + "吨";
			}
			insuranceInfo.setCarInfo(carInfoStr);

			// Only a non-empty owner overwrites the value already in insuranceInfo.
			if (!TextUtils.isEmpty(waybillInfo.getDriverInfo().getCarOwner())) {
				insuranceInfo.setCarOwner(waybillInfo.getDriverInfo().getCarOwner());
			}
			insuranceInfo.setDriverName1(waybillInfo.getDriverInfo().getName());
			insuranceInfo.setDriverPhone1(waybillInfo.getDriverInfo().getTelephone());
			insuranceInfo.setDriverIdNo1(waybillInfo.getDriverInfo().getIdentity());
			insuranceInfo.setDrivingYears1(waybillInfo.getDriverInfo().getDrivingYears());
		}
	}

	private void requestInsuranceInfo(String insuranceId) {
		progressDlg = Helper.showProgress(this, progressDlg, "正在获取数据，请稍候", false, false);
		new GetPolicyByIdTask(FillInPolicyFragmentActivity.this, getPolicyHandler, null).exe(insuranceId);
	}

	/**
	 * Success with a non-null policy replaces insuranceInfo, while a null policy keeps the empty
	 * one. Failure shows the message in msg.obj, or "请求失败" when it is empty.
	 */
	private Handler getPolicyHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Helper.hideProgress(progressDlg, FillInPolicyFragmentActivity.this);
			if (msg.what == InsuranceConst.MSG_SUCCESS) {
				InsuranceInfo newInfo = (InsuranceInfo) msg.obj;
				if (newInfo != null) {
					insuranceInfo = newInfo;
				}
			} else {
				String msgStr = (String) msg.obj;
				if (TextUtils.isEmpty(msgStr)) {
					T.showShort(FillInPolicyFragmentActivity.this, "请求失败");
				} else {
					T.showShort(FillInPolicyFragmentActivity.this, msgStr);
				}
			}
			// Runs on every outcome, so a failed fetch still opens the form, just with empty data.
			initUI();
			return true;
		}
	});
}
