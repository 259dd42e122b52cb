/*
 * Drives an on-screen KeyboardView for typing vehicle plate numbers into one EditText, switching
 * between a province-abbreviation layout and an alphanumeric layout. The action listener edits the
 * field directly. A province key replaces the whole text with that region's abbreviation and
 * switches to the alphanumeric layout, other keys insert or delete at the cursor, and the -3 key
 * hides the view. The layout chosen depends on whether the field has text, both at construction
 * and on each showKeyboard call. Show and hide report to one optional state listener before the
 * visibility changes.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;

import java.util.HashMap;

public class KeyboardForCarNum {
    private KeyboardView keyboardView;
    private Keyboard keyboardProvince; //省份国标
    private Keyboard keyboardNum;//QUERY 数字键盘
    private EditText ed;
    /**
     * Kept in step with the layout by showKeyQwerty and showProvinceKeyboard; true means the
     * alphanumeric layout is set.
     */
    public boolean isNum = false;//数字键盘
    private OnKeyboardStateChangedListener stateChangedListener = null;


    //加 省份 - key
    public static HashMap<String, String> provinceName = new HashMap<String, String>();

    private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
        //按键按下时的监听
        @Override
        public void onPress(int primaryCode) {
        }

        //键盘被按下时候出发事件
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {

            // With no range selected this is the cursor index, so deletes and inserts below act at
            // the cursor.
            Editable editable = ed.getText();
            int start = ed.getSelectionStart();
            if (primaryCode == -3) {//完成
                hideKeyboard();

            } else if (primaryCode == -5) {//回格(删除)

                // Removes the single character before the cursor. With empty text or the cursor at
                // 0 nothing changes.
                if (editable != null && editable.length() > 0) {
                    if (start > 0) {
                        editable.delete(start - 1, start);
                    }
                }
            } else {

                // Key codes are matched as decimal strings, so the code 110000 becomes "110000"
                // and maps to 京. Any code not in the map is cast to a char and inserted at the
                // cursor, so 65 inserts A.
                if (provinceName.containsKey(String.valueOf(primaryCode))) {
                    String provincename = provinceName.get(String.valueOf(primaryCode));
                    //港澳台不做处理
                    if (provincename.equals("港") || provincename.equals("澳") || provincename.equals("台")) {
                        // For these three regions the field is cleared and the province layout
                        // stays.
                        ed.setText("");
                    } else {
                        //只有输入省份后 才显示
                        ed.setText(provincename);
                        // Puts the cursor after the abbreviation, at index 1 for 京, so the next
                        // key appends to it.
                        ed.setSelection(provincename.length());
                        //当获取省份名称成功后， 将省份键盘切换成 数字键盘
                        showKeyQwerty();
                    }
                } else {
                    // 添加到编辑框
                    editable.insert(start, Character.toString((char) primaryCode));
                }

            }

        }


        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }

        @Override
        public void onRelease(int primaryCode) {
        }
    };

    /**
     * The owner view must contain a KeyboardView with the id keyboard_view. Both layouts are
     * parsed once here.
     */
    public KeyboardForCarNum(View owner, Context ctx, EditText view) {

        ed = view;

        keyboardProvince = new Keyboard(ctx, R.xml.province_symbols);
        keyboardNum = new Keyboard(ctx, R.xml.qwerty);

        keyboardView = (KeyboardView) owner.findViewById(R.id.keyboard_view);

        // The province layout is set first and then replaced if the field has text. Unlike
        // showKeyboard, this test does not trim, so whitespace-only text picks the alphanumeric
        // layout here.
        keyboardView.setKeyboard(keyboardProvince);
        if (ed.getText().length() == 0) {
            //根据生成输入框是否为空 判断默认是省份键盘还是数字键盘
            showProvinceKeyboard();
        } else {
            showKeyQwerty();
        }
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);

        keyboardView.setOnKeyboardActionListener(listener);
        // The map is static and shared by all instances, so refilling it on each construction only
        // overwrites the same entries.
        saveProviceName();
    }

    /**
     * 保存省份key-name
     */
    public void saveProviceName() {
        provinceName.put("110000", "京");
        provinceName.put("310000", "沪");
        provinceName.put("330000", "浙");
        provinceName.put("320000", "苏");
        provinceName.put("440000", "粤");
        provinceName.put("370000", "鲁");
        provinceName.put("140000", "晋");
        provinceName.put("130000", "冀");
        provinceName.put("410000", "豫");
        provinceName.put("510000", "川");
        provinceName.put("500000", "渝");
        provinceName.put("210000", "辽");
        provinceName.put("220000", "吉");
        provinceName.put("230000", "黑");
        provinceName.put("340000", "皖");
        provinceName.put("420000", "鄂");
        provinceName.put("430000", "湘");
        provinceName.put("360000", "赣");
        provinceName.put("350000", "闽");
        provinceName.put("610000", "陕");
        provinceName.put("620000", "甘");
        provinceName.put("640000", "宁");
        provinceName.put("150000", "蒙");
        provinceName.put("120000", "津");
        provinceName.put("520000", "贵");
        provinceName.put("530000", "云");
        provinceName.put("450000", "桂");
        provinceName.put("460000", "琼");
        provinceName.put("630000", "青");
        provinceName.put("650000", "新");
        provinceName.put("540000", "藏");
        provinceName.put("810000", "港");
        provinceName.put("820000", "澳");
        provinceName.put("710000", "台");

    }


    /**
     * Returns the shared static map itself, so a caller's changes affect key lookup in every
     * instance.
     */
    public HashMap<String, String> getProvinceName() {
        return provinceName;
    }


    /**
     * 将光标移到输入框文本末尾
     */
    public void setText(CharSequence text, TextView.BufferType type, boolean notifyBefore, int onShortcut) {
        // All parameters are ignored. The call only moves the cursor to the end of the current
        // text, and does so only when the text is Spannable.
        CharSequence oldText = ed.getText();
        if (oldText instanceof Spannable) {
            Spannable sp = (Spannable) oldText;
            Selection.setSelection(sp, oldText.length());
        }
    }

    public void showKeyQwerty() {
        isNum = true;
        keyboardView.setKeyboard(keyboardNum);
    }

    public void showProvinceKeyboard() {
        isNum = false;
        keyboardView.setKeyboard(keyboardProvince);
    }

    /**
     * The listener is told before the layout is picked and the view is shown.
     */
    public void showKeyboard() {
        if (stateChangedListener != null) {
            stateChangedListener.onKeyboardShow();
        }

        if (ed != null) {
            // 根据输入框内容选择数字键盘或省份简称键盘
            String flag = ed.getText().toString().trim();
            if (flag.length() > 0) {
                showKeyQwerty();
            } else {
                showProvinceKeyboard();
            }
        }
        // Handles both GONE and INVISIBLE, since hideKeyboard leaves the view INVISIBLE, which
        // keeps its layout space.
        int visibility = keyboardView.getVisibility();
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            keyboardView.setVisibility(View.VISIBLE);
        }
    }

    public void hideKeyboard() {
        if (stateChangedListener != null) {
            stateChangedListener.onKeyboardHide();
        }
        int visibility = keyboardView.getVisibility();
        // Only a visible view is changed, but the listener is notified even when the view is
        // already hidden.
        if (visibility == View.VISIBLE) {
            keyboardView.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isKeyboardShowing() {
        return keyboardView.getVisibility() == View.VISIBLE;
    }


    /**
     * 键盘显示和隐藏接口
     */
    public interface OnKeyboardStateChangedListener {
        /**
         * 键盘显示接口
         */
        public void onKeyboardShow();

        /**
         * 键盘隐藏接口
         */
        public void onKeyboardHide();
    }

    /**
     * Only one listener is held: a new one replaces the old, and null turns the callbacks off.
     */
    public void setKeyboardStateChangedListener(OnKeyboardStateChangedListener listener) {
        stateChangedListener = listener;
    }
}
