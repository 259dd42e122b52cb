/*
 * Shows one local image file full-screen, and a tap on the photo closes the host activity.
 * newInstance puts the path into the arguments and onCreate reads it back. onCreateView wires the
 * ImageView to a PhotoViewAttacher, and onActivityCreated loads the file into it.
 */
package com.cyvonia.kzwlg.enterpriseclient.uploadphoto.photoview;

import android.app.Activity;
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
    private String mImagePath;
    private ImageView mImageView;
    private PhotoViewAttacher mAttacher;
    private ProgressBar progressBar;

    /**
     * Host kept from onAttach so the tap handler and the error toasts can reach it; both skip
     * their work while it is null.
     */
    private Activity activity=null;

    public static final String PIC_INFO = "picPath";

    /**
     * Passing the path through arguments lets it survive fragment re-creation, because onCreate
     * reads it from getArguments rather than from a field.
     */
    public static ImageDetailFragment newInstance(String imagePath) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString(PIC_INFO, imagePath);//路径
        f.setArguments(args);

        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity=activity ;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mImagePath is null when no arguments were set, so the fragment must be created through
        // newInstance for the File below to get a path.
        mImagePath = getArguments() != null ? getArguments().getString(PIC_INFO) : null;
    }

    /**
     * 创建试图的回调中初始化各个组件
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.image_detail_fragment, container, false);
        mImageView = (ImageView)mView.findViewById(R.id.image);
        mAttacher = new PhotoViewAttacher(mImageView);

        progressBar=(ProgressBar)mView.findViewById(R.id.loading);

        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener(){

            @Override
            public void onPhotoTap(View view, float x, float y) {
                if(activity!=null){
                    activity.finish();
                }
            }
        });

        return mView;
    }

    /**
     * 绑定数据
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setImageURI runs synchronously here, so the progress bar is shown and hidden within this
        // one call.
        progressBar.setVisibility(View.VISIBLE);
        File file=new File(mImagePath);
        Uri uri=Uri.fromFile(file);
        try{
            mImageView.setImageURI(uri);
        }catch(Exception e){

            if(activity!=null){
                T.showShort(activity, "找不到图片");
            }
        }catch(OutOfMemoryError e){
            if(activity!=null){
                T.showShort(activity, "空间不足，加载图片失败");
            }
        }

        progressBar.setVisibility(View.GONE);
    }
}
