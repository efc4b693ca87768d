/*
 * Each touch-down starts a new path paired with a copy of the current paint, and each touch event
 * extends the last path. onDraw redraws every path with its own paint, so changing colour or width
 * affects only later strokes.
 */
package com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.canvas;

import android.app.Fragment;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The canvas of a page, where the person draws with a finger in the chosen colour and stroke width
 * (black and 10 at the start).
 */
public class DrawingBookActivity extends Fragment {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Parallel to paints: the path at each index is drawn with the paint at the same index.
	 */
	private final ArrayList<Path> paths = new ArrayList<Path>();
	private final ArrayList<Paint> paints = new ArrayList<Paint>();
	private View canvasView;

	public DrawingBookActivity() {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(10);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		canvasView = new View(getActivity()) {
			@Override
			protected void onDraw(Canvas canvas) {
				for (int i = 0; i < paths.size(); i++) {
					canvas.drawPath(paths.get(i), paints.get(i));
				}
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					paths.add(new Path());
					// A copy, so later colour or width changes leave this stroke as it is.
					paints.add(new Paint(paint));
					paths.get(paths.size() - 1).moveTo(event.getX(), event.getY());
				}
				// Also runs for the down event, so a tap without movement still draws a point
				// under the round cap.
				paths.get(paths.size() - 1).lineTo(event.getX(), event.getY());
				invalidate();
				return true;
			}
		};
		canvasView.setBackgroundColor(Color.WHITE);
		return canvasView;
	}

	public void clearCanvas() {
		paths.clear();
		paints.clear();
		// Needs onCreateView to have run, since the view is created there.
		canvasView.invalidate();
	}

	public void changeColor(int color) {
		paint.setColor(color);
	}

	public void changeStrokeWidth(float strokeWidth) {
		paint.setStrokeWidth(strokeWidth);
	}
}
