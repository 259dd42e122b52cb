/*
 * Shows one local image file in a pinch-zoomable view that closes its host activity when tapped.
 * newInstance stores the path in the arguments, onCreate reads it back, onCreateView inflates the
 * layout and attaches a PhotoViewAttacher with the tap listener, and onActivityCreated loads the
 * file and reports failures in a short message.
 */
package com.cyvonia.kzwlg.enterpriseclient.view.photoview;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.util.T;

import java.io.File;

public class ImageDetailFragment extends Fragment {

	public static final String PIC_INFO = "picPath";

	private ImageView mImageView;
	private PhotoViewAttacher mAttacher;
	private ProgressBar progressBar;
	private String mImagePath;
	private Context context;

	/**
	 * Keeping the path in the arguments Bundle lets it survive when the system recreates the
	 * fragment.
	 */
	public static ImageDetailFragment newInstance(String imagePath) {
		final ImageDetailFragment f = new ImageDetailFragment();
		final Bundle args = new Bundle();
		args.putString(PIC_INFO, imagePath);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// Kept for the tap-to-close cast to Activity and for the error messages; it is null before
		// attach.
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImagePath = getArguments() != null ? getArguments().getString(PIC_INFO) : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView=inflater.inflate(R.layout.image_detail_fragment, container,
				false);

		mImageView = (ImageView) mView.findViewById(R.id.image);
		mAttacher = new PhotoViewAttacher(mImageView);

		progressBar = (ProgressBar) mView.findViewById(R.id.loading);

		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View arg0, float arg1, float arg2) {
				if(context != null) {
					((Activity) context).finish();
				}
			}
		});
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		progressBar.setVisibility(View.VISIBLE);

		File file = new File(mImagePath);
		Uri uri = Uri.fromFile(file);
		// OutOfMemoryError is an Error, not an Exception, so it needs its own catch clause to be
		// reported.
		try{
			mImageView.setImageURI(uri);
		}catch(Exception e){
			if(context != null) {
				T.showShort(context, "找不到图片");
			}
		}catch(OutOfMemoryError e){
			if(context != null){
				T.showShort(context, "空间不足，加载图片失败");
			}
		}



		// The load runs on this thread, so the progress bar is shown and hidden within this one
		// call.
		progressBar.setVisibility(View.GONE);
	}

}
