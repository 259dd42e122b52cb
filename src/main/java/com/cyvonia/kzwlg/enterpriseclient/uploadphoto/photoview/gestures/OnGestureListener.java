/*
 * Callbacks for a drag offset, a scale factor around a focus point, and a fling's start point and
 * velocity.
 */
package com.cyvonia.kzwlg.enterpriseclient.uploadphoto.photoview.gestures;

public interface OnGestureListener {

	void onDrag(float dx, float dy);

	void onScale(float scaleFactor, float focusX, float focusY);

	void onFling(float startX, float startY, float velocityX,
				 float velocityY);
}
