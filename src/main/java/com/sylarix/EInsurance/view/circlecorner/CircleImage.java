package com.sylarix.EInsurance.view.circlecorner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image cropped to a circle (centre-crop into the largest circle that
 * fits the view). Works with setImageBitmap, setImageResource and image loaders alike, since it
 * only reads the current drawable when drawing.
 */
public class CircleImage extends ImageView {

	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();
	private Drawable mShaderSource;
	private Bitmap mBitmap;
	private BitmapShader mShader;

	public CircleImage(Context context) {
		super(context);
	}

	public CircleImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// When padding leaves no room, nothing is drawn, not even the plain image.
		if (drawable == null || contentWidth <= 0 || contentHeight <= 0) {
			return;
		}
		// Null only when painting a non-bitmap drawable ran out of memory; the image is then drawn
		// unclipped.
		Bitmap bitmap = toBitmap(drawable);
		if (bitmap == null) {
			super.onDraw(canvas);
			return;
		}
		// The shader is rebuilt only when a different Bitmap object appears; the same bitmap set
		// again reuses it.
		if (mShader == null || bitmap != mBitmap) {
			mBitmap = bitmap;
			mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			mBitmapPaint.setShader(mShader);
		}
		// For example, 200×120 content gives radius 60 centred in the padded area.
		float radius = Math.min(contentWidth, contentHeight) / 2f;
		float cx = getPaddingLeft() + contentWidth / 2f;
		float cy = getPaddingTop() + contentHeight / 2f;

		// Centre-crop: scale the bitmap so its shorter side covers the circle's diameter.
		float scale = (2 * radius) / Math.min(bitmap.getWidth(), bitmap.getHeight());
		mShaderMatrix.reset();
		mShaderMatrix.setScale(scale, scale);
		mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		mShader.setLocalMatrix(mShaderMatrix);

		canvas.drawCircle(cx, cy, radius, mBitmapPaint);
	}

	/**
	 * The drawable as a bitmap: a BitmapDrawable's own bitmap, otherwise the drawable painted once
	 * into a new bitmap (kept until the drawable changes).
	 */
	private Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// The cache is keyed by drawable identity, so a drawable whose content changes in place
		// keeps its old bitmap.
		if (drawable == mShaderSource && mBitmap != null) {
			return mBitmap;
		}
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		if (width <= 0 || height <= 0) {
			// Colour drawables have no size of their own; use the view's.
			width = Math.max(1, getWidth());
			height = Math.max(1, getHeight());
		}
		try {
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// The drawable's bounds belong to the ImageView, so they are put back afterwards.
			Rect oldBounds = drawable.copyBounds();
			drawable.setBounds(0, 0, width, height);
			drawable.draw(canvas);
			drawable.setBounds(oldBounds);
			mShaderSource = drawable;
			return bitmap;
		} catch (OutOfMemoryError e) {
			// The caller treats null as "draw without the circle".
			return null;
		}
	}
}
