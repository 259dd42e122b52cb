/*
 * Stand-in for the Baidu location SDK (see LocationClient): the listener that LocationClient
 * hands each fix to.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
