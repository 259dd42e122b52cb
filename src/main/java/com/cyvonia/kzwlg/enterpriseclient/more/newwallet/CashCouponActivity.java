/*
 * Screen for the user's withdrawal coupons: idle coupon count and amount, the converted reward
 * amount, usable coupon count, and a fixed question-and-answer list. onCreate looks up the views,
 * fills the Q&A adapter and shows first values taken from an intent extra and the zeroed fields.
 * Each onResume shows a progress dialog and starts GetMyCashCouponTask. Its handler receives
 * MSG_REFRESH_COUPON and overwrites the fields and labels, or hides the dialog on
 * MSG_STOP_PROGRESS and on one further error code. Two rows open RewardListActivity and
 * CashCouponListActivity.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.adapter.QnaListAdapter;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.QnaItem;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task.GetMyCashCouponTask;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.MarqueeTextView;

import java.util.ArrayList;

/**
 * 我的提现券
 *
 */
public class CashCouponActivity extends Activity {
	
	/**
	 * Message codes that getCashCouponHandler switches on.
	 */
	public static final int MSG_REFRESH_COUPON = 100;
	public static final int MSG_STOP_PROGRESS = 101;

	/**
	 * Screen-size proportions from the application; only titleH is used here.
	 */
	private LayoutProportion layoutProportion;
	private SJYZApp app;
	private ProgressDialog progressDialog;
	private ImageView img_titleback;   //返回
	private RelativeLayout titleLayout; //标题
	private MarqueeTextView tv_extrades;	//提示信息
	private TextView tv_available_num;	//可用提现券数量
	private TextView tv_value_num;		//可用提现券金额
	
	private TextView tv_src_num;    //源提现券金额
	private TextView tv_dest_str;   //目标提现券标签，有券，取对应金额
	private TextView tv_dest_num;   //目标提现券数量
	
	private RelativeLayout rl_src;  //源提现券布局（点击跳到详情）
	private RelativeLayout rl_dest; //目标提现券布局（点击跳到提现券列表）
	private RelativeLayout rl_available_des;  //可用提现券布局
	
	private ArrayList<QnaItem> qnaListData;
	private ListView ls_qna;
	/**
	 * This and the following amount and count fields start at zero and are replaced by each
	 * MSG_REFRESH_COUPON message.
	 */
	private double oldReward = 0d;  //转化的提现券金额
	private int couponCount = 0;  //提现券数量
	private double amount = 0d;  //提现券金额
	private int enableCount = 0;  //闲置提现券数量
	private double enableAmount = 0d;  //闲置提现券金额
	protected String description; //闲置提现券失效原因
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		// A window feature must be requested before any content is added, so this line has to stay
		// ahead of setContentView, or Android throws.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_cash_coupon );
		app = (SJYZApp) getApplication( );
		layoutProportion = app.getProportion( );
		
		// initView must run first, because initQnaListData and initData use the views it looks up;
		// in another order they would hit null fields.
		initView( );
		initQnaListData( );
		initData( );
	}
	
	private void initView()
	{
		img_titleback = (ImageView) findViewById( R.id.img_titleback );
		titleLayout = (RelativeLayout) findViewById( R.id.title );
		// The title bar height is set from the app-wide proportion, not from the layout file.
		titleLayout.getLayoutParams( ).height = layoutProportion.titleH;
		
		img_titleback.setOnClickListener( new OnClickListener( )
		{
			@Override
			public void onClick( View v )
			{
				// 关闭当前界面
				CashCouponActivity.this.finish( );
			}
		} );
		
		tv_extrades = (MarqueeTextView) findViewById( R.id.tv_extrades );
		tv_available_num = (TextView) findViewById( R.id.tv_available_num );
		tv_value_num  = (TextView) findViewById( R.id.tv_value_num );
		tv_src_num = (TextView) findViewById( R.id.tv_src_num );
		tv_dest_str  = (TextView) findViewById( R.id.tv_dest_str );
		tv_dest_num = (TextView) findViewById( R.id.tv_dest_num );
		rl_src  = (RelativeLayout) findViewById( R.id.rl_src );
		rl_dest = (RelativeLayout) findViewById( R.id.rl_dest );
		rl_available_des = (RelativeLayout) findViewById( R.id.rl_available_des );
		ls_qna = (ListView) findViewById( R.id.ls_qna );
		// A divider height of 0 removes the separators between Q&A rows.
		ls_qna.setDividerHeight( 0 );
		
		rl_src.setOnClickListener( new ToDetailOnClick( ) );
		rl_dest.setOnClickListener( new ToCouponListOnClick( ) );
	}
	
	private void initData()
	{
		// The "cashcoupon" extra defaults to 0; the other values are still zero here, so the
		// labels show 0 until the first refresh arrives.
		couponCount = getIntent().getIntExtra("cashcoupon", 0);
		
		//提现券转换数量金额
		tv_available_num.setText(enableCount + "张");
		tv_value_num.setText(Helper.formatDouble(enableAmount) + "元");
		// Before the first refresh this label shows amount, but the refresh handler fills it with
		// oldReward.
		tv_src_num.setText(Helper.formatDouble(amount) + "元");
		tv_dest_num.setText(couponCount + "张");
	}
	
	private void initQnaListData()
	{
		// The three entries are fixed text and are built once per onCreate.
		qnaListData = new ArrayList<QnaItem>( );
		QnaItem qa1 = new QnaItem( );
		qa1.setQuestion( "1.　什么是提现券？" );
		qa1.setAnswer( "　　提现券是司机驿站平台发放的一种具有等额价值的卡券，由前期奖励转化而来。" );
		qnaListData.add( qa1 );
		QnaItem qa2 = new QnaItem( );
		qa2.setQuestion( "2.　如何使用提现券？" );
		qa2.setAnswer( "　　进行线上结算运费后，满足转化条件，系统自动选取一张提现券转化为等额现金存入钱包余额中，可用于提现和充话费等。" );
		qnaListData.add( qa2 );
		QnaItem qa3 = new QnaItem( );
		qa3.setQuestion( "3.　对历史奖励处理办法有异议怎么办？" );
		qa3.setAnswer( "　　如果有异议，请拨打客户服务热线4000000000。" );
		qnaListData.add( qa3 );
		
		QnaListAdapter adapter = new QnaListAdapter( this, qnaListData, null );
		ls_qna.setAdapter( adapter );
	}
	
	@Override
	protected void onResume( )
	{
		super.onResume( );
		// The request is sent on every resume, so coming back from the list or detail screen
		// reloads the figures.
		this.requestCashCoupon( );
	}
	
	/**
	 * 查询可用提现券状态方法
	 */
	private void requestCashCoupon()
	{
		// One dialog is created lazily and reused across resumes.
		if ( progressDialog == null )
		{
			progressDialog = new ProgressDialog( CashCouponActivity.this );
		}
		progressDialog.show( );
		GetMyCashCouponTask task = new GetMyCashCouponTask( CashCouponActivity.this, getCashCouponHandler, null );
		// The device id is the only parameter given to the task.
		task.execute( app.getDeviceId_2( ) );
	}
	
	/**
	 * 查询提现券的消息回调
	 */
	private Handler getCashCouponHandler = new Handler( new Callback( )
	{
		@Override
		public boolean handleMessage( Message msg )
		{
			// The Handler was built on the main thread, so these callbacks run there and may
			// update views directly.
			switch ( msg.what )
			{
				case MSG_REFRESH_COUPON:
					Bundle data = msg.getData( );
					// A key missing from the Bundle reads as 0, or null for description.
					amount = data.getDouble( "amount" );
					oldReward = data.getDouble( "oldreward" );
					couponCount = data.getInt( "couponcount" );
					enableAmount  = data.getDouble( "enableamount" );
					enableCount = data.getInt( "enablecount" );
					description = data.getString( "description" );
					tv_available_num.setText( enableCount + "张" );
					tv_value_num.setText( Helper.formatDouble( enableAmount ) + "元" );
					tv_src_num.setText( Helper.formatDouble( oldReward ) + "元" );
					// The label depends on enableAmount but shows amount; for example,
					// enableAmount 5 and amount 20 show amount 20 formatted in brackets, while
					// enableAmount 0 shows the bare label.
					if(enableAmount > 0d){
						tv_dest_str.setText( "提现券(" + Helper.formatDouble( amount ) + "元)" );
					} else {
						tv_dest_str.setText( "提现券" );
					}
					tv_dest_num.setText( couponCount + "张" );
					// The reason text is shown only when there are no coupons and the server sent
					// a non-empty description; otherwise the marquee is hidden.
					if ( couponCount <=0 && !TextUtils.isEmpty( description ) )
					{
						tv_extrades.setText( description );
						tv_extrades.setVisibility( View.VISIBLE );
					} else {
						tv_extrades.setVisibility( View.GONE );
					}
					Helper.hideProgress( progressDialog, CashCouponActivity.this );
					break;
				case MSG_STOP_PROGRESS:
					Helper.hideProgress( progressDialog, CashCouponActivity.this );
					break;
				// A non-empty string in obj is shown as a short toast. The progress dialog is hidden.
				case 13715:
					Helper.hideProgress( progressDialog, CashCouponActivity.this );
					if ( msg.obj != null && !TextUtils.isEmpty( (String) msg.obj ) )
						T.showShort( CashCouponActivity.this, (String) msg.obj );
					break;
			}
			// Returning false lets Handler.handleMessage run after this callback.
			return false;
		}
	} );

	//跳转到优惠提现券详情的控件监听
	private class ToDetailOnClick implements OnClickListener{

		@Override
		public void onClick( View arg0 )
		{
			// 提现券详情界面
			Intent intent = new Intent( );
			// The source row opens RewardListActivity, the detail screen for the converted
			// rewards.
			intent.setClass( CashCouponActivity.this, RewardListActivity.class );
			startActivity( intent );
		
		}
	}
	
	//跳转到优惠提现券列表的控件监听
	private class ToCouponListOnClick implements OnClickListener{

		@Override
		public void onClick( View arg0 )
		{
			// 优惠券列表界面
			Intent intent = new Intent( );
			// The destination row opens CashCouponListActivity, which lists the individual
			// coupons.
			intent.setClass( CashCouponActivity.this, CashCouponListActivity.class );
			startActivity( intent );
		
		}
	}
}
