/*
 * Shows the signed-in staff member's profile (avatar, name, English name, telephone, email) and
 * lets the user open an editor for the phone or the email. onCreate binds the views first and then
 * posts the device identity to the getinfo endpoint through DoGetMyDetails. That task's result
 * fills the shared staffInfo, stores it on the application object and renders it. The avatar is
 * read from a cached file named after its file id. If that file is missing, the avatar is
 * downloaded from a known URL, or a URL is first requested with GetDownFileUrlTask, and the
 * results pass through getDownloadUrlHandler and then avatarHandler. Edited values come back
 * through onActivityResult, keyed by request code.
 */
package com.cyvonia.kzwlg.enterpriseclient.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.Staff;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.DownFileRunnable;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.FileListener;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.FileUpLoadConst;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.task.GetDownFileUrlTask;
import com.cyvonia.kzwlg.enterpriseclient.util.FileUtils;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.ImageLoader;
import com.cyvonia.kzwlg.enterpriseclient.util.ImageTools;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 工作人员修改信息菜单信息页面
 *
 */
public class ModifyStaffInfoActivity extends Activity{
	/**
	 * Shared profile model. It starts non-null, is filled by the getinfo response, and is then
	 * patched field by field by onActivityResult.
	 */
	private Staff staffInfo = new Staff();
	
	private ImageView img_titleBack;	//左上角返回按钮
	private RelativeLayout titleLayout;
	
	private RelativeLayout avatarLayout;
	private RelativeLayout telephoneLayout;
	private RelativeLayout emailLayout;
	private ImageView img_avatar;
	private TextView tv_name;
	private TextView tv_enName;
	private TextView tv_phoneNum;
	private TextView tv_email;
	
	private RequestURL requestUrl;
	private ProgressDialog progressDialog;
	private SJYZApp app;
	private LayoutProportion layoutProportion;
	
	/**
	 * Request codes passed to startActivityForResult. onActivityResult switches on the same values
	 * to know which field came back.
	 */
	private static final int FORRESULT_MODIFY_AVATAR = 1001;
	private static final int FORRESULT_MODIFY_NAME = 1002;
	private static final int FORRESULT_MODIFY_PHONE = 1003;
	private static final int FORRESULT_MODIFY_EMAIL = 1004;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_staffinfo);
		app = (SJYZApp)getApplication();
		layoutProportion=app.getProportion();
		requestUrl = new RequestURL(this);
		
		// Shown before the getinfo request and hidden in DoGetMyDetails.onPostExecute, whatever
		// the outcome.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求中..");
		
		// Must run before the request, because the response handler writes straight into the views
		// bound here.
		initUI();
		doRequestEnterpriseInfo();
	}

	/**
	 * Sends {"identity": device id} as a UTF-8 JSON body to the getinfo path built by RequestURL.
	 * A failure to build the JSON or the entity is only logged; in the entity case the post goes
	 * out with a null entity.
	 */
	private void doRequestEnterpriseInfo(){
		progressDialog.show();
		DoGetMyDetails task=new DoGetMyDetails(this, null, null);				
		JSONObject submit=new JSONObject();
		try {
			submit.put("identity", app.getDeviceId_2());
		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.v("GetMyInfoDetails", submit.toString());
		
		StringEntity entity=null;
		try{
			entity=new StringEntity(submit.toString(), "UTF-8");
		}catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post=new HttpPost(requestUrl.req("/servlets/en/user/getinfo"));
		post.setEntity(entity);
		task.execute(new HttpJson[]{new HttpJson(post)});
	}
	
	/**
	 * Background request whose only override is onPostExecute, which parses respdata.staff into
	 * staffInfo and refreshes the screen.
	 */
	private class DoGetMyDetails extends BaseAsyncTask{

		public DoGetMyDetails(Context context, Handler progressHandler,
				HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskList) {
			super(context, progressHandler, taskList);
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			Helper.hideProgress(progressDialog, ModifyStaffInfoActivity.this);
			// The dialog is hidden even for a cancelled task, but the response is applied only
			// when the task was not cancelled.
			if(!isCancelled()){
				if(Helper.check(result)){
					final String TOAST_SERVER_ERROR="服务器返回数据异常";
					JSONObject respdata = result.optJSONObject("respdata");
					if(null != respdata){
						JSONObject staffObj = respdata.optJSONObject("staff");
						// optString returns an empty string for missing keys, so absent fields
						// show as blank. An avatar bean is created only for a non-empty avatarfid;
						// otherwise any earlier avatar on staffInfo is kept.
						if(staffObj != null) {
							if(staffInfo == null) {
								staffInfo = new Staff();
							}
							
							staffInfo.setRecid(staffObj.optString("recid"));
							staffInfo.setName(staffObj.optString("name"));
							staffInfo.setEnname(staffObj.optString("enname"));
							staffInfo.setTelephone(staffObj.optString("telephone"));
							staffInfo.setEmail(staffObj.optString("email"));
							if(!TextUtils.isEmpty(staffObj.optString("avatarfid"))) {
								FileBean avatarBean = new FileBean();
								avatarBean.setFid(staffObj.optString("avatarfid"));
								staffInfo.setAvatar(avatarBean);
							}
						}
						// Runs whenever respdata exists, even without a staff object, so the app
						// then holds the unchanged staffInfo.
						app.setStaffInfo(staffInfo);
						
						initUI4Bean();
					}
					else{
						T.showShort(ModifyStaffInfoActivity.this, TOAST_SERVER_ERROR);
					}
				}
				else{
					T.showShort(ModifyStaffInfoActivity.this, Helper.getErrReason(result));
				}
			}
		}
	}
	
	/**
	 * Renders staffInfo into the views. Without an avatar bean the default drawable is shown;
	 * otherwise setAvatar picks the cache, download or URL-lookup path.
	 */
	private void initUI4Bean(){
		if(staffInfo != null) {
			if(staffInfo.getAvatar() != null) {
				setAvatar(staffInfo.getAvatar());
			}
			else {
				img_avatar.setImageResource(R.drawable.enterprise_avatar);
			}
			tv_name.setText(staffInfo.getName());
			tv_phoneNum.setText(staffInfo.getTelephone());
			tv_email.setText(staffInfo.getEmail());
			tv_enName.setText(staffInfo.getEnname());
		}
	}
	
	private void initUI(){
		titleLayout=(RelativeLayout)findViewById(R.id.titleLayout);
		// Title bar height comes from the app-wide layout proportions instead of the XML value.
		titleLayout.getLayoutParams().height=layoutProportion.titleH;
		
		img_titleBack = (ImageView)findViewById(R.id.img_titleback);
	
		img_avatar = (ImageView)findViewById(R.id.img_avatar);
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_phoneNum = (TextView)findViewById(R.id.tv_telephone);
		tv_email = (TextView)findViewById(R.id.tv_email);
		tv_enName = (TextView)findViewById(R.id.tv_enName);
		
		avatarLayout = (RelativeLayout)findViewById(R.id.avatarLayout);
		telephoneLayout=(RelativeLayout)findViewById(R.id.phoneNumLayout);
		emailLayout=(RelativeLayout)findViewById(R.id.emailLayout);
		
		avatarLayout.setOnClickListener(new ToSetAvatarListener());
		telephoneLayout.setOnClickListener(new ToSetPhoneListener());		
		emailLayout.setOnClickListener(new ToSetEmailListener());
		
		img_titleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The back arrow always reports RESULT_OK, so the caller cannot tell whether
				// anything was edited.
				setResult(RESULT_OK);
				ModifyStaffInfoActivity.this.finish();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are applied. Each branch reads its own extra from data and
		// updates both staffInfo and the matching view, so the two stay in step.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case FORRESULT_MODIFY_AVATAR:
				FileBean avatarfiles =(FileBean)data.getSerializableExtra("arrivalfiles");
				if(null != avatarfiles) 
				{
					String avatarFid = avatarfiles.getFid();
					staffInfo.setAvatar(avatarfiles);
					if(!TextUtils.isEmpty(avatarFid)){
						// A newly returned avatar is shown through ImageLoader by fid, not through
						// the auth_ cache file used by setAvatar.
						ImageLoader mImageLoader = new ImageLoader(this);
						mImageLoader.loadImage(avatarFid, img_avatar);
					}
				}
				
				break;
			case FORRESULT_MODIFY_NAME:
				String new_name = data.getStringExtra("name");

				staffInfo.setName(new_name);
				tv_name.setText(new_name);
				
				break;
			case FORRESULT_MODIFY_PHONE:
				String new_phone = data.getStringExtra("telephone");

				staffInfo.setTelephone(new_phone);
				tv_phoneNum.setText(new_phone);
				
				break;
			case FORRESULT_MODIFY_EMAIL:
				String new_email = data.getStringExtra("email");

				staffInfo.setEmail(new_email);
				tv_email.setText(new_email);
				
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Receives the result of GetDownFileUrlTask. On success it takes only the first FileBean,
	 * assigns its cache path and queues a download on the app-wide download controller, keyed by
	 * the download URL.
	 */
	private Handler getDownloadUrlHandler=new Handler(new Handler.Callback() 
	{		
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what==FileUpLoadConst.MSG_GETFILEURL_SUCCESS)
			{							
				ArrayList<FileBean> files = (ArrayList<FileBean>)msg.obj;
				String photo_dir = FileUtils.getCacheImagePathDir(FileUtils.cachePathAuthImageDir);
				if(null != files && files.size() > 0 && !TextUtils.isEmpty(photo_dir)) {
					photo_dir = photo_dir + "/";
					FileBean file = files.get(0);
					// For example, a cache dir "/c/auth" and fid "f1" give "/c/auth/auth_f1.txt",
					// the same name setAvatar looks for, so the next visit finds the cached file.
					String pic_path = photo_dir + "auth_" + file.getFid() +".txt";//"auth_FILEID.txt" FILEID:图片标识
					file.setPath(pic_path);
					if(!TextUtils.isEmpty(file.getDownloadUrl())) {
						// The listener is built with the file's type as the message code, but
						// avatarHandler ignores msg.what, so any type leads to the same display.
						DownFileRunnable downFileRunnable = new DownFileRunnable(file.getDownloadUrl(), new DownFileListener(file.getType()), file.getPath());
						downFileRunnable.setThreadID(file.getDownloadUrl());
						
						SJYZApp.getInstance().getDownFileRunnableControlInst().addTask(downFileRunnable);
						SJYZApp.getInstance().getDownFileRunnableControlInst().start(file.getDownloadUrl());
					}
				}
			}
			else if(msg.what==13715)//出错
			{	
				if(null != msg.obj)
				{
					T.showShort(ModifyStaffInfoActivity.this, msg.obj.toString());
				}
			}
			return true;
		}
	});
	
	/**
	 * Download callback. Only onSuccess acts, by handing the saved file path to avatarHandler;
	 * progress and failure are ignored, so a failed download leaves the current avatar unchanged.
	 */
	private class DownFileListener implements FileListener {
		private int type = 0;
		
		public DownFileListener(int type) {
			this.type = type;
		}
		
		@Override
		public void onSuccess(String objectKey, String filepath) {
			Message msg = new Message();
			msg.what = type;
			msg.obj = filepath;
			// Going through the Handler makes the bitmap decoding and the ImageView update run on
			// the handler's looper thread instead of the caller's thread.
			avatarHandler.sendMessage(msg);
		}
		
		@Override
		public void onProgress(int byteCount, int totalSize) {
			
		}
		
		@Override
		public void onFailure(Exception ossException, String fail,
				String filepath) {
			
		}
	}
	
	/**
	 * Tries three sources in order: the cached auth_<fid>.txt file, a direct download when the
	 * bean already has a URL, or a URL lookup first. It does nothing when the fid or the cache
	 * directory is empty.
	 */
	private void setAvatar(FileBean avatarBean) {
		String photo_dir = FileUtils.getCacheImagePathDir(FileUtils.cachePathAuthImageDir);
		if(avatarBean != null && !TextUtils.isEmpty(avatarBean.getFid()) && !TextUtils.isEmpty(photo_dir)) {
			photo_dir = photo_dir + "/";
			String avatarpic_path = photo_dir + "auth_" + avatarBean.getFid() +".txt";//"auth_FILEID.txt" FILEID:图片标识
				
			Bitmap avatar_bp = null;
			try{
				// Any decode exception is swallowed and treated like a missing cache file, which
				// falls through to the download branch.
				avatar_bp = FileUtils.decodeFile(new File(avatarpic_path), 1.0f);
			}catch (Exception e) {
			}
			
			if(avatar_bp != null) {
				// A cached bitmap that cannot be rounded falls back to the default drawable rather
				// than the square image.
				Bitmap avatarDest = ImageTools.toRoundBitmap(avatar_bp);
				if(avatarDest != null) {
					img_avatar.setImageBitmap(avatarDest);
				}
				else {
					img_avatar.setImageResource(R.drawable.enterprise_avatar);
				}
			}
			else {
				String url = avatarBean.getDownloadUrl();
				if(TextUtils.isEmpty(url)){
					ArrayList<FileBean> files = new ArrayList<FileBean>();
					files.add(avatarBean);
					// The lookup is asynchronous; the download starts later from
					// getDownloadUrlHandler once a URL arrives.
					new GetDownFileUrlTask(ModifyStaffInfoActivity.this, getDownloadUrlHandler, null).doGet(files);
				}
				else
				{
					// The file is written to the same cache path that is read above, so a later
					// setAvatar call hits the cache.
					DownFileRunnable downFileRunnable = new DownFileRunnable(url, new DownFileListener(3), avatarpic_path);
					downFileRunnable.setThreadID(avatarBean.getDownloadUrl());
					
					SJYZApp.getInstance().getDownFileRunnableControlInst().addTask(downFileRunnable);
					SJYZApp.getInstance().getDownFileRunnableControlInst().start(avatarBean.getDownloadUrl());
				}
			}
		}
	}
	
	/**
	 * Decodes the downloaded file at the given path, rounds it and shows it. A decode failure or a
	 * null rounded bitmap both show the default avatar.
	 */
	private Handler avatarHandler=new Handler(new Handler.Callback() 
	{	
		@Override
		public boolean handleMessage(Message msg) 
		{
			String path = (String)msg.obj;
			
			Bitmap avatarSrc = null;
			try {
				avatarSrc = FileUtils.decodeFile(new File(path), 1.0f);
			} catch (Exception e) {
			}
			
			if(avatarSrc != null) {
				Bitmap avatarDest = ImageTools.toRoundBitmap(avatarSrc);
				if(avatarDest != null) {
					img_avatar.setImageBitmap(avatarDest);
				}
				else {
					img_avatar.setImageResource(R.drawable.enterprise_avatar);
				}
			}
			else {
				img_avatar.setImageResource(R.drawable.enterprise_avatar);
			}
			return true;
		}
	});

	/**
	 * Email editing reuses ModifyPhoneActivity with modifyphone=false; the result is read back
	 * from the "email" extra under FORRESULT_MODIFY_EMAIL.
	 */
	private class ToSetEmailListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(ModifyStaffInfoActivity.this, ModifyPhoneActivity.class);
			intent.putExtra("modifyphone", false);
			intent.putExtra("email", ModifyStaffInfoActivity.this.tv_email.getText().toString());
			ModifyStaffInfoActivity.this.startActivityForResult(intent, FORRESULT_MODIFY_EMAIL);
		}
	}
	
	/**
	 * Registered on the avatar row, but the click does nothing, so FORRESULT_MODIFY_AVATAR is
	 * never started from here.
	 */
	private class ToSetAvatarListener implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			
		}
	}
	
	private class ToSetPhoneListener implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(ModifyStaffInfoActivity.this, ModifyPhoneActivity.class);
			intent.putExtra("modifyphone", true);
			// The phone number is trimmed before it is passed on, unlike the email.
			intent.putExtra("telephone", ModifyStaffInfoActivity.this.tv_phoneNum.getText().toString().trim());
			ModifyStaffInfoActivity.this.startActivityForResult(intent, FORRESULT_MODIFY_PHONE);
		}
		
	}
	
	private final String TOAST_SERVER_ERROR="服务器返回数据异常";
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Like the title back arrow, the back key sets RESULT_OK before finishing. The key event
		// is still passed to the superclass afterwards.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			setResult(RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
