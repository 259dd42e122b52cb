/*
 * Stand-in for the OCR vendor's ID-card SDK (see RecogService): the outcome of one recognition.
 * A step that did not run keeps -1.
 */
package dalbelia.idcard.android;

public class ResultMessage {

    public int ReturnAuthority = -1;
    public int ReturnInitIDCard = -1;
    public int ReturnLoadImageToMemory = -1;
    public int ReturnRecogIDCard = -1;
    public String[] GetFieldName;
    public String[] GetRecogResult;
}
