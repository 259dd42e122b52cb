package com.cyvonia.kzwlg.enterpriseclient.homepage.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvonia.kzwlg.enterpriseclient.homepage.ShowWebPageActivity;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;

import java.util.ArrayList;

/**
 * 首页轮播图：每页显示一张图片（FileBean 的本地 Uri），点击有链接的图片时打开该网页。
 * 无限循环时页数取很大的值，位置按图片张数取余。
 */
public class ImagePagerAdapter extends PagerAdapter {

	private Context context;
	private ArrayList<FileBean> imageList;
	private boolean isInfiniteLoop = false;

	public ImagePagerAdapter(Context context, ArrayList<FileBean> imageList) {
		this.context = context;
		this.imageList = imageList;
	}

	public void setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		notifyDataSetChanged();
	}

	public void updateListData(ArrayList<FileBean> imageList) {
		this.imageList = imageList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return isInfiniteLoop ? Integer.MAX_VALUE : imageList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/** 数据更新后重建所有页面，让新下载的图片显示出来 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final FileBean fileBean = imageList.get(isInfiniteLoop ? position % imageList.size() : position);
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setTag(position);
		if (fileBean.getLocalUri() != null && "file".equals(fileBean.getLocalUri().getScheme())) {
			// 下载的图片直接解码（宿主的 ImageView 打不开 file:// Uri）
			imageView.setImageBitmap(BitmapFactory.decodeFile(fileBean.getLocalUri().getPath()));
		} else if (fileBean.getLocalUri() != null) {
			imageView.setImageURI(fileBean.getLocalUri());
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(fileBean.getLinkUrl())) {
					Intent intent = new Intent(context, ShowWebPageActivity.class);
					intent.putExtra("url", fileBean.getLinkUrl());
					context.startActivity(intent);
				}
			}
		});
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
