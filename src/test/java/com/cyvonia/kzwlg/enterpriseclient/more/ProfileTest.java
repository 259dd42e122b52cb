package com.cyvonia.kzwlg.enterpriseclient.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.cyvonia.kzwlg.enterpriseclient.R;

import org.json.JSONObject;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

/** The enterprise's and the staff member's profile, opened from the Me tab. */
public class ProfileTest extends MoreScreens {

    /** Opens the profile screen the way Me's profile row does, once the server's profile shows. */
    private Activity profile(String name) {
        Activity info = next(tab(3), R.id.rl_myInfo);
        waitUntil(() -> text(info, R.id.tv_name).equals(name));
        return info;
    }

    /** Edits one row of the profile through ModifyNameActivity. */
    private void rename(Activity info, int row, String value) {
        Activity edit = next(info, row);
        type(edit, R.id.edt_name, value);
        click(edit, R.id.btn_submit);
        answer(info, edit);
    }

    @Test
    public void theEnterpriseEditsItsProfile() throws Exception {
        en().put("certificatestate", 2).put("avatarfid", "fav1001");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", png);
        upload(server.fileUrl("fav1001"), png.toByteArray());
        loginAs("13800000001");
        Activity info = profile("华东快运商贸有限公司");
        assertEquals("华东快运|生产制造|13800000001|shipping@east-cargo.example|江苏省 南京市 玄武区|中山路 100 号",
                String.join("|", text(info, R.id.tv_sName), text(info, R.id.tv_enType), text(info, R.id.tv_phoneNum),
                        text(info, R.id.tv_email), text(info, R.id.tv_enDistrict), text(info, R.id.tv_detail_address)));
        ImageView avatar = info.findViewById(R.id.img_avatar);
        waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable);

        rename(info, R.id.nameLayout, "华东快运集团有限公司");
        rename(info, R.id.sNameLayout, "华东集团");
        assertEquals("华东快运集团有限公司 华东集团", text(info, R.id.tv_name) + " " + text(info, R.id.tv_sName));

        Activity phone = next(info, R.id.phoneNumLayout);
        type(phone, R.id.edt_phoneNum, "13800000009");
        smsCode(phone);
        click(phone, R.id.btn_submit);
        answer(info, phone);
        assertEquals("13800000009", text(info, R.id.tv_phoneNum));

        Activity district = next(info, R.id.enDistrictLayout);
        tap(district, "江苏省");
        tap(district, "南京市");
        tap(district, "建邺区");
        answer(info, district);
        assertTrue(text(info, R.id.tv_enDistrict), text(info, R.id.tv_enDistrict).contains("建邺区"));
        Activity garden = next(info, R.id.gardenLayout);
        tap(garden, "建邺高新园");
        answer(info, garden);
        rename(info, R.id.detailAddressLayout, "江东中路 311 号 5 楼");
        assertEquals("建邺高新园 江东中路 311 号 5 楼", text(info, R.id.tv_garden) + " " + text(info, R.id.tv_detail_address));

        JSONObject en = en();
        assertEquals("华东快运集团有限公司|华东集团|13800000009|320105|江苏省 南京市 建邺区|gd5004|建邺高新园|江东中路 311 号 5 楼",
                String.join("|", en.optString("name"), en.optString("sname"), en.optString("telephone"), en.optString("locationcode"),
                        en.optString("location"), en.optString("gardenid"), en.optString("garden"), en.optString("address")));
    }

    @Test
    public void aStaffMemberChangesTheEmailOfTheStaffProfile() throws Exception {
        loginAs("13800000002");
        Activity info = profile("李明");
        assertEquals("华东快运商贸有限公司|13800000002|liming@east-cargo.example",
                String.join("|", text(info, R.id.tv_enName), text(info, R.id.tv_telephone), text(info, R.id.tv_email)));
        Activity email = next(info, R.id.emailLayout);
        type(email, R.id.edt_phoneNum, "li.ming@east-cargo.example");
        smsCode(email);
        click(email, R.id.btn_submit);
        answer(info, email);
        assertEquals("li.ming@east-cargo.example", text(info, R.id.tv_email));
        assertEquals("li.ming@east-cargo.example", server.store.find("staff", "recid", "st2001").optString("email"));
        assertEquals("shipping@east-cargo.example", en().optString("email"));
    }

    @Test
    public void blankNamesTheSamePhoneAndAWrongCodeChangeNothing() throws Exception {
        loginAs("13800000001");
        Activity info = profile("华东快运商贸有限公司");
        Activity edit = next(info, R.id.nameLayout);
        type(edit, R.id.edt_name, "   ");
        click(edit, R.id.btn_submit);
        assertEquals("请填写内容后重试", toast());

        Activity phone = next(info, R.id.phoneNumLayout);
        type(phone, R.id.edt_phoneNum, "13800000001");
        type(phone, R.id.edt_verifycode, "123456");
        click(phone, R.id.btn_submit);
        assertEquals("新手机号和原手机号相同,请重新输入", toast());
        type(phone, R.id.edt_phoneNum, "13800000009");
        smsCode(phone);
        String code = text(phone, R.id.edt_verifycode);
        type(phone, R.id.edt_verifycode, code.equals("000000") ? "111111" : "000000");
        click(phone, R.id.btn_submit);
        waitUntil(() -> "验证码错误或已失效".equals(toast()));
        assertTrue(!phone.isFinishing());
        assertEquals("华东快运商贸有限公司|13800000001", en().optString("name") + "|" + en().optString("telephone"));
    }
}
