package com.zenmeren.cointeractiveviewer.activities.catalog.itemviewrenderers;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;

import com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.IPageItemActionListener;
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
		normalBitmap = pageImageButtonItem.getImageNormalContainer().decodeBitmap(0);
		pressedBitmap = pageImageButtonItem.getImagePressedContainer() == null ? null : pageImageButtonItem.getImagePressedContainer().decodeBitmap(0);
		setImageBitmap(normalBitmap);
		setBackground(null);
		setPadding(0, 0, 0, 0);
		setScaleType(ScaleType.FIT_XY);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.imageButtonClicked(view);
			}
		});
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
