package com.cyvonia.kzwlg.enterpriseclient.more.newwallet.keyboard;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付密码数字键盘：驱动界面中 id 为 keyboard_view 的 KeyboardView，
 * 输入的每一位以圆点显示在 layout_input 里的 TextView 格子中，格子数即密码位数。
 */
public class NumericPadForPwd {

	/** 键盘上的清空键 */
	private static final int KEYCODE_CLEAR = Keyboard.KEYCODE_CANCEL;
	private static final String DOT = "●";

	private KeyboardView keyboardView;
	private List<TextView> pwdViews = new ArrayList<TextView>();
	private StringBuilder text = new StringBuilder();
	private InputFinishListener inputListener;

	public interface InputFinishListener {
		/** 每输入一位，回传当前完整的输入 */
		void onInput(String text);

		void inputDelete();

		void cleanText();
	}

	public NumericPadForPwd(Activity act, LinearLayout layout_input, InputFinishListener listener) {
		this.inputListener = listener;
		for (int i = 0; i < layout_input.getChildCount(); i++) {
			View child = layout_input.getChildAt(i);
			if (child instanceof TextView) {
				pwdViews.add((TextView) child);
			}
		}
		keyboardView = (KeyboardView) act.findViewById(R.id.keyboard_view);
		keyboardView.setKeyboard(new Keyboard(act, R.xml.keyboard_symbols));
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(false);
		keyboardView.setOnKeyboardActionListener(new PadActionListener());
	}

	public void showKeyboard() {
		keyboardView.setVisibility(View.VISIBLE);
	}

	public void hideKeyboard() {
		keyboardView.setVisibility(View.GONE);
	}

	/** 只清空已输入的内容和显示，不通知监听 */
	public void clearTextView() {
		text.setLength(0);
		refreshPwdViews();
	}

	private void refreshPwdViews() {
		for (int i = 0; i < pwdViews.size(); i++) {
			pwdViews.get(i).setText(i < text.length() ? DOT : "");
		}
	}

	private class PadActionListener implements KeyboardView.OnKeyboardActionListener {

		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			if (primaryCode == Keyboard.KEYCODE_DELETE) {
				if (text.length() > 0) {
					text.deleteCharAt(text.length() - 1);
					refreshPwdViews();
					inputListener.inputDelete();
				}
			} else if (primaryCode == KEYCODE_CLEAR) {
				clearTextView();
				inputListener.cleanText();
			} else if (primaryCode >= '0' && primaryCode <= '9') {
				if (text.length() < pwdViews.size()) {
					text.append((char) primaryCode);
					refreshPwdViews();
					inputListener.onInput(text.toString());
				}
			}
		}

		@Override
		public void onPress(int primaryCode) {
		}

		@Override
		public void onRelease(int primaryCode) {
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
	}
}
