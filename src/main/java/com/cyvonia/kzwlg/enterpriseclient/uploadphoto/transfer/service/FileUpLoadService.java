/*
 * Android started service that uploads a batch of FileBean entries and keeps a JSON record of
 * pending files in a properties file. onStartCommand takes the list from the intent, optionally
 * merges it with the stored record and saves it, then either fetches upload URLs asynchronously or
 * uploads directly. Each file with a URL becomes a FileUpload task on the app's runnable
 * controller; its listener asks the server to confirm success, and the confirmation handler drops
 * the file from the files list and from the record, stopping the service once the list is empty.
 * The files field is shared by all these steps and is replaced when URLs arrive.
 */
package com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.FileListener;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.FileUpLoadConst;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.FileUpload;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.task.DoNotifyUpLoadSuccessTask;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.task.GetUpLoadFileUrlTask;
import com.cyvonia.kzwlg.enterpriseclient.util.PropertiesConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件上传服务
 *
 */
public class FileUpLoadService extends Service {

    /**
     * Intent extra keys: the first carries a serializable ArrayList of FileBean, and the two
     * boolean flags default to true when absent.
     */
    public static final String INTENT_FILEBEAN = "intent_filebean";
    public static final String INTENT_NEEDSAVE = "intent_needsave";
    public static final String INTENT_NEEDGETURL = "intent_needgeturl";

    /**
     * Keys of each JSON object in the stored record; path is the key used to match and remove
     * entries.
     */
    public static final String CONST_PATH = "path";
    public static final String CONST_RECID = "recid";
    public static final String CONST_MD5 = "md5";
    public static final String CONST_NAME = "name";
    public static final String CONST_SIZE = "size";
    public static final String CONST_TYPE = "type";
    private SJYZApp app;

    /**
     * Current batch: set from the intent, replaced by the URL task's result, searched by the
     * upload listener and shrunk by notifyServerHandler.
     */
    private ArrayList<FileBean> files;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it runs only through start intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        app = (SJYZApp) getApplication();
        files = (ArrayList<FileBean>) intent.getSerializableExtra(INTENT_FILEBEAN);
        boolean needSave = intent.getBooleanExtra(INTENT_NEEDSAVE, true);
        boolean needGetUrl = intent.getBooleanExtra(INTENT_NEEDGETURL, true);
        // An absent or empty list returns before anything is saved or uploaded.
        if (files == null || files.size() == 0) {
            return Service.START_REDELIVER_INTENT;
        }
        if (needSave) {
            // saveFileInfo appends stored entries with other paths to files itself, so earlier
            // unfinished files join this batch.
            saveFileInfo(FileUpLoadService.this, files);
        }
        if (needGetUrl) {
            // Runs asynchronously; its result reaches getUrlHandler, which starts the uploads.
            new GetUpLoadFileUrlTask(app, getUrlHandler, null).doGet(files);
        } else {
            // Without the URL step, only beans that already carry an upload URL are sent.
            doFileUpLoad(files);
        }
        // 服务被系统杀死后会重新投递该 intent 并重启
        return Service.START_REDELIVER_INTENT;
    }

    private void doFileUpLoad(ArrayList<FileBean> fileBeans) {
        for (int i = 0; i < fileBeans.size(); i++) {
            FileBean fileBean = fileBeans.get(i);
            // Beans with an empty upload URL are skipped and remain in the list.
            if (!TextUtils.isEmpty(fileBean.getUploadUrl())) {
                FileUpload fileUpload = new FileUpload(fileBean.getUploadUrl(),
                        new File(fileBean.getPath()), new FileUpLoadListener());
                // The upload URL serves as the task key; start() is called with the same URL, so
                // the two must stay equal for the task just added to run.
                fileUpload.setThreadId(fileBeans.get(i).getUploadUrl());
                SJYZApp.getInstance().getSingleEsRunnableControlInst()
                        .addTask(fileUpload);
                SJYZApp.getInstance().getSingleEsRunnableControlInst()
                        .start(fileBeans.get(i).getUploadUrl());
            }
        }
    }

    /**
     * Created during field initialization, so it binds to the looper of the thread that constructs
     * the service, normally the main thread. Only the success message is handled; other results
     * leave the batch untouched.
     */
    private Handler getUrlHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == FileUpLoadConst.MSG_GETFILEURL_SUCCESS) {
                // The task's list replaces files, so later listener and handler lookups search the
                // beans that now hold upload URLs.
                files = (ArrayList<FileBean>) msg.obj;
                doFileUpLoad(files);
            }
            return true;
        }
    });

    /**
     * 保存文件信息
     *
     */
    public static void saveFileInfo(Context context, ArrayList<FileBean> fileBeans) {
        PropertiesConfig propertiesConfig = new PropertiesConfig(context,
                "JQSJYZ_EN_fileupload.properties");
        String filesStr = propertiesConfig.getProperty("fileupload");

        if (!TextUtils.isEmpty(filesStr)) {
            JSONArray jsonArray;
            try {
                // A malformed stored value is treated as an empty record, so the rewrite below
                // replaces it.
                jsonArray = new JSONArray(filesStr);
            } catch (JSONException e1) {
                jsonArray = new JSONArray();
            }
            ArrayList<FileBean> temp_Files = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    FileBean fileBean = new FileBean();
                    fileBean.setType(jsonObject.getInt(CONST_TYPE));
                    fileBean.setPath(jsonObject.getString(CONST_PATH));
                    fileBean.setCorrelationid(jsonObject.getString(CONST_RECID));
                    fileBean.setMd5(jsonObject.getString(CONST_MD5));
                    fileBean.setFileName(jsonObject.getString(CONST_NAME));
                    fileBean.setSize(jsonObject.getInt(CONST_SIZE));
                    temp_Files.add(fileBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ArrayList<FileBean> addList = new ArrayList<>();
            for (FileBean fileBean : temp_Files) {
                boolean exists = false;
                for (int i = 0; i < fileBeans.size(); i++) {
                    FileBean tempFilebean = fileBeans.get(i);
                    // Paths are the identity; an incoming bean wins over a stored one with the
                    // same path.
                    if (tempFilebean.getPath().equals(fileBean.getPath())) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    addList.add(fileBean);
                }
            }
            // Mutates the caller's list; onStartCommand relies on this to upload the merged set.
            fileBeans.addAll(addList);
        }
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < fileBeans.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            FileBean fileBean = fileBeans.get(i);
            try {
                jsonObject.put(CONST_TYPE, fileBean.getType());
                jsonObject.put(CONST_PATH, fileBean.getPath());
                jsonObject.put(CONST_RECID, fileBean.getCorrelationid());
                jsonObject.put(CONST_MD5, fileBean.getMd5());
                jsonObject.put(CONST_NAME, i);
                jsonObject.put(CONST_SIZE, fileBean.getSize());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        filesStr = jsonArray.toString();
        // Overwrites the whole property, not a single entry.
        propertiesConfig.saveProperty("fileupload", filesStr);
    }

    /**
     * Reads the record without changing it; returns an empty list when the property is empty or
     * malformed, and drops entries missing any key.
     */
    public static ArrayList<FileBean> getUpLoadFileBean(Context context) {
        ArrayList<FileBean> fileBeans = new ArrayList<>();
        PropertiesConfig propertiesConfig = new PropertiesConfig(context,
                "JQSJYZ_EN_fileupload.properties");
        String filesStr = propertiesConfig.getProperty("fileupload");

        if (!TextUtils.isEmpty(filesStr)) {
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(filesStr);
            } catch (JSONException e1) {
                jsonArray = new JSONArray();
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    FileBean fileBean = new FileBean();
                    fileBean.setType(jsonObject.getInt(CONST_TYPE));
                    fileBean.setPath(jsonObject.getString(CONST_PATH));
                    fileBean.setCorrelationid(jsonObject.getString(CONST_RECID));
                    fileBean.setMd5(jsonObject.getString(CONST_MD5));
                    fileBean.setFileName(jsonObject.getString(CONST_NAME));
                    fileBean.setSize(jsonObject.getInt(CONST_SIZE));
                    fileBeans.add(fileBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileBeans;
    }

    /**
     * 文件上传完成，进行配置文件最新值刷新
     *
     * @param context
     */
    public static void removeSuccessUpLoadFile(Context context, String path) {
        PropertiesConfig propertiesConfig = new PropertiesConfig(context,
                "JQSJYZ_EN_fileupload.properties");
        String filesStr = propertiesConfig.getProperty("fileupload");
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(filesStr);
            JSONArray pathArray = new JSONArray();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsObject = jsonArray.getJSONObject(i);
                String tempPath = jsObject.optString("path", "");
                if (!tempPath.equals(path)) {
                    pathArray.put(jsObject);
                }
            }
            String saveStr = pathArray.toString();
            propertiesConfig.saveProperty("fileupload", saveStr);
        } catch (JSONException e1) {
        }
    }

    // 文件上传的监听
    private class FileUpLoadListener implements FileListener {

        @Override
        public void onProgress(int byteCount, int totalSize) {

        }

        @Override
        public void onSuccess(String objectKey, String filepath) {
            SJYZLog.d("MyDebug", "文件上传成功FileUpLoadService:" + filepath);
            for (FileBean fileBean : files) {
                if (fileBean.getPath().equals(filepath)) {
                    DoNotifyUpLoadSuccessTask doNotifyUpLoadSuccessTask = new DoNotifyUpLoadSuccessTask(app, notifyServerHandler, null);
                    doNotifyUpLoadSuccessTask.doGet(fileBean.getFid(), fileBean.getCorrelationid());
                }
            }
        }

        @Override
        public void onFailure(Exception ossException, String fail, String filepath) {
            if (ossException instanceof FileNotFoundException) {//文件找不到时，直接从上传记录中删除
                removeSuccessUpLoadFile(app, filepath);
            }
            // Any other failure keeps the file both in the stored record and in files, so the
            // service does not stop on its account.
            SJYZLog.d("MyDebug", "文件上传失败:" + fail);
        }
    }

    private Handler notifyServerHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // msg.obj carries the confirmed fid; an empty fid is ignored.
            if (msg.what == FileUpLoadConst.MSG_NOTIFY_SUCCESS) {
                String fid = (String) msg.obj;
                if (!TextUtils.isEmpty(fid)) {
                    // Only the first bean with this fid is removed; the break matters because
                    // remove(i) shifts later indices.
                    for (int i = 0; i < files.size(); i++) {
                        FileBean fileBean = files.get(i);
                        if (fileBean.getFid().equals(fid)) {
                            files.remove(i);
                            // 文件上传成功，更新本地的上传记录
                            removeSuccessUpLoadFile(app, fileBean.getPath());
                            // Stopping waits until every bean in the batch has been confirmed.
                            if (files.size() == 0) {
                                SJYZLog.d("MyDebug", "stopSelf");
                                stopSelf();
                            }
                            break;
                        }
                    }
                }
            }
            return true;
        }
    });
}
