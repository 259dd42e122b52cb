/*
 * Stand-in for the OCR vendor's ID-card recognition service. The recognition is the vendor's and
 * is licensed per app; its licence check stays in force and this stand-in holds no licence, so
 * every recognition is refused at that first step: ReturnAuthority = AUTHORITY_REFUSED, the later
 * steps do not run and no field comes back.
 */
package dalbelia.idcard.android;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class RecogService extends Service {

    private static final int AUTHORITY_REFUSED = -1;

    /** Set by the caller: true when the image comes from a file (lpFileName). */
    public static boolean isRecogByPath;

    public class recogBinder extends Binder {
        public ResultMessage getRecogResult(RecogParameterMessage rpm) {
            ResultMessage result = new ResultMessage();
            result.ReturnAuthority = AUTHORITY_REFUSED;
            return result;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new recogBinder();
    }
}
