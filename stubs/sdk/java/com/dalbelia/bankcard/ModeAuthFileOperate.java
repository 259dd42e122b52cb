/*
 * Stand-in for the OCR vendor's reader of the sealed licence file (authmode.lsc), see
 * ModeAuthFileResult.
 */
package com.dalbelia.bankcard;

public class ModeAuthFileOperate {

    public ModeAuthFileResult ReadAuthFile(String sealedContent) {
        return new ModeAuthFileResult(sealedContent != null && sealedContent.length() > 0);
    }
}
