/*
 * Lets a swipe adapter name the layout resource id that holds the swipe layout for a given row
 * position.
 */
package com.cyvonia.kzwlg.enterpriseclient.view.swipeview.interfaces;

public interface SwipeAdapterInterface {
	
	int getSwipeLayoutResourceId(int position);

}
