/*
 * Builds Picasso transformations that redraw a loaded bitmap through a bitmap shader, clipped to a
 * rounded rectangle or to an oval with an optional stroke. Each factory returns an anonymous
 * Transformation. Its transform converts dp to pixels with the system display density, draws into
 * a new ARGB_8888 bitmap of the source's size, recycles the source and returns the new bitmap.
 * shaderPaint supplies the fill paint for both shapes. Each key string includes every parameter,
 * so each radius or border setting is cached separately.
 */
package com.elbeto.jhstore;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso 图片变换：圆角矩形或椭圆（正方形图即圆形）
 */
public class ImageRoundedTransformation {

	/**
	 * 圆角矩形
	 * @param radius 圆角半径，dp
	 */
	public static Transformation getTransformation(final int radius) {
		return new Transformation() {
			@Override
			public Bitmap transform(Bitmap source) {
				// The radius is converted from dp to pixels: radius 8 on a screen with density 2.0
				// gives 16 px corners.
				float r = radius * Resources.getSystem().getDisplayMetrics().density;
				Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
				RectF rect = new RectF(0, 0, source.getWidth(), source.getHeight());
				new Canvas(output).drawRoundRect(rect, r, r, shaderPaint(source));
				// The source is recycled only after drawing, because the shader reads it during
				// drawRoundRect. Picasso expects a transformation that returns a new bitmap to
				// recycle its input.
				source.recycle();
				return output;
			}

			@Override
			public String key() {
				return "rounded(radius=" + radius + ")";
			}
		};
	}

	/**
	 * 椭圆，可带描边
	 * @param borderWidth 描边宽度，dp，0 为不描边
	 * @param borderColor 描边颜色
	 */
	public static Transformation getTransformationOval(final float borderWidth, final int borderColor) {
		return new Transformation() {
			@Override
			public Bitmap transform(Bitmap source) {
				float border = borderWidth * Resources.getSystem().getDisplayMetrics().density;
				Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(output);
				RectF rect = new RectF(0, 0, source.getWidth(), source.getHeight());
				canvas.drawOval(rect, shaderPaint(source));
				if (border > 0) {
					Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
					borderPaint.setStyle(Paint.Style.STROKE);
					borderPaint.setStrokeWidth(border);
					borderPaint.setColor(borderColor);
					// A stroke straddles its path, so insetting by half the stroke width keeps the
					// whole stroke inside the bitmap. A 4 px border moves the oval 2 px in on each
					// side.
					rect.inset(border / 2, border / 2);
					canvas.drawOval(rect, borderPaint);
				}
				source.recycle();
				return output;
			}

			@Override
			public String key() {
				return "oval(border=" + borderWidth + ",color=" + borderColor + ")";
			}
		};
	}

	/**
	 * CLAMP applies on both axes. The output has the source's exact size, so the image maps one to
	 * one into the drawn shape.
	 */
	private static Paint shaderPaint(Bitmap source) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		return paint;
	}
}
