/*
 * Stand-in for the OCR vendor's ID-card SDK (see RecogService): what one recognition is asked to
 * do.
 */
package dalbelia.idcard.android;

public class RecogParameterMessage {

    public int nTypeInitIDCard;
    public int nTypeLoadImageToMemory;
    public int triggertype;
    public int nMainID;
    public int[] nSubID;
    public boolean GetSubID;
    public String lpHeadFileName;
    public boolean GetVersionInfo;
    public String logo;
    public String userdata;
    public String lpFileName;
    public String sn;
    public String authfile;
    public String devcode;
    public boolean isCut;
    public int[] array;
    public int ncheckmrz;
}
