package com.cyvonia.kzwlg.enterpriseclient.auth.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.auth.bean.AuthBizLic;
import com.cyvonia.kzwlg.enterpriseclient.auth.bean.AuthCerOfOrgCode;
import com.cyvonia.kzwlg.enterpriseclient.auth.bean.AuthDirector;
import com.cyvonia.kzwlg.enterpriseclient.auth.bean.AuthInfo;
import com.cyvonia.kzwlg.enterpriseclient.auth.bean.AuthOperPerOfTrans;
import com.cyvonia.kzwlg.enterpriseclient.auth.bean.UploadAuthPicStatus;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.FileListener;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.FileUpLoadConst;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.FileUpload;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.task.DoNotifyUpLoadSuccessTask;

import java.io.File;
import java.util.ArrayList;

/**
 * @ClassName: UploadAuthPicService 
 * @Description: 上传认证图片服务
 * 
 */
public class UploadAuthPicService extends Service{
	
	/**
	 * Files of the current round still waiting for a result. onFailure removes a file when it
	 * fails; the handler removes it only after the server confirms by fid, not when the upload
	 * itself ends.
	 */
	private ArrayList<FileBean> needUpLoadFiles;
	/**
	 * Failed files of the current round. A new empty list is created each time startUploadPic
	 * runs.
	 */
	private ArrayList<FileBean> failUpLoadFiles;
	
	/**
	 * Files from start requests that arrived during a running round. They are started only after a
	 * round finishes with no failures.
	 */
	private ArrayList<FileBean> todoFileList;
	
	/**
	 * Null between rounds. onFailure sets it back to null after reporting a failed round, so the
	 * next start request opens a new round instead of queueing.
	 */
	private UploadAuthPicStatus statusBean;
	/**
	 * Assigned in onStartCommand; the handler and listener use it afterwards.
	 */
	private SJYZApp app;
	
	/** 记录成功上传文件个数 **/
	private int uploadCount = 0;
	/**
	 * Size of the current round. onSuccess compares uploadCount with it to decide whether to
	 * broadcast progress.
	 */
	private int uploadTotalCount = 0;
	
	/**
	 * Overwritten by every getFiles call and never cleared. After a queued request, each field
	 * holds the newest path for the parts that request included and older paths for the rest.
	 */
	private String idFrontPath, idBackPath, bizlicPath, cerOfOrgCodePath, operPerOfTransPath;

	/**
	 * Returning null means clients cannot bind; the service works only through startService
	 * intents.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent reads nothing and starts nothing.
		if(intent!=null){
			app = (SJYZApp) getApplication();
			AuthInfo authInfo = (AuthInfo) intent.getSerializableExtra("authinfo");
			// A null status means no round is running. Later requests are queued here instead
			// of starting a second parallel round.
			if(statusBean==null){
				statusBean = new UploadAuthPicStatus();
				ArrayList<FileBean> fileBeans = getFiles(authInfo);
				if(fileBeans!=null && fileBeans.size()>0){
					SJYZLog.d("MyDebug", "开始上传认证照片");
					startUploadPic(fileBeans);
				}
			}else{
				if(todoFileList==null)
					todoFileList = new ArrayList<FileBean>();
				// getFiles also renames the files at once, although their upload waits for the
				// current round to end.
				todoFileList.addAll(getFiles(authInfo));
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	/** 处理通知服务器上传成功结果的handler **/
	private Handler notifyServerHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// msg.obj carries the fid of the file the server confirmed. It is matched against
			// FileBean.getFid to find the pending entry.
			if (msg.what == FileUpLoadConst.MSG_NOTIFY_SUCCESS) {
				String fid = (String) msg.obj;
				if (!TextUtils.isEmpty(fid)) {
					for (int i = 0; i < needUpLoadFiles.size(); i++) {
						FileBean fileBean = needUpLoadFiles.get(i);
						if (fileBean.getFid().equals(fid)) {
							needUpLoadFiles.remove(i);
							// The round's outcome is decided only here, when the last pending file
							// is confirmed.
							if (needUpLoadFiles.size() == 0) {
								if (failUpLoadFiles.size() > 0) {
									SJYZLog.d("MyDebug", failUpLoadFiles.size() + "个文件上传失败重新上传");
									// startUploadPic copies this list into needUpLoadFiles and
									// creates a new empty failure list, so the retry starts from a
									// fresh state.
									startUploadPic(failUpLoadFiles);
								} else {
									// Status 1 means the whole round uploaded and was confirmed.
									statusBean.setUploadIdPicStatus(1);
									app.setUploadAuthPicStatus(statusBean);

									// 所有文件上传成功后，再处理待办文件
									if(todoFileList!=null && todoFileList.size()>0){
										statusBean = new UploadAuthPicStatus();
										ArrayList<FileBean> fileBeans = todoFileList;
										todoFileList = new ArrayList<FileBean>();
										if(fileBeans!=null && fileBeans.size()>0){
											SJYZLog.d("MyDebug", "开始上传认证照片");
											startUploadPic(fileBeans);
										}
									} else {
										// Only non-empty paths are added to the bundle. A receiver
										// should therefore treat any missing key as a picture that
										// was never sent.
										Intent intent = new Intent("com.cyvonia.kzwlg.enterpriseclient.service.UPLOAD_AUTH_PIC");
										Bundle bundle = new Bundle();
										bundle.putInt("broadcast_upload_status", 1);
										if(!TextUtils.isEmpty(idFrontPath))
											bundle.putString("idfrontpath", idFrontPath);
										if(!TextUtils.isEmpty(idBackPath))
											bundle.putString("idbackpath", idBackPath);
										if(!TextUtils.isEmpty(bizlicPath))
											bundle.putString("bizlicpath", bizlicPath);
										if(!TextUtils.isEmpty(cerOfOrgCodePath))
											bundle.putString("ceroforgcodepath", cerOfOrgCodePath);
										if(!TextUtils.isEmpty(operPerOfTransPath))
											bundle.putString("operperoftranspath", operPerOfTransPath);
										intent.putExtras(bundle);
										Log.d("UPLOAD_SUCCESS", "上传成功");
										sendBroadcast(intent);

										stopSelf();
									}
								}
							}
						}
					}
				}
				if (needUpLoadFiles.size() == 0 && failUpLoadFiles.size() == 0)
					stopSelf();
			}
			return true;
		}
	});
	
	/**
	 * 
	* @Title: getFiles 
	* @Description: 记录待上传文件 
	* @param @param authInfo
	* @param @return 
	* @return ArrayList<FileBean> 
	 */
	private ArrayList<FileBean> getFiles(AuthInfo authInfo){
		// Pictures are taken in a fixed order: director front, director back, bizlic,
		// cerOfOrgCode, operPerOfTrans. authInfo itself must not be null.
		ArrayList<FileBean> files = new ArrayList<FileBean>();
		if(authInfo.getDirector()!=null){
			AuthDirector director = authInfo.getDirector();
			if(director.getIdentitypic1()!=null){
				FileBean fileBean = setFileBean4Upload(director.getIdentitypic1().getFid(), director.getIdentitypic1().getUploadUrl(), director.getIdentitypic1());
				idFrontPath = fileBean.getPath();
				files.add(fileBean);
			}
			if(director.getIdentitypic2()!=null){
				FileBean fileBean = setFileBean4Upload(director.getIdentitypic2().getFid(), director.getIdentitypic2().getUploadUrl(), director.getIdentitypic2());
				idBackPath = fileBean.getPath();
				files.add(fileBean);
			}
		}
		if(authInfo.getBizlic()!=null){
			AuthBizLic bizlic = authInfo.getBizlic();
			if(bizlic.getBizLicPic()!=null){
				FileBean fileBean = setFileBean4Upload(bizlic.getBizLicPic().getFid(), bizlic.getBizLicPic().getUploadUrl(), bizlic.getBizLicPic());
				bizlicPath = fileBean.getPath();
				files.add(fileBean);
			}
		}
		if(authInfo.getCerOfOrgCode()!=null){
			AuthCerOfOrgCode cerOfOrgCode = authInfo.getCerOfOrgCode();
			if(cerOfOrgCode.getCerOfOrgCodePic()!=null){
				FileBean fileBean = setFileBean4Upload(cerOfOrgCode.getCerOfOrgCodePic().getFid(), cerOfOrgCode.getCerOfOrgCodePic().getUploadUrl(), cerOfOrgCode.getCerOfOrgCodePic());
				cerOfOrgCodePath = fileBean.getPath();
				files.add(fileBean);
			}
		}
		if(authInfo.getOperPerOfTrans()!=null){
			AuthOperPerOfTrans operPerOfTrans = authInfo.getOperPerOfTrans();
			if(operPerOfTrans.getOperPerOfTransPic()!=null){
				FileBean fileBean = setFileBean4Upload(operPerOfTrans.getOperPerOfTransPic().getFid(), operPerOfTrans.getOperPerOfTransPic().getUploadUrl(), operPerOfTrans.getOperPerOfTransPic());
				operPerOfTransPath = fileBean.getPath();
				files.add(fileBean);
			}
		}
		return files;
	}
	
	/**
	 * 
	* @Title: setFileBean4Upload 
	* @Description: 包装上传文件对象，记录上传地址并重命名文件 
	* @param @param fid
	* @param @param uploadUrl
	* @param @param bean
	* @param @return 
	* @return FileBean 
	 */
	private FileBean setFileBean4Upload(String fid, String uploadUrl, FileBean bean){
		// Returns a new FileBean that carries the caller's uploadUrl; the source bean's own fields
		// are copied field by field.
		FileBean tempFiBean = new FileBean();
		tempFiBean.setFid(fid);
		tempFiBean.setCorrelationid(bean.getCorrelationid());
		tempFiBean.setFileName(bean.getFileName());
		tempFiBean.setMd5(bean.getMd5());
		tempFiBean.setSize(bean.getSize());
		tempFiBean.setType(bean.getType());
		tempFiBean.setPath(bean.getPath());
		tempFiBean.setUploadUrl(uploadUrl);
		
		// The file is renamed in its own directory to a name built from the fid. For example, fid
		// "9" at "/a/b/x.jpg" becomes "/a/b/auth_9.txt". Matching by path in the listener relies
		// on each fid producing a distinct name.
		String fileName = "auth_" + tempFiBean.getFid() + ".txt";
		File file = new File(tempFiBean.getPath());
		String oldName = file.getName();
		String path = tempFiBean.getPath().replace(oldName, "");
		File newFile = new File(path + fileName);
		// An existing file with the target name is deleted first so the rename does not collide
		// with it.
		if(newFile.isFile() && newFile.exists()){
			newFile.delete();
		}
		file.renameTo(newFile);
		tempFiBean.setPath(newFile.getPath());
		return tempFiBean;
	}
	
	private void startUploadPic(ArrayList<FileBean> fileBeans){
		// Starting at 1 makes the broadcast parameter the 1-based number of the picture now
		// uploading.
		uploadCount = 1;
		uploadTotalCount = fileBeans.size();
		
		// Status 3 means the round is in progress.
		statusBean.setUploadIdPicStatus(3);
		statusBean.setUploadIdPicCount(uploadCount);
		statusBean.setNeedUploadIdTotalCount(fileBeans.size());
		app.setUploadAuthPicStatus(statusBean);
		Intent intent = new Intent("com.cyvonia.kzwlg.enterpriseclient.service.UPLOAD_AUTH_PIC");
		Bundle bundle = new Bundle();
		bundle.putInt("broadcast_upload_status", 3);
		bundle.putInt("broadcast_upload_param", uploadCount);
		intent.putExtras(bundle);
		sendBroadcast(intent);
		
		needUpLoadFiles = new ArrayList<FileBean>(fileBeans);
		failUpLoadFiles = new ArrayList<FileBean>();
		for (int i = 0; i < fileBeans.size(); i++) {
			if(!TextUtils.isEmpty(fileBeans.get(i).getUploadUrl())){
				FileUpload fileUpload = new FileUpload(fileBeans.get(i).getUploadUrl(), new File(fileBeans.get(i).getPath()), new FileUpLoadListener());
				// Each upload task is keyed and started by its upload URL.
				fileUpload.setThreadId(fileBeans.get(i).getUploadUrl());
				SJYZApp.getInstance().getSingleEsRunnableControlInst().addTask(fileUpload);
				SJYZApp.getInstance().getSingleEsRunnableControlInst().start(fileBeans.get(i).getUploadUrl());
			}
		}
		
		// Files without an upload URL are recorded as failed at once.
		for (FileBean fileBean : fileBeans) {
			// A file without a URL goes through onFailure with a null exception. It therefore
			// counts toward the failure report like any real failure.
			if (TextUtils.isEmpty(fileBean.getUploadUrl()))
				new FileUpLoadListener().onFailure(null, "no upload url", fileBean.getPath());
		}
	}

	private class FileUpLoadListener implements FileListener {

		@Override
		public void onFailure(Exception ossException, String fail, String filepath) {
			// 文件上传失败
			for (int i = 0; i < needUpLoadFiles.size(); i++) {
				FileBean fileBean = needUpLoadFiles.get(i);
				// 将上传失败的文件分配至重新上传列表
				if (fileBean.getPath().equals(filepath)) {
					failUpLoadFiles.add(fileBean);
					needUpLoadFiles.remove(i);
					break;
				}
			}
			// 所有待上传文件均处理完毕，且存在上传失败的文件
			if (needUpLoadFiles.size() == 0 && failUpLoadFiles.size() > 0) {
				statusBean.setFailUploadIdFiles(failUpLoadFiles);
				statusBean.setUploadIdPicStatus(2);
				app.setUploadAuthPicStatus(statusBean);

				Intent intent = new Intent("com.cyvonia.kzwlg.enterpriseclient.service.UPLOAD_AUTH_PIC");
				Bundle bundle = new Bundle();
				bundle.putInt("broadcast_upload_status", 2);
				intent.putExtras(bundle);
				sendBroadcast(intent);
				statusBean = null;
			}
			SJYZLog.d("MyDebug", "文件上传失败:" + fail + "\nossException:" + ossException);
		}

		@Override
		public void onSuccess(String objectKey, String filepath) {
			// This count rises when the upload ends, before the server has confirmed the file.
			uploadCount ++;
			Message msg = new Message();
			// The count is compared with the round's total. Example: with two files, the count
			// starts at 1; the first success makes it 2 and broadcasts 2; the second makes it 3
			// and broadcasts nothing.
			if (uploadCount > uploadTotalCount) {
				// 当前阶段显示内容
				msg.obj = "正在更新数据...";
			} else {
				statusBean.setUploadIdPicStatus(3);
				statusBean.setUploadIdPicCount(uploadCount);
				app.setUploadAuthPicStatus(statusBean);

				Intent intent = new Intent("com.cyvonia.kzwlg.enterpriseclient.service.UPLOAD_AUTH_PIC");
				Bundle bundle = new Bundle();
				bundle.putInt("broadcast_upload_status", 3);
				bundle.putInt("broadcast_upload_param", uploadCount);
				Log.d("upload_count", uploadCount + "");
				SJYZLog.d("MyDebug", "文件上传成功:" + uploadCount);
				intent.putExtras(bundle);
				sendBroadcast(intent);
			}

			// 通知服务器文件上传成功
			for (FileBean fileBean : needUpLoadFiles) {
				if (fileBean.getPath().equals(filepath)) {
					DoNotifyUpLoadSuccessTask doNotifyUpLoadSuccessTask = new DoNotifyUpLoadSuccessTask(getApplicationContext(), notifyServerHandler, null);
					doNotifyUpLoadSuccessTask.doGet(fileBean.getFid(), fileBean.getCorrelationid());
					break;
				}
			}

		}

		@Override
		public void onProgress(int byteCount, int totalSize) {

		}
	}
	
}
