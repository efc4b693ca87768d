/*
 * Each render first removes the page views shown before, stopping their media, then builds an
 * AbsoluteLayout per page inside the zoomable container. Each item of the page's current layers
 * becomes a view placed at its frame. A persistent item reuses its view from the shared
 * persistentViews list, moved onto the new page. Canvas items are hosted by fragments tracked per
 * container view. The free methods stop media on a page change, and stop persistent views' media
 * too on catalog close.
 */
package com.zenmeren.cointeractiveviewer.activities.catalog.screenrenderer;

import android.app.Fragment;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenmeren.cointeractiveviewer.activities.catalog.CatalogHistoryManager;
import com.zenmeren.cointeractiveviewer.activities.catalog.CatalogViewerActivity;
import com.zenmeren.cointeractiveviewer.activities.catalog.ZoomableAbsoluteLayout;
import com.zenmeren.cointeractiveviewer.activities.catalog.itemviewrenderers.PageImageButtonItemView;
import com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.IPageItemActionListener;
import com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.audio.AudioContainerView;
import com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.browser.PageBrowserItemView;
import com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.canvas.DrawingBookActivity;
import com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.composition.CompositionTilesView;
import com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.multistateobject.MultiStateObjectItemView;
import com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.video.VideoContainerView;
import com.zenmeren.cointeractiveviewer.model.Size;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.CatalogPage;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.CatalogPageLayer;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.InteractiveCatalog;
import com.zenmeren.cointeractiveviewer.model.pageitem.BasePageItem;
import com.zenmeren.cointeractiveviewer.model.pageitem.PageAudioItem;
import com.zenmeren.cointeractiveviewer.model.pageitem.PageBrowserItem;
import com.zenmeren.cointeractiveviewer.model.pageitem.PageCanvasItem;
import com.zenmeren.cointeractiveviewer.model.pageitem.PageCompositionTilesItem;
import com.zenmeren.cointeractiveviewer.model.pageitem.PageImageButtonItem;
import com.zenmeren.cointeractiveviewer.model.pageitem.PageImageItem;
import com.zenmeren.cointeractiveviewer.model.pageitem.PageMultiStateObjectItem;
import com.zenmeren.cointeractiveviewer.model.pageitem.PageVideoItem;
import com.zenmeren.commons.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Renders a page, or the left and right pages of a 2x1 spread, into its page container: a view per
 * page, holding a view per item of the page's current layers at the item's frame, tagged with the
 * item. Persistent items keep their view from page to page.
 */
public class CatalogScreenRenderer {

	private final CatalogViewerActivity activity;
	private final ZoomableAbsoluteLayout pageContainerView;
	private final RelativeLayout rootLayout;
	private final IPageItemActionListener listener;
	/**
	 * Shared with the caller; it grows as persistent items are first rendered, and holds their
	 * views across pages.
	 */
	private final ArrayList<View> persistentViews;
	/**
	 * Maps each canvas container to its fragment, so release can remove the fragment with the
	 * view.
	 */
	private final HashMap<View, Fragment> canvasFragments = new HashMap<View, Fragment>();
	/**
	 * The single page's view; leftView and rightView are the sides of a spread, null when a side
	 * has no page.
	 */
	private ViewGroup pageView;
	private ViewGroup leftView;
	private ViewGroup rightView;

	public CatalogScreenRenderer(CatalogViewerActivity activity, ZoomableAbsoluteLayout pageContainerView, RelativeLayout rootLayout, InteractiveCatalog interactiveCatalog, Handler handler, IPageItemActionListener listener, ArrayList<View> persistentViews) {
		this.activity = activity;
		this.pageContainerView = pageContainerView;
		this.rootLayout = rootLayout;
		this.listener = listener;
		this.persistentViews = persistentViews;
	}

	public void renderPages(CatalogPage leftPage, CatalogPage rightPage, Size screenMetrics, CatalogHistoryManager catalogHistoryManager) {
		// Everything shown before is removed first, whether single page or spread; a null page
		// leaves its side null.
		removeAllViews();
		leftView = leftPage == null ? null : renderPageView(leftPage);
		rightView = rightPage == null ? null : renderPageView(rightPage);
	}

	public void renderPage(CatalogPage catalogPage, Size screenMetrics, CatalogHistoryManager catalogHistoryManager) {
		removeAllViews();
		pageView = renderPageView(catalogPage);
	}

	private ViewGroup renderPageView(CatalogPage catalogPage) {
		try {
			// A failure here is logged and the page is still rendered.
			catalogPage.processWebzips();
		} catch (Exception e) {
			LogUtils.e(e);
		}
		AbsoluteLayout view = new AbsoluteLayout(activity);
		// Each page view fills the container from its origin.
		pageContainerView.addView(view, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
		// Layers and items are added in order, so later ones draw over earlier ones.
		for (CatalogPageLayer layer : catalogPage.getCurrentLayers(activity)) {
			for (BasePageItem item : layer.getItems()) {
				addItemView(view, item);
			}
		}
		return view;
	}

	/**
	 * Adds another view of the item beside its original view.
	 */
	public View renderPageItem(CatalogPage catalogPage, BasePageItem pageItem) {
		// Needs the item's original view to be attached; the new view goes into the same parent.
		// For a persistent item, the existing view is moved rather than a second one made.
		return addItemView((ViewGroup) pageItem.getOriginalView().getParent(), pageItem);
	}

	private View addItemView(ViewGroup parent, BasePageItem item) {
		View view = null;
		for (View persistentView : persistentViews) {
			// Matched by item id, and only for persistent items. Each match is detached from its
			// old page so it can be added here, and the last match is used.
			if (item.isPersistent() && ((BasePageItem) persistentView.getTag()).getItemId().equals(item.getItemId())) {
				view = persistentView;
				((ViewGroup) view.getParent()).removeView(view);
			}
		}
		// A new view is made only when no persistent one matched; persistent ones are recorded for
		// reuse on later pages.
		if (view == null) {
			view = createItemView(item);
			if (item.isPersistent()) {
				persistentViews.add(view);
			}
		}
		// The tag is reset to the current item each time, so a reused view carries this page's
		// item; imageButtonClicked reads it.
		view.setTag(item);
		Rect frame = item.getFrame();
		// Frame to layout: left 10, top 20, right 110, bottom 70 gives a 100 by 50 view at (10,
		// 20).
		parent.addView(view, new AbsoluteLayout.LayoutParams(frame.width(), frame.height(), frame.left, frame.top));
		return view;
	}

	private View createItemView(final BasePageItem item) {
		View view;
		if (item instanceof PageImageButtonItem) {
			view = new PageImageButtonItemView(activity, (PageImageButtonItem) item, listener);
		} else if (item instanceof PageVideoItem) {
			// The activity is the video listener, and the root layout is the full-screen parent.
			view = new VideoContainerView(activity, (PageVideoItem) item, activity, rootLayout);
		} else if (item instanceof PageAudioItem) {
			view = new AudioContainerView(activity, (PageAudioItem) item);
		} else if (item instanceof PageBrowserItem) {
			view = new PageBrowserItemView(activity, (PageBrowserItem) item, listener);
		} else if (item instanceof PageCompositionTilesItem) {
			view = new CompositionTilesView(activity, (PageCompositionTilesItem) item);
		} else if (item instanceof PageMultiStateObjectItem) {
			view = new MultiStateObjectItemView(activity, (PageMultiStateObjectItem) item);
		} else if (item instanceof PageCanvasItem) {
			view = new FrameLayout(activity);
			// A generated id lets the fragment transaction find this container; the fragment is
			// tagged with the item name.
			view.setId(View.generateViewId());
			canvasFragments.put(view, new DrawingBookActivity());
			activity.getFragmentManager().beginTransaction().add(view.getId(), canvasFragments.get(view), ((PageCanvasItem) item).getItemName()).commitAllowingStateLoss();
		} else {
			// Any other item type is treated as an image item, shown stretched to its frame.
			view = new ImageView(activity);
			((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
			((ImageView) view).setImageBitmap(((PageImageItem) item).getImageContainer().decodeBitmap(0));
		}
		// Only views without a click handler of their own, such as image buttons or videos, get
		// one, and only if the item has actions.
		if (!view.hasOnClickListeners() && !item.getActionsForEvent().isEmpty()) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.processAllActions(item, view);
				}
			});
		}
		return view;
	}

	/**
	 * Stops the media of the page's views, and of its persistent ones when the catalog closes.
	 */
	private void release(ViewGroup view, boolean all) {
		// A null page view is allowed; the loop then does nothing.
		for (int i = 0; view != null && i < view.getChildCount(); i++) {
			View child = view.getChildAt(i);
			// Persistent children are skipped unless all is set, since they move on to the next
			// page and keep playing.
			if (all || !persistentViews.contains(child)) {
				if (child instanceof VideoContainerView) {
					((VideoContainerView) child).stopVideo();
				} else if (child instanceof AudioContainerView) {
					((AudioContainerView) child).stopAudio();
				} else if (canvasFragments.containsKey(child)) {
					// The fragment is removed and its map entry dropped in the same step.
					activity.getFragmentManager().beginTransaction().remove(canvasFragments.remove(child)).commitAllowingStateLoss();
				}
			}
		}
	}

	/**
	 * Stops the page's own media, then detaches the page view from the container.
	 */
	private void removeView(ViewGroup view) {
		release(view, false);
		pageContainerView.removeView(view);
	}

	private void removeAllViews() {
		removeView(pageView);
		removeLeftAndRightViews();
	}

	public void removeLeftAndRightViews() {
		removeView(leftView);
		removeView(rightView);
	}

	/**
	 * Leaves the right side in place.
	 */
	public void removeLeftViews() {
		removeView(leftView);
	}

	/**
	 * Stops media but keeps the page views attached.
	 */
	public void freeResourcesInPageChange() {
		release(pageView, false);
		release(leftView, false);
		release(rightView, false);
	}

	/**
	 * Also stops persistent views, as they will not move to another page.
	 */
	public void freeResourcesInCatalogClose() {
		release(pageView, true);
		release(leftView, true);
		release(rightView, true);
	}
}
