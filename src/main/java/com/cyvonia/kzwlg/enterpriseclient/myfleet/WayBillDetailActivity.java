/*
 * Shows the details of one finished transport record (waybill) in a fixed screen layout. onCreate
 * inflates the layout and then runs three steps in a required order: initUI finds every view and
 * sizes its text, setLayout sets heights, paddings and separator positions, and setData4UI fills
 * the value views from the record. Every size is a fraction of the screen dimensions kept in the
 * application's LayoutProportion, so the screen scales with the device rather than using fixed dp
 * values. The record arrives as a serializable Intent extra, and the back image closes the
 * Activity.
 */
package com.cyvonia.kzwlg.enterpriseclient.myfleet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.TransportRecord;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 电子运单详情
 */
public class WayBillDetailActivity extends Activity {

	/**
	 * Multiplied by screenH, unlike the other three fractions, which scale with screenW; on a
	 * 1920-pixel-tall screen this gives (int)(1920 * 0.085) = 163 px.
	 */
	private final float TITLE_HEIGHT = 0.085f;// 标题的高度
	private final float TITLE_TEXT_SIZE = 0.060f;// 标题的文字大小
	/**
	 * Used on all four sides of most rows, not only left and right; on a 1080-pixel-wide screen it
	 * gives (int)(0.05 * 1080) = 54 px.
	 */
	private final float PADDING_left_ANDE_RIGHT = 0.05f;// 左右的填充边距
	private final float TEXT_SIZE = 0.047f;// 文本大小

	private SJYZApp app;
	/**
	 * Supplies screenW and screenH; it must be read before initUI and setLayout, which both depend
	 * on it.
	 */
	private LayoutProportion layoutProportion;
	private RelativeLayout titleLayout;
	private RelativeLayout startLayout;
	private RelativeLayout endLayout;
	private RelativeLayout descriptionLayout;
	private RelativeLayout freightLayout;
	private RelativeLayout startTimeLayout;
	private RelativeLayout endTimeLayout;
	private RelativeLayout ratingLayout;
	private RelativeLayout other_ratting_Layout;
	private RelativeLayout other_remark_Layout;
	private RelativeLayout my_ratting_Layout;
	private RelativeLayout my_remark_Layout;
	private ImageView img_titleback;
	private LinearLayout line1;
	private LinearLayout line2;
	private LinearLayout line3;
	private LinearLayout line4;
	private LinearLayout line5;
	private LinearLayout line6;
	private LinearLayout line7;
	private LinearLayout line8;
	private TextView tv_title, tv_endStr, tv_startStr, tv_descriptionStr,
			tv_freightStr, tv_startTimeStr, tv_endTimeStr, tv_evaluate,
			tv_other_ratingStr, tv_other_remarkStr, tv_my_ratingStr,
			tv_my_remarkStr, tv_start, tv_end, tv_description, tv_freight,
			tv_startTime, tv_endTime, tv_other_rating, tv_other_remark,
			tv_my_rating, tv_my_remark;

	/**
	 * Set only in setData4UI from the launching Intent; it stays null until then.
	 */
	private TransportRecord transportRecord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android only accepts window features requested before the content view is set, so this
		// call has to precede setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_waybilldetail);
		app = SJYZApp.getInstance();
		layoutProportion = app.getProportion();
		// initUI assigns every view field, so it must run before setLayout and setData4UI, which
		// dereference those fields.
		initUI();
		setLayout();
		setData4UI();
	}

	/**
	 * 初始化界面内容
	 */
	private void initUI() {
		titleLayout = (RelativeLayout) this.findViewById(R.id.titleLayout);
		startLayout = (RelativeLayout) this.findViewById(R.id.startLayout);
		endLayout = (RelativeLayout) this.findViewById(R.id.endLayout);
		descriptionLayout = (RelativeLayout) this
				.findViewById(R.id.descriptionLayout);
		freightLayout = (RelativeLayout) this.findViewById(R.id.freightLayout);
		startTimeLayout = (RelativeLayout) this
				.findViewById(R.id.startTimeLayout);
		endTimeLayout = (RelativeLayout) this.findViewById(R.id.endTimeLayout);
		ratingLayout = (RelativeLayout) this.findViewById(R.id.ratingLayout);
		other_ratting_Layout = (RelativeLayout) this
				.findViewById(R.id.other_ratting_Layout);
		other_remark_Layout = (RelativeLayout) this
				.findViewById(R.id.other_remark_Layout);
		my_ratting_Layout = (RelativeLayout) this
				.findViewById(R.id.my_ratting_Layout);
		my_remark_Layout = (RelativeLayout) this
				.findViewById(R.id.my_remark_Layout);
		img_titleback = (ImageView) this.findViewById(R.id.img_titleback);

		line1 = (LinearLayout) this.findViewById(R.id.line1);
		line2 = (LinearLayout) this.findViewById(R.id.line2);
		line3 = (LinearLayout) this.findViewById(R.id.line3);
		line4 = (LinearLayout) this.findViewById(R.id.line4);
		line5 = (LinearLayout) this.findViewById(R.id.line5);
		line6 = (LinearLayout) this.findViewById(R.id.line6);
		line7 = (LinearLayout) this.findViewById(R.id.line7);
		line8 = (LinearLayout) this.findViewById(R.id.line8);

		tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_endStr = (TextView) this.findViewById(R.id.tv_endStr);
		tv_startStr = (TextView) this.findViewById(R.id.tv_startStr);
		tv_descriptionStr = (TextView) this.findViewById(R.id.tv_descriptionStr);
		tv_freightStr = (TextView) this.findViewById(R.id.tv_freightStr);
		tv_startTimeStr = (TextView) this.findViewById(R.id.tv_startTimeStr);
		tv_endTimeStr = (TextView) this.findViewById(R.id.tv_endTimeStr);
		tv_evaluate = (TextView) this.findViewById(R.id.tv_evaluate);
		tv_other_ratingStr = (TextView) this
				.findViewById(R.id.tv_other_ratingStr);
		tv_other_remarkStr = (TextView) this
				.findViewById(R.id.tv_other_remarkStr);
		tv_my_ratingStr = (TextView) this.findViewById(R.id.tv_my_ratingStr);
		tv_my_remarkStr = (TextView) this.findViewById(R.id.tv_my_remarkStr);

		tv_start = (TextView) this.findViewById(R.id.tv_start);
		tv_end = (TextView) this.findViewById(R.id.tv_end);
		tv_description = (TextView) this.findViewById(R.id.tv_description);
		tv_freight = (TextView) this.findViewById(R.id.tv_freight);
		tv_startTime = (TextView) this.findViewById(R.id.tv_startTime);
		tv_endTime = (TextView) this.findViewById(R.id.tv_endTime);
		tv_other_rating = (TextView) this.findViewById(R.id.tv_other_rating);
		tv_other_remark = (TextView) this.findViewById(R.id.tv_other_remark);
		tv_my_rating = (TextView) this.findViewById(R.id.tv_my_rating);
		tv_my_remark = (TextView) this.findViewById(R.id.tv_my_remark);

		// Sizes are given in raw pixels (COMPLEX_UNIT_PX), so a 1080-pixel-wide screen gets a 64.8
		// px title.
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				layoutProportion.screenW * TITLE_TEXT_SIZE);
		// Label views ("…Str") get 0.047 of the width, for example 50.76 px at 1080, slightly
		// larger than the value views below at 0.044 (47.52 px).
		TextView[] tvs_str = { tv_endStr, tv_startStr, tv_descriptionStr,
				tv_freightStr, tv_startTimeStr, tv_endTimeStr,
				tv_other_ratingStr, tv_other_remarkStr, tv_my_ratingStr,
				tv_my_remarkStr };
		setTextSize(tvs_str, layoutProportion.screenW * TEXT_SIZE);
		TextView[] tvs = { tv_start, tv_end, tv_description, tv_freight,
				tv_startTime, tv_endTime, tv_other_rating, tv_other_remark,
				tv_my_rating, tv_my_remark };
		setTextSize(tvs, layoutProportion.screenW * 0.044f);
		// The evaluation heading shares the value views' 0.044 factor but is not in either array,
		// so it is sized separately.
		tv_evaluate.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				layoutProportion.screenW * 0.044f);
		img_titleback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WayBillDetailActivity.this.finish();
			}
		});
	}

	/**
	 * 为各个控件设置内边距
	 */
	private void setLayout() {
		// Writes the height straight into the existing LayoutParams object; this relies on the
		// layout having been inflated and the params already attached.
		titleLayout.getLayoutParams().height = (int) (layoutProportion.screenH * TITLE_HEIGHT);
		int paddingLeftAndRight = (int) (PADDING_left_ANDE_RIGHT * layoutProportion.screenW);
		startLayout.setPadding(paddingLeftAndRight, paddingLeftAndRight,
				paddingLeftAndRight, paddingLeftAndRight);
		endLayout.setPadding(paddingLeftAndRight, paddingLeftAndRight,
				paddingLeftAndRight, paddingLeftAndRight);
		descriptionLayout.setPadding(paddingLeftAndRight, paddingLeftAndRight,
				paddingLeftAndRight, paddingLeftAndRight);
		freightLayout.setPadding(paddingLeftAndRight, paddingLeftAndRight,
				paddingLeftAndRight, paddingLeftAndRight);
		startTimeLayout.setPadding(paddingLeftAndRight, paddingLeftAndRight,
				paddingLeftAndRight, paddingLeftAndRight);
		endTimeLayout.setPadding(paddingLeftAndRight, paddingLeftAndRight,
				paddingLeftAndRight, paddingLeftAndRight);
		// The rating and remark rows of each side share a reduced inner gap of 0.01 × screenW (10
		// px at 1080 wide), so that each rating sits close to its remark while the outer edges
		// keep the full padding.
		other_ratting_Layout.setPadding(paddingLeftAndRight,
				paddingLeftAndRight, paddingLeftAndRight, (int) (0.01F * layoutProportion.screenW));
		other_remark_Layout.setPadding(paddingLeftAndRight, (int) (0.01F * layoutProportion.screenW),
				paddingLeftAndRight, paddingLeftAndRight);
		my_ratting_Layout.setPadding(paddingLeftAndRight, paddingLeftAndRight,
				paddingLeftAndRight, (int) (0.01F * layoutProportion.screenW));
		my_remark_Layout.setPadding(paddingLeftAndRight, (int) (0.01F * layoutProportion.screenW),
				paddingLeftAndRight, paddingLeftAndRight);

		// Each separator is 2 px tall and full width, inset on the left by the same padding as the
		// rows so it lines up with the row text; the BELOW rule anchors it under the row id given.
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 2);
		params1.addRule(RelativeLayout.BELOW, R.id.startLayout);
		params1.setMargins(paddingLeftAndRight, 0, 0, 0);
		line1.setLayoutParams(params1);

		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 2);
		params2.addRule(RelativeLayout.BELOW, R.id.endLayout);
		params2.setMargins(paddingLeftAndRight, 0, 0, 0);
		line2.setLayoutParams(params2);

		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 2);
		params3.addRule(RelativeLayout.BELOW, R.id.descriptionLayout);
		params3.setMargins(paddingLeftAndRight, 0, 0, 0);
		line3.setLayoutParams(params3);

		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 2);
		params4.addRule(RelativeLayout.BELOW, R.id.freightLayout);
		params4.setMargins(paddingLeftAndRight, 0, 0, 0);
		line4.setLayoutParams(params4);

		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 2);
		params5.addRule(RelativeLayout.BELOW, R.id.startTimeLayout);
		params5.setMargins(paddingLeftAndRight, 0, 0, 0);
		line5.setLayoutParams(params5);

		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 2);
		// Separators six to eight follow the rating and remark rows rather than the time rows;
		// only rows that have a separator assigned here get one drawn beneath them.
		params6.addRule(RelativeLayout.BELOW, R.id.other_ratting_Layout);
		params6.setMargins(paddingLeftAndRight, 0, 0, 0);
		line6.setLayoutParams(params6);

		RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 2);
		params7.addRule(RelativeLayout.BELOW, R.id.other_remark_Layout);
		params7.setMargins(paddingLeftAndRight, 0, 0, 0);
		line7.setLayoutParams(params7);

		RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 2);
		params8.addRule(RelativeLayout.BELOW, R.id.my_ratting_Layout);
		params8.setMargins(paddingLeftAndRight, 0, 0, 0);
		line8.setLayoutParams(params8);

	}

	/**
	 * 为各个控件设置数据
	 */
	@SuppressLint("SimpleDateFormat")
	private void setData4UI() {
		// Expects the caller to put a TransportRecord under the key "transportRecord"; every
		// getter call below dereferences it directly.
		transportRecord = (TransportRecord) getIntent().getSerializableExtra(
				"transportRecord");
		// The pattern formats in the device's default locale and time zone, so the same
		// millisecond timestamp can show different clock times on different devices.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		// One Calendar is reused: each setTimeInMillis overwrites the previous time before that
		// time is formatted, so the start and end values do not interfere.
		Calendar calendar = Calendar.getInstance();
		tv_start.setText(transportRecord.getStartCity());
		tv_end.setText(transportRecord.getEndCity());
		// Mark and weight are joined with a single space, and each is shown as its getter returns
		// it.
		tv_description.setText(transportRecord.getMark() + " "
				+ transportRecord.getWeight());
		double price = transportRecord.getPrice();
		// An exact zero price is treated as "negotiable" (面议) instead of showing "0元"; any other
		// value is passed through Helper.formatDouble and given the yuan suffix.
		if (price == 0.0) {
			tv_freight.setText("面议");
		} else {
			tv_freight.setText(Helper.formatDouble(price) + "元");
		}
		// Both timestamps are read as epoch milliseconds; a value of 0 would display as the epoch
		// instant in the local zone.
		calendar.setTimeInMillis(transportRecord.getTransportTime());
		tv_startTime.setText(sDateFormat.format(calendar.getTime()));
		calendar.setTimeInMillis(transportRecord.getFinishTime());
		tv_endTime.setText(sDateFormat.format(calendar.getTime()));
		// The "other" rating line shows the driver's credit and attitude scores, and the "my" line
		// below shows the enterprise's, each in full-width brackets, for example 守信（…） 态度（…）.
		tv_other_rating
				.setText("守信（" + Helper.formatDouble((transportRecord.getDriverCredit()) )
						+ "） 态度（" + Helper.formatDouble((transportRecord.getDriverAttitude()) )+ "）");
		tv_my_rating
				.setText("守信（" + Helper.formatDouble((transportRecord.getEnterpriseCredit() )) + "） 态度（"
						+ Helper.formatDouble((transportRecord.getEnterpriseAttitude()) )+ "）");
		String driverRemark = transportRecord.getDriverRemark();
		String enterpriseRemark = transportRecord.getEnterpriseRemark();
		// A null or empty remark is replaced by "无" (none) so the row never appears blank; the
		// enterprise remark below follows the same rule.
		if (driverRemark != null && !driverRemark.equals("")) {
			tv_other_remark.setText(driverRemark);
		} else {
			tv_other_remark.setText("无");
		}
		if (enterpriseRemark != null && !enterpriseRemark.equals("")) {
			tv_my_remark.setText(enterpriseRemark);
		} else {
			tv_my_remark.setText("无");
		}
	}

	/**
	 * 批量设置字体的大小
	 * 
	 * @param tvs
	 */
	private void setTextSize(TextView[] tvs, float textSize) {
		if (tvs != null) {
			for (int i = 0; i < tvs.length; i++) {
				tvs[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			}
		}
	}
}
