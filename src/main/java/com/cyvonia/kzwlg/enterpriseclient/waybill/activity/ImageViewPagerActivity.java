/*
 * Shows a swipeable, full-screen gallery of image paths passed in the starting Intent, with one
 * ImageDetailFragment per page and a counter in the title bar that follows the current page.
 * onCreate reads the path list, start position, title and delete flag, then builds an
 * ImagePagerAdapter over the same imgList that DeleteListener later shrinks. PhotoChangeListener
 * writes currentPicIndex, which tells DeleteListener which entry to remove. Each deletion is
 * reported through the static deletePicListener, which callers register with setDeletePicListener
 * before opening the screen.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.photoview.HackyViewPager;
import com.cyvonia.kzwlg.enterpriseclient.view.photoview.ImageDetailFragment;

import java.util.ArrayList;

/***
 * 图片全屏查看界面
 *
 */
public class ImageViewPagerActivity extends FragmentActivity {
    /**
     * These are the Intent extra keys read in onCreate; the title extra is read under the plain
     * key "title" instead of a constant.
     */
    public static final String INTENT_IMAGE_LIST = "imgList";
    public static final String INTENT_TYPE = "type";
    public static final String INTENT_CANDELETE = "isCanDelete";
    public static final String INTENT_PHOTO_POSITION = "photo_position";

    private TextView tv_indicator = null;
    private ViewPager mViewPager = null;

    private ArrayList<String> imgList = null;

    private int positionOfPhotos = 0;

    private String title = "";

    private boolean isCanDelete =false;

    private RelativeLayout titleLayout;
    private ImageView img_titleback,img_delete;
    private TextView tv_title;

    private LayoutProportion layoutProportion;
    private SJYZApp mApp;

    /**
     * This is the 0-based page last reported by onPageSelected, and DeleteListener uses it to pick
     * the path to remove.
     */
    private int currentPicIndex =0;//当前页面

    /**
     * The listener is static, so it can be registered before the activity exists, and it holds the
     * last listener set for every instance.
     */
    public static DeletePicListener deletePicListener ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_imageviewpager);


        mApp = (SJYZApp)getApplication();
        layoutProportion = mApp.getProportion();


        Intent intent = getIntent();

        if (intent != null) {
            imgList = intent.getStringArrayListExtra(INTENT_IMAGE_LIST);
            // A missing extra becomes an empty list, so the adapter count and later removals never
            // see null.
            if(imgList == null){
                imgList = new ArrayList<String>();
            }
            positionOfPhotos = intent.getIntExtra(INTENT_PHOTO_POSITION, 0);
            title = intent.getStringExtra("title");
            isCanDelete = intent.getBooleanExtra(INTENT_CANDELETE,false);
        }

        titleLayout = (RelativeLayout)findViewById(R.id.title);
        titleLayout.getLayoutParams().height=layoutProportion.titleH;
        img_titleback = (ImageView)findViewById(R.id.img_titleback);
        tv_title = (TextView)findViewById(R.id.title_textview);
        img_delete = (ImageView)findViewById(R.id.img_delete);
        img_titleback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageViewPagerActivity.this.finish();
            }
        });
        tv_indicator = (TextView) findViewById(R.id.tv_indicator);
        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        if (isCanDelete){
            img_delete.setVisibility(View.VISIBLE);
            img_delete.setOnClickListener(new DeleteListener());
        }else{
            img_delete.setVisibility(View.GONE);
        }
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(),imgList);
        mViewPager.setAdapter(mAdapter);

        // The counter is formatted with the 1-based position and the page count; starting at
        // position 2 of 5 images passes 3 and 5.
        String text = getString(R.string.viewpager_indicator, positionOfPhotos+1, mViewPager.getAdapter().getCount());
        tv_title.setText(text);
        if (!TextUtils.isEmpty(title))
            tv_indicator.setText(title);

        // The listener is added before setCurrentItem so that jumping to positionOfPhotos fires
        // onPageSelected and sets currentPicIndex. With a start position of 0 no change fires, and
        // currentPicIndex keeps its initial 0.
        mViewPager.addOnPageChangeListener(new PhotoChangeListener());
        mViewPager.setCurrentItem(positionOfPhotos);
    }
    public static void setDeletePicListener(DeletePicListener listener){
        deletePicListener = listener;
    }
    /**
     * The adapter holds the activity's imgList by reference and builds one ImageDetailFragment per
     * path, on demand, through getItem.
     */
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
            String picPath = imagePathList.get(position);
            ImageDetailFragment fragment = ImageDetailFragment.newInstance(picPath);
            return fragment;
        }
    }

    private class PhotoChangeListener implements ViewPager.OnPageChangeListener{
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The position is stored 0-based, while the counter shows position+1.
            currentPicIndex = position;
            String text = getString(R.string.viewpager_indicator, position+1, mViewPager.getAdapter().getCount());
            tv_title.setText(text);

        }
    }
    private class DeleteListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            //删除
            String path = imgList.get(currentPicIndex);
            if(deletePicListener!=null){
                deletePicListener.deletePic(path);
            }
            imgList.remove(currentPicIndex);
            // Removing the only remaining picture closes the screen instead of showing an empty
            // pager.
            if(imgList.size()==0){
                ImageViewPagerActivity.this.finish();
            }else{
                // A new adapter is set so the pager rebuilds its pages from the shortened list.
                ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(),imgList);
                mViewPager.setAdapter(mAdapter);
                // The view steps back one page and clamps at 0. Deleting index 2 of 4 leaves 3
                // items and shows index 1; deleting index 0 gives -1, which is clamped to 0, the
                // item that moved into the first slot.
                currentPicIndex = currentPicIndex - 1;
                if(currentPicIndex<0) currentPicIndex =0;
                String text = getString(R.string.viewpager_indicator, currentPicIndex + 1, mViewPager.getAdapter().getCount());
                tv_title.setText(text);
                mViewPager.setCurrentItem(currentPicIndex);
                T.showShort(ImageViewPagerActivity.this,"图片删除成功");
            }

        }
    }
    public interface DeletePicListener{
        public void deletePic(String picPath);
    }
}
