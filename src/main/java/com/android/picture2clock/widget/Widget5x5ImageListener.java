/*
 * Receives the result of an image load started by AnalogClockWidget_5x5.loadImage. When a bitmap
 * arrives, it sets it on the stored view id in the widget's remoteViews and pushes the views
 * again.
 */
package com.android.picture2clock.widget;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class Widget5x5ImageListener implements ImageLoadingListener 
{
	final AnalogClockWidget_5x5 widget;
	final int viewId;
	
	Widget5x5ImageListener(AnalogClockWidget_5x5 widget, int viewID)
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
			// Writes into whatever remoteViews the widget holds when the load finishes, which may
			// be a newer object than the one that existed when the load began.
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
