package com.cyvonia.kzwlg.enterpriseclient.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.AppTest;
import com.cyvonia.kzwlg.enterpriseclient.LoadActivity;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.CrashHandler;
import com.cyvonia.kzwlg.enterpriseclient.more.LoginValidatePhoneActivity;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.service.FileUpLoadService;
import com.cyvonia.kzwlg.enterpriseclient.util.MD5;
import com.cyvonia.kzwlg.enterpriseclient.util.PropertiesConfig;
import com.cyvonia.kzwlg.enterpriseclient.util.SharedPrefsUtils;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialProgressDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** The main screen's background work, the splash's start picture, the device-error dialog and the wallet tab. */
public class MainScreenTest extends AppTest {

    /** A picture the platform's operators publish: uploaded to the stand-in's file store under its fid. */
    static void upload(String url, int w, int h) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", png);
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("PUT");
        try (OutputStream out = c.getOutputStream()) {
            out.write(png.toByteArray());
        }
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void backgroundWorkReportsTheDeviceResumesUploadsAndFetchesTheStartPicture() throws Exception {
        upload(server.fileUrl("fsp8001"), 72, 128);
        String device = loginAs("13800000001");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(32.06);
        fix.setLongitude(118.79);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        File log = new File(CrashHandler.getLogDir(app), "crash-1.log");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "java.lang.NullPointerException".getBytes());
        File photo = new File(app.getFilesDir(), "complaint-1.jpg");
        Files.write(photo.toPath(), "a photo left unsent".getBytes());
        FileBean pending = new FileBean();
        pending.setType(1);
        pending.setPath(photo.getPath());
        pending.setCorrelationid("wb-1");
        pending.setMd5(MD5.fileToMD5(photo.getPath()));
        pending.setSize((int) photo.length());
        FileUpLoadService.saveFileInfo(app, new ArrayList<>(Collections.singletonList(pending)));
        tab(0);
        waitUntil(() -> !server.store.find("devices", "identity", device).optString("pushid").isEmpty());
        assertEquals(app.getPushID(), server.store.find("devices", "identity", device).optString("pushid"));

        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        waitUntil(() -> server.store.find("sysinfos", "identity", device) != null);
        assertEquals("1.0", server.store.find("sysinfos", "identity", device).optString("version"));
        waitUntil(() -> shadowOf(app).peekNextStartedService() != null); // the records are read on a thread of their own
        Intent resume = shadowOf(app).getNextStartedService();
        assertEquals(FileUpLoadService.class.getName(), resume.getComponent().getClassName());
        Robolectric.buildService(FileUpLoadService.class, resume).create().startCommand(0, 1);
        waitUntil(() -> FileUpLoadService.getUpLoadFileBean(app).isEmpty());
        assertEquals("a photo left unsent", new String(server.file(server.store.find("enclosures", "recid", "wb-1").optString("fid"))));
        ShadowLooper.idleMainLooper(50, TimeUnit.SECONDS);
        waitUntil(() -> !log.exists());
        assertEquals("java.lang.NullPointerException", server.store.find("logs", "identity", device).optString("content"));

        PropertiesConfig splash = new PropertiesConfig(app, "JQSJYZ_splashscreen.properties");
        Thread.sleep(13000); // the start picture is asked for 15 s (a java.util.Timer) after the first fix
        waitUntil(() -> splash.getProperty("key", "").contains("imagepath"));
        assertEquals("1", splash.getProperty("version"));
        LoadActivity next = Robolectric.buildActivity(LoadActivity.class).setup().get();
        ImageView img = next.findViewById(R.id.img_splash);
        assertEquals(72, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aNewerVersionOffersTheUpdateAndAForcedOneShowsOnlyTheDownload() throws Exception {
        loginAs("13800000001");
        server.store.add("versions", new JSONObject().put("version", "1.1").put("clientos", 1)
                .put("forceupdate", false).put("fid", "fapk11").put("instruction", "运单支持分段付款"));
        tab(0);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog update = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("版本升级 1.0 → 1.1\n运单支持分段付款", ((TextView) update.findViewById(R.id.tv_content)).getText().toString());

        server.store.add("versions", new JSONObject().put("version", "1.2").put("clientos", 1)
                .put("forceupdate", true).put("fid", "fapk12").put("instruction", "安全更新"));
        tab(0);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialProgressDialog);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals("版本升级 1.0 → 1.2\n安全更新", ((TextView) forced.findViewById(R.id.tv_content)).getText().toString());
        assertTrue(forced.isShowing());
    }

    @Test
    public void aDeviceLoggedInElsewhereIsSentBackToLogin() throws Exception {
        // at the splash: the device id is cleared and the login screen follows
        prefs.saveValues(SharedPrefsUtils.SHARE_DEVICE, "dev-unknown");
        Robolectric.buildActivity(LoadActivity.class).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LoginValidatePhoneActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("设备异常，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", app.getDeviceId_2());

        // on the main screen: any task answered 102 shows the dialog that leads back to login
        String device = loginAs("13800000001");
        server.store.remove("devices", "identity", device);
        MeActivity.isNeedRefresh = true;
        Activity me = tab(3);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("设备异常，请重新登录", ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
        d.findViewById(R.id.btn_confirm).performClick();
        assertEquals(LoginValidatePhoneActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theWalletTabIsForTheEnterpriseOnlyAndMeShowsTheStaffMember() throws Exception {
        loginAs("13800000002");
        assertEquals("李明", app.getStaffInfo().getName());
        Activity wallet = tab(2);
        assertNull(wallet);
        assertEquals("无操作钱包权限", ShadowToast.getTextOfLatestToast());
        // Me shows the staff member, with the staff password row and no certification rows
        Activity me = tab(3);
        assertEquals("李明 13800000002", ((TextView) me.findViewById(R.id.tv_name)).getText() + " "
                + ((TextView) me.findViewById(R.id.tv_phone)).getText());
        assertEquals(View.VISIBLE, me.findViewById(R.id.rl_staffpwd).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.rl_certification).getVisibility());
    }
}
