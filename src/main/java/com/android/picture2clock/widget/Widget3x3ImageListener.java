/*
 * Receives the result of an image load for an AnalogClockWidget_3x3. When a bitmap arrives, it
 * sets it on the stored view id in widget.remoteViews and calls widget.updateWidget.
 */
package com.android.picture2clock.widget;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class Widget3x3ImageListener implements ImageLoadingListener 
{
	final AnalogClockWidget_3x3 widget;
	final int viewId;
	
	Widget3x3ImageListener(AnalogClockWidget_3x3 widget, int viewID)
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
			widget.remoteViews.setImageViewBitmap(viewId, loadedImage);
			widget.updateWidget();
		}
	}
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason reason) {

	}
	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
