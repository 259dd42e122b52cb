/*
 * Names integer result codes as public static final int constants. All fourteen values differ,
 * falling near 100, in the 1000s and 1100s, in the 2000s, and at 3001. NEED_FILL_INFO (103) and
 * NEED_FILLINFO (2005) are separate codes.
 */
package com.cyvonia.kzwlg.enterpriseclient.common;

public class RetCode {
	public static final int DEVICE_ERROR_NEW = 2002;
	public static final int NEED_FILL_INFO = 103;
	public static final int DEVICE_ERROR = 102;
	public static final int CONNECTION_TIMEOUT = 1100;
	public static final int DRIVER_FINISHLOCATION_ERROR = 3001;
	public static final int NOT_REGISTER = 2006;
	public static final int NEED_FILLINFO = 2005;
	public static final int ClientProtocolException = 1001;
	public static final int ParseErr = 1002;
	public static final int IOEXCEPTION = 1003;
	public static final int NoNetwork = 1004;
	public static final int NO_RETCODE = 1005;
	public static final int NO_DESCRIPTION = 1007;
	public static final int PARSE_EXCEPTION = 1101;
}
