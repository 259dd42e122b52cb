/*
 * Builds a machine code by joining a normalized Base64 of the version string with 20 characters
 * derived from XOR-ing zero-padded device, Android and SIM identifiers. The SIM number is always
 * replaced by twenty zeros. The Android ID is mixed in only when the device id is null, empty or
 * the text "null".
 */
package com.dalbelia.bankcard;

import com.dalbelia.cipher.Base64;
import com.dalbelia.lisence.Common;

import java.io.UnsupportedEncodingException;

public class MachineCode {

	public String MachineNO(String versionNo, String deviceID, String androidID, String simNo) {
		MachineCode machineCode = new MachineCode();
		String bno = machineCode.Base64(versionNo);
		
		// 设备号可用时不使用 androidID
		String aid = "00000000000000000000";
		if (deviceID == null) {  
			deviceID = "00000000000000000000";
			aid = androidID;
		}  
		if (deviceID != null && deviceID.equals("")) {
			deviceID = "00000000000000000000";
			aid = androidID;
		}  
		if (deviceID != null && deviceID.equals("null")) { 
			deviceID = "00000000000000000000";
			aid = androidID;
		}  
		simNo = "00000000000000000000";
		String eo = machineCode.eo(deviceID, aid, simNo); 
		// eo's output is Base64-encoded again and cut to its first 20 characters, so the suffix
		// length is fixed.
		String eoresult = machineCode.Base64(eo).substring(0, 20);
		String machineNo = bno + eoresult;
		return machineNo;		
	}  
		//进行base64编码
		public String Base64(String versionNo) {
			String base = new Base64().encodeStrFromStr(versionNo);
			// Short encodings are padded with 'A' to five characters, so "abcd" becomes "ABCDA"
			// once upper-cased.
			if (base.length() < 5) {
				for (int i = base.length(); i < 5; i++) {
					base += "A";
				}
			}
			return base.replaceAll("[^\\d|\\w]", "A").toUpperCase();
		}

		//进行异或运算
		public String eo(String deviceID, String androidID, String simNo) {
			// Each input is padded with '0' to 20 characters. Longer inputs are kept whole, but
			// only their first 20 bytes enter the XOR.
			if (deviceID.length() < 20) {
				for (int i = deviceID.length(); i < 20; i++) {
					deviceID += "0";
				}
			}
			if (androidID.length()< 20) {
				for (int i =androidID.length(); i < 20; i++) {
					androidID += "0";
				}
			}
			if (simNo.length() < 20) {
				for (int i = simNo.length(); i < 20; i++) {
					simNo += "0";
				}
			}
			String des = "";
			try {
				byte[] didBuffer = deviceID.getBytes("UTF-8");
				byte[] aidBuffer = androidID.getBytes("UTF-8");
				byte[] simBuffer = simNo.getBytes("UTF-8");
				Common common = new Common();
				for (int i = 0; i < 20; i++) {
					int itemp = 0;
					itemp = (int) (didBuffer[i] ^ aidBuffer[i] ^ simBuffer[i]);
					// Each mixed value replaces the device byte in place, keeping element 3 of
					// common.intToByte's result.
					didBuffer[i] = common.intToByte(itemp)[3];
				}
				des = new String(didBuffer,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return des;
		}
}
