/*
 * Builds a grid of rows by columns of equal-sized image places, all showing the item's first tile
 * at the start. A click on a place either turns it a quarter or, when a change-mode tile is set,
 * shows that tile there upright.
 */
package com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.composition;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenmeren.cointeractiveviewer.model.pageitem.PageCompositionTilesItem;
import com.zenmeren.cointeractiveviewer.model.pageitem.PageCompositionTilesTileItem;

import java.util.ArrayList;

/**
 * Shows a composition of tiles as its grid of places. A touch on a place turns its tile a quarter
 * in rotation mode (at the start), or puts the change-mode tile there.
 */
public class CompositionTilesView extends LinearLayout {

	private final PageCompositionTilesItem pageCompositionTilesItem;
	/**
	 * The places in row order, so that setCurrentTiles reaches each one.
	 */
	private final ArrayList<ImageView> places = new ArrayList<ImageView>();
	/**
	 * Null means rotation mode; when set, it is the tile a touch puts in a place.
	 */
	private PageCompositionTilesTileItem changeModeTile;

	public CompositionTilesView(Context context, PageCompositionTilesItem pageCompositionTilesItem) {
		super(context);
		this.pageCompositionTilesItem = pageCompositionTilesItem;
		setOrientation(VERTICAL);
		for (int row = 0; row < pageCompositionTilesItem.getRows(); row++) {
			LinearLayout rowView = new LinearLayout(context);
			for (int column = 0; column < pageCompositionTilesItem.getColumns(); column++) {
				final ImageView place = new ImageView(context);
				place.setScaleType(ImageView.ScaleType.FIT_XY);
				place.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (changeModeTile == null) {
							// Quarter turn, wrapping: 270 + 90 = 360, and 360 % 360 = 0.
							place.setRotation((place.getRotation() + 90) % 360);
						} else {
							showTile(place, changeModeTile);
						}
					}
				});
				places.add(place);
				// Width 0 with weight 1 gives every column the same width; rows are split the same
				// way in height.
				rowView.addView(place, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			}
			addView(rowView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
		// Needs the item to have at least one tile.
		setCurrentTiles(pageCompositionTilesItem.getTiles().get(0));
	}

	private void showTile(ImageView place, PageCompositionTilesTileItem tile) {
		// Rotation is reset, so a newly shown tile stands upright.
		place.setRotation(0);
		place.setImageBitmap(tile.getImageContainer().decodeBitmap(0));
	}

	public PageCompositionTilesItem getPageCompositionTilesItem() {
		return pageCompositionTilesItem;
	}

	public void setModeRotation() {
		changeModeTile = null;
	}

	public void setChangeModeTileWithTile(PageCompositionTilesTileItem tile) {
		changeModeTile = tile;
	}

	/**
	 * Shows the tile in every place.
	 */
	public void setCurrentTiles(PageCompositionTilesTileItem tile) {
		for (ImageView place : places) {
			showTile(place, tile);
		}
	}
}
