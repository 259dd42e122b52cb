/*
 * Second page of an insurance policy form: it shows and edits route, vehicle, loading and
 * transport-type details. After the host activity is created, the fragment takes that activity's
 * InsuranceInfo, clones it into a working copy and fills the views from the copy. Picker results
 * and text input change only the working copy and the views, and the original object is written
 * only when Next passes validation and is handed back through onSecondStepFinish. The plate field
 * uses a custom on-screen keyboard instead of the system one. A Timer shows it about 400 ms after
 * the field gets focus or a touch, by posting a message to a Handler, and every other control
 * hides it first.
 */
package com.cyvonia.kzwlg.enterpriseclient.insurance.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.CityData;
import com.cyvonia.kzwlg.enterpriseclient.insurance.activity.FillInPolicyFragmentActivity;
import com.cyvonia.kzwlg.enterpriseclient.insurance.activity.NormalListActivity;
import com.cyvonia.kzwlg.enterpriseclient.insurance.bean.InsuranceInfo;
import com.cyvonia.kzwlg.enterpriseclient.more.keyboard.KeyboardForCarNum;
import com.cyvonia.kzwlg.enterpriseclient.util.DensityUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.XzqhActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>Description: 填写投保单第二页</p>
 **/
public class FillinPolicyTwoFragment extends Fragment {
	/** 车牌card的内容 */
	private EditText edt_plantno;
	/**
	 * Read-only plate label, shown instead of edt_plantno when the order has a waybill id and
	 * already carries a plate.
	 */
	private TextView tv_plantno;
	/** 车主内容 */
	private EditText edt_carOwner;
	/**
	 * Read-only owner label, shown instead of edt_carOwner when the waybill already supplies the
	 * owner.
	 */
	private TextView tv_carOwner;
	/** 车辆信息内容 */
	private EditText edt_carInfo;
	/** 装载方式内容 */
	private TextView tv_assemblyType;
	/** 运输类型内容 */
	private TextView tv_transportType_unit;
	/** 运输类型选择弹出菜单 */
	private PopupWindow popupWindow;
	/** 下一步 */
	private Button btn_next;
	/**
	 * The city labels act as buttons and are clickable only while the city may still be changed
	 * (see initByData).
	 */
	private TextView tv_startCity;
	private TextView tv_endCity;
	/**
	 * The arrows are visible exactly when the matching city label is clickable.
	 */
	private ImageView img_rightarrow_endCity;
	private ImageView img_rightarrow_startCity;
	/**
	 * Obtained in onCreate and passed to every KeyboardForCarNum built here.
	 */
	private SJYZApp mApp;
	/**
	 * Created in initUI; hide, show and the empty-text path rebuild it against mView if it is ever
	 * null.
	 */
	private KeyboardForCarNum keyboardView;
	/** 获取数据 */
	private InsuranceInfo insuranceInfo;
	/** 将要回存数据 */
	private InsuranceInfo insuranceInfo4save;
	/**
	 * Kept in a field so that keyboards rebuilt later get the same listener.
	 */
	private CarNumKeyboardStateChangedListener carNumKeyboardListener;
	/**
	 * True from the moment the plate field gains focus until the plate keyboard hides. While it is
	 * set, the touch listener schedules nothing, so a touch that also moves focus schedules the
	 * keyboard only once.
	 */
	private boolean isEdtCarNumFocusChanged = false;
	private View mView;
	/**
	 * Message code that the delayed timer task sends to mHandler.
	 */
	private static final int SHOW_CARNUM_KEYBOARD = 100;
	/**
	 * The pending delayed show. hideCarNumKeyboard cancels it, and so does any new schedule before
	 * replacing it.
	 */
	protected TimerTask mTimeTask;
	protected Timer mTimer;

	/**
	 * The Handler is bound to the Looper of the thread that builds the fragment, so
	 * showCarNumKeyboard runs there even though the message comes from the Timer's background
	 * thread.
	 */
	@SuppressLint("HandlerLeak")
	 private Handler mHandler = new Handler(new Handler.Callback() {
		 @Override
		 public boolean handleMessage(Message msg) {
			 // Messages with any other code are ignored but still reported as handled.
			 if (msg.what == SHOW_CARNUM_KEYBOARD) {
				 showCarNumKeyboard();
			 }
			 return true;
		 }
	 });

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the application object to be an SJYZApp.
		mApp = (SJYZApp) getActivity().getApplication();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onActivityCreated comes after onCreateView, so every view field is already bound when
		// initByData runs. Each new call reloads from the activity and drops unsaved edits held in
		// the working copy.
		onFirstTimeLaunched();
	}

	protected void onFirstTimeLaunched() {
		// The host must be a FillInPolicyFragmentActivity, or this cast throws ClassCastException.
		insuranceInfo = ((FillInPolicyFragmentActivity) getActivity()).getInsuranceInfo();
		// All later edits go to the clone. The activity's object stays untouched until validation
		// passes.
		insuranceInfo4save = insuranceInfo.clone();
		initByData(insuranceInfo4save);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached across view re-creation. It is detached from its old parent
		// first, because adding a view that still has a parent throws IllegalStateException.
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		} else {
			mView = initUI(inflater, container);
		}
		return mView;
	}

	private void initByData(InsuranceInfo info) {

		//出发地
		tv_startCity.setText(info.getStartCity());
		// The start city stays selectable unless both a waybill id and a start city exist. With a
		// waybill but no city, the user must still choose one.
		if (TextUtils.isEmpty(info.getWaybillId()) || TextUtils.isEmpty(info.getStartCity())) {
			tv_startCity.setClickable(true);
			img_rightarrow_startCity.setVisibility(View.VISIBLE);
		} else {
			tv_startCity.setClickable(false);
			img_rightarrow_startCity.setVisibility(View.GONE);
		}
		//目的地
		tv_endCity.setText(info.getEndCity());
		if (TextUtils.isEmpty(info.getWaybillId()) || TextUtils.isEmpty(info.getEndCity())) {
			tv_endCity.setClickable(true);
			img_rightarrow_endCity.setVisibility(View.VISIBLE);
		} else {
			tv_endCity.setClickable(false);
			img_rightarrow_endCity.setVisibility(View.GONE);
		}

		//物流订单的车牌号 不可编辑 如果不存在 设置默认页面显示
		if (!TextUtils.isEmpty(info.getWaybillId()) && !TextUtils.isEmpty(info.getPlateNo())) {
			tv_plantno.setText(info.getPlateNo());
			edt_plantno.setVisibility(View.GONE);
			tv_plantno.setVisibility(View.VISIBLE);
			edt_plantno.setText(info.getPlateNo());

		} else {
			//如果已有车牌号
			if (!TextUtils.isEmpty(info.getPlateNo())) {
				edt_plantno.setText(info.getPlateNo());
			}
			tv_plantno.setVisibility(View.GONE);
			edt_plantno.setVisibility(View.VISIBLE);

		}

		//如果车主信息存在 物流订单获取
		if (!TextUtils.isEmpty(info.getWaybillId()) && !TextUtils.isEmpty(info.getCarOwner())) {
			tv_carOwner.setText(info.getCarOwner());
			tv_carOwner.setVisibility(View.VISIBLE);
			edt_carOwner.setVisibility(View.GONE);
			edt_carOwner.setText(info.getCarOwner());
		} else {
			//默认从 保险人1 获取 车主信息
			if (TextUtils.isEmpty(info.getCarOwner())) {
				edt_carOwner.setText(info.getDriverName1());
			} else {
				edt_carOwner.setText(info.getCarOwner());
			}
			tv_carOwner.setVisibility(View.GONE);
			edt_carOwner.setVisibility(View.VISIBLE);
		}
		edt_carInfo.setText(info.getCarInfo());

		// An empty transport type also clears the loading-method label, even if an airtight value
		// is stored.
		if (TextUtils.isEmpty(info.getTransportType())) {
			tv_transportType_unit.setText("");
			tv_assemblyType.setText("");
		} else {
			tv_transportType_unit.setText(info.getTransportType());
			tv_assemblyType.setText(info.getAirtightStr());
		}

	}

	/**
	 * The type string goes through setAirtightByStr, and the label then shows getAirtightStr, so
	 * it displays whatever text that conversion gives back. The null check allows calls before the
	 * view is built.
	 */
	public void setAssemblyType(String type) {
		insuranceInfo4save.setAirtightByStr(type);
		if (tv_assemblyType != null) {
			tv_assemblyType.setText(insuranceInfo4save.getAirtightStr());
		}

	}

	private View initUI(LayoutInflater inflater, ViewGroup container) {
		//填充布局
		View contet = inflater.inflate(R.layout.fillinpolicytwo_fragment, container, false);
		//出发地
		tv_startCity = (TextView) contet.findViewById(R.id.tv_startCity);
		//目的地
		tv_endCity = (TextView) contet.findViewById(R.id.tv_endCity);
		img_rightarrow_startCity = (ImageView) contet.findViewById(R.id.img_rightarrow_startCity);
		img_rightarrow_endCity = (ImageView) contet.findViewById(R.id.img_rightarrow_endCity);
		//车牌号
		edt_plantno = (EditText) contet.findViewById(R.id.edt_carNum);
		tv_plantno = (TextView) contet.findViewById(R.id.tv_carNum);
		//车主名称
		edt_carOwner = (EditText) contet.findViewById(R.id.edt_carOwn);
		tv_carOwner = (TextView) contet.findViewById(R.id.tv_carOwn);
		//车辆信息
		edt_carInfo = (EditText) contet.findViewById(R.id.edt_carInfo);
		//装载方式
		tv_assemblyType = (TextView) contet.findViewById(R.id.tv_assemblyType);
		//运输类型
		tv_transportType_unit = (TextView) contet.findViewById(R.id.tv_transportType_unit);
		//下一步按钮
		btn_next = (Button) contet.findViewById(R.id.btn_next);
		// The list screen opens with itemType 3 and request code 1003. It is started from the
		// activity, so the activity's onActivityResult receives the result.
		tv_assemblyType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideCarNumKeyboard();
				Intent intent = new Intent(getActivity(), NormalListActivity.class);
				intent.putExtra("itemType", 3);
				getActivity().startActivityForResult(intent, 1003);
			}
		});
		//显示单位弹出
		initPopWindow();
		tv_transportType_unit.setOnClickListener(new SelectUnitOnClick());
		btn_next.setOnClickListener(new NextClickListener());
		tv_startCity.setOnClickListener(new StartPlaceOcl());
		tv_endCity.setOnClickListener(new EndPlaceOcl());

		// Binds the custom keyboard to the plate field inside the inflated layout.
		keyboardView = new KeyboardForCarNum(contet, mApp, edt_plantno);
		edt_plantno.setOnFocusChangeListener(new NumLayoutBgListener());
		//设置输入框不显示系统键盘
		edt_plantno.setInputType(InputType.TYPE_NULL);

		carNumKeyboardListener = new CarNumKeyboardStateChangedListener();

		keyboardView.setKeyboardStateChangedListener(carNumKeyboardListener);

		edt_plantno.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch schedules the keyboard only when it is hidden and no focus change has
				// already scheduled it.
				if (keyboardView != null && !keyboardView.isKeyboardShowing()) {
					if (!isEdtCarNumFocusChanged) {
						Helper.hideKeyboard(getActivity(), edt_carOwner);
						Helper.hideKeyboard(getActivity(), edt_carInfo);
						if (mTimer != null) {
							mTimer.cancel();
						}
						// A daemon timer, so it does not keep the process alive. Its task cancels
						// its own timer after posting, and each Timer runs only once.
						final Timer timer = new Timer(true);
						mTimeTask = new TimerTask() {
							@Override
							public void run() {
								mHandler.sendEmptyMessage(SHOW_CARNUM_KEYBOARD);
								timer.cancel();
							}
						};
						mTimer = timer;
						mTimer.schedule(mTimeTask, 400);
					}
				}
				// Returns false so the EditText still handles the touch itself (focus, cursor).
				return false;
			}
		});

		edt_plantno.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Keeps the cursor at the end, since the custom keyboard only appends or deletes.
				String text = edt_plantno.getText().toString();
				edt_plantno.setSelection(text.length());
				// Only the last character is checked. Typing "京AI" leaves "京A". Each delete
				// triggers this watcher again, and it re-checks the shorter text.
				if (editable.length() > 0) {
					int pos = editable.length() - 1;
					char c = editable.charAt(pos);
					if (c == 'I' || c == 'O') {// 过滤字符I和O
						editable.delete(pos, pos + 1);
					}
					// The second character must be a letter. For example, "京5" has length 2 and
					// '5' at index 1, so it is cut back to "京" and a toast is shown.
					if (editable.length() == 2) {// 过掉车牌第二位不能为数字
						String carNum = editable.toString();
						String secondCarNum = carNum.substring(1, 2);
						if (secondCarNum.equals("0") || secondCarNum.equals("1") || secondCarNum.equals("2") || secondCarNum.equals("3") || secondCarNum.equals("4") || secondCarNum.equals("5") || secondCarNum.equals("6") || secondCarNum.equals("7") || secondCarNum.equals("8") || secondCarNum.equals("9")) {
							editable.delete(1, 2);
							Toast.makeText(getActivity(), "请输入正确的车牌号码", Toast.LENGTH_SHORT).show();
						}
					}
				} else if (editable.length() < 1) {
					if (keyboardView == null) {
						keyboardView = new KeyboardForCarNum(mView, mApp, edt_plantno);
						keyboardView.setKeyboardStateChangedListener(carNumKeyboardListener);
					}
					keyboardView.showProvinceKeyboard();
				}
			}
		});

		edt_carInfo.setOnFocusChangeListener(new FocusHideListener());
		edt_carOwner.setOnFocusChangeListener(new FocusHideListener());
		return contet;
	}

	private class CarNumKeyboardStateChangedListener implements KeyboardForCarNum.OnKeyboardStateChangedListener {

		@Override
		public void onKeyboardShow() {
		}

		@Override
		public void onKeyboardHide() {
			// Resets the flag so the next touch on the plate field can schedule the keyboard
			// again.
			isEdtCarNumFocusChanged = false;
		}
	}

	private class FocusHideListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Focus moving to the owner or vehicle-info field closes the plate keyboard and
			// cancels any pending show.
			if (hasFocus) {
				hideCarNumKeyboard();
			}
		}
	}

	/** 供单位选择器使用显示 */
	public void showPop(View view, int anchorx, int anchory) {
		// The focusable and outside-touch flags are set after showing, and update() applies them
		// to the popup that is already on screen.
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, anchorx, anchory);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	/** 判断是否有数据被填入 */
	public boolean hasInput() {
		String plantno = edt_plantno.getText().toString();
		String carOwner = edt_carOwner.getText().toString();
		String carinfo = edt_carInfo.getText().toString();
		if ((!TextUtils.isEmpty(insuranceInfo4save.getStartCity()) && !TextUtils.isEmpty(insuranceInfo4save.getStartCityCode())) || (!TextUtils.isEmpty(insuranceInfo4save.getEndCity()) && !TextUtils.isEmpty(insuranceInfo4save.getEndCityCode())) || (!TextUtils.isEmpty(plantno)) || (!TextUtils.isEmpty(carOwner)) || (!TextUtils.isEmpty(carinfo)) || insuranceInfo4save.getStartTime() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Stores both the city code and the name. Next needs both, so setting only a name still fails
	 * the city check.
	 */
	public void setStartCity(CityData data) {
		insuranceInfo4save.setStartCityCode(data.getCode());
		insuranceInfo4save.setStartCity(data.getName());
		if (tv_startCity != null) {
			tv_startCity.setText(data.getName());
		}
	}

	/**
	 * Same as setStartCity, for the destination; Next also requires both its name and code.
	 */
	public void setEndCity(CityData data) {
		insuranceInfo4save.setEndCityCode(data.getCode());
		insuranceInfo4save.setEndCity(data.getName());
		if (tv_endCity != null) {
			tv_endCity.setText(data.getName());
		}
	}

	private void initPopWindow() {
		View popView = LayoutInflater.from(getActivity()).inflate(R.layout.supply_price_unit_popup_bg, null);
		popupWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A fully transparent background, so only the inflated layout is visible.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		TextView tv_single = (TextView) popView.findViewById(R.id.tv_ton);
		TextView tv_all = (TextView) popView.findViewById(R.id.tv_cube);
		// The two rows in this shared popup layout are relabelled as the two transport types.
		tv_single.setText("整车");
		tv_all.setText("零担");
		RelativeLayout rl_price_type_single = (RelativeLayout) popView.findViewById(R.id.rl_ton);
		RelativeLayout rl_price_type_all = (RelativeLayout) popView.findViewById(R.id.rl_cube);
		rl_price_type_single.setOnClickListener(new PopItemOnClick());
		rl_price_type_all.setOnClickListener(new PopItemOnClick());
	}

	private class PopItemOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Any item other than rl_ton counts as 零担. Either choice closes the popup.
			if (v.getId() == R.id.rl_ton) {
				insuranceInfo4save.setTransportType("整车");
				if (tv_transportType_unit != null) {
					tv_transportType_unit.setText("整车");
				}
			} else {
				insuranceInfo4save.setTransportType("零担");
				if (tv_transportType_unit != null) {
					tv_transportType_unit.setText("零担");
				}
			}
			if (popupWindow != null) {
				popupWindow.dismiss();
			}

		}
	}

	/** 下一步点击事件 */
	private class NextClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Helper.hideKeyboard(getActivity(), edt_carInfo);
			Helper.hideKeyboard(getActivity(), edt_carOwner);
			hideCarNumKeyboard();
			String plantno = edt_plantno.getText().toString();
			String carOwner = edt_carOwner.getText().toString();
			String carinfo = edt_carInfo.getText().toString();
			String airtight = tv_assemblyType.getText().toString();
			String transportType_unit = tv_transportType_unit.getText().toString();
			//判断空
			if (TextUtils.isEmpty(insuranceInfo4save.getStartCity()) || TextUtils.isEmpty(insuranceInfo4save.getStartCityCode())) {
				T.showShort(getActivity(), "请选择出发地");
				tv_startCity.setText("");
			} else if (TextUtils.isEmpty(insuranceInfo4save.getEndCity()) || TextUtils.isEmpty(insuranceInfo4save.getEndCityCode())) {
				T.showShort(getActivity(), "请选择目的地");
				tv_endCity.setText("");
			} else if (TextUtils.isEmpty(plantno)) {
				T.showShort(getActivity(), "请填写车牌号码");
			} else if (TextUtils.isEmpty(carOwner)) {
				T.showShort(getActivity(), "请填写车主名称");
			} else if (TextUtils.isEmpty(carinfo)) {
				T.showShort(getActivity(), "请填写车辆信息");
			} else if (TextUtils.isEmpty(airtight)) {
				T.showShort(getActivity(), "请选择装载方式");
			} else if (TextUtils.isEmpty(transportType_unit)) {
				T.showShort(getActivity(), "请选择运输类型");
			} else {
				// All checks passed, so the working copy's cities and the on-screen text are
				// copied into the activity's object. The loading method is parsed back from its
				// displayed string.
				insuranceInfo.setStartCity(insuranceInfo4save.getStartCity());
				insuranceInfo.setStartCityCode(insuranceInfo4save.getStartCityCode());
				insuranceInfo.setEndCity(insuranceInfo4save.getEndCity());
				insuranceInfo.setEndCityCode(insuranceInfo4save.getEndCityCode());
				insuranceInfo.setPlateNo(plantno);
				insuranceInfo.setCarOwner(carOwner);
				insuranceInfo.setCarInfo(carinfo);
				insuranceInfo.setAirtightByStr(airtight);
				insuranceInfo.setTransportType(transportType_unit);
				// The start time is not edited on this page. It is copied from the working copy
				// unchanged.
				insuranceInfo.setStartTime(insuranceInfo4save.getStartTime());
				((FillInPolicyFragmentActivity) getActivity()).onSecondStepFinish(insuranceInfo);
			}
		}
	}

	public class StartPlaceOcl implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			hideCarNumKeyboard();
			Intent intent = new Intent(getActivity(), XzqhActivity.class);
			intent.putExtra("canSelectProvince", true);
			// Request codes 1004 (start) and 1005 (end) let the activity tell the two city picks
			// apart.
			getActivity().startActivityForResult(intent, 1004);
		}
	}

	public class EndPlaceOcl implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			hideCarNumKeyboard();
			Intent intent = new Intent(getActivity(), XzqhActivity.class);
			intent.putExtra("canSelectProvince", true);
			getActivity().startActivityForResult(intent, 1005);
		}
	}

	/** 运输类型的单位选择 */
	public class SelectUnitOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			hideCarNumKeyboard();
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			int anchorx = location[0];
			int anchory = location[1];
			// Places the popup 33 dp below and 20 dp left of the tapped label. At density 2, a
			// label at (300, 800) gives (260, 866).
			anchory += DensityUtil.dip2px(getActivity(), 33);
			anchorx -= DensityUtil.dip2px(getActivity(), 20);
			showPop(v, anchorx, anchory);
			Helper.hideKeyboard(getActivity(), edt_carInfo);
			Helper.hideKeyboard(getActivity(), edt_carOwner);
			// The plate field gets the system hide call as well, although its own input type
			// already suppresses the system keyboard.
			Helper.hideKeyboard(getActivity(), edt_plantno);
		}
	}

	/** 车牌输入框获得焦点时延时弹出车牌键盘 */
	private class NumLayoutBgListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			if (hasFocus) {
				// Marks that focus, not a touch, scheduled the show. It stays set until
				// onKeyboardHide clears it.
				isEdtCarNumFocusChanged = true;
				if (keyboardView != null && !keyboardView.isKeyboardShowing()) {
					Helper.hideKeyboard(getActivity(), edt_carOwner);
					Helper.hideKeyboard(getActivity(), edt_carInfo);
					if (mTimer != null) {
						mTimer.cancel();
					}
					final Timer timer = new Timer(true);
					mTimeTask = new TimerTask() {
						@Override
						public void run() {
							mHandler.sendEmptyMessage(SHOW_CARNUM_KEYBOARD);
							timer.cancel();
						}
					};
					mTimer = timer;
					// Shows the keyboard after 400 ms, once the system keyboards above have been
					// asked to hide.
					mTimer.schedule(mTimeTask, 400);
				}
			}
		}
	}

	private void showCarNumKeyboard() {
		// Rebuilt against the cached root view, with the same state listener as the first
		// keyboard.
		if (keyboardView == null) {
			keyboardView = new KeyboardForCarNum(mView, mApp, edt_plantno);
			keyboardView.setKeyboardStateChangedListener(carNumKeyboardListener);
		}
		keyboardView.showKeyboard();
	}

	private void hideCarNumKeyboard() {
		// Cancelling the timer stops a show that is scheduled but has not run yet. The hide then
		// goes ahead even if the keyboard is not visible.
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (keyboardView == null) {
			keyboardView = new KeyboardForCarNum(mView, mApp, edt_plantno);
			keyboardView.setKeyboardStateChangedListener(carNumKeyboardListener);
		}
		keyboardView.hideKeyboard();
	}

}
