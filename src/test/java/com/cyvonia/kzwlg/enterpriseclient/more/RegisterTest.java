package com.cyvonia.kzwlg.enterpriseclient.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.cyvonia.kzwlg.enterpriseclient.AppTest;
import com.cyvonia.kzwlg.enterpriseclient.LoadActivity;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.bean.CityData;
import com.cyvonia.kzwlg.enterpriseclient.homepage.SJYZActivity;
import com.cyvonia.kzwlg.enterpriseclient.util.SharedPrefsUtils;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.XzqhActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Registration of a new enterprise, reached from the login screen, and of one left unfinished. */
public class RegisterTest extends AppTest {

    /** The next screen started, which must be of this class. */
    private Intent next(Class<?> screen) {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Clicks a row of a picker's list once it has this many rows, and hands what the picker returns to its caller. */
    private void pick(Activity caller, Class<? extends Activity> screen, int listId, int rows, int row, int rowView) {
        Intent request = next(screen);
        Activity picker = open(screen, request);
        ListView list = picker.findViewById(listId);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
        list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list).findViewById(rowView).performClick();
        waitUntil(picker::isFinishing);
        shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Asks for an SMS code on this screen and waits until the code it gets back fills the field. */
    private void smsCode(Activity a, int field) {
        click(a, R.id.btn_get_verifycode);
        waitUntil(() -> text(a, field).length() == 6);
    }

    @Test
    public void aNewPhoneRegistersItsEnterpriseAndReachesTheMainScreen() throws Exception {
        LoginValidatePhoneActivity login = open(LoginValidatePhoneActivity.class, null);
        click(login, R.id.btn_submit);
        assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edt_phoneNum, "1390000555");
        click(login, R.id.btn_get_verifycode);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edt_phoneNum, "13900005555");
        smsCode(login, R.id.edt_verifycode);
        String code = text(login, R.id.edt_verifycode);
        type(login, R.id.edt_verifycode, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.btn_submit);
        waitUntil(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.edt_verifycode, code);
        click(login, R.id.btn_submit);
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity reg = open(RegistMoreInfoActivity.class, next(RegistMoreInfoActivity.class));

        click(reg, R.id.tv_read);
        Intent law = next(LawWebViewActivity.class);
        assertEquals(1, law.getIntExtra("intent_mode", 0));
        WebView page = open(LawWebViewActivity.class, law).findViewById(R.id.webView);
        assertEquals("file:///android_asset/law.html", shadowOf(page).getLastLoadedUrl());

        type(reg, R.id.edt_name, "苏州新材料科技有限公司");
        type(reg, R.id.edt_sName, "苏新材");
        click(reg, R.id.typelayout);
        pick(reg, EnTypeListActivity.class, R.id.listview, 5, 1, R.id.rl_bg);
        assertEquals("商贸流通", text(reg, R.id.tv_type));
        click(reg, R.id.gardenLayout);
        assertEquals("请先选择企业所在地", ShadowToast.getTextOfLatestToast());
        click(reg, R.id.enDistrictLayout);
        CityData district = new CityData();
        district.setCode("320102");
        district.setName("玄武区");
        shadowOf(reg).receiveResult(next(XzqhActivity.class), Activity.RESULT_OK, new Intent().putExtra("city_data", district));
        click(reg, R.id.gardenLayout);
        assertEquals("320102", shadowOf(app).peekNextStartedActivity().getStringExtra("location"));
        pick(reg, SelectGardenActivity.class, R.id.listView, 3, 1, R.id.rl_bg);
        assertEquals("徐庄软件园", text(reg, R.id.tv_garden));
        type(reg, R.id.edt_detail_address, "徐庄路 8 号 3 栋");
        type(reg, R.id.edt_phone, "13900005555");
        smsCode(reg, R.id.edt_verify);
        click(reg, R.id.btn_submit);
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        next(SJYZActivity.class);

        JSONObject en = server.store.find("enterprises", "telephone", "13900005555");
        assertEquals("苏州新材料科技有限公司|苏新材|2|商贸流通|320102|江苏省 南京市 玄武区|gd5002|徐庄软件园|徐庄路 8 号 3 栋",
                String.join("|", en.optString("name"), en.optString("sname"), en.optString("entypecode"), en.optString("entype"),
                        en.optString("locationcode"), en.optString("location"), en.optString("gardenid"), en.optString("garden"),
                        en.optString("address")));
        assertEquals(en.optString("recid"), server.store.find("devices", "identity", app.getDeviceId_2()).optString("account"));
        assertEquals("苏州新材料科技有限公司", app.getEnterpriseInfo().getName());
        assertEquals("1", prefs.getValuesByKey("hasFilledInfo"));
    }

    @Test
    public void anEnterpriseLeftUnfinishedIsSentToRegistrationFromTheSplashAndFromLogin() throws Exception {
        server.store.add("enterprises", new JSONObject().put("recid", "en1900").put("telephone", "13900006666").put("name", ""));
        server.store.add("devices", new JSONObject().put("identity", "dev1900").put("account", "en1900").put("kind", "enterprise"));
        prefs.saveValues(SharedPrefsUtils.SHARE_DEVICE, "dev1900");
        Robolectric.buildActivity(LoadActivity.class).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity reg = open(RegistMoreInfoActivity.class, next(RegistMoreInfoActivity.class));
        assertEquals("0", prefs.getValuesByKey("hasFilledInfo"));
        type(reg, R.id.edt_name, "苏");
        type(reg, R.id.edt_sName, "苏");
        click(reg, R.id.btn_submit);
        assertEquals("请输入企业名称且不少于两位字符", ShadowToast.getTextOfLatestToast());

        LoginValidatePhoneActivity login = open(LoginValidatePhoneActivity.class, null);
        type(login, R.id.edt_phoneNum, "13900006666");
        smsCode(login, R.id.edt_verifycode);
        click(login, R.id.btn_submit);
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        next(RegistMoreInfoActivity.class);
        assertNull(app.getEnterpriseInfo());
    }
}
