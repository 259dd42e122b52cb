/*
 * Builds a search bar from the search_bar layout inside a given parent and configures it from a
 * bit mask of the style constants. The constructor runs a fixed chain: constructObj inflates and
 * decodes the mask into FLAG fields, then prepare, initWidgets, initListener and initUI run in
 * order, so subclasses overriding these protected hooks can rely on the flags, and in initUI on
 * the widgets and listeners too. Search-button taps, Enter, the IME search action and, when input
 * is disabled, taps on the text field all end in docallback, which hands the current text to the
 * registered listener.
 */
package com.cyvonia.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordanix.viewlib.R;

import java.io.Serializable;

/**
 * <p>
 * 通用控件 - 搜索条<br>
 * </p>
 * 
 */
public class SearchBar implements Serializable {

	/** 序列化标识 */
	private static final long serialVersionUID = -988452860866110213L;
	
	/** 是否禁用搜索框 */
	public static final int DISABLE_INPUT = 0x02;
	/** 是否具备左侧按钮 */
	public static final int BUTTON_LEFT = 0x04;
	/** 是否具备清除功能 */
	public static final int BUTTON_CLEAR = 0x10;
	/** 是否带搜索功能 */
	public static final int ACTION_SEARCH = 0x20;
	/** 是否带语音输入功能 */
	public static final int ACTION_MIC = 0x40;
	/** 搜索框左侧是否附加放大镜 */
	public static final int ICON_ZOOM = 0x08;
	
	/** 是否具备右侧按钮 */
	public static final int BUTTON_RIGHT = 0x80;
	
	/**是否带搜索背景色标识*/
	public static final int NO_BACKGROUND = 0x100;
	
	/**
	 * Set from the NO_BACKGROUND bit in constructObj; it selects the transparent background in
	 * initWidgets.
	 */
	protected boolean FLAG_NO_BACKGROUND = false;

	/*面板*/
	protected View searchBarView;
	
	/**搜索条EditText*/
	protected EditText etSearch;
	/**搜索条Button（根据是否有语音功能显示对应的图片）*/
	protected Button btnAction;
	/**清空搜索条EditText内文字按钮*/
	protected Button btnClear;
	/**ProgressBar*/
	protected ProgressBar pgAction;
	/**右侧按钮*/
	protected Button btnRight;
	/**左侧按钮*/
	protected Button btnLeft;
	/**
	 * This single watcher instance is registered on etSearch in setEtSearchOnChangeListener and
	 * drives the clear button's visibility.
	 */
	protected MyTextWatcher myTextWatcher = new MyTextWatcher();
	
	/** F I E L D **/
	protected Context context;
	protected InputMethodManager imm;
	/**
	 * Raw style mask as passed in; the FLAG fields hold its decoded form, and getStyle returns
	 * this value.
	 */
	protected int style = 0;
	protected onSearchListener listener;
	
	/** FLAG **/
	protected boolean FLAG_DISABLE_INPUT = false;
	protected boolean FLAG_LEFT_BUTTON = false;
	protected boolean FLAG_RIGHT_BUTTON = false;
	protected boolean FLAG_CLEAR_BUTTON = false;
	protected boolean FLAG_ACTION_SEARCH = false;
	protected boolean FLAG_ACTION_MIC = false;
	protected boolean FLAG_ZOOM_ICON = false;
	
	public SearchBar (View parent) {
		this(parent, 0);
	}

	/***
	 * 构造该对象
	 * @param parent
	 * @param style 直接参考常量设定
	 */
	public SearchBar(View parent,int style) {
		// Order matters: initWidgets reads the flags set here, and the listeners use the widgets
		// found in initWidgets.
		constructObj(parent, style);
		prepare();
		initWidgets();
		initListener();
		initUI();
	}
	
	/**
	 * Empty hook, run after the flags are decoded and before the widgets are looked up.
	 */
	protected void prepare() {
	}

	/**
	 * Empty hook, run last, once the widgets and listeners exist.
	 */
	protected void initUI() {
		
	}

	/**
	 * 布局加载并赋值.
	 * @param parent
	 * @param style
	 */
	private void constructObj(View parent, int style) {
		this.style = style;
		context = parent.getContext();
		imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// parent must be a ViewStub or a ViewGroup; for any other view searchBarView stays null
		// and the lookups in initWidgets throw NullPointerException.
		if(parent instanceof ViewStub){
			ViewStub vs = (ViewStub)parent;
			vs.setLayoutResource(R.layout.search_bar);
			// ViewStub.inflate replaces the stub in its parent and returns the inflated bar
			// itself.
			searchBarView = vs.inflate();
		}else if(parent instanceof ViewGroup){
			LayoutInflater inflater = LayoutInflater.from(context);
			ViewGroup vp = (ViewGroup)parent;
			// Inflating with a root attaches the layout and returns the root, so here
			// searchBarView is the parent group, and the later lookups and background apply to
			// that group.
			searchBarView = inflater.inflate(R.layout.search_bar, vp);
		}
		// Each flag is true only when its whole bit is set: style 0xB0 (BUTTON_RIGHT,
		// BUTTON_CLEAR, ACTION_SEARCH) gives 0xB0 & 0x04 = 0, so FLAG_LEFT_BUTTON is false.
		FLAG_DISABLE_INPUT = (DISABLE_INPUT == (style & DISABLE_INPUT));
		FLAG_LEFT_BUTTON = (BUTTON_LEFT == (style & BUTTON_LEFT));
		FLAG_RIGHT_BUTTON = (BUTTON_RIGHT == (style & BUTTON_RIGHT));
		FLAG_CLEAR_BUTTON = (BUTTON_CLEAR == (style & BUTTON_CLEAR));
		FLAG_ACTION_MIC = (ACTION_MIC == (style & ACTION_MIC));
		FLAG_ACTION_SEARCH = (ACTION_SEARCH == (style & ACTION_SEARCH));
		FLAG_ZOOM_ICON = (ICON_ZOOM == (style & ICON_ZOOM));
		FLAG_NO_BACKGROUND = (NO_BACKGROUND == (style & NO_BACKGROUND));
	}

	protected void initWidgets() {
		btnLeft = (Button)searchBarView.findViewById(R.id.btnLeft);
		etSearch = (EditText)searchBarView.findViewById(R.id.etSearch);
		btnClear = (Button)searchBarView.findViewById(R.id.btnClear);
		btnAction = (Button)searchBarView.findViewById(R.id.btnAction);
		pgAction = (ProgressBar)searchBarView.findViewById(R.id.pgAction);
		//右侧按钮
		btnRight = (Button)searchBarView.findViewById(R.id.btnRight);
		//背景
		if(FLAG_NO_BACKGROUND){
			//透明背景
			searchBarView.setBackgroundResource(R.drawable.bg_transparent);
		}else{
			//默认
			searchBarView.setBackgroundResource(R.drawable.widget_head_bg);
		}
		
		// With input disabled the field cannot take focus, so no keyboard appears; taps are
		// handled by the touch listener set in setEtSearchTouchListener.
		if (FLAG_DISABLE_INPUT) {
			imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
			etSearch.setClickable(false);
			etSearch.setFocusable(false);
		} else {
			etSearch.setClickable(true);
			etSearch.setFocusable(true);
		}
		// Visibility is only switched on here; when a flag is clear, the widget keeps whatever
		// visibility the layout gives it.
		if (FLAG_LEFT_BUTTON) {
			btnLeft.setVisibility(View.VISIBLE);
		}
		if (FLAG_ZOOM_ICON) {
			etSearch.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.dot_zoom, 0, 0, 0);
		}
		if (FLAG_ACTION_MIC || FLAG_ACTION_SEARCH) {
			btnAction.setVisibility(View.VISIBLE);
		}
		if (FLAG_ACTION_MIC) {
			btnAction.setBackgroundResource(R.drawable.btn_search_bg_mic);
		}
		// This runs after the mic branch, so with both bits set the search background wins.
		if (FLAG_ACTION_SEARCH) {
			btnAction.setBackgroundResource(R.drawable.btn_search_bg);
		}
		if (FLAG_RIGHT_BUTTON) {
			btnRight.setVisibility(View.VISIBLE);
		}
	}

	protected void initListener() {
		setBtnClearOnClickListener();
		setBtnActionOnClickListener();
		setEtSearchOnFocusChangeListener();
		setEtSearchOnKeyListener();
		setEtSearchOnEditorActionListener();
		setEtSearchOnChangeListener();
		setEtSearchTouchListener();
	}

	private void setBtnClearOnClickListener() {
		// Emptying the text fires MyTextWatcher, which then hides this button.
		btnClear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				etSearch.setText("");
			}
		});		
	}
	
	protected void setEtSearchOnChangeListener(){
		etSearch.addTextChangedListener(myTextWatcher);
	}
	
	protected void setEtSearchTouchListener(){
		// Registered only when input is disabled; returning true consumes every touch, and the
		// callback fires once per gesture, on ACTION_UP.
		if (FLAG_DISABLE_INPUT) {
			etSearch.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						docallback(v);
						break;
					default:
						break;
					}
					return true;
				}
			});
		}
	}

	protected void setEtSearchOnEditorActionListener() {
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,	KeyEvent event) {
				// Only the IME search action is consumed; other actions fall through to the
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					docallback(v);
					return true;
				}
				return false;
			}
		});
	}
	
	protected void setEtSearchOnKeyListener(){
		etSearch.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Matching ACTION_DOWN alone gives one callback per Enter press; the matching
				// ACTION_UP returns false.
				if ((KeyEvent.KEYCODE_ENTER == keyCode)
						&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
					docallback(v);
					return true;
				}
				return false;
			}
		});
	}
	
	protected void setEtSearchOnFocusChangeListener(){
		etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// The keyboard follows focus: it is shown when the field gains focus and hidden
				// when it loses it.
				if (hasFocus) {
					imm.showSoftInput(v, 0);
				} else {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		});
	}
	
	
	protected void setBtnActionOnClickListener(){
		btnAction.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				docallback(v);
			}
		});
	}

	protected void docallback(View v) {
		// With no listener set, searches are dropped silently; v is whichever view triggered the
		// search.
		if (null != listener)
			listener.onSearch(etSearch.getText().toString(), v);
	}

	/**
	 * 获取本面板.
	 * @return
	 */
	public View getRootView() {
		return searchBarView;
	}

	/**
	 * 获取EditText对象.
	 * 
	 * @return
	 */
	public EditText getEtSearch() {
		return etSearch;
	}

	/**
	 * 获取行为按钮.
	 * 
	 * @return
	 */
	public Button getBtnAction() {
		return btnAction;
	}
	
	public Button getBtnClear() {
		return btnClear;
	}

	/**
	 * 获取右侧按钮.
	 * 
	 * @return
	 */
	public Button getBtnRight() {
		return btnRight;
	}

	/**
	 * 获取左侧按钮.
	 * 
	 * @return
	 */
	public Button getBtnLeft() {
		return btnLeft;
	}

	/**
	 * 获取显示进度的条.
	 * @return
	 */
	public ProgressBar getProgressBar() {
		return pgAction;
	}

	/**
	 * 获取搜索条的风格.
	 * 
	 * @return
	 */
	public int getStyle() {
		return style;
	}
	
	
	/**
	 * 设置是否使用清除功能
	 * @param isEnabled
	 */
	public void setClearFacilityEnabled(boolean isEnabled){
		// Only stores the flag; the clear button changes on the next text change, not immediately.
		this.FLAG_CLEAR_BUTTON = isEnabled;
	}

	/**
	 * 设置左侧按钮是否可见 
	 * @param visible
	 */
	public void setBtnLeftVisible(boolean visible){
		if(visible){
			btnLeft.setVisibility(View.VISIBLE);
		}else{
			btnLeft.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置右侧按钮是否可见 
	 * @param visible
	 */
	public void setBtnRightVisible(boolean visible){
		if(visible){
			btnRight.setVisibility(View.VISIBLE);
		}else{
			btnRight.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置进度条是否可见 
	 * @param visible
	 */
	public void setProgressBarVisible(boolean visible){
		if(visible){
			pgAction.setVisibility(View.VISIBLE);
		}else{
			pgAction.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Holds one listener at a time; a later call replaces the earlier one.
	 */
	public void setOnSearchListener(onSearchListener listener) {
		this.listener = listener;
	}

	public interface onSearchListener {
		void onSearch(String txt, View v);
	}
		
	private class MyTextWatcher implements TextWatcher{


		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		/**
		 * Example: with FLAG_CLEAR_BUTTON set, typing a letter shows btnClear and deleting it
		 * hides the button again; with the flag clear, the button is hidden on every change.
		 */
		public void afterTextChanged(Editable s) {
			if (FLAG_CLEAR_BUTTON) {
				//如果文本为空，隐藏清除按钮
				if(TextUtils.isEmpty(s.toString())){
					btnClear.setVisibility(View.GONE);
				}else{
					//如果不为空，并且当前GONE，显示清除按钮
					if(btnClear.getVisibility() == View.GONE){
						btnClear.setVisibility(View.VISIBLE);
					}
				}
			}else{
				btnClear.setVisibility(View.GONE);
			}
			
		}
		
		
		
	}

	/********************* Static Factory ***********************/

	public static SearchBar createSearchBar(View parent){
		return new SearchBar(parent, 0);
	}

	public static SearchBar createSimpleSearchBar(View parent){
		// A read-only entry bar with no typing and a magnifier icon, where a tap on the field
		// triggers the search callback.
		return new SearchBar(parent, SearchBar.DISABLE_INPUT | SearchBar.ICON_ZOOM);
	}
	public static SearchBar createSearchBarWithRightButton(View parent){
		return new SearchBar(parent, SearchBar.BUTTON_RIGHT | SearchBar.BUTTON_CLEAR 
				| SearchBar.ACTION_SEARCH);
	}
	public static SearchBar createSearchBarWithLeftButton(View parent){
		return new SearchBar(parent, SearchBar.BUTTON_LEFT | SearchBar.BUTTON_CLEAR 
				| SearchBar.ACTION_SEARCH);
	}
	public static SearchBar createSearchBarWithBothButtons(View parent){
		return new SearchBar(parent, SearchBar.BUTTON_LEFT | SearchBar.BUTTON_RIGHT 
				| SearchBar.BUTTON_CLEAR | SearchBar.ACTION_SEARCH);
	}

	public static SearchBar createStandardSearchBar(View parent){
		return new SearchBar(parent, SearchBar.BUTTON_CLEAR 
				| SearchBar.ACTION_SEARCH);
	}

	/**
	 * There is no action button, so searches come only from Enter or the IME search key.
	 */
	public static SearchBar createFillterBar(View parent){
		return new SearchBar(parent, SearchBar.BUTTON_CLEAR | SearchBar.ICON_ZOOM);
	}

}
