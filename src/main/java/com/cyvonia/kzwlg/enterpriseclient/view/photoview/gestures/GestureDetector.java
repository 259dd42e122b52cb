/*
 * Contract for a touch detector that reports gestures to a listener and says whether a scale is in
 * progress.
 */
package com.cyvonia.kzwlg.enterpriseclient.view.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

	boolean isScaling();

	boolean onTouchEvent(MotionEvent ev);

	void setOnGestureListener(OnGestureListener listener);
}
