/*
 * Stand-in for the OCR vendor's device fingerprint: the device id a licence was issued for
 * (unknown until a licence tells it).
 */
package com.dalbelia.lisence;

public class DeviceFP {

    public String deviceid;
}
