/*
 * Shows one profile page for either a staff account or an enterprise account, filling the header,
 * avatar, role label and enterprise certification rows from the staff or enterprise info held by
 * SJYZApp. Data flows from refresh(), which starts GetMyInfoDetailsTask, to enterpriseInfoHandler,
 * which clears the progress indicators and re-runs initData against whatever info the app object
 * now holds. The avatar is read from a cache file when one exists; otherwise a download URL is
 * fetched through getDownloadUrlHandler or used directly, and DownFileListener passes the finished
 * file path to avatarHandler. The static isNeedRefresh flag, read in onResume, decides when a full
 * reload with a progress dialog happens.
 */
package com.cyvonia.kzwlg.enterpriseclient.homepage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.auth.activity.AuthResultActivity;
import com.cyvonia.kzwlg.enterpriseclient.auth.activity.BizLicAuthActivity;
import com.cyvonia.kzwlg.enterpriseclient.auth.activity.CerOfOrgCodeAuthActivity;
import com.cyvonia.kzwlg.enterpriseclient.auth.activity.DirectorAuthActivity;
import com.cyvonia.kzwlg.enterpriseclient.auth.activity.OperPerOfTransAuthActivity;
import com.cyvonia.kzwlg.enterpriseclient.bean.EnterpriseInfo;
import com.cyvonia.kzwlg.enterpriseclient.more.AboutActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.FAQActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.ModifyInfoActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.ModifyStaffInfoActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.SoftSetActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.ValidatePhoneActivity;
import com.cyvonia.kzwlg.enterpriseclient.tasks.GetMyInfoDetailsTask;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.DownFileRunnable;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.FileListener;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.FileUpLoadConst;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.task.GetDownFileUrlTask;
import com.cyvonia.kzwlg.enterpriseclient.util.FileUtils;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.ImageTools;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;
import com.cyvonia.kzwlg.enterpriseclient.view.SuperSwipeRefreshLayout;

import java.io.File;
import java.util.ArrayList;

/**
 * 企业、个人，统一页面
 */
public class MeActivity extends Activity {

    /**
     * Request code for the certification screens; a RESULT_OK return only sets isNeedRefresh, and
     * the reload then runs in onResume.
     */
    private static final int FORRESULT_AUTH=1003;

    /**
     * Request code for the profile edit screens; a RESULT_OK return reloads at once with a
     * progress dialog.
     */
    private static final int FORRESUT_MODIFY=1005;

    /**
     * Static, so all instances share it and other classes can set it; it starts true so the first
     * onResume loads data, and onResume clears it after starting a refresh.
     */
    public static boolean isNeedRefresh=true;

    /**
     * Source of the staff and enterprise info read by initData, the click handlers and
     * enterpriseInfoHandler; staff info is always checked first.
     */
    private SJYZApp app;

    private RelativeLayout rl_myInfo;

    private RelativeLayout rl_staff;

    private RelativeLayout rl_FAQ;

    private RelativeLayout rl_about;

    private RelativeLayout rl_settting;


    //认证相关
    private LinearLayout rl_certification;

    private LinearLayout divider_auth;

    private ProgressDialog progressDialog;


    private ImageView img_avatar;

    private ImageView img_fkp;

    private TextView tv_name;

    private TextView tv_phone;

    private TextView tv_role;


    private LayoutProportion layoutProportion;

    private RelativeLayout topLayout;

    private RelativeLayout rl_staffpwd;

    private LinearLayout lineStaffpwdLayout;

    /**
     * Extra top spacer sized in initView; enterpriseInfoHandler hides it after the first response
     * and nothing shows it again.
     */
    private RelativeLayout topPaddingLayout;

    private SuperSwipeRefreshLayout swipeRefreshLayout;

    /**
     * Pull-to-refresh header views, switched between the idle, ready and loading looks by the pull
     * listener and enterpriseInfoHandler.
     */
    private TextView textView;
    private ImageView imageView;
    private ProgressBar progressBar;

    /**
     * All four certification rows share one listener class that branches on the clicked view id.
     */
    private RelativeLayout rl_auth_director;
    private RelativeLayout rl_auth_bizlic;
    private RelativeLayout rl_auth_ceroforgcode;
    private RelativeLayout rl_auth_operperoftrans;

    /**
     * Only three state icons exist; showAuthStateIcons sets no icon for the transport permit row.
     */
    private ImageView img_director_sample;
    private ImageView img_bizlic_sample;
    private ImageView img_ceroforgcode_sample;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: layoutProportion must be set before initView reads it, and initView must
        // find the views before initData writes into them; the network load itself starts in
        // onResume.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me);
        app = (SJYZApp) getApplication();
        layoutProportion=app.getProportion();
        initView();
        initData();
    }


    private void initView(){

        RelativeLayout rl_root=(RelativeLayout)findViewById(R.id.rootLayout);
        // Bottom padding equal to bottomH from the app's proportions.
        rl_root.setPadding(0,0,0,app.getProportion().bottomH);

        topLayout=(RelativeLayout)findViewById(R.id.rl_top);
        // Changes the existing LayoutParams in place, which works without setLayoutParams because
        // the first layout pass has not run yet during onCreate.
        topLayout.getLayoutParams().height=layoutProportion.homepageMeTopLayoutH;

        rl_myInfo = (RelativeLayout) findViewById(R.id.rl_myInfo);
        img_avatar = (ImageView) findViewById(R.id.img_avatar);
        img_fkp=(ImageView)findViewById(R.id.img_fkp);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        rl_staff = (RelativeLayout) findViewById(R.id.rl_staff);
        rl_certification = (LinearLayout) findViewById(R.id.rl_certification);
        divider_auth=(LinearLayout) findViewById(R.id.divider_auth);
        rl_settting = (RelativeLayout) findViewById(R.id.rl_settting);

        rl_FAQ = (RelativeLayout) findViewById(R.id.rl_FAQ);
        rl_about = (RelativeLayout) findViewById(R.id.rl_about);
        rl_staffpwd=(RelativeLayout)findViewById(R.id.rl_staffpwd);
        lineStaffpwdLayout =(LinearLayout)findViewById(R.id.line6);

        tv_role=(TextView) findViewById(R.id.tv_role);


        rl_myInfo.setOnClickListener(new ToUserInfo());
        rl_settting.setOnClickListener(new ToSettingOnClick());
        rl_FAQ.setOnClickListener(new ToFAQOnClick());
        rl_about.setOnClickListener(new ToAboutOnClick());

        topPaddingLayout=(RelativeLayout)findViewById(R.id.rl_toppaddinglayout);
        // Twice bottomH, so a bottomH of 50 px gives a 100 px spacer.
        topPaddingLayout.getLayoutParams().height=layoutProportion.bottomH*2;

        swipeRefreshLayout=(SuperSwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);

        // Inflated with a null parent, so the header root's own layout params are not applied; the
        // view becomes the refresh header below.
        View child = LayoutInflater.from(swipeRefreshLayout.getContext()).inflate(R.layout.layout_head, null);

        progressBar=(ProgressBar)child.findViewById(R.id.pb_view);
        textView=(TextView)child.findViewById(R.id.text_view);
        // Idle header state: pull prompt text and arrow shown, spinner hidden.
        textView.setText("下拉刷新");
        imageView=(ImageView)child.findViewById(R.id.image_view);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.down_arrow);
        progressBar.setVisibility(View.GONE);

        swipeRefreshLayout.setHeaderView(child);
        swipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Loading state: arrow swapped for the spinner, then refresh(false), which skips
                // the dialog because the header already shows progress.
                textView.setText("正在刷新");
                imageView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                refresh(false);
            }

            @Override
            public void onPullEnable(boolean enable) {
                // Switches between the release prompt and the pull prompt as the refresh layout
                // reports whether releasing would trigger a refresh.
                textView.setText(enable ? "松开刷新" : "下拉刷新");
                imageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPullDistance(int distance) {

            }
        });


        rl_auth_director=(RelativeLayout)findViewById(R.id.rl_auth_director);
        rl_auth_bizlic=(RelativeLayout)findViewById(R.id.rl_auth_bizlic);
        rl_auth_ceroforgcode=(RelativeLayout)findViewById(R.id.rl_auth_ceroforgcode);
        rl_auth_operperoftrans=(RelativeLayout)findViewById(R.id.rl_auth_operperoftrans);

        img_director_sample=(ImageView)findViewById(R.id.img_director_sample);
        img_bizlic_sample=(ImageView)findViewById(R.id.img_bizlic_sample);
        img_ceroforgcode_sample=(ImageView)findViewById(R.id.img_ceroforgcode_sample);


        // Each row gets its own AuthOnClick instance, but they all behave the same way and
        // dispatch on the view id.
        rl_auth_director.setOnClickListener(new AuthOnClick());
        rl_auth_bizlic.setOnClickListener(new AuthOnClick());
        rl_auth_ceroforgcode.setOnClickListener(new AuthOnClick());
        rl_auth_operperoftrans.setOnClickListener(new AuthOnClick());

    }



    /**
     * 初始化数据
     */
    private void initData(){
        //业务员，没有认证
        if(app.getStaffInfo()!=null){
            //没有认证
            rl_certification.setVisibility(View.GONE);

            // Staff branch wins when both staff and enterprise info are set; the certification
            // block and its divider are hidden because staff accounts have no certification.
            divider_auth.setVisibility(View.GONE);
            //通讯录
            rl_staff.setVisibility(View.GONE);
            tv_phone.setVisibility(View.VISIBLE);

            // The password row is shown and wired only for staff accounts; initData may run after
            // every refresh, so the listener is simply reassigned.
            rl_staffpwd.setVisibility(View.VISIBLE);
            lineStaffpwdLayout.setVisibility(View.VISIBLE);
            rl_staffpwd.setOnClickListener(new ToStaffPWDOnClick());


            tv_name.setText(app.getStaffInfo().getName());
            tv_phone.setText(app.getStaffInfo().getTelephone());
            img_fkp.setVisibility(View.GONE);


            // An avatar download is attempted only when the FileBean exists and has a non-empty
            // fid; otherwise the default icon is shown.
            if (app.getStaffInfo().getAvatar() != null && !TextUtils.isEmpty(app.getStaffInfo().getAvatar().getFid())) {
                getAvatarPic(app.getStaffInfo().getAvatar());
            } else {
                img_avatar.setImageResource(R.drawable.hyxx_tx_icon);
            }
        }else if(app.getEnterpriseInfo()!=null){
            // Enterprise branch; when neither staff nor enterprise info is set, no view is
            // changed.
            EnterpriseInfo en=app.getEnterpriseInfo();

            tv_name.setText(en.getName());
            rl_staff.setVisibility(View.GONE);
            tv_phone.setText(en.getTelephone());

            if(app.getEnterpriseInfo().isHasClaim()){
                img_fkp.setVisibility(View.VISIBLE);
            }else{
                img_fkp.setVisibility(View.GONE);
            }

            // Sets the director, business licence and organisation code state icons from the
            // current enterprise info.
            showAuthStateIcons(en);

            if(app.getEnterpriseInfo().isHasClaim()){
                img_fkp.setVisibility(View.VISIBLE);
            }else{
                img_fkp.setVisibility(View.GONE);
            }


            if (app.getEnterpriseInfo().getAvatar() != null && !TextUtils.isEmpty(app.getEnterpriseInfo().getAvatar().getFid())) {
                getAvatarPic(app.getEnterpriseInfo().getAvatar());
            } else {
                img_avatar.setImageResource(R.drawable.hyxx_tx_icon);
            }


            // Role label hidden when companyInfos is null or empty; otherwise it reads ordinary
            // enterprise when currentCompanyId is empty and freight broker when it is set.
            if(app.getEnterpriseInfo().getCompanyInfos()==null||app.getEnterpriseInfo().getCompanyInfos().size()<=0){
                tv_role.setVisibility(View.GONE);
            }else{
                if(TextUtils.isEmpty(app.getEnterpriseInfo().getCurrentCompanyId())){
                    tv_role.setText("普通企业");
                }else{
                    tv_role.setText("货运经纪人");
                }

                tv_role.setVisibility(View.VISIBLE);
            }


        }


    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        //处理认证、修改信息结果返回
        if(resultCode==RESULT_OK){
            // Only RESULT_OK results are handled, and other request codes are ignored. Setting the
            // flag is enough for certification results because onResume runs after
            // onActivityResult when returning.
            switch (requestCode) {
                case FORRESULT_AUTH:
                    isNeedRefresh=true;
                    break;
                case FORRESUT_MODIFY:
                    refresh(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Cache path is the auth cache dir plus "/auth_" + fid + ".txt", so a fid of abc gives
     * dir/auth_abc.txt. A readable cached file is rounded and shown. With no download URL, the URL
     * is requested through GetDownFileUrlTask and handled in getDownloadUrlHandler; with a URL,
     * the download starts at once.
     */
    private void getAvatarPic(FileBean avatarBean) {

        String photo_dir = FileUtils.getCacheImagePathDir(FileUtils.cachePathAuthImageDir);

        // Returns without touching the avatar view when there is no fid or no cache directory.
        if (avatarBean == null || TextUtils.isEmpty(avatarBean.getFid())
                || TextUtils.isEmpty(photo_dir)) {
            return;
        }
        photo_dir = photo_dir + "/";

        String avatarpic_path =photo_dir + "auth_" + avatarBean.getFid() + ".txt";

        Bitmap avatar_bp = null;

        // Decode errors are swallowed, and a null bitmap sends control to the download path, so a
        // missing cache file also leads to a download.
        try {
            avatar_bp = FileUtils.decodeFile(new File(avatarpic_path), 1.0f);
        } catch (Exception e) {
        }

        if (avatar_bp != null) {
            Bitmap avatarDest = ImageTools.toRoundBitmap(avatar_bp);
            if (avatarDest != null) {
                img_avatar.setImageBitmap(avatarDest);
            }else{
                // The fallback here is default_avatar, while avatarHandler falls back to
                // enterprise_avatar.
                img_avatar.setImageResource(R.drawable.default_avatar);
            }
        } else {

            String url = avatarBean.getDownloadUrl();
            if (TextUtils.isEmpty(url)) {
                ArrayList<FileBean> files = new ArrayList<FileBean>();
                files.add(avatarBean);
                new GetDownFileUrlTask(MeActivity.this, getDownloadUrlHandler, null)
                        .doGet(files);
            } else {
                // Type 3 is carried as msg.what to avatarHandler, which does not read it.
                DownFileRunnable downFileRunnable = new DownFileRunnable(
                        url, new DownFileListener(3),
                        avatarpic_path);
                // The download URL serves as both the task's thread id and the key passed to
                // start.
                downFileRunnable.setThreadID(avatarBean.getDownloadUrl());
                SJYZApp.getInstance().getDownFileRunnableControlInst()
                        .addTask(downFileRunnable);
                SJYZApp.getInstance().getDownFileRunnableControlInst()
                        .start(avatarBean.getDownloadUrl());
            }
        }
    }

    /**
     * 刷新
     * @param isShowProgress
     */
    public void refresh(boolean isShowProgress){
        // The dialog only appears when asked; Helper.showProgress receives the current dialog and
        // its return value replaces it.
        if(isShowProgress){
            progressDialog = Helper.showProgress(this, progressDialog,
                    "正在获取数据，请稍候...", false, false);
        }
        // enterpriseInfoHandler ignores the message contents and reads the app's stored info, so
        // the result depends on what this task leaves in SJYZApp.
        new GetMyInfoDetailsTask(MeActivity.this, enterpriseInfoHandler, null)
                .doRequest();
    }

    /**
     * Runs for any reply: closes the dialog, stops the swipe header, hides the spinner and the top
     * spacer, then either shows a failure toast when both infos are null or redraws the page
     * through initData.
     */
    private Handler enterpriseInfoHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Helper.hideProgress(progressDialog, MeActivity.this);
            swipeRefreshLayout.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
            topPaddingLayout.setVisibility(View.GONE);
            if(app.getEnterpriseInfo()==null&&app.getStaffInfo()==null){
                T.showShort(MeActivity.this, "个人信息请求失败");
            }else{
                initData();
            }
            return true;
        }
    });


    @Override
    protected void onResume() {

        // Checked before super.onResume and cleared right after the refresh starts, so later
        // resumes skip the reload until something sets the flag again.
        if(isNeedRefresh){
            refresh(true);
            isNeedRefresh=false;
        }


        super.onResume();
    }



    /** 获取文件下载URL **/
    private Handler getDownloadUrlHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // On success only the first FileBean is used; its path is set to the same
            // auth_<fid>.txt cache file that getAvatarPic reads, so the next visit finds it
            // cached.
            if (msg.what == FileUpLoadConst.MSG_GETFILEURL_SUCCESS) {
                @SuppressWarnings("unchecked")
                ArrayList<FileBean> files = (ArrayList<FileBean>) msg.obj;
                String photo_dir = FileUtils.getCacheImagePathDir(FileUtils.cachePathAuthImageDir);

                if (files == null || files.size() <= 0
                        || TextUtils.isEmpty(photo_dir)) {
                    return true;
                }
                photo_dir = photo_dir + "/";

                FileBean file = files.get(0);
                String pic_path = photo_dir + "auth_"
                        + file.getFid() + ".txt";
                file.setPath(pic_path);

                if (!TextUtils.isEmpty(file.getDownloadUrl())) {
                    // The file's type becomes msg.what in avatarHandler; a missing URL means
                    // nothing is downloaded.
                    DownFileRunnable downFileRunnable = new DownFileRunnable(
                            file.getDownloadUrl(), new DownFileListener(file.getType()),
                            file.getPath());
                    downFileRunnable.setThreadID(file.getDownloadUrl());
                    SJYZApp.getInstance()
                            .getDownFileRunnableControlInst()
                            .addTask(downFileRunnable);
                    SJYZApp.getInstance().getDownFileRunnableControlInst()
                            .start(file.getDownloadUrl());
                }
            }
            else if(msg.what== 13715){
                if(msg.obj!=null){
                    T.showShort(MeActivity.this,msg.obj.toString());
                }
            }

            return true;
        }
    });



    /** 下载回调 **/
    private class DownFileListener implements FileListener {
        /**
         * Copied into msg.what of the message sent on success.
         */
        private int type;

        public DownFileListener(int type) {
            super();
            this.type = type;
        }

        @Override
        public void onSuccess(String objectKey, String filepath) {
            // Sends the saved file path through avatarHandler, so decoding and the ImageView
            // update happen on the thread that owns that handler, the one that built the activity.
            Message msg = new Message();
            msg.what = type;
            msg.obj = filepath;
            avatarHandler.sendMessage(msg);
        }

        /**
         * Failures and progress are ignored, so the avatar keeps whatever it last showed.
         */
        @Override
        public void onFailure(Exception ossException, String fail, String filepath) {
        }

        @Override
        public void onProgress(int byteCount, int totalSize) {
        }
    }


    private Handler avatarHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Decodes the downloaded file and rounds it; a decode error, a null bitmap or a failed
            // rounding all show enterprise_avatar.
            String pic_path = (String) msg.obj;
            // 本人头像
            Bitmap avatar_bp = null;
            try {
                avatar_bp = FileUtils.decodeFile(new File(pic_path), 1.0f);
            } catch (Exception e) {
            }
            if (avatar_bp != null) {
                Bitmap avatarDest = ImageTools.toRoundBitmap(avatar_bp);
                if (avatarDest != null) {
                    img_avatar.setImageBitmap(avatarDest);
                } else {
                    img_avatar.setImageResource(R.drawable.enterprise_avatar);
                }
            } else {
                img_avatar.setImageResource(R.drawable.enterprise_avatar);
            }

            return true;
        }
    });







    /**
     * Kept so that a tap while the dialog is showing does not open a second one.
     */
    private MaterialDialog  hotlineDlg;


    private void showHotLineDialog(int authType){
        // A new dialog is built on each call unless the previous one is still showing.
        if(hotlineDlg==null||!hotlineDlg.isShowing()){


            String authStr="";

            // Types 1 to 4 match the four certification rows; any other value leaves the subject
            // text empty.
            switch (authType){
                case 1:
                    authStr="法人";
                    break;
                case 2:
                    authStr="营业执照";
                    break;
                case 3:
                    authStr="组织机构";
                    break;
                case 4:
                    authStr="道路运输许可";
                    break;
                default:
                    break;
            }


            String msg="您提交的"+authStr+"正在审核中，请耐心等待。\n如需帮助，请联系客服";

            hotlineDlg = new MaterialDialog(this,true);
            hotlineDlg.setTitle("提示信息");
            hotlineDlg.setMessage(msg);

            hotlineDlg.setConfirmBtnText("拨打电话");
            hotlineDlg.setCancelBtnText("暂不联系");

            hotlineDlg.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hotlineDlg.dismiss();
                }
            });

            // Confirm dials the number from R.string.hotlineNumber through Helper.callPhone, then
            // closes the dialog.
            hotlineDlg.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //立即拨打电话
                    Helper.callPhone(MeActivity.this,getResources().getString(R.string.hotlineNumber));
                    hotlineDlg.dismiss();
                }
            });

            hotlineDlg.showDialog();
        }
    }




    /**
     * Each row reads its own state: 0 opens that row's upload screen, 1 shows the hotline dialog,
     * and any other value opens AuthResultActivity. Rows after the first require the earlier
     * states to be non-zero, so with certificate 2 and business licence 0, the licence row opens
     * BizLicAuthActivity and the organisation code row shows the licence prompt.
     */
    private class AuthOnClick implements View.OnClickListener{

        @Override
        public void onClick(View v) {

            // Needs enterprise info; when it is null, a toast asks the user to pull down and
            // refresh.
            if(app.getEnterpriseInfo()==null){
                T.showShort(MeActivity.this, "缺少企业信息，请下拉刷新后重试");
            }else{
                EnterpriseInfo en=app.getEnterpriseInfo();

                switch (v.getId()){
                    //法人
                    case R.id.rl_auth_director:
                        if(en.getCertificateState()==0){
                            Intent intent=new Intent(MeActivity.this,DirectorAuthActivity.class);
                            startActivityForResult(intent,FORRESULT_AUTH);
                        }
                        else if(en.getCertificateState()==1){
                            showHotLineDialog(1);
                        }
                        else{
                            // States other than 0 and 1, such as -1, 2 or 3, land here with the
                            // row number as "type" and the raw state as "state".
                            Intent intent=new Intent(MeActivity.this,AuthResultActivity.class);
                            intent.putExtra("type",  1);
                            intent.putExtra("state", en.getCertificateState());
                            startActivityForResult(intent,FORRESULT_AUTH);
                        }
                        break;
                    //营业执照
                    case R.id.rl_auth_bizlic:
                        if(en.getCertificateState()==0){
                            T.showLong(MeActivity.this,"请您先完成法人/负责人身份认证后重试");
                        }else{
                            if(en.getBizlicState()==0){
                                Intent intent=new Intent(MeActivity.this,BizLicAuthActivity.class);
                                startActivityForResult(intent,FORRESULT_AUTH);
                            }
                            else if(en.getBizlicState()==1){
                                showHotLineDialog(2);
                            }
                            else{
                                Intent intent=new Intent(MeActivity.this,AuthResultActivity.class);
                                intent.putExtra("type",  2);
                                intent.putExtra("state", en.getBizlicState());
                                startActivityForResult(intent,FORRESULT_AUTH);
                            }
                        }
                        break;
                    //组织机构
                    case R.id.rl_auth_ceroforgcode:

                        if(en.getCertificateState()==0){
                            T.showLong(MeActivity.this,"请您先完成法人/负责人身份认证后重试");
                        }else if(en.getBizlicState()==0){
                            T.showLong(MeActivity.this,"请您先完成营业执照认证后重试");
                        }else{
                            if(en.getOrgcodeState()==0){
                                Intent intent=new Intent(MeActivity.this,CerOfOrgCodeAuthActivity.class);
                                startActivityForResult(intent,FORRESULT_AUTH);
                            }
                            else if(en.getOrgcodeState()==1){
                                showHotLineDialog(3);
                            }
                            else{
                                Intent intent=new Intent(MeActivity.this,AuthResultActivity.class);
                                intent.putExtra("type",  3);
                                intent.putExtra("state", en.getOrgcodeState());
                                startActivityForResult(intent,FORRESULT_AUTH);
                            }
                        }

                        break;
                    //道路运输许可
                    case R.id.rl_auth_operperoftrans:

                        if(en.getCertificateState()==0){
                            T.showLong(MeActivity.this,"请您先完成法人/负责人身份认证后重试");
                        }else if(en.getBizlicState()==0){
                            T.showLong(MeActivity.this,"请您先完成营业执照认证后重试");
                        }
                        else if(en.getOrgcodeState()==0){

                        }
                        else{
                            // Reached only when certificate, business licence and organisation
                            // code states are all non-zero.
                            if(en.getTranspermitState()==0){
                                Intent intent=new Intent(MeActivity.this,OperPerOfTransAuthActivity.class);
                                startActivityForResult(intent,FORRESULT_AUTH);
                            }
                            else if(en.getTranspermitState()==1){
                                showHotLineDialog(4);
                            }
                            else{
                                Intent intent=new Intent(MeActivity.this,AuthResultActivity.class);
                                intent.putExtra("type",  4);
                                intent.putExtra("state", en.getTranspermitState());
                                startActivityForResult(intent,FORRESULT_AUTH);
                            }
                        }

                        break;
                    default:
                        break;
                }
            }

        }

    }


    private void showAuthStateIcons(EnterpriseInfo en){
        // A null EnterpriseInfo changes nothing; in each switch, a state outside -1..3 keeps the
        // icon already shown.
        if(en!=null){
            //显示状态 0未认证  1认证中 2已认证 3已过期 -1审核未通过

            switch (en.getCertificateState()){
                case -1:
                    img_director_sample.setImageResource(R.drawable.sfz_wtg);
                    break;
                case 0:
                    img_director_sample.setImageResource(R.drawable.sfz_wtj);
                    break;
                case 1:
                    img_director_sample.setImageResource(R.drawable.sfz_rzz);
                    break;
                case 2:
                    img_director_sample.setImageResource(R.drawable.sfz_yrz);
                    break;
                case 3:

                    img_director_sample.setImageResource(R.drawable.sfz_ygq);
                    break;
                default:
                    break;
            }

            // Same state-to-icon mapping as the director row, using the business licence
            // drawables.
            switch (en.getBizlicState()){
                case -1:
                    img_bizlic_sample.setImageResource(R.drawable.yyzz_wtg);
                    break;
                case 0:
                    img_bizlic_sample.setImageResource(R.drawable.yyzz_wrz);
                    break;
                case 1:
                    img_bizlic_sample.setImageResource(R.drawable.yyzz_rzz);
                    break;
                case 2:
                    img_bizlic_sample.setImageResource(R.drawable.yyzz_yrz);
                    break;
                case 3:

                    img_bizlic_sample.setImageResource(R.drawable.yyzz_ygq);
                    break;
                default:
                    break;
            }
            // Same mapping again, using the organisation code drawables.
            switch (en.getOrgcodeState()){
                case -1:
                    img_ceroforgcode_sample.setImageResource(R.drawable.zzjg_wtg);
                    break;
                case 0:
                    img_ceroforgcode_sample.setImageResource(R.drawable.zzjg_wrz);
                    break;
                case 1:
                    img_ceroforgcode_sample.setImageResource(R.drawable.zzjg_rzz);
                    break;
                case 2:
                    img_ceroforgcode_sample.setImageResource(R.drawable.zzjg_yrz);
                    break;
                case 3:

                    img_ceroforgcode_sample.setImageResource(R.drawable.zzjg_ygq);
                    break;
                default:
                    break;
            }

        }
    }



    /**
     * 关于界面
     */
    private class ToAboutOnClick implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            // Started without a request code, so returning from About triggers no reload.
            Intent intent=new Intent(MeActivity.this,AboutActivity.class);
            startActivity(intent);
        }

    }


    /**
     * 验证手机号界面
     */
    private class ToStaffPWDOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // initData attaches this listener only for staff accounts.
            Intent intent4Pwd = new Intent();
            intent4Pwd.setClass(MeActivity.this, ValidatePhoneActivity.class);
            startActivity(intent4Pwd);
        }
    }

    private class  ToFAQOnClick implements View.OnClickListener{

        @Override
        public void onClick(View v) {

            Intent intent=new Intent(MeActivity.this,FAQActivity.class);
            startActivity(intent);
        }
    }


    /**
     * 软件设置界面
     */
    private class ToSettingOnClick implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {

            Intent intent=new Intent(MeActivity.this,SoftSetActivity.class);
            startActivity(intent);
        }

    }


    /**
     * 个人信息界面
     */
    private class ToUserInfo implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            // Staff info is checked first, as in initData; both screens use FORRESUT_MODIFY, so a
            // RESULT_OK return calls refresh(true).
            if (app.getStaffInfo() != null) {
                Intent intent = new Intent();
                intent.setClass(MeActivity.this, ModifyStaffInfoActivity.class);
                startActivityForResult(intent,FORRESUT_MODIFY);
            } else {
                Intent intent = new Intent();
                intent.setClass(MeActivity.this, ModifyInfoActivity.class);
                startActivityForResult(intent,FORRESUT_MODIFY);
            }
        }
    }

}
