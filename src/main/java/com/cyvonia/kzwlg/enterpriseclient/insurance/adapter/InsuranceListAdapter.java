/*
 * Binds a list of insurance policies to list rows, reusing inflated rows through a PolicyHolder
 * stored as each row's tag. getView fills a row from the InsuranceInfo at its position: the policy
 * number, a coloured status label chosen by state, the goods coverage, an optional
 * accident-coverage block, and the start and end times. updateList swaps in a new list and makes
 * the list view redraw from it.
 */
package com.cyvonia.kzwlg.enterpriseclient.insurance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.insurance.bean.InsuranceInfo;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;

import java.util.ArrayList;
import java.util.List;

/**
 * 保单列表adapter
 */
public class InsuranceListAdapter extends BaseAdapter {

	private Context context;

	private List<InsuranceInfo> list;

	/**
	 * Only the list reference and the context are kept, so getCount and getView read whatever that
	 * list holds at draw time.
	 */
	public InsuranceListAdapter(Context context, List<InsuranceInfo> list, long serverTime, Handler handler) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so the same id can refer to a different policy after
		// updateList.
		return position;
	}

	/**
	 * Replaces the backing list reference; notifyDataSetChanged makes the list view call getCount
	 * and getView again against the new list.
	 */
	public void updateList(ArrayList<InsuranceInfo> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PolicyHolder holder = null;
		// A row is inflated only when the list view offers no recycled one, and the holder caches
		// the child lookups so findViewById runs once per row view.
		if (convertView == null) {
			holder = new PolicyHolder();
			convertView = View.inflate(context, R.layout.insurancelist_item, null);
			holder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
			holder.tv_policyNo = (TextView) convertView.findViewById(R.id.tv_policyNo);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.tv_goods_des = (TextView) convertView.findViewById(R.id.tv_goods_des);
			holder.tv_goodsCoverage = (TextView) convertView.findViewById(R.id.tv_goodsCoverage);
			holder.tv_accident_num = (TextView) convertView.findViewById(R.id.tv_accident_num);
			holder.tv_accidentCoverage = (TextView) convertView.findViewById(R.id.tv_accidentCoverage);
			holder.tv_startTime = (TextView) convertView.findViewById(R.id.tv_startTime);
			holder.tv_endTime = (TextView) convertView.findViewById(R.id.tv_endTime);
			holder.rl_accident_coverage = (RelativeLayout) convertView.findViewById(R.id.rl_accident_coverage);
			holder.rl_top_divider = (RelativeLayout) convertView.findViewById(R.id.rl_top_divider);
			convertView.setTag(holder);
		} else {
			holder = (PolicyHolder) convertView.getTag();
		}
		final InsuranceInfo data = list.get(position);
		// An empty policy number is cleared explicitly, because a recycled row would otherwise
		// keep the number of the policy it showed before.
		if (!TextUtils.isEmpty(data.getGoodsPolicyNo())) {
			holder.tv_policyNo.setText(data.getGoodsPolicyNo()); // 显示保单号
		} else {
			holder.tv_policyNo.setText("");
		}

		switch (data.getState()) {
		case 1:// 未生效
			holder.tv_status.setTextColor(Color.RED);
			holder.tv_status.setText("未生效");
			holder.tv_status.setVisibility(View.VISIBLE);
			break;

		case 2:// 保障中
			holder.tv_status.setTextColor(Color.parseColor("#00CA0F"));
			holder.tv_status.setText("保障中");
			holder.tv_status.setVisibility(View.VISIBLE);
			break;

		case 3:// 已过期
			holder.tv_status.setTextColor(Color.parseColor("#999999"));
			holder.tv_status.setText("已过期");
			holder.tv_status.setVisibility(View.VISIBLE);
			break;

		// A state other than 1 to 3 hides the label with INVISIBLE, which keeps its space so the
		// row layout does not shift.
		default:
			holder.tv_status.setVisibility(View.INVISIBLE);
			break;
		}

		holder.tv_goods_des.setText(data.getGoodsInsuranceDes());
		holder.tv_goodsCoverage.setText(Helper.formatDouble(data.getGoodsCoverage()) + " 元");
		// With zero or negative accident units the whole accident block is removed with GONE. With
		// 3 units the count reads 3份 and the coverage reads the formatted per-unit amount followed
		// by x3 元, while a single unit shows no multiplier.
		if (data.getAccidentNum() > 0) {
			holder.rl_accident_coverage.setVisibility(View.VISIBLE);
			holder.tv_accident_num.setText(data.getAccidentNum() + "份");
			String accidentCoverageStr = Helper.formatDouble(data.getAccidentCoverage());
			if (data.getAccidentNum() > 1) {
				accidentCoverageStr += "x" + data.getAccidentNum();
			}
			holder.tv_accidentCoverage.setText(accidentCoverageStr + " 元");
		} else {
			holder.rl_accident_coverage.setVisibility(View.GONE);
		}
		holder.tv_startTime.setText(Helper.formatTime(data.getStartTime(), "yyyy-MM-dd HH:mm"));
		holder.tv_endTime.setText(Helper.formatTime(data.getExpirationTime(), "yyyy-MM-dd HH:mm"));
		// The first row hides its top divider so the list does not start with a separator line.
		if (position == 0) {
			holder.rl_top_divider.setVisibility(View.GONE);
		} else {
			holder.rl_top_divider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Child views of one inflated row, kept as that row's tag so recycled rows skip the lookups.
	 */
	public class PolicyHolder {
		public RelativeLayout rl_bg;
		public TextView tv_policyNo;
		public TextView tv_status;// 状态
		public TextView tv_goods_des;
		public TextView tv_goodsCoverage;
		public TextView tv_accident_num;
		public TextView tv_accidentCoverage;
		public TextView tv_startTime;
		public TextView tv_endTime;
		public RelativeLayout rl_accident_coverage;
		public RelativeLayout rl_top_divider;
		public LinearLayout deleteLayout;
	}
}
