/*
 * Stand-in for the OCR vendor's licence service. The licence check stays in force and this
 * stand-in holds no licence: every request is refused (REFUSED).
 */
package com.dalbelia.bankcard;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class AuthService extends Service {

    private static final int REFUSED = -1;

    public class authBinder extends Binder {
        public int getIDCardAuth(AuthParameterMessage apm) {
            return REFUSED;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new authBinder();
    }
}
