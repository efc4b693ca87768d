package com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.composition;

import android.content.Context;
import android.widget.FrameLayout;

import com.zenmeren.cointeractiveviewer.model.pageitem.PageCompositionTilesItem;
import com.zenmeren.cointeractiveviewer.model.pageitem.PageCompositionTilesTileItem;

/**
 * Shows a composition of tiles, whose tiles can be changed.
 */
public class CompositionTilesView extends FrameLayout {

	public CompositionTilesView(Context context) {
		super(context);
	}

	public PageCompositionTilesItem getPageCompositionTilesItem() {
		throw new UnsupportedOperationException("#9");
	}

	public void setModeRotation() {
		throw new UnsupportedOperationException("#9");
	}

	public void setChangeModeTileWithTile(PageCompositionTilesTileItem tile) {
		throw new UnsupportedOperationException("#9");
	}

	public void setCurrentTiles(PageCompositionTilesTileItem tile) {
		throw new UnsupportedOperationException("#9");
	}
}
