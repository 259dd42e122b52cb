/*
 * Holds app-wide fixed values: share text, client type, file suffixes and names, page size and
 * text-size ratios. It also has helpers that apply pixel sizes directly to views.
 */
package com.cyvonia.kzwlg.enterpriseclient.util;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class Constants
{
	public static final String SHARE_CONTENT = "快速找车发货，尽在司机驿站，点击下载安装";
	public static final String APP_SHARE_URL = "http://www.shareapp.example/soft";

	public static final int CLIENT_TYPE = 2;
	public static final String DEFAULT_VALUE = "";
	public static final String imageType = "enterprise";
	public static final String zip = ".zip";
	public static final String suffix = ".sjyz";
	public static final int LIST_PAGE_SIZE = 20;
	/**
	 * One more than the page size, which comes to 21 with a page size of 20.
	 */
	public static final int LIST_PAGE_SIZE_PLUS_ONE = LIST_PAGE_SIZE + 1;
	public static final String SOFTSET_SHEAREFILENAME = "voiceset";
	public static final String ERROR_FILE_NAME = "sjyz_en";
	public static final String crash = "en_crash_";
	public static final float TITLE_TEXTSIZE = 0.04f;
	public static final float LIST_TEXTSIZE = 0.05f;

	public static void setSize(TextView tView, float vwidth)
	{
		// The size is read as raw pixels, so the user's font scale setting does not change it.
		tView.setTextSize(TypedValue.COMPLEX_UNIT_PX, vwidth);
	}

	public static void setSize(TextView[] tView, float vwidth)
	{
		for (int i = 0; i < tView.length; i++)
		{
			TextView tv = tView[i];
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, vwidth);
		}
	}

	public static void setSize(View[] tView, float vwidth, float vheight)
	{
		for (int i = 0; i < tView.length; i++)
		{
			View tv = tView[i];
			// A value whose int part is 0, such as 0.5f, leaves that dimension as it is, so
			// passing 0 changes only the other dimension.
			if ((int) vwidth != 0)
			{
				// The view's existing LayoutParams are changed in place, so the view must already
				// have params set.
				tv.getLayoutParams().width = (int) vwidth;
			}
			if ((int) vheight != 0)
			{
				tv.getLayoutParams().height = (int) vheight;
			}
		}
	}
}
