/*
 * Stand-in for the OCR vendor's licence file checks. The licence check stays in force: when a
 * licence file is given, the app and its developer code are checked against it, and this stand-in,
 * holding no key to open the file, refuses every check (REFUSED); without a file nothing is
 * checked.
 */
package com.dalbelia.bankcard;

public class ModeAuthFileResult {

    private static final int REFUSED = -1;

    private final boolean fileGiven;

    public ModeAuthFileResult() {
        this(false);
    }

    ModeAuthFileResult(boolean fileGiven) {
        this.fileGiven = fileGiven;
    }

    public boolean isCheckDevType(String projectType) {
        return fileGiven;
    }

    public int isAllowDevTypeAndDevCode(String projectType, String devCode) {
        return REFUSED;
    }

    public boolean isCheckPRJMode(String projectType) {
        return fileGiven;
    }

    public int isCheckPRJOK(String projectType, String devCode, String packageName, String appName,
            String companyName) {
        return REFUSED;
    }
}
