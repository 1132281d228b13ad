package cn.zenrevik.ui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * Shows a picture under a crop frame of the output's shape. The picture is dragged, zoomed and
 * turned under the frame; getCropImage returns what lies inside the frame, scaled to the output
 * size, as PNG bytes.
 */
public class CropImageView extends View {
	private final Matrix matrix = new Matrix();
	private final Paint bmpPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap bitmap;
	private String errorHint;
	private int outWidth = 1, outHeight = 1, bmpWidth, bmpHeight;
	/** Whether the matrix has been fitted to the current picture. */
	private boolean fitted;
	private float lastX, lastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCropAndBmpSize(int outW, int outH, int bmpW, int bmpH) {
		outWidth = outW;
		outHeight = outH;
		bmpWidth = bmpW;
		bmpHeight = bmpH;
		fitted = false;
		invalidate();
	}

	public void setImageBitmap(Bitmap bmp) {
		bitmap = bmp;
		fitted = false;
		invalidate();
	}

	public void setErrorHint(String hint) {
		errorHint = hint;
		invalidate();
	}

	public void setImageRotate(boolean left) {
		matrix.postRotate(left ? -90 : 90, getWidth() / 2f, getHeight() / 2f);
		invalidate();
	}

	public void setImageZoom(boolean zoomIn) {
		float scale = zoomIn ? 1.25f : 0.8f;
		matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
		invalidate();
	}

	/** The frame: the output's shape, as large as fits in nine tenths of the view, centred. */
	private RectF cropRect() {
		float scale = Math.min(getWidth() * 0.9f / outWidth, getHeight() * 0.9f / outHeight);
		float w = outWidth * scale, h = outHeight * scale;
		return new RectF((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
	}

	/** First placement of a picture: it covers the frame and is centred on it. */
	private void fit() {
		if (!fitted) {
			RectF crop = cropRect();
			float scale = Math.max(crop.width() / bmpWidth, crop.height() / bmpHeight);
			matrix.setScale(scale, scale);
			matrix.postTranslate(crop.centerX() - bmpWidth * scale / 2, crop.centerY() - bmpHeight * scale / 2);
			fitted = true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(16 * getResources().getDisplayMetrics().density);
		if (bitmap == null) {
			if (errorHint != null) {
				paint.setColor(Color.WHITE);
				canvas.drawText(errorHint, getWidth() / 2f, getHeight() / 2f, paint);
			}
			return;
		}
		fit();
		canvas.drawBitmap(bitmap, matrix, bmpPaint);
		RectF crop = cropRect();
		paint.setColor(0x99000000);
		canvas.drawRect(0, 0, getWidth(), crop.top, paint);
		canvas.drawRect(0, crop.bottom, getWidth(), getHeight(), paint);
		canvas.drawRect(0, crop.top, crop.left, crop.bottom, paint);
		canvas.drawRect(crop.right, crop.top, getWidth(), crop.bottom, paint);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(crop, paint);
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			invalidate();
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	/** The part inside the frame at the output size, as PNG; null without a picture. */
	public byte[] getCropImage() {
		if (bitmap == null) {
			return null;
		}
		fit();
		RectF crop = cropRect();
		Bitmap out = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.scale(outWidth / crop.width(), outHeight / crop.height());
		canvas.translate(-crop.left, -crop.top);
		canvas.drawBitmap(bitmap, matrix, bmpPaint);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		out.compress(Bitmap.CompressFormat.PNG, 100, os);
		out.recycle();
		return os.toByteArray();
	}
}
