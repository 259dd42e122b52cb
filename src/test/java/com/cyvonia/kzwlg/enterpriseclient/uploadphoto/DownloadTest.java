package com.cyvonia.kzwlg.enterpriseclient.uploadphoto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.AppTest;
import com.cyvonia.kzwlg.enterpriseclient.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import javax.imageio.ImageIO;

/** Pictures by file id (util.ImageLoader: reqfileurl, then DownFileRunnable into the cache). */
public class DownloadTest extends AppTest {

    /** A square picture a platform user uploaded under the file id. */
    void publish(String fid, int side) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB), "png", png);
        HttpURLConnection c = (HttpURLConnection) new URL(server.fileUrl(fid)).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("PUT");
        try (OutputStream out = c.getOutputStream()) {
            out.write(png.toByteArray());
        }
        assertEquals(200, c.getResponseCode());
    }

    static int shownSide(ImageView v) {
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() : -1;
    }

    /** The row the list shows for the driver. */
    static View row(ListView lv, String name) {
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView t = lv.getChildAt(i).findViewById(R.id.tv_driver_name);
            if (t != null && name.equals(t.getText().toString())) {
                return lv.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aDriversAvatarIsFetchedOnceThenReadFromTheCacheAndAMissingOneIsFetchedWhenThere() throws Exception {
        server.store.find("drivers", "recid", "dr3001").put("avatarfid", "fav3001");
        server.store.find("drivers", "recid", "dr3002").put("avatarfid", "fav3002"); // not uploaded yet
        publish("fav3001", 40);
        loginAs("13800000001");
        click(tab(0), R.id.rlyt_finddriverlist);
        Activity list = started();
        ListView lv = list.findViewById(R.id.listview);
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // lets the list lay out its rows
            View r = row(lv, "王师傅");
            return r != null && shownSide(r.findViewById(R.id.img_driver)) == 40;
        });
        waitUntil(() -> ShadowLog.getLogsForTag("ImageLoader").size() == 1); // fav3002 is not there (404): nothing shown

        // now another picture is under fav3001 (the cached one is not fetched again) and fav3002 is there
        publish("fav3001", 90);
        publish("fav3002", 50);
        row(lv, "王师傅").findViewById(R.id.rl_bg).performClick();
        Activity detail = started();
        waitUntil(() -> ((TextView) detail.findViewById(R.id.tv_driver_name)).getText().length() > 0);
        assertEquals(40, shownSide(detail.findViewById(R.id.img_logo)));
        row(lv, "李师傅").findViewById(R.id.rl_bg).performClick();
        Activity other = started();
        waitUntil(() -> shownSide(other.findViewById(R.id.img_logo)) == 50);
        // an address is asked for each fetch: two for the list, none for the cached picture, one for the other
        assertEquals(3, ShadowLog.getLogsForTag("HttpJson").stream().filter(l -> l.msg.contains("/enclosure/reqfileurl")).count());
    }
}
