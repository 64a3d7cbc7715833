/*
 * Callback that receives a MyHorizontalScrollView's new and previous scroll positions.
 */
package com.renvera.extviews;

public interface ScrollViewListener {

	void onScrollChanged(MyHorizontalScrollView myScrollView, int xPos, int yPos, int oldx, int oldy);

}
