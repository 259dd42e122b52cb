/*
 * Stand-in for the OCR vendor's licence file reader. Licence files are issued and sealed by the
 * vendor; this stand-in holds no key to open one, so no licence is found for any device (null).
 */
package com.dalbelia.lisence;

public class DalbeliaLSCOperateTools {

    public static DalbeliaLSCXMLInformation ReadAuthFile(String deviceId) {
        return null;
    }
}
