// Stand-in for the crop view library: an ImageView whose crop window is the largest centred
// rectangle of the set aspect ratio inside the shown bitmap (the whole bitmap with no ratio set).
package com.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The crop window is worked out again from the bitmap size and aspect ratio on each use, and no
 * touch input changes it, so a user cannot move or resize it; a crop view library's window can be
 * dragged and resized by the user.
 */
public class CropImageView extends ImageView {

	private Bitmap bitmap;
	private int aspectX = 0;
	private int aspectY = 0;
	private final Paint outlinePaint = new Paint();

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	private void initPaint() {
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setColor(Color.WHITE);
		outlinePaint.setStrokeWidth(3f);
	}

	public void setAspectRatio(int aspectX, int aspectY) {
		this.aspectX = aspectX;
		this.aspectY = aspectY;
		invalidate();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		bitmap = bm;
		super.setImageBitmap(bm);
	}

	// crop window in the bitmap's own pixels
	Rect cropWindow() {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (aspectX <= 0 || aspectY <= 0)
			return new Rect(0, 0, width, height);
		int cropWidth = width;
		int cropHeight = (int) ((long) width * aspectY / aspectX);
		if (cropHeight > height) {
			cropHeight = height;
			cropWidth = (int) ((long) height * aspectX / aspectY);
		}
		int left = (width - cropWidth) / 2;
		int top = (height - cropHeight) / 2;
		return new Rect(left, top, left + cropWidth, top + cropHeight);
	}

	public Bitmap getCroppedImage() {
		if (bitmap == null)
			return null;
		Rect window = cropWindow();
		return Bitmap.createBitmap(bitmap, window.left, window.top, window.width(), window.height());
	}

	// the crop window masked to its inscribed oval, transparent outside
	public Bitmap getCroppedCircleImage() {
		Bitmap cropped = getCroppedImage();
		if (cropped == null)
			return null;
		Bitmap output = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawOval(new RectF(0, 0, cropped.getWidth(), cropped.getHeight()), paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(cropped, 0, 0, paint);
		return output;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Drawable drawable = getDrawable();
		if (bitmap == null || drawable == null)
			return;
		// bitmap pixels -> drawable bounds -> view, as ImageView draws it
		RectF window = new RectF(cropWindow());
		Matrix matrix = new Matrix();
		matrix.setScale((float) drawable.getIntrinsicWidth() / bitmap.getWidth(),
				(float) drawable.getIntrinsicHeight() / bitmap.getHeight());
		matrix.postConcat(getImageMatrix());
		matrix.mapRect(window);
		window.offset(getPaddingLeft(), getPaddingTop());
		canvas.drawRect(window, outlinePaint);
	}
}
