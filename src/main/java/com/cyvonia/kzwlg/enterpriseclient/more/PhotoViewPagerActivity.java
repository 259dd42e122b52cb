/*
 * Shows a swipeable pager of full-size images built from a list of path strings passed in the
 * intent, opening at a given position with an optional caption. Each page is an
 * ImageDetailFragment made from one path. FragmentStatePagerAdapter keeps only the fragments near
 * the current page and saves the state of the rest.
 */
package com.cyvonia.kzwlg.enterpriseclient.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.view.photoview.HackyViewPager;
import com.cyvonia.kzwlg.enterpriseclient.view.photoview.ImageDetailFragment;

import java.util.ArrayList;

/**
 * 查看大图
 */
public class PhotoViewPagerActivity extends FragmentActivity {
	/**
	 * Extra keys that callers set; the caption is read with the literal key "title".
	 */
	public static final String INTENT_TYPE= "type";
	public static final String INTENT_PHOTO_POSITION= "photo_position";
	public static final String INTENT_IMAGE_LIST="imgList";
	private TextView tv_indicator = null;
	private ViewPager mViewPager = null;

	private ArrayList<String> imgList = null;
	private int positionOfPhotos = 0;
	private String title="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoviewpager);

		Intent intent = getIntent();
		if(intent!=null){
			imgList = intent.getStringArrayListExtra(INTENT_IMAGE_LIST);
			// A missing list becomes empty, so the adapter reports zero pages instead of failing.
			if(imgList == null){
				imgList = new ArrayList<String>();
			}
			positionOfPhotos = intent.getIntExtra(INTENT_PHOTO_POSITION,0);
			title=intent.getStringExtra("title");
		}
		tv_indicator = (TextView) findViewById(R.id.tv_indicator);
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imgList);
		mViewPager.setAdapter(mAdapter);
		// The indicator keeps its layout text unless a non-empty title was passed.
		if (!TextUtils.isEmpty(title)) {
			tv_indicator.setText(title);
		}
		// Set after the adapter so the pager has pages to move to; ViewPager clamps an
		// out-of-range position, so 9 with 3 images opens the last page.
		mViewPager.setCurrentItem(positionOfPhotos);

	}
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {  

		public ArrayList<String> imagePathList;  

		public ImagePagerAdapter(FragmentManager fm, ArrayList<String> imagePathList) {  
			super(fm);  
			this.imagePathList = imagePathList;  
		}  

		@Override  
		public int getCount() {  
			return imagePathList == null ? 0 : imagePathList.size();  
		}  

		@Override  
		public Fragment getItem(int position) {  
			// Called only when the pager needs a page it doesn't hold, so each call builds a new
			// fragment for that position's path.
			String picPath = imagePathList.get(position);
			ImageDetailFragment albumFragment = ImageDetailFragment.newInstance(picPath); 
			return albumFragment;  
		}
	}  
}
