/*
 * Shows the outcome of a waybill complaint or appeal: the reason, up to three pictures, any
 * compensation amount, and the service result or a waiting hint. onCreate reads the waybill and
 * the appeal flag from the intent and builds the views. It then renders the waybill's complaint
 * bean or, if there is none, queries for it and renders what queryComplainHandler receives. Each
 * picture comes from a local cache file or is downloaded, after fetching its URL when it has none,
 * and the download callbacks fill the matching slot through handlers. Tapping a filled slot opens
 * an overlay that leads to ImageViewPagerActivity, and a bean fetched here is returned as the
 * result on close.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.ComplainBean;
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.DownFileRunnable;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.FileListener;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.FileUpLoadConst;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.task.GetDownFileUrlTask;
import com.cyvonia.kzwlg.enterpriseclient.util.FileUtils;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;
import com.cyvonia.kzwlg.enterpriseclient.waybill.WaybillConst;
import com.cyvonia.kzwlg.enterpriseclient.waybill.task.QueryComplainTask;

import java.io.File;
import java.util.ArrayList;

/**
 * Fields are filled by initView, initData and the handlers; the slot-specific fields come in
 * threes, one for each picture slot 1 to 3.
 */
public class ComplaintResultActivity extends Activity {
    private ImageView                       img_titleback           = null;
    /**
     * Intent extra key for a boolean; true switches the title and the waiting hint to the appeal
     * wording, and a missing extra counts as false.
     */
    public static final String INTENT_APPEAL = "intent_appeal";
    private RelativeLayout                  complaintLayout         = null;

    private RelativeLayout                  picLayout               = null;
    private RelativeLayout                  picLayout1              = null;
    private RelativeLayout                  picLayout2              = null;
    private RelativeLayout                  picLayout3              = null;
    private RelativeLayout                  reasonLayout            = null;
    private RelativeLayout                  freightLayout           = null;

    /**
     * Inflated in initView and added as a child of complaintLayout, so it sits inside this
     * screen's own layout rather than in a separate dialog.
     */
    private RelativeLayout                  picOperationLayout      = null;                                                                   //图片操作选择页面布局
    private RelativeLayout                  picoperationBackLayout  = null;                                                                   //点击图片操作选择页面的返回
    private RelativeLayout                  picChangeLayout         = null;                                                                   //点击更换图片布局
    private RelativeLayout                  openBigPicLayout        = null;                                                                   //点击查看更多或大图
    private RelativeLayout                  operationCancelLayout   = null;

    private ImageView                       img_pic1                = null;
    private ImageView                       img_pic2                = null;
    private ImageView                       img_pic3                = null;
    private ProgressBar                     pb_photo1               = null;
    private ProgressBar                     pb_photo2               = null;
    private ProgressBar                     pb_photo3               = null;

    /**
     * Set only once the slot's bitmap has been shown; an empty path means the slot has nothing to
     * enlarge, so tapping it is ignored and it is left out of the viewer list.
     */
    private String                          path_pic1               = null;
    private String                          path_pic2               = null;
    private String                          path_pic3               = null;

    private TextView                        tv_reason               = null;
    private TextView                        tv_freight               = null;
    private TextView                        tv_titletext            = null;
    private TextView                        tv_result               = null;
    private TextView                        tv_call                 = null;

    private RelativeLayout                  titleLayout             = null;
    private LayoutProportion                layoutProportion        = null;

    /**
     * Slot numbers 1 to 3. The picture at index i in the bean's file list maps to slot i + 1, and
     * the message what codes sent by DownFileListener use the same numbers.
     */
    private final int                       PICNUM_PIC1             = 1;
    private final int                       PICNUM_PIC2             = 2;
    private final int                       PICNUM_PIC3             = 3;

    /**
     * Cache directory path with a trailing slash, set in initView; it stays null when no cache
     * directory is available. Cached pictures are named complaint_<fid>.txt under it.
     */
    private String                          PHOTO_PATH              = null;
    private File                            PHOTO_DIR               = null;//照片路径
    /**
     * Shown in place of a result while none exists; RESULT_HINT_APPEAL is used instead when the
     * appeal flag is set.
     */
    private final String                    RESULT_HINT             = "您的投诉意见客服正在处理中,请耐心等待。";
    private final String					RESULT_HINT_APPEAL = "您的申诉意见客服正在处理中,请耐心等待。";
    /**
     * HTML text rendered with Html.fromHtml into tv_call once a result exists; tapping it then
     * leads to call().
     */
    private final String                    CALL_HINT               = "如需帮助,请拨打客服热线:<u><font color=\"#F58332\">400-000-0000</font></u>";

    /**
     * Slot tapped last, set by PicLayoutClickListener and read by OpenBigPicLayoutListener to pick
     * the viewer's start position; it is 0 until any slot is tapped.
     */
    private int                             currentPicNum           = 0;

    private ProgressDialog                  progressDialog;

    private ComplainBean                    complainBean            = null;                                                                   //投诉实体bean
    private WaybillInfo                     waybillInfo             = null;                                                                   //运单实体bean
    /**
     * True only after queryComplainHandler has received a non-null bean; finishActivity then
     * returns that bean to the caller.
     */
    private boolean hasRequestSuccess       = false;
    private SJYZApp                         mApp;

    private boolean isAppeal = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waybill_complaint_result);
        mApp = (SJYZApp) getApplication();
        layoutProportion = mApp.getProportion();
        // A missing extra leaves waybillInfo null, which skips all loading and only shows a
        // notice.
        waybillInfo = (WaybillInfo) getIntent().getSerializableExtra("waybill");
        isAppeal = getIntent().getBooleanExtra(INTENT_APPEAL, false);

        layoutProportion = mApp.getProportion();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请求中...");
        // initView must run before initData: it finds the views that initData writes to and sets
        // PHOTO_PATH, which initData uses to build cache file names.
        initView();
        if(waybillInfo != null){
            // A bean already carried by the waybill is rendered directly and hasRequestSuccess
            // stays false, so nothing is returned on close.
            complainBean  = waybillInfo.getComplainBean();
            if(complainBean != null){
                initData(complainBean);
            }
            else{
                // The query runs with the waybill's recid; the reply is rendered later by
                // queryComplainHandler, which also marks the request as successful.
                new QueryComplainTask(this, queryComplainHandler, null).exe(waybillInfo.getRecid());
            }
        }
        else{
            T.showShort(ComplaintResultActivity.this, "运单信息获取失败");
        }
    }

    /**
     * Fills the screen from a complaint bean, called from onCreate or from queryComplainHandler.
     * Pictures and the compensation amount are handled only when the reason is non-empty; with an
     * empty reason the whole reason block is hidden and neither is loaded.
     */
    private void initData(ComplainBean cBean) {
        if (TextUtils.isEmpty(cBean.getReason())) {
            reasonLayout.setVisibility(View.GONE);
        }else{
            tv_reason.setText("原因：" + cBean.getReason());
            ArrayList<FileBean> fileBeans = cBean.getFileBeans();

            if (fileBeans != null && fileBeans.size() > 0) {
                picLayout.setVisibility(View.VISIBLE);
                // File i goes to slot i + 1. With more than three files, the later ones get a slot
                // number above 3, which showPic and setProgress ignore, although their downloads
                // still start.
                for (int i = 0; i < fileBeans.size(); i++) {
                    FileBean fileBean = fileBeans.get(i);
                    // Same naming rule as in getUrlHandler, so a later visit finds the downloaded
                    // file in the cache.
                    String pic_path = PHOTO_PATH + "complaint_" + fileBean.getFid() + ".txt";
                    // A non-null bitmap means the cache file exists and decodes, so the slot is
                    // filled at once without any network work.
                    Bitmap picBitmap = FileUtils.decodeFile(new File(pic_path), 1);
                    int type = i + 1;
                    if (null != picBitmap) {
                        showPic(picBitmap, type, pic_path);
                    } else {

                        String url = fileBean.getDownloadUrl();
                        // The spinner stays visible until showPicHandler or
                        // hideProgressViewHandler hides it, or until getUrlHandler does when no
                        // URL comes back.
                        setProgress(type, View.VISIBLE);
                        // With no URL in the bean, a URL is fetched for this single file first,
                        // and getUrlHandler starts the download.
                        if (TextUtils.isEmpty(url)) {
                            ArrayList<FileBean> files = new ArrayList<FileBean>();
                            files.add(fileBean);
                            new GetDownFileUrlTask(this, getUrlHandler, null).doGet(files);
                        } else {

                            DownFileRunnable downFileRunnable = new DownFileRunnable(url, new DownFileListener(
                                                    type), pic_path);
                            // The thread ID and the value passed to start are the same download
                            // URL; keep them equal if either one changes.
                            downFileRunnable.setThreadID(fileBean.getDownloadUrl());
                            SJYZApp.getInstance().getDownFileRunnableControlInst().addTask(downFileRunnable);
                            SJYZApp.getInstance().getDownFileRunnableControlInst()
                                    .start(fileBean.getDownloadUrl());
                        }

                    }

                }
            }else{
                picLayout.setVisibility(View.GONE);
            }
            
            // An amount of zero or less leaves freightLayout with whatever visibility the layout
            // gives it.
            if(cBean.getAmount() > 0){
                tv_freight.setText(Helper.formatFreight(cBean.getAmount(),true));
                freightLayout.setVisibility(View.VISIBLE);
            }
        }

        // With a result, the hotline text becomes tappable; without one, only a waiting hint is
        // shown and tv_call gets no listener.
        if (!TextUtils.isEmpty(cBean.getResult())) {
            tv_result.setText("处理结果：\n" + cBean.getResult());
            tv_call.setText(Html.fromHtml(CALL_HINT));
            tv_call.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    call();
                }
            });
        }else{
			if (isAppeal) {
				tv_result.setText(RESULT_HINT_APPEAL);
			} else {
				tv_result.setText(RESULT_HINT);
			}
        }
    }

    /**
     * Puts a cached bitmap in its slot, hides that slot's spinner and records its path before it
     * attaches the tap listener, so an unfilled slot never responds to taps. Types outside 1 to 3
     * do nothing. showPicHandler repeats the same steps for downloaded files.
     */
    private void showPic(Bitmap picBitmap, int type, String picPath) {
        switch (type) {
        case PICNUM_PIC1:
            pb_photo1.setVisibility(View.GONE);
            path_pic1 = picPath;
            img_pic1.setScaleType(ScaleType.CENTER_CROP);
            img_pic1.setImageBitmap(picBitmap);
            picLayout1.setOnClickListener(new PicLayoutClickListener(1));
            break;
        case PICNUM_PIC2:
            pb_photo2.setVisibility(View.GONE);
            path_pic2 = picPath;
            img_pic2.setScaleType(ScaleType.CENTER_CROP);
            img_pic2.setImageBitmap(picBitmap);
            picLayout2.setOnClickListener(new PicLayoutClickListener(2));
            break;
        case PICNUM_PIC3:
            pb_photo3.setVisibility(View.GONE);
            path_pic3 = picPath;
            img_pic3.setScaleType(ScaleType.CENTER_CROP);
            img_pic3.setImageBitmap(picBitmap);
            picLayout3.setOnClickListener(new PicLayoutClickListener(3));
            break;
        default:
            break;
        }
    }

    /**
     * Shows or hides the spinner of one slot, where v is a View visibility constant. Any other
     * type value, including 0 from a failed lookup in getUrlHandler, does nothing.
     */
    private void setProgress(int type, int v) {
        switch (type) {
        case PICNUM_PIC1:
            pb_photo1.setVisibility(v);
            break;
        case PICNUM_PIC2:
            pb_photo2.setVisibility(v);
            break;
        case PICNUM_PIC3:
            pb_photo3.setVisibility(v);
            break;
        default:
            break;
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // The title bar height comes from the app-wide LayoutProportion, which onCreate reads
        // before it calls this method.
        titleLayout = (RelativeLayout) findViewById(R.id.title);
        titleLayout.getLayoutParams().height = layoutProportion.titleH;
        img_titleback = (ImageView) findViewById(R.id.img_titleback);
        tv_titletext = (TextView) findViewById(R.id.title_textview);
        img_titleback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        complaintLayout = (RelativeLayout) findViewById(R.id.complaintLayout);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        tv_freight = (TextView) findViewById(R.id.tv_yuan);
        freightLayout = (RelativeLayout) findViewById(R.id.indemnityLayout);
        picLayout1 = (RelativeLayout) findViewById(R.id.picLayout1);
        picLayout2 = (RelativeLayout) findViewById(R.id.picLayout2);
        picLayout3 = (RelativeLayout) findViewById(R.id.picLayout3);
        img_pic1 = (ImageView) findViewById(R.id.img_photo1);
        img_pic2 = (ImageView) findViewById(R.id.img_photo2);
        img_pic3 = (ImageView) findViewById(R.id.img_photo3);
        pb_photo1 = (ProgressBar) findViewById(R.id.pb_photo1);
        pb_photo2 = (ProgressBar) findViewById(R.id.pb_photo2);
        pb_photo3 = (ProgressBar) findViewById(R.id.pb_photo3);
        picLayout = (RelativeLayout) findViewById(R.id.picLayout);
        
        tv_call = (TextView) findViewById(R.id.tv_call);
        reasonLayout = (RelativeLayout) findViewById(R.id.reasonLayout);
        tv_result = (TextView) findViewById(R.id.tv_result);

        // The picture action overlay is inflated separately and added to complaintLayout. Its
        // change-picture row is hidden, leaving only view and cancel, so this screen offers no way
        // to replace a picture.
        picOperationLayout = (RelativeLayout) View.inflate(this, R.layout.pic_operation_way, null);
        picoperationBackLayout = (RelativeLayout) picOperationLayout.findViewById(R.id.pic_operation_back_layout);
        picChangeLayout = (RelativeLayout) picOperationLayout.findViewById(R.id.pic_change_pic_layout);
        openBigPicLayout = (RelativeLayout) picOperationLayout.findViewById(R.id.pic_open_bigpic_layout);
        operationCancelLayout = (RelativeLayout) picOperationLayout.findViewById(R.id.pic_change_cancel_layout);
        picChangeLayout.getLayoutParams().height = layoutProportion.itemH;
        openBigPicLayout.getLayoutParams().height = layoutProportion.itemH;
        operationCancelLayout.getLayoutParams().height = layoutProportion.itemH;
        picChangeLayout.setVisibility(View.GONE);

        picoperationBackLayout.setOnClickListener(new HideOperationLayoutListener());
        operationCancelLayout.setOnClickListener(new HideOperationLayoutListener());
        openBigPicLayout.setOnClickListener(new OpenBigPicLayoutListener());
        complaintLayout.addView(picOperationLayout);
        
        tv_reason.setMovementMethod(new ScrollingMovementMethod());

        // An empty directory string leaves PHOTO_DIR and PHOTO_PATH null and only shows a notice.
        String photo_dir = FileUtils.getCacheImagePathDir(FileUtils.cachePathAuthImageDir);

        if (TextUtils.isEmpty(photo_dir)) {
            T.showShort(this, "存储卡不存在");
        } else {
            PHOTO_DIR = new File(photo_dir);

            PHOTO_PATH = PHOTO_DIR.getPath() + "/";
        }
        // Only the appeal case changes the title; otherwise the title text from the layout stays.
        if(isAppeal){
            tv_titletext.setText("查看申诉");
        }
    }

    /**
     * Returns RESULT_OK with the bean under the data key only when this screen fetched the bean
     * itself; otherwise it closes without setting a result.
     */
    private void finishActivity(){
        if(hasRequestSuccess){
            Intent data = new Intent();
            data.putExtra("data", complainBean);
            setResult(RESULT_OK, data);
            finish();
        }else{
            finish();
        }
    }
    /**
     * Back runs finishActivity before the default key handling, so the result is set on this path
     * as well as from the title back button. The key event still goes on to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks for confirmation before dialling. Confirm dials the number from the hotlineNumber
     * string resource through Helper.callPhone and then closes the dialog; cancel only closes it.
     */
    private void call() {
        final MaterialDialog dialog = new MaterialDialog(ComplaintResultActivity.this, true);
        dialog.setMessage("尊敬的用户，正在为您接通司机驿站客服热线4000000000，是否继续?");
        dialog.setTitle("提示");
        dialog.setConfirmBtnText("是");
        dialog.setCancelBtnText("否");
        dialog.setCancelListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Helper.callPhone(ComplaintResultActivity.this, getResources().getString(R.string.hotlineNumber));
                dialog.dismiss();
            }
        });
        dialog.showDialog();
    }

    /**
     * Attached to a slot only once its picture is shown. It records the tapped slot in
     * currentPicNum and then opens the action overlay if that slot has a path.
     */
    private class PicLayoutClickListener implements OnClickListener {
        private int type = 0;

        public PicLayoutClickListener(int type) {
            super();
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            switch (type) {
            case 1:
                currentPicNum = 1;
                if (!TextUtils.isEmpty(path_pic1)) {
                    picOperationLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                currentPicNum = 2;
                if (!TextUtils.isEmpty(path_pic2)) {
                    picOperationLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                currentPicNum = 3;
                if (!TextUtils.isEmpty(path_pic3)) {
                    picOperationLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Used by both the overlay's back row and its cancel row; it hides the overlay and does
     * nothing else.
     */
    private class HideOperationLayoutListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            picOperationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the overlay and opens ImageViewPagerActivity on the shown pictures in slot order,
     * starting at the tapped one, with deletion turned off. Empty slots are skipped, so a list
     * index can differ from its slot number.
     */
    private class OpenBigPicLayoutListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            picOperationLayout.setVisibility(View.GONE);
            ArrayList<String> picPaths = new ArrayList<String>();
            if (!TextUtils.isEmpty(path_pic1)) {
                picPaths.add(path_pic1);
            }
            if (!TextUtils.isEmpty(path_pic2)) {
                picPaths.add(path_pic2);
            }
            if (!TextUtils.isEmpty(path_pic3)) {
                picPaths.add(path_pic3);
            }
            if (picPaths.size() > 0) {
                Intent intent = new Intent(ComplaintResultActivity.this, ImageViewPagerActivity.class);
                ImageViewPagerActivity.setDeletePicListener(null);
                // currentPicNum is the tapped slot, from 1 to 3. A value of 0 means no slot was
                // tapped, and it opens the first picture. The position counts the shown pictures
                // in the slots before the tapped one.
                int position = 0;
                // Example: slot 1 is empty, slots 2 and 3 are shown, and slot 3 was tapped.
                // picPaths is [pic2, pic3]; the first check fails because path_pic1 is empty and
                // the second adds 1, so position 1 opens pic3.
                if (currentPicNum > PICNUM_PIC1 && !TextUtils.isEmpty(path_pic1)) {
                    position++;
                }
                if (currentPicNum > PICNUM_PIC2 && !TextUtils.isEmpty(path_pic2)) {
                    position++;
                }
                intent.putExtra("photo_position", position);
                intent.putExtra("isCanDelete", false);
                intent.putStringArrayListExtra("imgList", picPaths);
                intent.putExtra("title","");
                startActivity(intent);
            }
        }
    }

    /**
     *  下载图片Listener
     */
    private class DownFileListener implements FileListener {
    		/**
    		 * Slot number the downloaded file belongs to; it is sent as the message what so that
    		 * the handler fills the right slot.
    		 */
    		private int type;

            public DownFileListener(int type) {
                super();
                this.type = type;
            }

            @Override
            public void onSuccess(String objectKey, String filepath) {
                SJYZLog.d("MyDebug", "图片下载成功:" + objectKey + "path:" + filepath);
                // The callbacks post to handlers created along with the activity, so the views are
                // touched only on the thread that built the activity.
                Message msg = new Message();
                msg.what = type;
                msg.obj = filepath;
                showPicHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Exception ossException, String fail, String filepath) {
                SJYZLog.d("MyDebug", "图片下载失败:" + fail + "filepath:" + filepath + "ossException:" + ossException.toString());
                // On failure only the slot's spinner is hidden; the slot gets no picture and no
                // tap listener.
                Message msg = new Message();
                msg.what = type;
                msg.obj = filepath;
                hideProgressViewHandler.sendMessage(msg);
            }

            @Override
            public void onProgress(int byteCount, int totalSize) {

            }
    }

    /**
     *  查看图片Handler
     */
    private Handler showPicHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The downloaded file is decoded here again; a file that does not decode leaves the
            // slot unchanged, spinner included.
            String picPath = (String) msg.obj;
            Bitmap picBitmap = FileUtils.decodeFile(new File(picPath), 1);
            if (null != picBitmap) {
                switch (msg.what) {
                case PICNUM_PIC1:
                    pb_photo1.setVisibility(View.GONE);
                    path_pic1 = picPath;
                    img_pic1.setScaleType(ScaleType.CENTER_CROP);
                    img_pic1.setImageBitmap(picBitmap);

                    picLayout1.setOnClickListener(new PicLayoutClickListener(1));
                    break;
                case PICNUM_PIC2:
                    pb_photo2.setVisibility(View.GONE);
                    path_pic2 = picPath;
                    img_pic2.setScaleType(ScaleType.CENTER_CROP);
                    img_pic2.setImageBitmap(picBitmap);

                    picLayout2.setOnClickListener(new PicLayoutClickListener(2));
                    break;
                case PICNUM_PIC3:
                    pb_photo3.setVisibility(View.GONE);
                    path_pic3 = picPath;
                    img_pic3.setScaleType(ScaleType.CENTER_CROP);
                    img_pic3.setImageBitmap(picBitmap);

                    picLayout3.setOnClickListener(new PicLayoutClickListener(3));
                    break;

                default:
                    break;
                }

            }
            return true;
        }
    });

    /**
     *  隐藏ProgressBar Handler
     */
    private Handler hideProgressViewHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages with a what outside 1 to 3 are ignored.
            switch (msg.what) {
            case PICNUM_PIC1:
                pb_photo1.setVisibility(View.GONE);
                break;
            case PICNUM_PIC2:
                pb_photo2.setVisibility(View.GONE);
                break;
            case PICNUM_PIC3:
                pb_photo3.setVisibility(View.GONE);
                break;
            }
            return true;
        }
    });

   /**
    *  获取图片下载地址Handler
    */
    private Handler getUrlHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == FileUpLoadConst.MSG_GETFILEURL_SUCCESS) {
                // The reply carries the file list that initData sent, which holds one file per
                // request, so only the first entry is read.
                ArrayList<FileBean> files = (ArrayList<FileBean>) msg.obj;
                if (null != files && files.size() > 0) {
                    FileBean fileBean = files.get(0);
                    String url = fileBean.getDownloadUrl();
                    String pic_path = PHOTO_PATH + "complaint_" + fileBean.getFid() + ".txt";
                    int type = 0;
                    // Finds the slot by matching fid against the bean's file list; complainBean is
                    // always set before initData runs. No match leaves type 0, which setProgress
                    // ignores and whose listener messages no slot handles.
                    for(int i=0;i<complainBean.getFileBeans().size();i++){
                        FileBean tempFileBean = complainBean.getFileBeans().get(i);
                        if(fileBean.getFid().equals(tempFileBean.getFid())){
                            type = i+1;
                            break;
                        }
                    }
                    // If the URL is still empty, this file is given up and its spinner is hidden.
                    if(TextUtils.isEmpty(url)){
                        setProgress(type, View.GONE);
                    }else{
                        DownFileRunnable downFileRunnable = new DownFileRunnable(url, new DownFileListener(
                                                type), pic_path);
                        downFileRunnable.setThreadID(fileBean.getDownloadUrl());
                        SJYZApp.getInstance().getDownFileRunnableControlInst().addTask(downFileRunnable);
                        SJYZApp.getInstance().getDownFileRunnableControlInst().start(fileBean.getDownloadUrl());
                    }
                    
                }

            }else if(msg.what == 13715){
                if(msg.obj != null){
                    T.showShort(ComplaintResultActivity.this, msg.obj.toString());
                }
            }
            return true;
        }
    });
    
    /**
     *  获取投诉Handler
     */
     private Handler queryComplainHandler = new Handler(new Handler.Callback() {
         @Override
         public boolean handleMessage(Message msg) {
             // Only MSG_REFRESH_DATA with a non-null bean counts as success; any other reply
             // leaves the screen unfilled and nothing is returned on close.
             if (msg.what == WaybillConst.MSG_REFRESH_DATA) {
                 complainBean = (ComplainBean) msg.obj;
                 if(complainBean != null){
                     hasRequestSuccess = true;
                     initData(complainBean);
                 }
             }
             return true;
         }
     });

}
