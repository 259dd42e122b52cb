/*
 * Callbacks a gesture detector fires for drags, flings and scales, with deltas, velocities and
 * focus points.
 */
package com.cyvonia.kzwlg.enterpriseclient.view.photoview.gestures;

public interface OnGestureListener {

	void onDrag(float dx, float dy);

	void onFling(float startX, float startY, float velocityX, float velocityY);

	void onScale(float scaleFactor, float focusX, float focusY);
}
