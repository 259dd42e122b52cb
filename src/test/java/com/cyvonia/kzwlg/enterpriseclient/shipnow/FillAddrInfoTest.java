package com.cyvonia.kzwlg.enterpriseclient.shipnow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.bean.CityData;
import com.cyvonia.kzwlg.enterpriseclient.bean.LocationInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.SupplyInfo;
import com.cyvonia.kzwlg.enterpriseclient.supply.SupplyDetailActivity;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.XzqhActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class FillAddrInfoTest extends ShipNowTest {

    /** A supply this enterprise published (load address given), its detail screen open. */
    Activity supplyDetail() throws Exception {
        String device = loginAs("13800000001");
        post("/servlets/en/goods/v1/send", "{\"device\":\"" + device + "\",\"goods\":{\"days\":0,\"startcity\":\"320100\","
                + "\"endcity\":\"330100\",\"des\":\"冷轧钢板\",\"weight1\":12,\"volume1\":0,\"startaddress\":\"玄武区中山路 100 号仓库\"}}");
        JSONObject g = rows("goods", "goodsdes", "冷轧钢板").get(0);
        SupplyInfo supply = new SupplyInfo();
        supply.setRecId(g.getString("recid"));
        supply.setStartcity(g.getString("startcity"));
        supply.setStartcitycode("320100");
        supply.setEndcity(g.getString("endcity"));
        supply.setEndcitycode("330100");
        supply.setGoodsDes("冷轧钢板");
        supply.setWeight1(12);
        supply.setGoodsType(1);
        return open(SupplyDetailActivity.class,
                new Intent(app, SupplyDetailActivity.class).putExtra(SupplyDetailActivity.INTENT_SUPPLY, supply));
    }

    /**
     * From the supply's detail: the consignor picked among the units and their addresses, the
     * consignee unit and its address added on the way, both saved with the supply.
     */
    @Test
    public void fillsBothPartiesOfASupply() throws Exception {
        Activity detail = supplyDetail();
        click(detail, R.id.rl_addInfo);
        Activity fill = started();

        click(fill, R.id.img_rightarrow_consignor_org);
        Activity orgs = started();
        tap(orgs, "南京华东仓储中心");
        answer(fill, orgs);
        click(fill, R.id.img_rightarrow_consignor_addr);
        Activity addrs = started();
        shows(addrs.getWindow().getDecorView(), "玄武区中山路 100 号仓库");
        tap(addrs, "江宁区秣陵街道将军大道 88 号 3 号库");
        answer(fill, addrs);
        assertEquals("赵经理", text(fill, R.id.edt_consignor_contact));

        click(fill, R.id.img_rightarrow_consignee_org);
        Activity consignees = started();
        click(consignees, R.id.linear_add);
        Activity addOrg = started();
        type(addOrg, R.id.edt_enname, "杭州城西建材仓库");
        click(addOrg, R.id.rl_city);
        Activity xzqh = started();
        tap(xzqh, "浙江省");
        tap(xzqh, "杭州市");
        tap(xzqh, "余杭区");
        answer(addOrg, xzqh);
        type(addOrg, R.id.edt_addr, "余杭区五常大道 1 号");
        click(addOrg, R.id.btn_confirm);
        waitUntil(addOrg::isFinishing);
        answer(consignees, addOrg);
        answer(fill, consignees);
        assertEquals("杭州城西建材仓库", text(fill, R.id.edt_consignee_org));

        click(fill, R.id.img_rightarrow_consignee_addr);
        Activity unload = started();
        click(unload, R.id.linear_add);
        Activity addAddr = started();
        assertEquals("杭州市", text(addAddr, R.id.tv_city));
        type(addAddr, R.id.edt_addr, "西湖区文三路 90 号");
        type(addAddr, R.id.edt_contact, "李工");
        type(addAddr, R.id.edt_phonenum, "13700000021");
        click(addAddr, R.id.btn_confirm);
        waitUntil(addAddr::isFinishing);
        answer(unload, addAddr);
        answer(fill, unload);

        click(fill, R.id.btn_confirm);
        waitUntil(fill::isFinishing);
        answer(detail, fill);
        assertEquals("南京华东仓储中心", text(detail, R.id.tv_consignor_enname));
        assertEquals("杭州城西建材仓库", text(detail, R.id.tv_consignee_enname));

        JSONObject g = rows("goods", "goodsdes", "冷轧钢板").get(0);
        assertEquals("org5001", g.getJSONObject("consignor").getString("organizationid"));
        assertEquals("江宁区秣陵街道将军大道 88 号 3 号库", g.getJSONObject("consignor").getString("address"));
        JSONObject org = rows("orgs", "name", "杭州城西建材仓库").get(0);
        assertEquals("330110", org.getString("citycode"));
        assertEquals(org.getString("recid"), g.getJSONObject("consignee").getString("organizationid"));
        assertEquals("李工", g.getJSONObject("consignee").getString("contact"));
        assertEquals("330100", rows("orgaddrs", "orgid", org.getString("recid")).get(0).getString("citycode"));
    }

    /**
     * The form's own checks; a history address and a unit deleted from their pickers (and on the
     * server); the map screen, whose searches the stand-in answers with not found, refuses to
     * return a place; a contact taken from the phone's contacts.
     */
    @Test
    public void checksDeletesAndFindsNoPlaceOnTheMap() throws Exception {
        Activity detail = supplyDetail();
        click(detail, R.id.rl_addInfo);
        Activity fill = started();
        click(fill, R.id.img_rightarrow_consignor_addr);
        assertEquals("请先选择发货单位", toast());

        click(fill, R.id.img_rightarrow_consignor_org);
        Activity orgs = started();
        tap(orgs, "南京华东仓储中心");
        answer(fill, orgs);
        click(fill, R.id.img_rightarrow_consignor_addr);
        Activity addrs = started();
        shows(addrs.getWindow().getDecorView(), "玄武区中山路 100 号仓库");
        tap(addrs, "删除");
        tapDialog(R.id.btn_confirm);
        waitUntil(() -> "删除成功".equals(toast()));
        assertEquals(0, rows("historyaddrs", "address", "玄武区中山路 100 号仓库").size());

        click(addrs, R.id.linear_add);
        Activity addAddr = started();
        click(addAddr, R.id.img_rightarrow_addr);
        Activity map = started();
        waitUntil(() -> "城市检索失败".equals(toast()));
        click(map, R.id.btn_addr_confirm);
        assertEquals("请输入正确的地址", toast());
        type(map, R.id.edt_input_addr, "将军大道 99 号");
        click(map, R.id.btn_addr_confirm);
        assertEquals("位置信息异常，请拖动地图后重试", toast());
        click(map, R.id.tv_cityName); // the city picker: the map moves to the city picked
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(XzqhActivity.class.getName(), pick.getComponent().getClassName());
        CityData wuxi = new CityData();
        wuxi.setCode("320200");
        wuxi.setName("无锡市");
        shadowOf(map).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("city_data", wuxi));
        assertEquals("无锡市", text(map, R.id.tv_cityName));
        click(map, R.id.title_right_btn); // the recent addresses: the one picked fills the address
        Intent recent = shadowOf(app).getNextStartedActivity();
        assertEquals(SelectUsedAddrActivity.class.getName() + " true",
                recent.getComponent().getClassName() + " " + recent.getBooleanExtra(SelectUsedAddrActivity.IS_FROM_MAP, false));
        LocationInfo used = new LocationInfo();
        used.setCityCode("320115");
        used.setCity("南京市");
        used.setFullAddr("江宁区将军大道 99 号");
        shadowOf(map).receiveResult(recent, Activity.RESULT_OK, new Intent().putExtra("location", used));
        answer(addAddr, map);
        assertEquals("江宁区将军大道 99 号", text(addAddr, R.id.edt_addr));

        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        click(fill, R.id.img_consignee_phonebook);
        shadowOf(fill).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/31")));
        assertEquals("13700000031", text(fill, R.id.edt_consignee_phonenum));
        assertEquals("周师傅", text(fill, R.id.edt_consignee_contact));

        click(fill, R.id.img_rightarrow_consignor_org);
        Activity again = started();
        tap(again, "删除");
        tapDialog(R.id.btn_confirm);
        waitUntil(() -> "删除成功".equals(toast()));
        assertEquals(0, rows("orgs", "recid", "org5001").size());
        assertEquals(0, rows("orgaddrs", "orgid", "org5001").size());

        Activity single = open(FillAndModAddrInfoActivity.class, new Intent(app, FillAndModAddrInfoActivity.class)
                .putExtra("intent_need_single", true).putExtra("intent_org_required", true));
        click(single, R.id.btn_confirm);
        assertEquals("请选择发货单位", toast());
    }

    /** The phone's contacts: one person, whose number is written as dialled from abroad. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            if ("_id=31".equals(selection)) {
                c.addRow(new Object[] {"+86 137 0000 0031", "周师傅"});
            }
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
