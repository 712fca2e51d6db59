/*
 * Draws the view's background and image into an offscreen layer, then erases everything outside a
 * rounded rectangle or an oval and strokes an optional border on top. The styled attributes are
 * read once in the constructor. The path, rectangle and paints are reused on every draw, so draw()
 * resets them before use.
 */
package com.beldetor.widget.roundedimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.beldetor.R;

/**
 * ImageView with rounded corners or an oval shape and an optional border (attrs
 * riv_corner_radius, riv_border_width, riv_border_color, riv_oval).
 */
public class RoundedImageView extends ImageView {
	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final RectF rect = new RectF();
	private float cornerRadius;
	private int borderWidth;
	private int borderColor;
	private boolean oval;

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
		cornerRadius = a.getDimensionPixelSize(R.styleable.RoundedImageView_riv_corner_radius, 0);
		borderWidth = a.getDimensionPixelSize(R.styleable.RoundedImageView_riv_border_width, 0);
		borderColor = a.getColor(R.styleable.RoundedImageView_riv_border_color, Color.BLACK);
		oval = a.getBoolean(R.styleable.RoundedImageView_riv_oval, false);
		a.recycle();
		// DST_OUT clears the pixels already drawn wherever this paint covers, so filling the area
		// outside the shape cuts off the corners.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	/** Masks the background too, so a placeholder colour takes the same shape. */
	@Override
	public void draw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		// An empty view has no shape to mask, so it skips the offscreen layer and draws normally.
		if (w == 0 || h == 0) {
			super.draw(canvas);
			return;
		}
		// The offscreen layer confines the erasing to this view's own pixels. Without it, DST_OUT
		// would also clear whatever the parent drew underneath.
		int layer = canvas.saveLayer(0, 0, w, h, null);
		super.draw(canvas);
		rect.set(0, 0, w, h);
		path.reset();
		if (oval) {
			path.addOval(rect, Path.Direction.CW);
		} else {
			path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
		}
		// Inverse winding fills everything outside the shape, which is the part to erase.
		path.setFillType(Path.FillType.INVERSE_WINDING);
		canvas.drawPath(path, maskPaint);
		// The border is drawn after the layer is put back, so the mask never touches it.
		canvas.restoreToCount(layer);
		if (borderWidth > 0) {
			borderPaint.setColor(borderColor);
			borderPaint.setStrokeWidth(borderWidth);
			// A stroke is centred on its path, so the rectangle shrinks by half the width. For
			// example, with width 4 the rectangle is inset by 2 and the stroke covers 0 to 4,
			// staying inside the view.
			rect.inset(borderWidth / 2f, borderWidth / 2f);
			if (oval) {
				canvas.drawOval(rect, borderPaint);
			} else {
				canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
			}
		}
	}
}
