/*
 * Builds an image button for a page's button item. Both images are decoded once, at construction,
 * and scaled to the item's frame, and setPressed swaps between them. A click is passed to the
 * listener with this view, whose tag the renderer sets to the item.
 */
package com.zenmeren.cointeractiveviewer.activities.catalog.itemviewrenderers;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;

import com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.IPageItemActionListener;
import com.zenmeren.cointeractiveviewer.model.ImageContainer;
import com.zenmeren.cointeractiveviewer.model.pageitem.PageImageButtonItem;

/**
 * A button of the page showing its item's normal image, and its pressed image while pressed.
 */
public class PageImageButtonItemView extends ImageButton {

	private final PageImageButtonItem pageImageButtonItem;
	private final Bitmap normalBitmap;
	private final Bitmap pressedBitmap;

	public PageImageButtonItemView(Context context, PageImageButtonItem pageImageButtonItem, final IPageItemActionListener listener) {
		super(context);
		this.pageImageButtonItem = pageImageButtonItem;
		normalBitmap = scaledBitmap(pageImageButtonItem.getImageNormalContainer());
		// Without a pressed image this stays null, and the button keeps its normal image while
		// pressed.
		pressedBitmap = pageImageButtonItem.getImagePressedContainer() == null ? null : scaledBitmap(pageImageButtonItem.getImagePressedContainer());
		setImageBitmap(normalBitmap);
		// No background and no padding, so the scaled image covers the frame exactly.
		setBackground(null);
		setPadding(0, 0, 0, 0);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.imageButtonClicked(view);
			}
		});
	}

	/**
	 * The image at the button's size, so that its pixels are the button's.
	 */
	private Bitmap scaledBitmap(ImageContainer image) {
		// Scaled to the frame's width and height with aspect ratio ignored: a frame 120 by 40
		// gives a 120 by 40 bitmap.
		return Bitmap.createScaledBitmap(image.decodeBitmap(0), pageImageButtonItem.getFrame().width(), pageImageButtonItem.getFrame().height(), true);
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		if (pressedBitmap != null) {
			setImageBitmap(pressed ? pressedBitmap : normalBitmap);
		}
	}

	public PageImageButtonItem getPageImageButtonItem() {
		return pageImageButtonItem;
	}
}
