/*
 * Receives the result of an image load for an AnalogClockWidget_4x4. When a bitmap arrives, it
 * sets it on the stored view id in widget.views and calls widget.pushWidgetUpdate.
 */
package com.android.picture2clock.widget;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class Widget4x4ImageListener implements ImageLoadingListener 
{
	final AnalogClockWidget_4x4 widget;
	final int viewId;
	
	Widget4x4ImageListener(AnalogClockWidget_4x4 widget, int viewID)
	{
		this.widget = widget;
		this.viewId = viewID;
	}
	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// A null bitmap changes nothing. Failures and cancellations are ignored, so the widget
		// keeps its current background.
		if(loadedImage != null)
		{
			widget.views.setImageViewBitmap(viewId, loadedImage);
	    	widget.pushWidgetUpdate();
		}
	}
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason reason) {

	}
	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
