/*
 * Reads the voice name, speed, volume and pitch once from the "voiceset" preferences at
 * construction and applies them to every synthesizer it creates, so later preference changes only
 * reach a new instance. textToSpeech builds a fresh SpeechSynthesizer on each call and passes it
 * the shared listener, which only logs errors when playback completes. textdestory releases
 * whichever synthesizer was created last. splitText and the static split cut long text into pieces
 * of at most 500 characters for separate playback.
 */
package com.cyvonia.kzwlg.enterpriseclient.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;

import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextToSpeechUtil {
	private SharedPreferences Voice;
	/**
	 * Replaced on every textToSpeech call, so only the most recent synthesizer can be reached by
	 * textdestory.
	 */
	private SpeechSynthesizer player;
	private Context context;
	private String name;
	private int pitch;
	private int speed;
	private int volume;
	private int textCount;
	@SuppressWarnings("unused")
	private int playCount;
	private List<String> textlist = new ArrayList<String>();
	@SuppressWarnings("unused")
	private String isShow;
	@SuppressWarnings("unused")
	private SpeechUtility speechUtility;
	private AudioManager mAudioManager;

	public TextToSpeechUtil(Context context) {
		this.context = context;
		mAudioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		Voice = context.getSharedPreferences("voiceset", Context.MODE_PRIVATE);
		name = Voice.getString("name", "xiaoyan");
		// Settings are stored as strings, so a stored value that is not an integer makes parseInt
		// throw NumberFormatException and the constructor fails.
		speed = Integer.parseInt(Voice.getString("speed", "50"));
		volume = Integer.parseInt(Voice.getString("volume", "50"));
		pitch = Integer.parseInt(Voice.getString("pitch", "50"));
		isShow = Voice.getString("isShow", "yes");
		speechUtility = SpeechUtility.createUtility(context, "appid=YOUR_APP_ID");
	}

	public void textToSpeech(String text) {
		// A new synthesizer is made per call, and the parameters are set again each time from the
		// values loaded in the constructor.
		player = SpeechSynthesizer.createSynthesizer(context, null);
		player.setParameter(SpeechConstant.VOLUME, Integer.toString(volume));
		player.setParameter(SpeechConstant.VOICE_NAME, name);
		player.setParameter(SpeechConstant.SPEED, Integer.toString(speed));
		player.setParameter(SpeechConstant.PITCH, Integer.toString(pitch));
		player.startSpeaking(text, mSpeechListener);
	}

	private SynthesizerListener mSpeechListener = new SynthesizerListener() {

		@Override
		public void onSpeakResumed() {
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
		}

		@Override
		public void onSpeakPaused() {
		}

		@Override
		public void onSpeakBegin() {
		}

		@Override
		public void onEvent(int eventType, int extra1, int extra2, Bundle bundle) {
		}

		@Override
		public void onCompleted(SpeechError error) {
			// A null error means playback finished normally, so only failures are logged, using
			// their plain description.
			if (null != error) {
				SJYZLog.e("语音播报错误", error.getPlainDescription(true));
			}
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
		}
	};

	public void textdestory() {
		if (player != null) {
			player.destroy();
		}
	}

	/**
	 * 将文字按每段500字分段
	 * 
	 * @param text
	 *            要分段的文字内容
	 */
	public List<String> splitText(String text) {
		List<String> textlist = new ArrayList<String>();
		// Arrays.asList returns a fixed-size list backed by the array, so callers cannot add or
		// remove pieces. This local variable shadows the textlist field, which stays empty.
		textlist = Arrays.asList(split(text, 500));
		textCount = textlist.size();
		return textlist;
	}

	/**
	 * 每次转化文字个数，分段，初始长度500
	 * 
	 * @param msg
	 *            分段前原文字
	 * @param num
	 *            多少文字分一段
	 * @return 分段后的原文字
	 */
	public static String[] split(String msg, int num) {
		int len = msg.length();
		String[] result;
		// Text no longer than num, including an empty string, comes back as a single element. A
		// null msg throws on length().
		if (len <= num) {
			result = new String[] { msg };
		} else {
			// This is ceiling division: for len 1234 and num 500, count is 2, plus 1 for the
			// 234-character remainder, giving 3.
			int count = len / num;
			count += (len % num) == 0 ? 0 : 1;
			result = new String[count];
			int pos = 0;
			for (int i = 0; i < count; i++) {
				// The last piece takes whatever is left, so in that example the pieces are 500,
				// 500 and 234 characters long.
				if (i == (count - 1)) {
					num = len - pos;
				}
				result[i] = msg.substring(pos, pos + num);
				pos += num;
			}
		}
		return result;
	}
}
