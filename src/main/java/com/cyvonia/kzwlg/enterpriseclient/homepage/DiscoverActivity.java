/*
 * Shows four entry rows and opens a different screen for each tap. onCreate hides the window
 * title, inflates the layout and reads the layout proportions from the application object before
 * initView runs, because initView sizes the title bar and pads the root from those values. Each
 * row gets its own private listener class. Each listener only starts one activity with an explicit
 * intent, passing no extras and expecting no result.
 */
package com.cyvonia.kzwlg.enterpriseclient.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.more.NoticeActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.oilcard.OilCardListActivity;
import com.cyvonia.kzwlg.enterpriseclient.myfleet.MyFleetActivity;
import com.cyvonia.kzwlg.enterpriseclient.nearbydriver.NearbyDriverListActivity;

public class DiscoverActivity extends Activity {
	/**
	 * Screen measurements from the application object, set in onCreate and read in initView for
	 * the title bar height.
	 */
	private LayoutProportion layoutProportion;
	private RelativeLayout rl_notice;
	private RelativeLayout rl_myfleet;
	private RelativeLayout rl_MyOilCard;
	private RelativeLayout rl_nearbyDriver;
	private RelativeLayout titleLayout;
	private SJYZApp app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_discover);
		// The cast assumes SJYZApp is the application class; any other application object throws
		// ClassCastException here.
		app = (SJYZApp) getApplication();
		layoutProportion = app.getProportion();
		initView();
	}

	private void initView() {
		RelativeLayout rl_root = (RelativeLayout) findViewById(R.id.rootLayout);
		// Pads the root by the shared bottomH measurement, which HomeActivity also applies, so
		// both screens keep the same bottom strip free.
		rl_root.setPadding(0, 0, 0, app.getProportion().bottomH);
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		// Changing the height on the existing LayoutParams takes effect because it happens before
		// the first layout pass.
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		rl_myfleet = (RelativeLayout) findViewById(R.id.rl_myfleet);
		rl_nearbyDriver = (RelativeLayout) findViewById(R.id.rl_nearbyDriver);
		rl_notice = (RelativeLayout) findViewById(R.id.rl_notice);
		rl_MyOilCard = (RelativeLayout) findViewById(R.id.rl_MyOilCard);
		rl_myfleet.setOnClickListener(new FleetOnClick());
		rl_notice.setOnClickListener(new noticeOcl());
		rl_MyOilCard.setOnClickListener(new OilCardOnClick());
		rl_nearbyDriver.setOnClickListener(new nearbyDriverOcl());
	}

	private class nearbyDriverOcl implements OnClickListener{
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(DiscoverActivity.this, NearbyDriverListActivity.class);
			startActivity(intent);
		}
		
	}
	
	private class OilCardOnClick implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(DiscoverActivity.this, OilCardListActivity.class);
			startActivity(intent);
		}

	}

	private class noticeOcl implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(DiscoverActivity.this, NoticeActivity.class);
			startActivity(intent);
		}

	}

	private class FleetOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Builds the same explicit intent as the two-argument constructor used by the other
			// listeners.
			Intent intent = new Intent();
			intent.setClass(DiscoverActivity.this, MyFleetActivity.class);
			startActivity(intent);
		}

	}
}
