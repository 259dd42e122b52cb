package com.cyvonia.kzwlg.enterpriseclient.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.cyvonia.kzwlg.enterpriseclient.AppTest;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.auth.activity.AuthResultActivity;
import com.cyvonia.kzwlg.enterpriseclient.auth.activity.BizLicAuthActivity;
import com.cyvonia.kzwlg.enterpriseclient.auth.activity.CerOfOrgCodeAuthActivity;
import com.cyvonia.kzwlg.enterpriseclient.auth.activity.DirectorAuthActivity;
import com.cyvonia.kzwlg.enterpriseclient.auth.activity.OperPerOfTransAuthActivity;
import com.cyvonia.kzwlg.enterpriseclient.auth.bean.AuthInfo;
import com.cyvonia.kzwlg.enterpriseclient.auth.service.UploadAuthPicService;
import com.cyvonia.kzwlg.enterpriseclient.auth.wentongocr.CameraActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import dalbelia.idcard.android.RecogService;
import stubserver.Store;

/** Company certification from the Me tab: the four picture screens, the upload, and the result screen. */
public class CertificationTest extends AppTest {

    /**
     * The system's media provider: a file handed to the camera is scanned in (the app targets an
     * SDK below 30, so the capture intent's file:// output becomes a content:// one) and a picked
     * picture's path is answered.
     */
    public static class Media extends ContentProvider {
        static final Map<String, String> files = new HashMap<>();

        static Uri add(String path) {
            Uri u = Uri.parse("content://media/external/images/media/" + (files.size() + 1));
            files.put(u.toString(), path);
            return u;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, add(arg));
            return out;
        }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {files.get(u.toString())});
            return c;
        }
        @Override public String getType(Uri u) { return "image/jpeg"; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The enterprise account logged in, its Me tab shown (on a phone with its storage card in). */
    private Activity meTab() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Media.files.clear();
        Robolectric.buildContentProvider(Media.class).create("media");
        loginAs("13800000001");
        return tab(3);
    }

    private static File photo(File f) throws Exception {
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(430, 300, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    /** The system camera: writes a photo where the capture intent asks and returns RESULT_OK. */
    private void systemCamera(Activity screen) throws Exception {
        Intent capture = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        photo(new File(Media.files.get(out.toString())));
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /** The gallery: the user picks a photo there. */
    private void gallery(Activity screen) throws Exception {
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = photo(new File(app.getExternalFilesDir(null), "DCIM/IMG_" + System.nanoTime() + ".jpg"));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Media.add(picked.getPath())));
    }

    private void pickWith(Activity screen, int pictureRow, int way) {
        click(screen, pictureRow);
        click(screen, way);
    }

    private void waitShown(Activity screen, int imageId) {
        ImageView img = screen.findViewById(imageId);
        waitUntil(() -> img.getVisibility() == View.VISIBLE && img.getDrawable() != null);
    }

    private int iconOf(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void legalPersonIdGoesFromMeTabToReviewWithBothPicturesUploaded() throws Exception {
        en().put("certificatestate", 0); // a legal person not certified yet
        RecogService recog = Robolectric.setupService(RecogService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, RecogService.class),
                new ComponentName(app, RecogService.class), recog.onBind(null));
        Activity me = meTab();
        assertEquals(R.drawable.sfz_wtj, iconOf(me, R.id.img_director_sample));
        click(me, R.id.rl_auth_director);
        DirectorAuthActivity screen = (DirectorAuthActivity) started();

        // front: the OCR camera (its licence refuses, so nothing is recognised; the photo is kept)
        pickWith(screen, R.id.idPicFrontLayout, R.id.pic_choose_photograph_layout);
        Intent toOcr = shadowOf(app).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), toOcr.getComponent().getClassName());
        Activity ocr = Robolectric.buildActivity(CameraActivity.class, toOcr).setup().get();
        systemCamera(ocr);
        waitUntil(ocr::isFinishing);
        Intent ocrResult = shadowOf(ocr).getResultIntent();
        assertNull(ocrResult.getStringArrayExtra("recogresult"));
        shadowOf(screen).receiveResult(toOcr, shadowOf(ocr).getResultCode(), ocrResult);
        shadowOf(app).clearStartedServices();
        waitShown(screen, R.id.img_idfront);
        // back: the gallery
        pickWith(screen, R.id.idPicBackLayout, R.id.pic_choose_photoAlbum_layout);
        gallery(screen);
        waitShown(screen, R.id.img_idback);

        click(screen, R.id.btn_submit);
        waitUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(1, en().optInt("certificatestate"));
        JSONObject files = server.store.where("auths", a -> a.optInt("type") == 1 && !a.has("idnum")).get(0).getJSONObject("files");

        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(UploadAuthPicService.class.getName(), upload.getComponent().getClassName());
        Robolectric.buildService(UploadAuthPicService.class, upload).create().startCommand(0, 1);
        for (String key : new String[] {"identitypic1", "identitypic2"}) {
            JSONObject f = server.store.find("enclosures", "fid", files.getString(key));
            waitUntil(() -> f.optBoolean("confirmed"));
            assertEquals(f.getString("md5"), Store.md5(server.file(f.getString("fid"))));
        }
        assertEquals(4, server.store.find("enclosures", "fid", files.getString("identitypic1")).getInt("type"));

        me = meTab();
        assertEquals(R.drawable.sfz_rzz, iconOf(me, R.id.img_director_sample));
    }

    @Test
    public void transportPermitTakenWithTheCameraIsSubmitted() throws Exception {
        en().put("certificatestate", 2).put("bizlicstate", 2).put("orgcodestate", 2);
        Activity me = meTab();
        click(me, R.id.rl_auth_operperoftrans);
        OperPerOfTransAuthActivity screen = (OperPerOfTransAuthActivity) started();
        pickWith(screen, R.id.ceroforgcodeLayout, R.id.pic_choose_photograph_layout);
        systemCamera(screen);
        waitShown(screen, R.id.img_operperoftrans);

        click(screen, R.id.btn_submit);
        waitUntil(screen::isFinishing);
        assertEquals(1, en().optInt("transpermitstate"));
        JSONObject auth = server.store.where("auths", a -> a.optInt("type") == 4).get(0);
        String fid = auth.getJSONObject("files").getString("operperoftrans");
        AuthInfo sent = (AuthInfo) shadowOf(app).getNextStartedService().getSerializableExtra("authinfo");
        assertEquals(fid, sent.getOperPerOfTrans().getOperPerOfTransPic().getFid());
        assertEquals(server.getUrl() + "/files/" + fid, sent.getOperPerOfTrans().getOperPerOfTransPic().getUploadUrl());
    }

    @Test
    public void submitsRefusedByTheCodeOrTheServerLeaveTheScreenOpen() throws Exception {
        en().put("certificatestate", 1);
        Activity me = meTab();
        // the organisation code waits for the business licence
        click(me, R.id.rl_auth_ceroforgcode);
        assertEquals("请您先完成营业执照认证后重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).peekNextStartedActivity());

        click(me, R.id.rl_auth_bizlic);
        BizLicAuthActivity screen = (BizLicAuthActivity) started();
        // no picture yet
        click(screen, R.id.btn_submit);
        assertEquals("未设置营业执照照片", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // meanwhile the licence was submitted from another phone: the server refuses a second one
        en().put("bizlicstate", 1);
        pickWith(screen, R.id.bizlicLayout, R.id.pic_choose_photoAlbum_layout);
        gallery(screen);
        waitShown(screen, R.id.img_bizlic);
        click(screen, R.id.btn_submit);
        waitUntil(() -> "认证资料正在审核中，请勿重复提交".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals(1, server.store.table("auths").length()); // the seeded legal person's alone
        assertEquals(0, server.store.table("enclosures").length());
    }

    @Test
    public void refusedOrgCodeShowsTheReasonAndIsResubmitted() throws Exception {
        en().put("certificatestate", 2).put("bizlicstate", 2).put("orgcodestate", -1);
        // the reviewer's verdict on the earlier submission
        server.store.add("auths", new JSONObject().put("recid", "au1").put("enterpriseid", "en1001").put("type", 3)
                .put("files", new JSONObject()).put("instruction", "照片模糊，请重新拍摄"));
        Activity me = meTab();
        click(me, R.id.rl_auth_ceroforgcode);
        AuthResultActivity result = (AuthResultActivity) started();
        waitUntil(() -> text(result, R.id.tv_tips).length() > 0);
        assertEquals("组织机构认证", text(result, R.id.tv_title));
        assertEquals("抱歉您提交的组织机构认证未通过！", text(result, R.id.tv_tips));
        assertEquals("照片模糊，请重新拍摄", text(result, R.id.tv_rejectreason));
        assertEquals(R.drawable.icon_zt_wtg, iconOf(result, R.id.img_icon));

        click(result, R.id.btn_submit);
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(CerOfOrgCodeAuthActivity.class.getName(), again.getComponent().getClassName());
        AuthInfo before = (AuthInfo) again.getSerializableExtra("authinfo");
        assertEquals(3, before.getAuthPicType());
        assertEquals("照片模糊，请重新拍摄", before.getCerOfOrgCode().getInstruction());
        CerOfOrgCodeAuthActivity screen = Robolectric.buildActivity(CerOfOrgCodeAuthActivity.class, again).setup().get();
        pickWith(screen, R.id.ceroforgcodeLayout, R.id.pic_choose_photograph_layout);
        systemCamera(screen);
        waitShown(screen, R.id.img_ceroforgcode);
        click(screen, R.id.btn_submit);
        waitUntil(screen::isFinishing);

        shadowOf(result).receiveResult(again, shadowOf(screen).getResultCode(), null);
        assertTrue(result.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
        assertEquals(1, en().optInt("orgcodestate"));
        List<JSONObject> sent = server.store.where("auths", a -> a.optInt("type") == 3);
        assertEquals(2, sent.size());
        assertEquals(13, server.store.find("enclosures", "fid",
                sent.get(1).getJSONObject("files").getString("ceroforgcode")).getInt("type"));
    }

    @Test
    public void certifiedLicenceShowsWhatTheReviewerReadWithoutResubmit() throws Exception {
        en().put("certificatestate", 2).put("bizlicstate", 2);
        server.store.add("auths", new JSONObject().put("recid", "au1").put("enterpriseid", "en1001").put("type", 2)
                .put("files", new JSONObject()).put("enname", "华东快运商贸有限公司").put("bizlicregno", "320102000123456")
                .put("name", "王建国").put("reauth", false));
        Activity me = meTab();
        click(me, R.id.rl_auth_bizlic);
        AuthResultActivity result = (AuthResultActivity) started();
        waitUntil(() -> text(result, R.id.tv_regno).length() > 0);
        assertEquals("认证状态：已认证", text(result, R.id.tv_tips));
        assertEquals("320102000123456", text(result, R.id.tv_regno));
        assertEquals("华东快运商贸有限公司", text(result, R.id.tv_enname));
        assertEquals("王建国", text(result, R.id.tv_director));
        assertEquals(View.GONE, result.findViewById(R.id.btn_submit).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.rejectLayout).getVisibility());
    }
}
