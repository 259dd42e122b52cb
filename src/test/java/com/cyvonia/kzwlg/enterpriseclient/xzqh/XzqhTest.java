package com.cyvonia.kzwlg.enterpriseclient.xzqh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.bean.CityData;
import com.cyvonia.kzwlg.enterpriseclient.shipnow.ShipNowTest;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.db.DBXzqhHelper;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.db.DBXzqhSQLExecute;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.task.GetXzqhDataByAssetDbTask;

import org.json.JSONObject;
import org.junit.Test;

public class XzqhTest extends ShipNowTest {

    static CityData picked(Activity picker) {
        return (CityData) shadowOf(picker).getResultIntent().getSerializableExtra(XzqhActivity.INTENT_DATA_CITY);
    }

    /**
     * First use copies the bundled regions; opened as the company info screen opens it (no bare
     * province, save the city), the district picked becomes the enterprise's location.
     */
    @Test
    public void firstUseCopiesTheRegionsAndSavesTheCompanysCity() throws Exception {
        loginAs("13800000001");
        Activity xzqh = open(XzqhActivity.class, new Intent(app, XzqhActivity.class)
                .putExtra("canSelectProvince", false).putExtra("hasModifyCity", true));
        assertEquals(1418696499253L, app.getXzqhDataVersion());

        tap(xzqh, "江苏省");
        assertFalse(texts(xzqh.getWindow().getDecorView()).contains("[全省]"));
        tap(xzqh, "苏州市");
        tap(xzqh, "吴中区");
        waitUntil(xzqh::isFinishing);

        assertEquals("320506", picked(xzqh).getCode());
        JSONObject en = rows("enterprises", "recid", "en1001").get(0);
        assertEquals("320506", en.getString("locationcode"));
        assertEquals("江苏省 苏州市 吴中区", en.getString("location"));
    }

    /**
     * On a later start the copied regions are brought up to date from the server (added districts
     * appear); where asked, "nationwide" is offered first and picked as code 000000.
     */
    @Test
    public void laterStartsTakeTheServersChangesAndOfferNationwide() throws Exception {
        loginAs("13800000001");
        // An earlier start copied the bundled regions; this one is a new process, holding no
        // regions in memory and no open handle on their database.
        new GetXzqhDataByAssetDbTask(app, null).copyDataBase();
        new DBXzqhSQLExecute(app, new DBXzqhHelper(app)).close();
        Activity xzqh = open(XzqhActivity.class, new Intent(app, XzqhActivity.class).putExtra("needNationwide", true));
        waitUntil(() -> app.getXzqhDataVersion() == 1505606400000L);

        tap(xzqh, "浙江省");
        tap(xzqh, "杭州市");
        shows(xzqh.getWindow().getDecorView(), "富阳区");
        shows(xzqh.getWindow().getDecorView(), "临安区");
        click(xzqh, R.id.tv_province);
        tap(xzqh, "全国");
        waitUntil(xzqh::isFinishing);
        assertEquals("000000", picked(xzqh).getCode());
    }
}
