/*
 * Horizontal scroll view that passes each scroll change, with itself and the new and old offsets,
 * to one listener set from outside.
 */
package com.renvera.extviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that tells its ScrollViewListener of each scroll.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
	/**
	 * Null until set; setting another listener replaces it, and null turns the callbacks off.
	 */
	private ScrollViewListener scrollViewListener;

	public MyHorizontalScrollView(Context context) {
		super(context);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
