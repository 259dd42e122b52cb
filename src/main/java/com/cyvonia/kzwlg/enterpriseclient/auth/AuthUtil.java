/*
 * Tells whether the enterprise's certificates have passed review, reading the enterprise info held
 * by the SJYZApp application object. hasAuthPass holds the shared rule. The Context methods apply
 * that rule to the certificate, business licence and organisation code states, and each returns
 * false when no enterprise info is loaded.
 */
package com.cyvonia.kzwlg.enterpriseclient.auth;

import android.content.Context;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;

public class AuthUtil {

    /**
     * An expired certificate still counts as passed. The values 0, 1, -1 and any other value give
     * false.
     */
    public static boolean hasAuthPass(int status) {
        boolean ret = false;
        if (status == AuthConst.Status.AUTHENTICATED
                || status == AuthConst.Status.PASTDUE) {
            ret = true;
        }
        return ret;
    }

    /**
     * The application context must be an SJYZApp, or the cast throws. The road transport permit
     * state is not part of this check.
     */
    public static boolean hasAllAuthPass(Context context) {
        boolean ret = false;
        SJYZApp app = (SJYZApp) context.getApplicationContext();
        if (app.getEnterpriseInfo() == null) {
            ret = false;
        } else {
            // The && chain stops at the first state that has not passed.
            ret = AuthUtil.hasAuthPass(app.getEnterpriseInfo().getCertificateState())
                    && AuthUtil.hasAuthPass(app.getEnterpriseInfo().getBizlicState())
                    && AuthUtil.hasAuthPass(app.getEnterpriseInfo().getOrgcodeState());
        }
        return ret;
    }

    /**
     * This repeats the hasAuthPass rule inline for the certificate state alone.
     */
    public static boolean hasDirectorAuthPass(Context context) {
        boolean ret = false;
        SJYZApp app = (SJYZApp) context.getApplicationContext();
        if (app.getEnterpriseInfo() != null &&
                (app.getEnterpriseInfo().getCertificateState() == AuthConst.Status.AUTHENTICATED ||
                        app.getEnterpriseInfo().getCertificateState() == AuthConst.Status.PASTDUE)) {
            ret = true;
        }
        return ret;
    }

    /**
     * This repeats the same rule for the business licence state.
     */
    public static boolean hasBizLicAuthPass(Context context) {
        boolean ret = false;
        SJYZApp app = (SJYZApp) context.getApplicationContext();
        if (app.getEnterpriseInfo() != null &&
                (app.getEnterpriseInfo().getBizlicState() == AuthConst.Status.AUTHENTICATED ||
                        app.getEnterpriseInfo().getBizlicState() == AuthConst.Status.PASTDUE)) {
            ret = true;
        }
        return ret;
    }

}
