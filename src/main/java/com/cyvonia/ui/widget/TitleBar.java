/*
 * Inflates the titlebar layout without a parent and gives access to its title and its two sides.
 * Each side has two forms, a text Button or a LinearLayout holding an ImageView, chosen by needIB
 * on the left and by rightNeetImage on the right. Most setters branch on these mode flags, so set
 * the modes first, then the backgrounds, sizes, visibility and click listeners. Sizes and text
 * sizes are pixels, computed as a caller-supplied screen width times a fraction.
 */
package com.cyvonia.ui.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordanix.viewlib.R;

/**
 * titlebar操作类.
 */
public class TitleBar extends RelativeLayout  {
	/**
	 * titleBar布局
	 */
    private View view;
	/**
	 * 左侧按钮.
	 */
	private Button leftBtn;
	/**
	 * 右侧按钮.
	 */
	private Button rightBtn;
	/**
	 * 面板标题.
	 */
	private TextView title;
	/**
	 * appbar添加图片的布局
	 */
	private LinearLayout backlin;
	/**
	 * 线性布局：右侧带按钮
	 */
	private LinearLayout morelin;
	
	/**
	 *appbar添加的图片
	 */
	private ImageView  image;   
	/**
	 *更多按钮添加图片
	 */
	private ImageView moreImage;
	/**
	 * 标题文字.
	 */
	private String titlestr;
	/**
	 *左侧按钮文字 .
	 */
	private String leftBtnText;
	/**
	 * 右侧按钮文字.
	 */
	private String rightBtnText;
	/**
	 * 背景
	 */
	private int bgLeftBtn;
	/**
	 * Also set by the two-argument setBgRightBtn, which stores its image resource here.
	 */
	private int bgRightBtn;
	/**
	 * 是否需要图片
	 */
	private boolean needIB;
	/**
	 * 右侧是否需要图片
	 */
	private boolean rightNeetImage;
	/**
	 * 右侧按钮右边边距
	 */
	private int  rightMargen;
	
	
	
	
	public TitleBar(Context context) {
		super(context);
		// Inflated with a null root, so the constructor does not attach the layout to this
		// RelativeLayout; getView exposes it.
		view = View.inflate(context, R.layout.titlebar, null);
		leftBtn = (Button) view.findViewById(R.id.btnBack);
		image=(ImageView) view.findViewById(R.id.backImage);
		rightBtn = (Button) view.findViewById(R.id.btnOption);
		title = (TextView) view.findViewById(R.id.tvTitle);
		backlin=(LinearLayout) view.findViewById(R.id.back);
		morelin=(LinearLayout)view.findViewById(R.id.morelin);
		moreImage=(ImageView)view.findViewById(R.id.moreImage);
		
	} 

	
	
	
	
	public boolean isRightNeetImage() {
		return rightNeetImage;
	}




	/**
	 * true hides rightBtn and shows morelin; false shows rightBtn but leaves morelin's visibility
	 * as it is.
	 */
	public void setRightNeetImage(boolean rightNeetImage) {
		this.rightNeetImage = rightNeetImage;
		if(rightNeetImage){
			morelin.setVisibility(View.VISIBLE);
			rightBtn.setVisibility(View.GONE); 
		}else{
			rightBtn.setVisibility(View.VISIBLE);
		}
	}




	public LinearLayout getMorelin() {
		return morelin;
	}
	public void setMorelin(LinearLayout morelin) {
		this.morelin = morelin;
	}
	/**
	 * 设置更多键的属性
	 * @param bgLeftBtn
	 * @param bglin
	 */
	public void setBgRightBtn(int bgLeftBtn,int bglin ) {
		// The first argument is the drawable for either the ImageView or the button background;
		// bglin is used only in image mode.
		this.bgRightBtn = bgLeftBtn;
		if(rightNeetImage){
			//设置右侧的背景linerlayout
			morelin.setBackgroundResource(bglin);
			//设置口右侧的图片
			moreImage.setImageResource(bgLeftBtn);
		}else{
			//设置右侧的背景的nutton
			rightBtn.setBackgroundResource(bgLeftBtn);
		}
	}




	public ImageView getMoreImage() {
		return moreImage;
	}




	public void setMoreImage(ImageView moreImage) {
		this.moreImage = moreImage;
	}




	public int getRightMargen() {
		return rightMargen;
	}




	/**
	 * Only read by setRightSize, so set it first; later changes do not move the button until
	 * setRightSize runs again.
	 */
	public void setRightMargen(int rightMargen) {
		this.rightMargen = rightMargen;
	}




	public LinearLayout getBacklin() {
		return backlin;
	}
	public void setBacklin(LinearLayout backlin) {
		this.backlin = backlin;
	}
	/**
	 * 设置左侧的背景;
	 * @param bg
	 */
	public void setBgBacklin(int bg) {
		 backlin.setBackgroundResource(bg);
	}
	
	public int getBgLeftBtn() {
		return bgLeftBtn;
	}
	/**
	 * 设置左侧的属性
	 * @param bgLeftBtn
	 * @param bglin
	 */
	public void setBgLeftBtn(int bgLeftBtn,int bglin ) {
		// needIB must be set before this call: image mode puts bglin on backlin and the image in
		// the ImageView, while text mode puts bgLeftBtn on the button.
		this.bgLeftBtn = bgLeftBtn;
		if(needIB){
			//设置左侧的背景linerlayout
		   backlin.setBackgroundResource(bglin);
		   //设置左侧的图片
		   image.setImageResource(bgLeftBtn);
		}else{
			//设置左侧的背景的nutton
			leftBtn.setBackgroundResource(bgLeftBtn);
		}
	}
	public int getBgRightBtn() {
		return bgRightBtn;
	}
	public void setBgRightBtn(int bgRightBtn) {
		this.bgRightBtn = bgRightBtn;
		rightBtn.setBackgroundResource(bgRightBtn);
	}
	/**
	 * Only stores the text; the three-argument overload also puts it on the button.
	 */
	public void setLeftBtnText(String leftBtnText) {
		this.leftBtnText = leftBtnText;
	}
	
	public ImageView getImageBtn() {
		return image;
	}
	public void setImageBtn(ImageView image) {
		this.image = image;
	}
	public boolean isNeedIB() {
		return needIB;
	}
	/**
	 * Switching to image mode hides leftBtn and shows backlin; passing false changes nothing on
	 * screen.
	 */
	public void setNeedIB(boolean needIB) {
		this.needIB = needIB;
		if(needIB){
			backlin.setVisibility(View.VISIBLE);
			leftBtn.setVisibility(View.GONE);
		}
	}
	public void setRightBtnText(String rightBtnText) {
		this.rightBtnText = rightBtnText;
	}
	
	public Button getLeftBtn() {
		return leftBtn;
	}
	public void setLeftBtn(Button leftBtn) {
		this.leftBtn = leftBtn;
	}
	public Button getRightBtn() {
		return rightBtn;
	}
	public void setRightBtn(Button rightBtn) {
		this.rightBtn = rightBtn;
	}
	public TextView getTitle() {
		return title;
	}
	public void setTitle(TextView title) {
		this.title = title;
	}
	public String getTitlestr() {
		return titlestr;
	}
	/**
	 * Stores the title and shows it; setTitle replaces the TextView reference instead.
	 */
	public void setTitlestr(String titlestr) {
		this.titlestr = titlestr;
		title.setText(titlestr);
	}
	public String getLeftBtnText() {
		return leftBtnText;
	}
	/**
	 * 设置左侧按钮属性
	 * @param leftBtnText
	 * @param screenWidth 
	 * @param s 
	 */
	public void setLeftBtnText(String leftBtnText,int screenWidth, float s) {
		this.leftBtnText = leftBtnText;
		leftBtn.setText(leftBtnText);
		// Text size is in pixels: screenWidth 1080 and s 0.04 give 43 px after truncation.
		leftBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(screenWidth*s));
	}
	public String getRightBtnText() {
		return rightBtnText;
	}
	/**
	 * 设置右侧按钮属性
	 * @param rightBtnText
	 */
	public void setRightBtnText(String rightBtnText,int screenWidth, float s) {
		this.rightBtnText = rightBtnText;
		rightBtn.setText(rightBtnText);
		rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(screenWidth*s));
	}
	/**
	 * 设置View高度（窗口宽度的百分比）
	 * @param screenWidth
	 * @param f
	 */
	public void setViewHeight(int screenWidth,float f){
		// The height is a fraction of the width: 1080 × 0.12 gives 129 px, at full parent width.
		RelativeLayout.LayoutParams  param = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(screenWidth*f));
		view.setLayoutParams(param);
	}
	/**
	 * 设置标题字体大小
	 * @param screenWidth
	 * @param f
	 */
	public void setTitleTextSize(int screenWidth,float f){
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(screenWidth*f));
	}
	/**
	 * 设置左侧按钮大小
	 * @param screenWidth
	 * @param w
	 * @param h
	 */
	public void setLeftSize(int screenWidth,float w,float h){
		// In button mode, w and h are fractions of screenWidth, and the button is centred
		// vertically at the left edge.
		RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams((int)(screenWidth*w), (int)(screenWidth*h));
		leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
		leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		if(needIB){
			// In image mode the height argument is ignored: -1 is MATCH_PARENT, so backlin spans
			// the bar's height and centres its image.
			RelativeLayout.LayoutParams leftImgParams = new RelativeLayout.LayoutParams((int)(screenWidth*w), -1);
			leftImgParams.addRule(RelativeLayout.CENTER_VERTICAL);
			leftImgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			backlin.setLayoutParams(leftImgParams);
			backlin.setGravity(Gravity.CENTER);
		}else{
			leftBtn.setLayoutParams(leftParams);
		}
		
	}
	/**
	 * 设置右侧按钮大小
	 * @param screenWidth
	 * @param w
	 * @param h
	 */
	public void setRightSize(int screenWidth,float w,float h){
		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams((int)(screenWidth*w), (int)(screenWidth*h));
		rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The right margin goes only into the button's params; the image layout below gets none.
		rightParams.rightMargin=rightMargen;
		if(rightNeetImage){
			RelativeLayout.LayoutParams rightImgParams = new RelativeLayout.LayoutParams((int)(screenWidth*w), -1);
			rightImgParams.addRule(RelativeLayout.CENTER_VERTICAL);
			rightImgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			morelin.setLayoutParams(rightImgParams);
			morelin.setGravity(Gravity.CENTER);
		}else{
			rightBtn.setLayoutParams(rightParams);
		}
		
	}
	
	public View getView() {
		return view;
	}
	public void setView(View view) {
		this.view = view;
	}
	/**
	 * 设置标题左边按钮是否显示
	 */
	public void setLeftVisible(int v){
		// In image mode leftBtn always stays hidden and v is ignored; backlin's visibility is not
		// touched.
		if(needIB){
			//不显示文字的按钮
			leftBtn.setVisibility(View.GONE);
		}else{
			leftBtn.setVisibility(v);
		}

	}
	
	public void setRightVisible(int v){
		// The same rule holds on the right: with rightNeetImage set, rightBtn stays GONE.
		if(rightNeetImage){
		
			rightBtn.setVisibility(View.GONE);
		}else{
			rightBtn.setVisibility(v);
		}

	}
	/**
	 * 设置左侧按键监听
	 */
	public void setLeftOnClick(final OnClickListener click){
		// The listener goes to whichever view is active in the current mode, so a later mode
		// change leaves it on the now-hidden view; the v passed on is that view.
		if(needIB){
			//不显示文字的按钮
			backlin.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					click.onClick(v);
				}
			});
		}else{
			leftBtn.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					click.onClick(v);
				}
			});
		}

	}
	/**
	 * 右侧按键监听
	 * @param click
	 */
	public void setRightOnClick(final OnClickListener click){
		// Right-side counterpart: morelin in image mode, rightBtn otherwise, so set rightNeetImage
		// first.
		if(rightNeetImage){
			//不显示文字的按钮
			morelin.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					click.onClick(v);
				}
			});
		}else{
			rightBtn.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					click.onClick(v);
				}
			});
		}

	}
	
	
	
	
	
	
	
	
	
}
