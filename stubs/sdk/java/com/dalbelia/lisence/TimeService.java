/*
 * Stand-in for the OCR vendor's licence time service, started by BankCardRecogUtils. A licence
 * server nothing here can stand for: it checks nothing and stops at once.
 */
package com.dalbelia.lisence;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TimeService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
