/*
 * Shared keys and codes for the insurance screens: intent extra names, request codes for
 * startActivityForResult, and the message codes that background tasks send to the activity
 * handlers.
 */
package com.cyvonia.kzwlg.enterpriseclient.insurance;

public class InsuranceConst {
  public static final String INTENT_PAY_WITH_WAYBILL="intent_pay_with_waybill";
  public static final String INTENT_ACTION="intent_action";
  public static final String INTENT_CAN_ABANDON="intent_can_abandon";
  
  /**
   * Request codes. FORRESULT_INSURANCE is the code that both activities below launch with and then
   * check in onActivityResult.
   */
  public static final int FORRESULT_PAY = 210;
  public static final int FORRESULT_INSURANCE=211;
  /**
   * Handler message codes. The handlers below treat MSG_REFRESH_DATA or MSG_SUCCESS as success and
   * every other code as failure.
   */
  public static final int MSG_REFRESH_DATA = 110;
  public static final int MSG_STOP_PROGRESS = 111;
  public static final int MSG_SHOW_PROGRESS = 112;
  public static final int MSG_POLICY_CONFIRM_SUCCESS = 113;
  public static final int MSG_PAY_SUCCESS = 114;
  
  public static final int MSG_SUCCESS = 120;
}
