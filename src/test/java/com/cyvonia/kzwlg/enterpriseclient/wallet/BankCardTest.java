package com.cyvonia.kzwlg.enterpriseclient.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.BankCardDetailActivity;
import com.dalbelia.bankcard.camera.ScanCamera;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** The bank cards: list, detail, unbind, add with the bank from the card number and the SMS code, OCR. */
public class BankCardTest extends WalletTestBase {

    private Activity cardList() {
        Activity tab = tab(2);
        waitUntil(() -> text(tab.getWindow().getDecorView(), R.id.tv_cash).length() > 0);
        click(tab, R.id.rl_bankcard);
        return started();
    }

    /** The add-card screen from the list, once the bank list it matches card numbers against is in. */
    private Activity addCard(Activity list) {
        click(list, R.id.linear_add);
        Activity add = startedForResult();
        waitUntil(() -> app.getBankList() != null && !app.getBankList().isEmpty());
        return add;
    }

    private List<JSONObject> cards() {
        return server.store.where("bankcards", c -> "en1001".equals(c.optString("enterpriseid")));
    }

    @Test
    public void listDetailUnbindAndAddACard() throws Exception {
        loginAs("13800000001");
        Activity list = cardList();
        ListView lv = list.findViewById(R.id.listview);
        rows(lv, 1);
        View card = row(lv, 1);
        assertEquals("王建国", text(card, R.id.tv_name));
        assertEquals("（中国工商银行）", text(card, R.id.tv_bankname));
        assertEquals("**** **** **** 3334", text(card, R.id.tv_cardnum));
        lv.performItemClick(card, 1, 1);
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity detail = started();
        assertTrue(detail instanceof BankCardDetailActivity);
        assertEquals("中国工商银行", text(detail.getWindow().getDecorView(), R.id.tv_bank));

        card.findViewById(R.id.deleteLayout).performClick();
        confirmDialog();
        waitToast("该银行卡取消绑定成功");
        assertTrue(cards().isEmpty());
        waitUntil(() -> lv.getAdapter().getCount() == 2);

        Activity add = addCard(list);
        View av = add.getWindow().getDecorView();
        assertEquals("王建国", text(av, R.id.tv_name));
        ((EditText) add.findViewById(R.id.edt_cardNum)).setText("6225880112345678");
        waitUntil(() -> "招商银行".equals(text(av, R.id.tv_bank))); // from the card number's BIN
        assertEquals("6225 8801 1234 5678", text(av, R.id.edt_cardNum));
        click(add, R.id.btn_addbankcard);
        assertEquals("请输入银行预留手机号", toast());
        ((EditText) add.findViewById(R.id.edt_phoneNum)).setText("13900000009");
        click(add, R.id.btn_addbankcard);
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity code = startedForResult();
        String first = text(code, R.id.edt_captcha);
        assertEquals(6, first.length());
        click(code, R.id.tv_get_captcha); // a new code is sent and fills the field again
        waitUntil(() -> text(code, R.id.edt_captcha).length() == 6 && !first.equals(text(code, R.id.edt_captcha)));
        click(code, R.id.btn_submit);
        waitUntil(code::isFinishing);
        back(add, code);
        assertEquals("添加银行卡成功", toast());
        back(list, add);
        rows(lv, 1);
        assertEquals("（招商银行）", text(row(lv, 1), R.id.tv_bankname));
        assertEquals("CMB", cards().get(0).getString("bankcode"));
        assertEquals("13900000009", cards().get(0).getString("telephone"));
    }

    @Test
    public void cardOfAnotherBankRefusedAndOcrRecognisesNothing() throws Exception {
        loginAs("13800000001");
        Activity add = addCard(cardList());
        View av = add.getWindow().getDecorView();
        ((EditText) add.findViewById(R.id.edt_cardNum)).setText("6222021234567890123");
        waitUntil(() -> "中国工商银行".equals(text(av, R.id.tv_bank)));
        click(add, R.id.bankLayout);
        Activity banks = startedForResult();
        ListView lv = banks.findViewById(R.id.listview);
        rows(lv, 15);
        for (int i = 1; i < lv.getAdapter().getCount() - 1; i++) {
            View row = row(lv, i);
            if (text(row, R.id.tv_bankname).equals("中国建设银行")) {
                row.findViewById(R.id.rl_bg).performClick();
            }
        }
        waitUntil(banks::isFinishing);
        back(add, banks);
        assertEquals("中国建设银行", text(av, R.id.tv_bank));
        ((EditText) add.findViewById(R.id.edt_phoneNum)).setText("13800000001");
        click(add, R.id.btn_addbankcard);
        waitToast("卡号与开户行不符，请核对");
        assertEquals(1, cards().size());

        click(add, R.id.img_ocr);
        Intent scan = shadowOf(app).getNextStartedActivity();
        assertEquals("sjyzen.dalbelia.bankcard.camera.ScanCamera", scan.getAction());
        Robolectric.buildActivity(ScanCamera.class, scan).setup();
        Intent show = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(com.cyvonia.kzwlg.enterpriseclient.more.newwallet.ocr.ShowResult.class, show).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("识别失败", toast()); // the licence refuses: no characters come back
        assertEquals("6222 0212 3456 7890 123", text(av, R.id.edt_cardNum));
    }
}
