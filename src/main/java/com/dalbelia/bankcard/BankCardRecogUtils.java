/*
 * Wraps a native bank card recognizer behind license checks. The constructor reads the device
 * identifiers and starts TimeService once per process. getRecogResult runs NV21 recognition and
 * releases the 30 recognized characters only after an auth mode file check or a machine-code
 * activation check passes. The mode file is read from the SD card copy first and then from the
 * bundled asset. intiCopyrightLogo and getBankInfo repeat the project-mode check against the
 * bundled asset only, and retry with a Base64-decoded dev code when the first check returns
 * -10601. The decoded code kept by intiCopyrightLogo is what intiDevCode later returns.
 */
package com.dalbelia.bankcard;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.ImageView;

import com.dalbelia.cipher.Base64;
import com.dalbelia.lisence.CDKey;
import com.dalbelia.lisence.Common;
import com.dalbelia.lisence.DeviceFP;
import com.dalbelia.lisence.ProcedureAuthOperate;
import com.dalbelia.lisence.TimeService;
import com.dalbelia.lisence.DalbeliaLSCOperateTools;
import com.dalbelia.lisence.DalbeliaLSCXMLInformation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BankCardRecogUtils {
	/**
	 * Static, so only the first instance in the process starts TimeService; later constructors
	 * find it non-null and skip startService.
	 */
	private static Intent service;
	private Context context;
	private BankCardAPI api;
	private ResultMessage resultMessage;
	private ModeAuthFileResult mafr;
	private RecogParameterMessage rpm;
	private AuthService.authBinder authBinder;
	private String simId = "";
	private String androId = "";
	private String deviceId = "";
	/**
	 * Starts at -1 and changes only when authConn receives a result from the bound AuthService;
	 * getRecogResult reports it when the activation check fails.
	 */
	private int ReturnAuthority = -1;
	private String sn1 = "";
	private Common common = new Common();
	/**
	 * Both paths are built once from common.getSDPath when the instance is created; readSDCardFile
	 * creates these directories if they are missing.
	 */
	private String bankCardPath = common.getSDPath() + "/AndroidWT/BandCard/";
	private String rootPath = common.getSDPath() + "/AndroidWT/";

	public BankCardRecogUtils(Context context) {
		this.context = context;
		api = new BankCardAPI();
		resultMessage = new ResultMessage();
		mafr = new ModeAuthFileResult();
		rpm = new RecogParameterMessage();

		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(context.TELEPHONY_SERVICE);
		// Prefixing with "" turns a null identifier into the text "null", which MachineNO treats
		// the same as a missing device id.
		deviceId = "" + telephonyManager.getDeviceId();
		androId = "" + Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
		simId = "" + telephonyManager.getSimSerialNumber();
		if (service == null) {
			service = new Intent(context, TimeService.class);
			context.startService(service);
		}
	}

	/**
	 * 识别图片
	 * 
	 * @param lpStreamNV21
	 *            NV21原始数据
	 * @param nWidth
	 *            数据矩阵的宽
	 * @param nHeight
	 *            数据矩阵的高
	 * @param devcode
	 *            开发码
	 * @return String[0] 识别返回值 String[1] 识别结果 String[2] 授权错误码
	 */
	public String[] getRecogResult(byte[] lpStreamNV21, int nWidth, int nHeight,
			int[] LineFlag, int[] bRotated, int[] pLineWarp,String devcode) {
		// 识别后的string
		char[] recogval = new char[30];
		String[] RecogResults = new String[3];
		// RecognizeNV21 writes at most 30 characters into recogval. LineFlag must hold at least
		// four entries, because indices 0 to 3 are printed right after the call.
		int sucessFlag = api.RecognizeNV21(lpStreamNV21, nWidth, nHeight, LineFlag, recogval, 30, bRotated,pLineWarp);
		System.out.println("LineFlag0:"+LineFlag[0]);
		System.out.println("LineFlag1:"+LineFlag[1]);
		System.out.println("LineFlag2:"+LineFlag[2]);
		System.out.println("LineFlag3:"+LineFlag[3]);
		// Slot 0 always carries the native return value, whatever the license outcome; slots 1 and
		// 2 stay null unless a branch below fills them.
		RecogResults[0] = String.valueOf(sucessFlag);

		// An auth mode file on the SD card takes precedence over the copy bundled in the assets.
		String miwenxml = readSDCardFile();
		if (miwenxml == null) 
			miwenxml = readAssetFile(context.getAssets(), "authmode.lsc");
		
		ModeAuthFileOperate mafo = new ModeAuthFileOperate();
		mafr = mafo.ReadAuthFile(miwenxml);

		int devCheck = 0;
		// The device-type check uses rpm.devcode from the freshly built RecogParameterMessage, not
		// the devcode argument. Its result only gates the project-mode branch.
		if (mafr.isCheckDevType("14") || rpm.isCheckDevType)
		{
			devCheck = mafr.isAllowDevTypeAndDevCode("14",rpm.devcode);
		}else
		{
			devCheck = 0;
		}
		// Project mode ties the license to the package name, application label and the app's
		// company_name string resource.
		if (miwenxml != null && mafr.isCheckPRJMode("14")) {
			String packageName = context.getPackageName();
			PackageInfo pkg = null;
			try {
				pkg = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e1) {
			}
			String app_name = pkg.applicationInfo.loadLabel(context
					.getPackageManager()).toString();

			String company_name;
			try {
				int id_company_name = context.getResources().getIdentifier(
						"company_name", "string", context.getPackageName());
				company_name = context.getResources().getString(
						id_company_name);

				// Returning here leaves both the result text and the error slot null.
				if (app_name == null || company_name == null) {
					return RecogResults;
				}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
				// A missing company_name resource is reported as -10607, and the recognized text
				// is withheld.
				RecogResults[2] = "-10607";
				return RecogResults;
			}
			resultMessage.ReturnAuthority = mafr
					.isCheckPRJOK("14",devcode, packageName, app_name,
							company_name);

			if (resultMessage.ReturnAuthority == 0 && devCheck == 0) {
				for (int i = 0; i < 30; i++) {
					if (i == 0) {
						RecogResults[1] = String.valueOf(recogval[i]);
					} else {
						RecogResults[1] = RecogResults[1] + recogval[i];
					}
				}
			}
			// When the project check passes but devCheck is non-zero, slots 1 and 2 both stay
			// null, so a caller sees neither text nor an error code.
			if(resultMessage.ReturnAuthority != 0)
			{
					RecogResults[2] = String.valueOf(resultMessage.ReturnAuthority);
			}
		} else if (miwenxml != null && !miwenxml.equals("")) {
			// A mode file that is present but not in project mode falls back to activation-code
			// checking against a machine code built with version "1.0".
			MachineCode machineCode = new MachineCode();
			String mcode = machineCode.MachineNO("1.0", deviceId, androId,
					simId);
			boolean bool = false;
			Common common = new Common();
			String[] str = new String[4];
			str[0] = "";
			str[1] = "";
			str[2] = "";
			str[3] = "";
			DeviceFP deviceFP = new DeviceFP();
			TelephonyManager systemService = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE));
			ProcedureAuthOperate pao = new ProcedureAuthOperate(context);
			String path = pao.getOriginalAuthFilePathByProjectType("11");
			String dalbeliaLSCFilePathString = common.getSDPath()
					+ "/AndroidWT/wt.lsc";
			File oldLscFile = new File(path);
			File dalbeliaLSCFile = new File(dalbeliaLSCFilePathString);

			CDKey cdKey = new CDKey();
			if (oldLscFile.exists() || dalbeliaLSCFile.exists()
					|| !dalbeliaLSCFile.exists()) {
				// The older auth file is preferred. Its entries 1 and 2 feed checkjhm and entry 3
				// supplies a device id. If reading it throws, str keeps four empty strings and the
				// check runs on those.
				if (oldLscFile.exists()) {
					try {
						str = pao.readOriginalAuthFileContent(path);

					} catch (Exception e) {
						e.printStackTrace();
					}
					bool = cdKey.checkjhm(str[2], mcode, str[1]);
					if (deviceFP.deviceid == null
							|| deviceFP.deviceid.equals(" ")
							|| deviceFP.deviceid.equals("null")) {
						deviceFP.deviceid = str[3];
					}
				} else {
					System.out.println("读取授权文件");
					DalbeliaLSCXMLInformation wlxi = null;
					// wt.lsc is read keyed by the telephony device id when there is one, and by
					// ANDROID_ID otherwise.
					if (((TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE))
							.getDeviceId() != null
							&& !((TelephonyManager) context
									.getSystemService(Context.TELEPHONY_SERVICE))
									.getDeviceId().equals("")) {
						wlxi = DalbeliaLSCOperateTools.ReadAuthFile(systemService.getDeviceId());
					} else {
						wlxi = DalbeliaLSCOperateTools.ReadAuthFile(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
					}
					// If no record is read, bool stays false and the failure path below runs.
					if (wlxi != null) {
						bool = cdKey.checkjhm(wlxi.anoString, mcode,
								wlxi.snoString);
						if (deviceFP.deviceid == null
								|| deviceFP.deviceid.equals(" ")
								|| deviceFP.deviceid.equals("null")) {
							deviceFP.deviceid = wlxi.deviceIdString;
						}
					}
				}
			}
			if (bool) {
				for (int i = 0; i < 30; i++) {
					if (i == 0) {
						RecogResults[1] = String.valueOf(recogval[i]);
					} else {
						RecogResults[1] = RecogResults[1] + recogval[i];
					}
				}
			} else {
				// On failure the error slot shows ReturnAuthority, which is -1 unless authConn has
				// already stored a result.
				RecogResults[2] = String.valueOf(ReturnAuthority);
			}
		}else{
			// Reached when neither the SD card nor the assets supplied a mode file, or when the
			// file read was empty.
			RecogResults[2] = String.valueOf(-10401);
		}
		
		
		return RecogResults;
	}

	/**
	 * 加载识别内核，sn 参数未使用
	 */
	public void initKernal(String sn) {
		api.WTInitCardKernal("", 0);
	}

	/**
	 * Reads the whole asset with one read sized by available() and decodes it with the platform
	 * default charset. Any exception yields null, which callers treat as "no mode file".
	 */
	public String readAssetFile(AssetManager am, String filename) {
		String typeModeString = null;
		try {
			InputStream iStream = am.open(filename);
			int size_is = iStream.available();
			byte[] byte_new = new byte[size_is];
			iStream.read(byte_new);
			iStream.close();
			typeModeString = new String(byte_new);
		} catch (IOException ee) {
		} catch (Exception e) {
		}
		return typeModeString;
	}

	/**
	 * Binding triggers authConn, which stores the service's answer and then unbinds itself.
	 */
	private void AuthService() {
		Intent authIntent = new Intent(context, AuthService.class);
		context.bindService(authIntent, authConn, context.BIND_AUTO_CREATE);
	}

	public ServiceConnection authConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			authBinder = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			authBinder = (AuthService.authBinder) service;
			try {
				AuthParameterMessage apm = new AuthParameterMessage();
				apm.sn = sn1;
				ReturnAuthority = authBinder.getIDCardAuth(apm);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The unbind runs in finally, so the connection is released even when
				// getIDCardAuth throws.
				if (authBinder != null) {
					context.unbindService(authConn);
				}
			}
		}
	};

	/**
	 * Draws the notice as white 57px text on a transparent 846x57 bitmap. The baseline sits 6px
	 * above the bottom edge, or 14px above it for English. Custom text keeps the default size and
	 * baseline.
	 */
	public ImageView intiCopyrightLogo(String devCode, String copyright_text) {
		String strings = "Copyright © 2015 by ExampleSoft";
		int strWidth = 846;
		int strHeigth = 57;
		int textBaseLineY = strHeigth - 6;
		ImageView dalbelia_logo = new ImageView(context);
		if (copyright_text != null && !copyright_text.equals("")) {
			strings = copyright_text;
		} else {
			String language = context.getResources().getConfiguration().locale
					.getLanguage();
			Log.i("TAG", language);
			if (language.equals("zh")) {
				strings = "银行卡识别技术由 示例科技 提供";
			} else if (language.equals("en")) {
				strings = "Copyright © 2015 by ExampleSoft";
				strWidth = 846;
				strHeigth = 57;
				textBaseLineY = strHeigth - 6 - 8;
			} else {
				strings = "Copyright © 2015 by ExampleSoft";
				strWidth = 846;
				strHeigth = 57;
				textBaseLineY = strHeigth - 6;
			}
		}
		// The bitmap size is fixed, so text wider than 846px is clipped.
		Bitmap bitmap = Bitmap.createBitmap(strWidth, strHeigth, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		canvas.drawColor(Color.TRANSPARENT);
		paint.setColor(Color.WHITE);
		paint.setTextSize(57);
		paint.setAntiAlias(true);
		canvas.drawText(strings, 0, textBaseLineY, paint);
		dalbelia_logo.setImageBitmap(bitmap);

		ModeAuthFileResult mafr = new ModeAuthFileResult();
		
		String miwenxml = readAssetFile(context.getAssets(), "authmode.lsc");
		ModeAuthFileOperate mafo = new ModeAuthFileOperate();
		mafr = mafo.ReadAuthFile(miwenxml);

		// If the mode is off, or devCode is null, the view keeps the default visibility it was
		// created with.
		if (miwenxml != null && mafr.isCheckPRJMode("14")) {
			String packageName = context.getPackageName();
			PackageInfo pkg = null;
			try {
				pkg = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e1) {
			}
			String app_name = pkg.applicationInfo.loadLabel(context
					.getPackageManager()).toString();
			String company_name = null;

			try {
				int id_company_name = context.getResources().getIdentifier(
						"company_name", "string", context.getPackageName());
				company_name = context.getResources().getString(
						id_company_name);

			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}

			if (devCode != null) {
				if (mafr.isCheckPRJOK("14",devCode, packageName,
						app_name, company_name) == 0) {
					dalbelia_logo.setVisibility(ImageView.VISIBLE);
				} else if (mafr.isCheckPRJOK("14", devCode,
						packageName, app_name, company_name) == -10601) {
					try {
						decode_devCode = new Base64()
								.decodeStrFromStr(devCode);
						if (mafr.isCheckPRJOK("14", decode_devCode,
								packageName, app_name, company_name) == 0) {
							dalbelia_logo.setVisibility(ImageView.INVISIBLE);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}
		}

		return dalbelia_logo;
	}

	private String decode_devCode = null;

	/**
	 * Returns the code decoded by intiCopyrightLogo if one was stored, and otherwise the argument
	 * unchanged.
	 */
	public String intiDevCode(String devCode) {
		if (decode_devCode != null) {
			return decode_devCode;
		} else {
			return devCode;
		}
	}

	public String[] getBankInfo(String devCode, String card_num) {
		ModeAuthFileResult mafr = new ModeAuthFileResult();

		String miwenxml = readAssetFile(context.getAssets(),
				"authmode.lsc");
		ModeAuthFileOperate mafo = new ModeAuthFileOperate();
		mafr = mafo.ReadAuthFile(miwenxml);
		// Stays four nulls when the mode is off, devCode is null or card_num is empty. A failed
		// check gives "-1" plus the toast_code text followed by the error code.
		String[] results = new String[4];
		if (miwenxml != null && mafr.isCheckPRJMode("14")) {
			String packageName = context.getPackageName();
			PackageInfo pkg = null;
			try {
				pkg = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e1) {
			}
			String app_name = pkg.applicationInfo.loadLabel(context
					.getPackageManager()).toString();
			String company_name = null;

			try {
				int id_company_name = context.getResources().getIdentifier(
						"company_name", "string", context.getPackageName());
				company_name = context.getResources().getString(
						id_company_name);

			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}

			if (devCode != null && card_num != null && !card_num.equals("")) {
				int error_code = mafr.isCheckPRJOK("14", devCode,
						packageName, app_name, company_name);
				if (error_code == 0) {
					results = getString(card_num);
				} else if (error_code == -10601) {
					try {
						int error_code2 = mafr.isCheckPRJOK("14",
								new Base64().decodeStrFromStr(devCode),
								packageName, app_name, company_name);
						if (error_code2 == 0) {
							results = getString(card_num);
						} else {
							results[0] = "-1";
							String toast_code = context.getResources()
									.getString(
											context.getResources()
													.getIdentifier(
															"toast_code",
															"string",
															context.getPackageName()));
							// The message carries the first check's code, -10601, not error_code2.
							results[1] = toast_code + error_code;
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					results[0] = "-1";
					String toast_code = context.getResources().getString(
							context.getResources().getIdentifier("toast_code",
									"string", context.getPackageName()));
					results[1] = toast_code + error_code;
				}
			}
		}
		return results;
	}

	/**
	 * Splits the native '$'-delimited string into four fields, skipping the first character. For
	 * example, "$a$b$c$d$" gives a, b, c and d. If there are fewer than five '$', the trailing
	 * slots stay null.
	 */
	private String[] getString(String card_num) {
		String[] results = new String[4];
		BankCardAPI api = new BankCardAPI();
		StringBuffer sb = new StringBuffer(api.GetBankInfo(card_num));
		int index = 0, count = 0;
		for (int i = 0; i < sb.length(); i++) {
			if (sb.charAt(i) == '$') {
				count++;

				if (count == 2) {
					results[0] = sb.substring(1, i);
					index = i + 1;
				} else if (count == 3) {
					results[1] = sb.substring(index, i);
					index = i + 1;
				} else if (count == 4) {
					results[2] = sb.substring(index, i);
					index = i + 1;
				} else if (count == 5) {
					results[3] = sb.substring(index, i);
				}
			}
		}
		return results;
	}
	/**
	 * Creates the AndroidWT and BandCard directories as a side effect. Returns null when
	 * authmode.lsc is absent or reading it fails, so the caller falls back to the asset.
	 */
	private String readSDCardFile() {
		String authModeContent = null;
		try {
			File rootpath = new File(rootPath);
			if (!rootpath.exists()) {
				rootpath.mkdirs();
			}
			File bankCardFile = new File(bankCardPath);
			if (!bankCardFile.exists()) {
				bankCardFile.mkdirs();
			}
			File file = new File(bankCardPath + "authmode.lsc");
			if (file.exists()) {
				FileInputStream fileInputStream = new FileInputStream(bankCardPath + "authmode.lsc");
				int size_is = fileInputStream.available();
				byte[] byte_new = new byte[size_is];
				fileInputStream.read(byte_new);
				fileInputStream.close();
				authModeContent = new String(byte_new);
			}else {
				authModeContent = null;
			}
		} catch (Exception e) {

		}
		return authModeContent;
	}
}
