package com.zenmeren.cointeractiveviewer.activities.catalog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.AbsoluteLayout;

/**
 * A page container that two fingers zoom and one finger pans while zoomed. Unzoomed, a move of more
 * than a tenth of its width or height is a swipe; a touch that hardly moves is a tap. Both go to its
 * listener. The renderer creates its views as pages are shown; resetLazyViews releases them.
 */
public class ZoomableAbsoluteLayout extends AbsoluteLayout {

	private static final float MAX_ZOOM = 4;
	private IZoomableAbsoluteLayoutListener listener;
	private final ScaleGestureDetector scaleDetector;
	private float zoom = 1;
	private float downX, downY, lastX, lastY;
	private boolean multiTouch;

	public ZoomableAbsoluteLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPivotX(0);
		setPivotY(0);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom = Math.max(1, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
				setScaleX(zoom);
				setScaleY(zoom);
				pan(0, 0);
				return true;
			}
		});
	}

	public void setListener(IZoomableAbsoluteLayoutListener listener) {
		this.listener = listener;
	}

	/**
	 * Moves the zoomed page, keeping it over the whole container.
	 */
	private void pan(float dx, float dy) {
		setTranslationX(Math.max(getWidth() * (1 - zoom), Math.min(0, getTranslationX() + dx)));
		setTranslationY(Math.max(getHeight() * (1 - zoom), Math.min(0, getTranslationY() + dy)));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		float x = event.getRawX();
		float y = event.getRawY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			multiTouch = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			multiTouch = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (zoom > 1 && !multiTouch) {
				pan(x - lastX, y - lastY);
			}
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
			float dx = x - downX;
			float dy = y - downY;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (multiTouch || listener == null) {
				break;
			} else if (Math.abs(dx) < slop && Math.abs(dy) < slop) {
				listener.onTapUp(event);
			} else if (zoom == 1 && Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > getWidth() / 10) {
				if (dx < 0) {
					listener.onRightToLeft();
				} else {
					listener.onLeftToRight();
				}
			} else if (zoom == 1 && Math.abs(dy) > getHeight() / 10) {
				if (dy > 0) {
					listener.onTopToBottom();
				} else {
					listener.onBottomToTop();
				}
			}
			break;
		}
		return true;
	}

	public void resetZoomView() {
		zoom = 1;
		setScaleX(1);
		setScaleY(1);
		setTranslationX(0);
		setTranslationY(0);
	}

	public void resetLazyViews() {
		removeAllViews();
	}
}
