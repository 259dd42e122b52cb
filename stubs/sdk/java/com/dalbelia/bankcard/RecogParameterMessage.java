/*
 * Stand-in for the OCR vendor's bank-card recognition parameters (see BankCardAPI).
 */
package com.dalbelia.bankcard;

public class RecogParameterMessage {

    public boolean isCheckDevType;
    public String devcode;
}
