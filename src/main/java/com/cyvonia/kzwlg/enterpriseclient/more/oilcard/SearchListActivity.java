/*
 * Filters an oil card list handed over by the caller, showing the cards whose code contains the
 * typed text. Each text change rebuilds the results in afterTextChanged and sets a new adapter. In
 * payment selection the adapter is a selectable ChooseOilCardAdapter with a confirm bar; otherwise
 * it is a plain OilCardListAdapter. Both adapters report a tapped card's recid through handler,
 * which opens that card's details. A delete result removes the card from both lists, and the
 * confirm button returns the full list as an offline oil card payment.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.oilcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.more.oilcard.adapter.ChooseOilCardAdapter;
import com.cyvonia.kzwlg.enterpriseclient.more.oilcard.adapter.OilCardListAdapter;
import com.cyvonia.kzwlg.enterpriseclient.more.oilcard.bean.OilCard;
import com.cyvonia.kzwlg.enterpriseclient.util.T;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 搜索列表
 *
 */
public class SearchListActivity extends Activity {
	private ListView listView = null;
	private OilCardListAdapter adapter;
	
	private EditText edt_search;
	private Button btn_cacel;
	private RelativeLayout nodataLayout;
	/**
	 * Holds the same card objects as oilcardList rather than copies, so a card reached through the
	 * results is the same object as in the full list.
	 */
	private List<OilCard> searchList = new ArrayList<OilCard>();/*搜索结果列表*/
	
	public static final String INTENT_4_SEARCHLIST = "intent_4_searchlist";
	public static final String ISFROM_PAYMENTTYPE = "isFromPaymentType";
	private List<OilCard> oilcardList = new ArrayList<OilCard>();
	private boolean isFromPaymentType;
	private RelativeLayout bottomlayout;
	private Button btn_confirm;
	private double dpamount;
	private ImageView img_clean;
	private ChooseOilCardAdapter chooseAdapter;
	private ImageView bottom_dividerline;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_oilcard);
		
		// OilCardListActivity puts its ArrayList here; if the extra is absent, oilcardList is null
		// and getListBySearch then returns an empty list.
		oilcardList = (ArrayList<OilCard>) getIntent().getSerializableExtra(INTENT_4_SEARCHLIST);
		isFromPaymentType = getIntent().getBooleanExtra(ISFROM_PAYMENTTYPE, false);
		// Same upper amount limit as the calling screen; 0.0 when the extra is absent.
		dpamount = getIntent().getDoubleExtra("maxamount", 0.0);
		
		initUI();
	}
	
	private void initUI() {
		btn_cacel = (Button) findViewById(R.id.btn_cancel);
		edt_search = (EditText) findViewById(R.id.edt_search);
		img_clean = (ImageView) findViewById(R.id.tip_close);
		listView = (ListView) findViewById(R.id.listview);
		
		nodataLayout = (RelativeLayout) findViewById(R.id.nodataLayout);
		bottomlayout = (RelativeLayout) findViewById(R.id.bottomlayout);
		bottom_dividerline = (ImageView) findViewById(R.id.bottom_dividerline);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new BtnConfirmOnClick());
		
		btn_cacel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		img_clean.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the text also fires afterTextChanged, which hides the results for the
				// empty query.
				edt_search.setText("");
				bottomlayout.setVisibility(View.GONE);
			}
		});
		
		
		listView.setDividerHeight(0);
		
		// 搜索
		edt_search.addTextChangedListener(new SearchEdtWatcher());
		
		// Opens the soft keyboard on the search field once, 598 ms after setup, and the timer
		// cancels itself after that single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) edt_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
				inputManager.showSoftInput(edt_search, 0);
				timer.cancel();
			}
		}, 598);
	}
	
	private class SearchEdtWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			// An empty query hides the list, the no-data view, the confirm bar and the clear icon, so
			// nothing is shown until a character is typed.
			String searchStr = edt_search.getText().toString();
			
			if(TextUtils.isEmpty(searchStr)){
				img_clean.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				nodataLayout.setVisibility(View.GONE);
				bottom_dividerline.setVisibility(View.GONE);
				bottomlayout.setVisibility(View.GONE);
			}else{
				img_clean.setVisibility(View.VISIBLE);
				// 搜索，并赋予列表
				searchList = getListBySearch(searchStr);
				
				if(searchList.size() == 0){
					nodataLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					bottom_dividerline.setVisibility(View.GONE);
					bottomlayout.setVisibility(View.GONE);
				}else{
					nodataLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					
					if(isFromPaymentType){
						bottom_dividerline.setVisibility(View.VISIBLE);
						bottomlayout.setVisibility(View.VISIBLE);
						// chooseAdapter is replaced on each change, so the confirm button reads
						// the adapter for the current results.
						chooseAdapter = new ChooseOilCardAdapter(SearchListActivity.this, searchList, 0l, dpamount, handler);
						listView.setAdapter(chooseAdapter);
					}else{
						bottom_dividerline.setVisibility(View.GONE);
						bottomlayout.setVisibility(View.GONE);
						adapter = new OilCardListAdapter(SearchListActivity.this, searchList, 0l, handler);
						listView.setAdapter(adapter);
					}
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
	}
	
	// 根据搜索条件，检索数据
	private List<OilCard> getListBySearch(String strKey) {
		// Matching is a case-sensitive substring test on the card code: the key 23 matches codes
		// 1234 and 2301 but not 1324. Every card's getCode must return non-null.
		List<OilCard> list = new ArrayList<OilCard>();
		if (oilcardList != null && oilcardList.size()>0) {
			for(OilCard oilCard:oilcardList){
				// 判断条件是否符合
				if (oilCard.getCode().contains(strKey)) {
					list.add(oilCard);
				}
			}
		}
		return list;
	}
	
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			
			// obj carries the tapped card's recid; only the first card in searchList with that
			// recid is opened, and an unknown recid does nothing.
			String recid = (String) msg.obj;
			for(OilCard oInfo:searchList){
				if(oInfo.getRecid().equals(recid)){
					Intent intent = new Intent(SearchListActivity.this, OilCardDetailActivity.class);
					intent.putExtra("data", oInfo);
					startActivity(intent);
					break;
				}
			}
			
			return true;
		}
	});
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			// Request code 0 is a deletion: the returned recid is removed from the full list and
			// from the results, so later searches and the confirm result no longer include it. The
			// results are then redrawn with a plain OilCardListAdapter, and an empty recid changes
			// nothing.
			String recid = data.getStringExtra("recid");
			switch (requestCode) {
			case 0:// 删除油卡回调
				if (!TextUtils.isEmpty(recid)) {
					for(int i=0;i<oilcardList.size();i++){
	 					if(recid.equals(oilcardList.get(i).getRecid())){
	 						oilcardList.remove(i);
	 						break;
	 					}
	 				}
					for(int i=0;i<searchList.size();i++){
						if(recid.equals(searchList.get(i).getRecid())){
	 						searchList.remove(i);
	 						break;
	 					}
					}
					
					if(searchList.size() == 0){
						nodataLayout.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}else{
						nodataLayout.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						adapter = new OilCardListAdapter(SearchListActivity.this, searchList, 0l, handler);
						listView.setAdapter(adapter);
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	private class BtnConfirmOnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The confirm bar is shown only in selection mode after chooseAdapter is set for a
			// non-empty result, so chooseAdapter here belongs to the results on screen.
			if(TextUtils.isEmpty(chooseAdapter.getNoDenoCard().getRecid())&&chooseAdapter.getSelectedCount()<=0){
				T.showShort(SearchListActivity.this, "未选择油卡");
			}else{
				// These are the same amount checks as on the list screen: with dpamount 200, an
				// amount of 250 is refused, while 150 is written onto the card with the same recid
				// in the full oilcardList.
				if(!TextUtils.isEmpty(chooseAdapter.getNoDenoCard().getRecid())){
					if(chooseAdapter.getNoDenoCard().getDenomination()<=0){
						T.showShort(SearchListActivity.this, "未填写油卡金额");
						return;
					}
					if(chooseAdapter.getNoDenoCard().getDenomination()>dpamount){
						T.showShort(SearchListActivity.this, "输入油卡金额已超出限制范围");
						return;
					}
					for(int i=0;i<oilcardList.size();i++){
						if(chooseAdapter.getNoDenoCard().getRecid().equals(oilcardList.get(i).getRecid())){
							oilcardList.get(i).setDenomination(chooseAdapter.getNoDenoCard().getDenomination());
							break;
						}
					}
				}
				Intent intent = new Intent();
				intent.putExtra("dppaymentway", 3);
				intent.putExtra("dpmemo", "线下付款-油卡");
				Bundle bundle = new Bundle();
				// The whole oilcardList, not only the search results, is returned under "date";
				// the cast is needed because the field is typed as List.
				bundle.putSerializable("date",(Serializable) oilcardList);
				intent.putExtras(bundle);
				
				setResult(Activity.RESULT_OK, intent);
				SearchListActivity.this.finish();
			}
		}
		
	}
}
