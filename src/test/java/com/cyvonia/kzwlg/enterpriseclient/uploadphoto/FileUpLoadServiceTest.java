package com.cyvonia.kzwlg.enterpriseclient.uploadphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.AppTest;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.homepage.MeActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.LoginValidatePhoneActivity;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.service.FileUpLoadService;
import com.cyvonia.kzwlg.enterpriseclient.util.MD5;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/**
 * The upload service with the uploads the app left listed (JQSJYZ_EN_fileupload.properties):
 * confirming and forgetting them, and what it does when the server or the PUT fails. (That the
 * main screen resumes a listed upload is in homepage/MainScreenTest.)
 */
public class FileUpLoadServiceTest extends AppTest {

    /** A photo the app listed for upload under a record, as ComplaintActivity lists its photos. */
    FileBean listed(String name, String content, String recid) throws Exception {
        File f = new File(app.getFilesDir(), name);
        Files.write(f.toPath(), content.getBytes());
        FileBean b = new FileBean();
        b.setType(1);
        b.setPath(f.getPath());
        b.setCorrelationid(recid);
        b.setMd5(MD5.fileToMD5(f.getPath()));
        b.setSize((int) f.length());
        ArrayList<FileBean> one = new ArrayList<>();
        one.add(b);
        FileUpLoadService.saveFileInfo(app, one);
        return b;
    }

    /** Starts the service as the main screen does with the uploads still listed. */
    FileUpLoadService resume() {
        Intent i = new Intent(app, FileUpLoadService.class)
                .putExtra("intent_filebean", FileUpLoadService.getUpLoadFileBean(app))
                .putExtra("intent_needsave", false).putExtra("intent_needgeturl", true);
        return Robolectric.buildService(FileUpLoadService.class, i).create().startCommand(0, 1).get();
    }

    List<String> listedPaths() {
        List<String> out = new ArrayList<>();
        for (FileBean b : FileUpLoadService.getUpLoadFileBean(app)) {
            out.add(new File(b.getPath()).getName());
        }
        Collections.sort(out);
        return out;
    }

    /** The files the stand-in holds confirmed for a record (their bytes). */
    List<String> confirmed(String recid) {
        List<String> out = new ArrayList<>();
        for (JSONObject f : server.store.where("enclosures", r -> recid.equals(r.optString("recid")))) {
            if (f.optBoolean("confirmed")) {
                out.add(new String(server.file(f.optString("fid"))));
            }
        }
        Collections.sort(out);
        return out;
    }

    @Test
    public void eachResumedUploadIsConfirmedAndForgottenThenTheServiceStops() throws Exception {
        loginAs("13800000001");
        listed("cp-1.jpg", "complaint photo one", "wb-8");
        listed("cp-2.jpg", "complaint photo two", "wb-8");
        assertEquals(List.of("cp-1.jpg", "cp-2.jpg"), listedPaths());
        FileUpLoadService service = resume();
        waitUntil(() -> listedPaths().isEmpty());
        assertEquals(List.of("complaint photo one", "complaint photo two"), confirmed("wb-8"));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aFailedPutKeepsTheUploadListedAndAVanishedFileIsForgotten() throws Exception {
        loginAs("13800000001");
        // the upload address a complaint was given cannot be reached (the network went down)
        StubServer gone = StubServer.start(0);
        String deadUrl = gone.fileUrl("fx1");
        gone.stop();
        FileBean photo = listed("cp-3.jpg", "complaint photo three", "wb-9");
        photo.setFid("fx1");
        photo.setUploadUrl(deadUrl);
        ArrayList<FileBean> sent = new ArrayList<>(List.of(photo));
        Robolectric.buildService(FileUpLoadService.class, new Intent(app, FileUpLoadService.class)
                .putExtra("intent_filebean", sent).putExtra("intent_needsave", true)
                .putExtra("intent_needgeturl", false)).create().startCommand(0, 1);
        waitUntil(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("文件上传失败")));
        assertEquals(List.of("cp-3.jpg"), listedPaths());

        // a listed photo deleted before it could be sent is dropped; the failed one goes at the next resume
        listed("cp-4.jpg", "deleted photo", "wb-9");
        new File(app.getFilesDir(), "cp-4.jpg").delete();
        resume();
        waitUntil(() -> !confirmed("wb-9").isEmpty());
        waitUntil(() -> listedPaths().isEmpty());
        assertEquals(List.of("complaint photo three"), confirmed("wb-9"));
        assertEquals(2, server.store.where("enclosures", r -> "wb-9".equals(r.optString("recid"))).size());
    }

    @Test
    public void aDeviceErrorInTheServiceKeepsTheUploadAndLeavesTheDialogToTheScreens() throws Exception {
        String device = loginAs("13800000001");
        listed("cp-5.jpg", "complaint photo five", "wb-10");
        server.store.remove("devices", "identity", device); // logged in on another phone
        resume();
        waitUntil(() -> ShadowLog.getLogsForTag("HttpJson").stream().anyMatch(l -> l.msg.contains("reqfileupurl")));
        long end = System.currentTimeMillis() + 3000; // its answer is handed to the main looper right after
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(List.of("cp-5.jpg"), listedPaths());
        assertEquals(List.of(), confirmed("wb-10"));

        // the next screen whose task is refused shows the dialog and leads to the login
        MeActivity.isNeedRefresh = true;
        Activity me = tab(3);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("设备异常，请重新登录", ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
        d.findViewById(R.id.btn_confirm).performClick();
        assertEquals(LoginValidatePhoneActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
