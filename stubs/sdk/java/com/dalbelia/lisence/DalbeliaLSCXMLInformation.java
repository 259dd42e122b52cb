/*
 * Stand-in for the OCR vendor's licence file contents (see DalbeliaLSCOperateTools).
 */
package com.dalbelia.lisence;

public class DalbeliaLSCXMLInformation {

    public String anoString;
    public String snoString;
    public String deviceIdString;
}
