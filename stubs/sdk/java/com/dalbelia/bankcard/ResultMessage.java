/*
 * Stand-in for the OCR vendor's bank-card recognition outcome (see BankCardAPI).
 */
package com.dalbelia.bankcard;

public class ResultMessage {

    public int ReturnAuthority;
}
