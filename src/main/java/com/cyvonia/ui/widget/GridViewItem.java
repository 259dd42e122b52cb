/*
 * Builds one grid cell. The constructor inflates gridview_item without a parent and keeps its
 * Button, and createButton sizes that button's box, text, padding and top icon in pixels as
 * fractions of GridViewParam's width. createView returns the inflated root whether or not the
 * button was configured.
 */
package com.cyvonia.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dordanix.viewlib.R;

public class GridViewItem {
    private  Context context;
    private Button  button;
    private LayoutInflater inflater;
    private View view;
    public  GridViewItem(Context context){
    	this.context=context;
    	inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	view = inflater.inflate(R.layout.gridview_item, null);
    	button = (Button)view.findViewById(R.id.button);
    }


	public Button getButton() {
		return button;
	}
	public void setButton(Button button) {
		this.button = button;
	}
	public View createView(){
		return view;
	}
    /**
     * 创建button
     * @param params
     * @param img
     * @param text
     * @return
     */
   public Button  createButton(GridViewParam params,int img,String text){	 
       // A null params leaves the button unchanged and returns null.
       if(params==null){
    	   return null;
       }
       int width=params.getWidth();
	   //设置文字大小
       button.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(width*params.getTextsize()));
       //设置button宽高
       LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int)(width*params.getBtnWidth()),(int)(width*params.getBtnHeight()));
       button.setLayoutParams(param);
       //设置padding;
       button.setPadding((int)(width*params.getPadding()), (int)(width*params.getPadding()), (int)(width*params.getPadding()), (int)(width*params.getPadding()));
       //设置图片大小
       Drawable draw = context.getResources().getDrawable(img);
       // The icon is square, with imageWidth setting both sides, and these bounds are what
       // setCompoundDrawables draws with.
       draw.setBounds(0, 0, (int)(width*params.getImageWidth()), (int)(width*params.getImageWidth()));
       button.setCompoundDrawables(null,draw,null, null);
       
       button.setText(text);
       return button;
   }
}
