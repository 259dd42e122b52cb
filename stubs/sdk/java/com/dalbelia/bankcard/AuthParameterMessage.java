/*
 * Stand-in for the OCR vendor's licence request (see AuthService).
 */
package com.dalbelia.bankcard;

public class AuthParameterMessage {

    public String sn;
}
