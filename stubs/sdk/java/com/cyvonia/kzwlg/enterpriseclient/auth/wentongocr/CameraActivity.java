/*
 * Stand-in for the OCR vendor's ID-card camera screen. A device: the picture is taken by the
 * system camera (ACTION_IMAGE_CAPTURE into a file of this screen), then run through the vendor's
 * recognition (dalbelia.idcard.android.RecogService), whose licence check refuses, so no fields
 * are recognised. The caller gets RESULT_OK with "fromocr" = true, "path" = the picture and
 * "recogresult" = the recognised fields (null when recognition was refused), or RESULT_CANCELED
 * when no picture was taken. Extras read: "nMainId" (2 front, 3 back of the card), "devcode".
 */
package com.cyvonia.kzwlg.enterpriseclient.auth.wentongocr;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;

import dalbelia.idcard.android.RecogParameterMessage;
import dalbelia.idcard.android.RecogService;
import dalbelia.idcard.android.ResultMessage;

public class CameraActivity extends Activity {

    /** Extra: true to photograph, false to scan; both take one picture here. */
    public static final String INTENT_IS_CAMERA = "isFromCamera";

    private static final int TAKE_PICTURE = 1;

    private File picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            picture = new File(savedInstanceState.getString("picture"));
            return;
        }
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        picture = new File(dir, "ocr_" + System.currentTimeMillis() + ".jpg");
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture));
        try {
            startActivityForResult(capture, TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "未找到系统相机程序", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("picture", picture.getPath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || picture.length() == 0) {
            picture.delete();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (!bindService(new Intent(this, RecogService.class), recogConn, BIND_AUTO_CREATE)) {
            returnPicture(null);
        }
    }

    private final ServiceConnection recogConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            String[] fields = null;
            if (service instanceof RecogService.recogBinder) {
                RecogParameterMessage rpm = new RecogParameterMessage();
                rpm.nMainID = getIntent().getIntExtra("nMainId", 2);
                rpm.devcode = getIntent().getStringExtra("devcode");
                rpm.lpFileName = picture.getPath();
                RecogService.isRecogByPath = true;
                ResultMessage result = ((RecogService.recogBinder) service).getRecogResult(rpm);
                if (result.ReturnAuthority == 0 && result.ReturnInitIDCard == 0
                        && result.ReturnLoadImageToMemory == 0 && result.ReturnRecogIDCard > 0) {
                    fields = result.GetRecogResult;
                }
            }
            unbindService(this);
            returnPicture(fields);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private void returnPicture(String[] fields) {
        Intent data = new Intent();
        data.putExtra("fromocr", true);
        data.putExtra("path", picture.getPath());
        data.putExtra("recogresult", fields);
        setResult(RESULT_OK, data);
        finish();
    }
}
