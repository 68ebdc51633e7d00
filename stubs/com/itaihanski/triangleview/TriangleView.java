/*
 * Stand-in for the library TriangleView (com.itaihanski.triangleview, Itai Hanski): it is published
 * nowhere, so this is a small rewrite holding only what the app uses.
 *
 * What it does: draws a triangle filled with one color inside its padding, pointing LEFT, UP, RIGHT
 * or DOWN; the XML attributes tr_direction (left, up, right, down; default left) and tr_color
 * (default 0xff757575), and setDirection(Direction) at run time.
 * What it does not do: no other setters, no outline, no intrinsic size (give it one in the layout).
 */
package com.itaihanski.triangleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class TriangleView extends View {

	public enum Direction { LEFT, UP, RIGHT, DOWN }

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private Direction direction = Direction.LEFT;

	public TriangleView(Context context) {
		this(context, null);
	}

	public TriangleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TriangleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		int color = 0xff757575;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TriangleView, defStyleAttr, 0);
			direction = Direction.values()[a.getInt(R.styleable.TriangleView_tr_direction, 0)];
			color = a.getColor(R.styleable.TriangleView_tr_color, color);
			a.recycle();
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
	}

	public void setDirection(Direction direction) {
		if (this.direction != direction) {
			this.direction = direction;
			invalidate();
		}
	}

	@Override protected void onDraw(Canvas canvas) {
		float l = getPaddingLeft(), t = getPaddingTop();
		float r = getWidth() - getPaddingRight(), b = getHeight() - getPaddingBottom();
		if (r <= l || b <= t) return;
		path.reset();
		switch (direction) {
			case LEFT:  path.moveTo(r, t); path.lineTo(r, b); path.lineTo(l, (t + b) / 2); break;
			case UP:    path.moveTo(l, b); path.lineTo(r, b); path.lineTo((l + r) / 2, t); break;
			case RIGHT: path.moveTo(l, t); path.lineTo(l, b); path.lineTo(r, (t + b) / 2); break;
			case DOWN:  path.moveTo(l, t); path.lineTo(r, t); path.lineTo((l + r) / 2, b); break;
		}
		path.close();
		canvas.drawPath(path, paint);
	}
}
