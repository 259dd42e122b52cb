package com.cyvonia.kzwlg.enterpriseclient.more;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LoadActivity;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.CrashHandler;
import com.cyvonia.kzwlg.enterpriseclient.update.service.UpdateService;
import com.cyvonia.kzwlg.enterpriseclient.util.SharedPrefsUtils;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import stubserver.StubServer;

/** The About screen from the Me tab: version and update, hotline, sharing, log upload, feedback, server address. */
public class AboutTest extends MoreScreens {

    private Activity about() throws Exception {
        loginAs("13800000001");
        return next(tab(3), R.id.rl_about);
    }

    private static Dialog confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_confirm).performClick();
        return d;
    }

    @Test
    public void theVersionIsCheckedAndANewerOneDownloadedToInstall() throws Exception {
        Activity about = about();
        assertEquals("版本号：1.0", text(about, R.id.tv_version));
        click(about, R.id.updateLayout);
        waitUntil(() -> "当前已是最新版1.0".equals(toast()));

        byte[] apk = "stand-in release package 1.1".getBytes(StandardCharsets.UTF_8);
        upload(server.fileUrl("fapk11"), apk);
        server.store.add("versions", new JSONObject().put("version", "1.1").put("clientos", 1).put("forceupdate", false)
                .put("fid", "fapk11").put("instruction", "修复已知问题"));
        click(about, R.id.updateLayout);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("版本升级 1.0 → 1.1\n修复已知问题",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        confirm();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(server.fileUrl("fapk11"), service.getStringExtra("apkurl"));
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive", install.getAction() + " " + install.getType());
        // the package is kept in the app's own storage and only lent to the installer to read
        assertEquals("content " + Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getData().getScheme() + " "
                + (install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION));
        assertArrayEquals(apk, Files.readAllBytes(new File(app.getFilesDir(), install.getData().getLastPathSegment()).toPath()));

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        click(about, R.id.hotlineLayout);
        confirm();
        assertEquals("tel:" + app.getString(R.string.hotlineNumber), shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void theAppIsSharedTheLogUploadedAndFeedbackSent() throws Exception {
        Activity about = about();
        click(about, R.id.shareLayout);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.smsLayout).performClick();
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO + " smsto:", sms.getAction() + " " + sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").startsWith("快速找车发货"));
        int[] others = {R.id.sinaLayout, R.id.wechatLayout, R.id.qqfriendLayout};
        String[] answers = {"您尚未安装新浪微博客户端", "请先安装微信客户端", "分享失败:未安装QQ客户端"};
        for (int i = 0; i < others.length; i++) {
            sheet.findViewById(others[i]).performClick();
            assertEquals(answers[i], toast());
        }
        assertNull(shadowOf(app).getNextStartedActivity());

        CrashHandler.getInstance().saveException(new IllegalStateException("运单列表加载异常"));
        about.findViewById(R.id.aboutusLayout).performLongClick();
        confirm();
        assertNotEquals("上传成功", toast()); // the upload runs off the UI thread, its answer comes later
        waitUntil(() -> "上传成功".equals(toast()));
        assertTrue(server.store.find("logs", "version", "1.0").optString("content").contains("运单列表加载异常"));

        Activity feedback = next(about, R.id.feedbackLayout);
        click(feedback, R.id.tv_submit);
        assertEquals("请先填写内容后再提交", toast());
        type(feedback, R.id.editTextContent, "希望增加按线路订阅货源的功能");
        click(feedback, R.id.tv_submit);
        waitUntil(feedback::isFinishing);
        assertEquals("感谢您的反馈", toast());
        JSONObject sent = server.store.find("feedbacks", "enterpriseid", "en1001");
        assertEquals("13800000001 希望增加按线路订阅货源的功能",
                server.store.find("enterprises", "recid", sent.optString("account")).optString("telephone") + " " + sent.optString("content"));
    }

    @Test
    public void theServerAddressDialogPointsTheAppAtAnotherServer() throws Exception {
        Activity about = about();
        StubServer other = StubServer.start(0);
        try {
            for (int i = 0; i < 3; i++) {
                click(about, R.id.changeServerIpView);
            }
            click(about, R.id.title_textview);
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            EditText address = d.findViewById(R.id.edittext);
            assertEquals(server.getUrl(), address.getText().toString());
            assertFalse(((CheckBox) d.findViewById(R.id.checkbox)).isChecked());
            address.setText(other.getUrl());
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertTrue(about.isFinishing());
            assertEquals(other.getUrl() + " false ", prefs.getServerIP("") + " "
                    + prefs.getValuesByKey(SharedPrefsUtils.SHARE_ISREQUESTBYSSL) + " " + prefs.getValuesByKey(SharedPrefsUtils.SHARE_DEVICE));

            // the next start has no device: the login screen, whose code comes from the other server
            Robolectric.buildActivity(LoadActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
            Activity login = started();
            assertEquals(LoginValidatePhoneActivity.class, login.getClass());
            type(login, R.id.edt_phoneNum, "13800000001");
            click(login, R.id.btn_get_verifycode);
            waitUntil(() -> other.store.captchas.containsKey("13800000001/3"));
            assertFalse(server.store.captchas.containsKey("13800000001/3"));
        } finally {
            other.stop();
        }
    }
}
