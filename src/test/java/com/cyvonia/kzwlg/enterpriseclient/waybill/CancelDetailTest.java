package com.cyvonia.kzwlg.enterpriseclient.waybill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.service.FileUpLoadService;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.ComplaintActivity;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.ComplaintResultActivity;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.DetailCancelActivity;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.WaybillFragmentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** A cancelled waybill: complain with a photo (uploaded), see the result with the photo downloaded; appeal. */
public class CancelDetailTest extends WaybillTestBase {

    DetailCancelActivity detail(WaybillFragmentActivity screen, int row, String info) {
        ListView lv = list(screen, 3);
        row(lv, row).findViewById(R.id.itemLayout).performClick();
        DetailCancelActivity d = child(screen, DetailCancelActivity.class);
        waitUntil(() -> text(d, R.id.tv_cancelInfo).startsWith(info));
        return d;
    }

    @Test
    public void complainWithAPhotoAndSeeTheResult() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WaybillFragmentActivity screen = waybills();
        DetailCancelActivity d = detail(screen, 0, "如果是对方原因取消运单,您可以进行投诉");
        click(d, R.id.tv_cancelInfo);
        ComplaintActivity complaint = child(d, ComplaintActivity.class);
        click(complaint, R.id.btn_confirm);
        assertEquals("请输入投诉原因", toast());

        click(complaint, R.id.picLayout1);
        click(complaint, R.id.pic_choose_photograph_layout);
        ShadowActivity.IntentForResult camera = top(complaint);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream f = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
        shadowOf(complaint).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        waitUntil(() -> complaint.findViewById(R.id.pb_photo1).getVisibility() == View.GONE);
        ((EditText) complaint.findViewById(R.id.edt_reason)).setText("司机迟到半天，货物未能按时发出");
        click(complaint, R.id.btn_confirm);
        waitUntil(complaint::isFinishing);
        JSONObject stored = waybill("wb5031").getJSONObject("complain");
        assertEquals(1, stored.getInt("state"));
        assertEquals("司机迟到半天，货物未能按时发出", stored.getJSONObject("mycomplain").getString("reason"));
        String fid = stored.getJSONObject("mycomplain").getJSONArray("enclosure").getJSONObject(0).getString("fid");

        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(FileUpLoadService.class.getName(), upload.getComponent().getClassName());
        Parcel p = Parcel.obtain(); // the system hands the service a copy of the intent
        upload.writeToParcel(p, 0);
        p.setDataPosition(0);
        Robolectric.buildService(FileUpLoadService.class, Intent.CREATOR.createFromParcel(p)).create().startCommand(0, 1);
        waitUntil(() -> server.store.find("enclosures", "fid", fid).optBoolean("confirmed"));
        File cached = new File(app.getExternalCacheDir(), "authimage/complaint_" + fid + ".txt");
        assertTrue(cached.delete()); // another phone, or a cleared cache: the photo must come from the server

        back(complaint);
        assertTrue(text(d, R.id.tv_cancelInfo).startsWith("您的投诉正在处理中"));
        click(d, R.id.tv_cancelInfo);
        ComplaintResultActivity result = child(d, ComplaintResultActivity.class);
        assertEquals("原因：司机迟到半天，货物未能按时发出", text(result, R.id.tv_reason));
        assertEquals("您的投诉意见客服正在处理中,请耐心等待。", text(result, R.id.tv_result));
        waitUntil(() -> result.findViewById(R.id.pb_photo1).getVisibility() == View.GONE);
        assertTrue(cached.exists());
    }

    @Test
    public void appealAgainstTheOtherSidesClaim() throws Exception {
        WaybillFragmentActivity screen = waybills();
        DetailCancelActivity d = detail(screen, 1, "对方已对此单提出索赔要求");
        TextView info = d.findViewById(R.id.tv_cancelInfo);
        for (URLSpan span : ((Spanned) info.getText()).getSpans(0, info.length(), URLSpan.class)) {
            if ("申诉".equals(span.getURL())) {
                span.onClick(info);
            }
        }
        ComplaintActivity appeal = child(d, ComplaintActivity.class);
        assertEquals("我要申诉", text(appeal, R.id.title_textview));
        click(appeal, R.id.btn_confirm);
        assertEquals("请输入申诉原因", toast());
        ((EditText) appeal.findViewById(R.id.edt_reason)).setText("是对方临时改了装货时间");
        click(appeal, R.id.btn_confirm);
        waitUntil(appeal::isFinishing);
        JSONObject stored = waybill("wb5032").getJSONObject("complain");
        assertEquals(3, stored.getInt("state"));
        assertTrue(stored.getBoolean("isappeal"));
        back(appeal);
        assertTrue(text(d, R.id.tv_cancelInfo).startsWith("您的申诉正在处理中"));
    }
}
