package com.cyvonia.kzwlg.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.cyvonia.kzwlg.enterpriseclient.AppTest;
import com.cyvonia.kzwlg.enterpriseclient.R;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Push: the push service's broadcasts reach MyPushMessageReceiver (as the push stand-in sends
 * them); each message becomes a notification whose click opens the screen the receiver names.
 */
public class PushMessageTest extends AppTest {

    NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A pass-through message from the push service: {title, description, custom_content}. */
    void message(String title, String description, String custom) throws Exception {
        JSONObject m = new JSONObject().put("title", title).put("description", description);
        if (custom != null) {
            m.put("custom_content", new JSONObject(custom));
        }
        broadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE).putExtra(PushMessageReceiver.EXTRA_MESSAGE, m.toString()));
    }

    void broadcast(Intent i) {
        app.sendBroadcast(i.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The one notification shown since the last call ("title|text"), clicked; the notifications are cleared. */
    String clickOnlyNotification() throws Exception {
        List<Notification> all = shadowOf(notifications()).getAllNotifications();
        assertEquals(1, all.size());
        Notification n = all.get(0);
        notifications().cancelAll();
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        return n.extras.getString(Notification.EXTRA_TITLE) + "|" + n.extras.getString(Notification.EXTRA_TEXT);
    }

    /** The screen a click started, with what it carries: type, the PushEntity (type:id), isPush. */
    static String describe(Intent i) {
        PushEntity e = (PushEntity) i.getSerializableExtra("data");
        String entity = e == null ? "-" : e.getType() + ":" + Stream.of(e.getNoticeId(), e.getSupplyId(),
                e.getWaybillId(), e.getBillId(), e.getUpdateUri()).filter(Objects::nonNull).collect(Collectors.joining(","));
        return i.getComponent().getShortClassName() + " " + i.getIntExtra("type", -1) + " " + entity
                + (i.getBooleanExtra("isPush", false) ? " isPush" : "");
    }

    /** Whether a text view of the screen shows the text. */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aNewBillMessageIsNotifiedAndItsClickShowsTheBill() throws Exception {
        String device = loginAs("13800000001");
        tab(0); // the main screen starts the push service: bound, the push id goes to the server
        waitUntil(() -> !server.store.find("devices", "identity", device).optString("pushid").isEmpty());
        assertEquals(app.getPushID(), server.store.find("devices", "identity", device).getString("pushid"));

        message("新账单", "运费支付 5200.00元", "{push_type:802,bill_id:'bl9022'}");
        assertEquals("新账单|运费支付 5200.00元", clickOnlyNotification());
        Activity bill = started();
        View d = bill.getWindow().getDecorView();
        waitUntil(() -> shows(d, "YD20251216001"));
        assertEquals("运费支付 -5,200.00", ((TextView) d.findViewById(R.id.tv_typedes)).getText()
                + " " + ((TextView) d.findViewById(R.id.tv_amount)).getText());
    }

    @Test
    public void eachMessageTypeOpensItsScreenWithThePushEntity() throws Exception {
        loginAs("13800000001");
        server.store.add("bills", new JSONObject().put("recid", "bl9901").put("enterpriseid", "en1001")
                .put("amount", 50.0).put("kind", "reward").put("title", "推荐奖励").put("createtime", 1766000000000L));
        String[][] table = { // custom content -> screen started with its extras -> what the screen shows of the record
            {"{push_type:99,update_uri:'" + server.fileUrl("fapk11") + "'}", ".homepage.SJYZActivity 99 99:" + server.fileUrl("fapk11"), null},
            {"{push_type:100,notice_id:'nt7001'}", ".more.NoticeDetailActivity 100 100:nt7001 isPush", "春节期间平台服务安排"},
            {"{push_type:215,goods_id:'g5001'}", ".supply.SupplyDetailActivity 215 215:g5001 isPush", "日用百货"},
            {"{push_type:205,waybill_id:'wb5012'}", ".waybill.activity.DetailInTransportActivity 205 205:wb5012 isPush", "家电 整车"},
            {"{push_type:207,waybill_id:'wb5031'}", ".waybill.activity.DetailCancelActivity 207 207:wb5031 isPush", "食品 冷藏"},
            {"{push_type:208,waybill_id:'wb5011'}", ".waybill.activity.DetailInTransportActivity 208 208:wb5011 isPush", "建材 瓷砖"},
            {"{push_type:210,waybill_id:'wb5021'}", ".waybill.activity.DetailCompleteActivity 210 210:wb5021 isPush", "化工原料 桶装"},
            {"{push_type:803,bill_id:'bl9901'}", ".more.newwallet.BillDetailActivity 803 803:bl9901 isPush", "推荐奖励"},
            {"{push_type:804,bill_id:'bl9016'}", ".more.newwallet.BillDetailActivity 804 804:bl9016 isPush", "保证金赔付"},
            {"{push_type:701}", ".more.ModifyInfoActivity 701 -", "华东快运商贸有限公司"},
            {"{push_type:702}", ".more.ModifyInfoActivity 702 -", "华东快运商贸有限公司"},
            {"{push_type:'300'}", ".homepage.SJYZActivity 300 300:", null},
        };
        for (String[] row : table) {
            message("消息", "内容", row[0]);
            assertEquals(row[0], "消息|内容", clickOnlyNotification());
            Intent opened = shadowOf(app).peekNextStartedActivity();
            assertEquals(row[0], row[1], describe(opened));
            if (row[2] != null) {
                View screen = started().getWindow().getDecorView();
                waitUntil(() -> shows(screen, row[2]));
            } else {
                shadowOf(app).getNextStartedActivity();
            }
        }
    }

    @Test
    public void switchedOffNoBindAndBrokenOrUntitledMessagesOpenNothing() throws Exception {
        // push switched off in the settings: the main screen does not bind, no push id is sent
        String device = loginAs("13800000001");
        app.getSharedPreferences("voiceset", Context.MODE_PRIVATE).edit().putString("isReceive", "no").commit();
        tab(0);
        assertNull(app.getPushID());
        assertTrue(server.store.find("devices", "identity", device).optString("pushid").isEmpty());

        // a notification the push service showed itself: its click opens the screen directly
        broadcast(new Intent(PushMessageReceiver.ACTION_NOTIFICATION_CLICK)
                .putExtra(PushMessageReceiver.EXTRA_TITLE, "运单已取消").putExtra(PushMessageReceiver.EXTRA_DESCRIPTION, "wb6002")
                .putExtra(PushMessageReceiver.EXTRA_CUSTOM_CONTENT, "{\"push_type\":207,\"waybill_id\":\"wb6002\"}"));
        assertEquals(".waybill.activity.DetailCancelActivity 207 207:wb6002 isPush", describe(shadowOf(app).getNextStartedActivity()));
        // ... and without custom content it opens nothing
        broadcast(new Intent(PushMessageReceiver.ACTION_NOTIFICATION_CLICK)
                .putExtra(PushMessageReceiver.EXTRA_TITLE, "运单已取消").putExtra(PushMessageReceiver.EXTRA_DESCRIPTION, "wb6002"));
        // a message without a title, or one that is not JSON, shows no notification
        message("", "内容", "{push_type:802,bill_id:'bl9022'}");
        broadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE).putExtra(PushMessageReceiver.EXTRA_MESSAGE, "新账单"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }
}
