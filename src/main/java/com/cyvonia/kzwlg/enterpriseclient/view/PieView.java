/*
 * Draws a ring-style pie chart centred in the view: a filled base disc, a wedge from startAngle
 * through sweepAngle, a smaller inner disc that covers the wedge's middle so only an outer ring of
 * it shows, centred text, and a thin circular border. Size is re-read from the view at the start
 * of every onDraw, so geometry follows layout changes. Setters store new state and call invalidate
 * so the next draw uses it. The paints are built once in the constructors and can later be swapped
 * or recoloured.
 */
package com.cyvonia.kzwlg.enterpriseclient.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义View：饼图 (包括比例, 颜色), 圆心文字;
 * 默认的颜色已经写入Paint中, 也可以自定义Paint
 */

public class PieView extends View {
	/**
	 * Filled from getWidth/getHeight at the start of each onDraw; both stay 0 until the first
	 * draw.
	 */
	private float width;
	private float height;
	/** 开始角度, 默认旋转270度之后, 从12点钟位置开始画 */
	private int startAngle = 0+270;
	/** 旋转角度 */
	private int sweepAngle = 0;
	/** 同心圆外环宽度 */
	private int distance = 13;
	/** 字体的大小 */
	private int textSize = 50;
	/** 圆心文字, 人数统计, 默认为0人 */
	private String text = "0人";

	private Paint mArcPaint;
	private Paint mInnerPaint;
	private Paint mSectorPaint;
	private Paint mTextPaint;
	private Paint mLinPaint;

	/**
	 * Each constructor builds the default paints, so every setter can be called right after
	 * construction without meeting a null paint.
	 */
	public PieView(Context context) {
		super(context);
		defaultPaint();
	}

	public PieView(Context context, AttributeSet attrs) {
		super(context, attrs);
		defaultPaint();
	}

	public PieView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		defaultPaint();
	}

	/**
	 * Draw order matters: each shape covers the one before it, so the inner disc turns the wedge
	 * into a ring of width distance. Example: a 200x300 view gives diameter 200, radius 100, rectF
	 * (0,50,200,250), inner disc radius 87 with distance 13, and border radius 80.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 获取控件宽高
		widgetArgument();

		// 同心圆半径
		float radius = this.getDiameter() / 2;
		// 文字的长度
		float textLength = getTextLength(mTextPaint, text);
		// 文字的高度
		float textHeight = getTextHeight(mTextPaint);

		// 创建一个矩形
		RectF rectF = new RectF(width / 2 - radius, height / 2
				- radius, width / 2 + radius, height / 2 + radius);

		// 画同心圆, width/2, height/2是圆心坐标(当前画布的中心点坐标)
		/* 画圆*/
		canvas.drawCircle(width / 2, height / 2, radius, mArcPaint);
		/* 画扇形*/
		canvas.drawArc(rectF, startAngle, sweepAngle, true, mSectorPaint);
		/* 画内圆, 作为圆环的内层圆*/
		canvas.drawCircle(width / 2, height / 2, radius - distance, mInnerPaint);
		/* 画文字, 圆心文字*/
		canvas.drawText(text, width / 2 - textLength / 2, height / 2 + textHeight / 2, mTextPaint);
		/* 画边框*/
		canvas.drawCircle(width / 2, height / 2, radius - distance -7, mLinPaint);

	}

	/**
	 * The text paint starts TRANSPARENT, so the default "0人" stays invisible until setText or
	 * setPaintColor gives it a colour.
	 */
	private void defaultPaint() {
		// 外环
		mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mArcPaint.setStyle(Paint.Style.FILL);
		mArcPaint.setColor(Color.rgb(230, 230, 230));

		// 内环（同心圆）
		mInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mInnerPaint.setStyle(Paint.Style.FILL);
		mInnerPaint.setColor(Color.WHITE);

		// 扇形
		mSectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mSectorPaint.setStyle(Paint.Style.FILL);
		mSectorPaint.setColor(Color.rgb(230, 230, 230));

		// 字体
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setColor(Color.TRANSPARENT);
		mTextPaint.setTextSize(textSize);
		mTextPaint.setTypeface(Typeface.MONOSPACE);

		// 边框
		mLinPaint = new Paint();
		mLinPaint.setStyle(Paint.Style.STROKE);
		mLinPaint.setColor(Color.rgb(230, 230, 230));
		// 画笔宽度
		mLinPaint.setStrokeWidth(3);
		// 去锯齿
		mLinPaint.setAntiAlias(true);
	}

	private void widgetArgument() {
		// 获取控件宽高
		width = this.getWidth();
		height = this.getHeight();
	}

	/** 从width和height中取最小的值,作为直径 */
	private float getDiameter(){
		// The smaller side is used so the circle fits inside the view on both axes.
		return Math.min(width, height);
	}


	/**
	 * 设置gone色块的扇形角度
	 *
	 * @param angle 角度比例
	 */
	public void setAngle(int angle){
		// Only the sweep changes and startAngle keeps its value, by default 270. Canvas angles
		// start at 3 o'clock and run clockwise, so 270 is 12 o'clock. Example: setAngle(90) fills
		// the quarter from 12 to 3 o'clock.
		this.sweepAngle = angle;
		invalidate();
	}

	/**
	 * 设置扇形的角度和比例
	 *
	 * @param startAngle 起始角度
	 * @param sweepAngle 所占比例
	 */
	public void setAngle(int startAngle, int sweepAngle){
		this.startAngle = startAngle;
		this.sweepAngle = sweepAngle;
		invalidate();
	}

	/**
	 * Sets the ring thickness in pixels; the border circle is drawn at radius - distance - 7.
	 */
	public void setDistance(int distance) {
		this.distance = distance;
		invalidate();
	}

	/**
	 * 设置圆心文字
	 *
	 * @param text 显示文字内容
	 * @param textSize 字体大小
	 */
	public void setText(String text, int textSize){
		this.text = text;
		// A textSize of 0 keeps the previous size, which starts at 50.
		if(textSize != 0){
			this.textSize = textSize;
		}
		// Always forces black, overriding any text colour set earlier through setPaint or
		// setPaintColor.
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setTextSize(this.textSize);
		invalidate();
	}

	/**
	 * 设置Paint
	 *
	 * @param mArcPaint 扇形无色环
	 * @param mSectorPaint 扇形有色环
	 * @param mInnerPaint 内圆
	 * @param mTextPaint 圆心文字
	 * @param mLinPaint 圆的边框
	 */
	public void setPaint(Paint mArcPaint, Paint mSectorPaint, Paint mInnerPaint, Paint mTextPaint, Paint mLinPaint){
		// A null argument keeps the current paint. Passed paints are held by reference, so later
		// changes the caller makes to them show on the next draw.
		if(mArcPaint != null) {
			this.mArcPaint = mArcPaint;
		}
		if(mSectorPaint != null){
			this.mSectorPaint = mSectorPaint;
		}
		if(mInnerPaint != null){
			this.mInnerPaint = mInnerPaint;
		}
		if(mTextPaint != null){
			this.mTextPaint = mTextPaint;
		}
		if(mLinPaint != null){
			this.mLinPaint = mLinPaint;
		}
		invalidate();
	}

	/**
	 * 设置Paint 的 颜色
	 *
	 * @param mArcPaintColor 扇形无色环
	 * @param mSectorPaintColor 扇形有色环
	 * @param mInnerPaintColor 内圆
	 * @param mTextPaintColor 圆心文字
	 * @param mLinPaintColor 圆的边框
	 */
	public void setPaintColor(int mArcPaintColor, int mSectorPaintColor,
	                          int mInnerPaintColor, int mTextPaintColor, int mLinPaintColor){
		// A value of 0 means "keep the current colour", so Color.TRANSPARENT (which is 0) cannot
		// be set through this method.
		if(mArcPaintColor != 0) {
			mArcPaint.setColor(mArcPaintColor);
		}
		if(mSectorPaintColor != 0){
			mSectorPaint.setColor(mSectorPaintColor);
		}
		if(mInnerPaintColor != 0){
			mInnerPaint.setColor(mInnerPaintColor);
		}
		if(mTextPaintColor != 0){
			mTextPaint.setColor(mTextPaintColor);
		}
		if(mLinPaintColor != 0){
			mLinPaint.setColor(mLinPaintColor);
		}
	}
	
	private float getTextLength(Paint paint, String text) {
		return  paint.measureText(text);
	}

	/**
	 * ascent is negative, so descent - ascent is the full glyph height without leading; onDraw
	 * uses half of it to lower the baseline and roughly centre the text.
	 */
	private float getTextHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return fm.descent - fm.ascent;
	}
}
