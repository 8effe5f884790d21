package com.android.picture2clock.widget;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Sets the loaded background bitmap on the 5x5 widget's view, then pushes all instances through
 * updateWidget.
 */
class Widget5x5ImageListener implements com.b.a.b.f.a_2 
{
	final AnalogClockWidget_5x5 widget;
	final int viewId;
	
	Widget5x5ImageListener(AnalogClockWidget_5x5 widget, int viewID)
	{
		this.widget = widget;
		this.viewId = viewID;
	}
	@Override
	public void a(String imageUri, View view) {

	}
	@Override
	public void a(String imageUri, View view, Bitmap loadedImage) {
		// A null bitmap is ignored, so the earlier push without the image stays.
		if(loadedImage != null)
		{
			widget.remoteViews.setImageViewBitmap(viewId, loadedImage);
			widget.updateWidget();
		}
	}
	@Override
	public void a(String imageUri, View view, com.b.a.b.a.b reason) {

	}
	@Override
	public void b(String imageUri, View view) {
	}
}
