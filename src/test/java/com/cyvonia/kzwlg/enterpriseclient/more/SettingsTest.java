package com.cyvonia.kzwlg.enterpriseclient.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.view.SlipButton;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Push settings from the Me tab: on/off and quiet hours, kept by the server, starting or stopping push. */
public class SettingsTest extends MoreScreens {

    private static void slide(Activity a, int id) {
        View v = a.findViewById(id);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private void pickTime(Activity a, int row, int hour, int minute) {
        click(a, row);
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hour, minute);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The settings screen as Me's row opens it, once the server's settings show. */
    private Activity settings() {
        Activity set = next(tab(3), R.id.rl_settting);
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing());
        return set;
    }

    private boolean pushBound() {
        return app.getSharedPreferences("baidu_push_stand_in", 0).getBoolean("bound", false);
    }

    private JSONObject stored() {
        return server.store.find("settings", "account", "en1001");
    }

    @Test
    public void quietHoursAreSavedAndPushIsTurnedOffAndOn() throws Exception {
        loginAs("13800000001");
        Activity set = settings();
        assertTrue(((SlipButton) set.findViewById(R.id.slipBtn_isReceivePush)).getStatus());
        assertEquals(View.GONE, set.findViewById(R.id.silentFromItemLayout).getVisibility());
        slide(set, R.id.slipBtn_isSilent);
        pickTime(set, R.id.silentFromItem, 22, 30);
        pickTime(set, R.id.silentToItem, 7, 0);
        assertEquals("22:30-07:00", text(set, R.id.tv_silentFrom) + "-" + text(set, R.id.tv_silentTo));
        click(set, R.id.tv_submit);
        waitUntil(set::isFinishing);
        assertEquals("保存设置成功", toast());
        assertEquals("true true 22:30 07:00", stored().optBoolean("acceptpush") + " " + stored().optBoolean("silent") + " "
                + stored().optString("silentfrom") + " " + stored().optString("silentto"));
        assertTrue(pushBound());

        set = settings();
        assertEquals("22:30-07:00", text(set, R.id.tv_silentFrom) + "-" + text(set, R.id.tv_silentTo));
        assertTrue(((SlipButton) set.findViewById(R.id.slipBtn_isSilent)).getStatus());
        slide(set, R.id.slipBtn_isReceivePush);
        assertEquals(View.GONE, set.findViewById(R.id.silentLayout).getVisibility());
        click(set, R.id.tv_submit);
        waitUntil(set::isFinishing);
        assertFalse(stored().optBoolean("acceptpush"));
        assertFalse(pushBound());
    }

    @Test
    public void quietHoursStartingWhenTheyEndAreRefused() throws Exception {
        loginAs("13800000001");
        Activity set = settings();
        slide(set, R.id.slipBtn_isSilent);
        click(set, R.id.tv_submit);
        waitUntil(() -> "免打扰时段的开始和结束时间不能相同".equals(toast()));
        assertFalse(set.isFinishing());
        assertEquals(null, stored());
    }
}
