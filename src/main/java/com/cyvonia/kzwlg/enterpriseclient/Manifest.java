package com.cyvonia.kzwlg.enterpriseclient;

public final class Manifest {
    public static final class permission {
        /**
         * Permission name; its suffix ties it to this app's package.
         */
        public static final java.lang.String enterpriseclient = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.cyvonia.kzwlg.enterpriseclient";
    }
}
