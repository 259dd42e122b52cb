/*
 * Stand-in for the OCR vendor's activation-code check. The licence check stays in force: this
 * stand-in holds no key, so no activation code passes.
 */
package com.dalbelia.lisence;

public class CDKey {

    public boolean checkjhm(String activationCode, String machineCode, String serialNo) {
        return false;
    }
}
