/*
 * Builds one of two dialogs from the fields that newInstance sets. For a menu type, it shows a
 * plain list of item texts from MenuTextManagerAdapter, and a click hands the type and the text to
 * listener. Otherwise it shows the catalog's index pages with thumbnails, under a search field
 * that filters them by title. There a click closes the dialog and tells pageListener whether the
 * page came from the full index or from a search. Both listeners are read only at click time, so
 * they can be set after newInstance.
 */
package com.zenmeren.cointeractiveviewer.menu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.activities.catalog.CatalogViewerActivity;
import com.zenmeren.cointeractiveviewer.menu.adapters.MenuTextManagerAdapter;
import com.zenmeren.cointeractiveviewer.menu.listeners.IOnListItemSelected;
import com.zenmeren.cointeractiveviewer.menu.listeners.IPageChangeListener;
import com.zenmeren.cointeractiveviewer.model.ImageContainer;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.CatalogIndexPage;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.InteractiveCatalog;
import com.zenmeren.cointeractiveviewer.utils.COIUIUtils;
import com.zenmeren.commons.i18n.I18nUtils;

import java.util.ArrayList;

/**
 * The viewer's menu dialog, handing the chosen item's text to its listener; or, without a menu type,
 * the catalog's index: its pages with their thumbnails and a search field that filters them by title.
 */
public class MenuManagerFragment extends DialogFragment {

	/**
	 * Null selects the index dialog.
	 */
	private String menuType;
	private InteractiveCatalog interactiveCatalog;
	private IOnListItemSelected listener;
	private IPageChangeListener pageListener;

	public static MenuManagerFragment newInstance(String menuType, Integer pageNumber, InteractiveCatalog interactiveCatalog) {
		MenuManagerFragment fragment = new MenuManagerFragment();
		fragment.menuType = menuType;
		fragment.interactiveCatalog = interactiveCatalog;
		return fragment;
	}

	public static MenuManagerFragment newInstance(Integer pageNumber, InteractiveCatalog interactiveCatalog) {
		return newInstance(null, pageNumber, interactiveCatalog);
	}

	public void setListener(IOnListItemSelected listener) {
		this.listener = listener;
	}

	public void setPageListener(IPageChangeListener pageListener) {
		this.pageListener = pageListener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		if (menuType != null) {
			final ArrayList<String> items = new MenuTextManagerAdapter((CatalogViewerActivity) getActivity(), interactiveCatalog).getMenuItemsForMenuType(menuType);
			// Finds the bookmark item by its translated text; the result is -1 when the menu has
			// no such item.
			int markIndex = items.indexOf(I18nUtils.getTranslatedResource(R.string.TR_MARCAR_PAGINA));
			// For a page that is already bookmarked, the same slot shows the unmark text, and the
			// listener then receives that text on click.
			if (markIndex >= 0 && ((CatalogViewerActivity) getActivity()).getCurrentCatalogPage().isBookmarked()) {
				items.set(markIndex, I18nUtils.getTranslatedResource(R.string.TR_DESMARCAR_PAGINA));
			}
			return builder.setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is the clicked row's position, in the same order as items.
					listener.onListItemSelected(menuType, items.get(which));
				}
			}).create();
		}
		// The pages the index shows; the adapter reads this list, and the search watcher refills
		// it.
		final ArrayList<CatalogIndexPage> shownPages = new ArrayList<CatalogIndexPage>();
		// Resource 0 is never inflated, because getView builds each row itself.
		final ArrayAdapter<CatalogIndexPage> adapter = new ArrayAdapter<CatalogIndexPage>(getActivity(), 0, shownPages) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				CatalogIndexPage indexPage = getItem(position);
				LinearLayout row = new LinearLayout(getContext());
				ImageView thumbnail = new ImageView(getContext());
				// The thumbnail has a fixed size of 96 by 128 pixels and sits left of the title.
				row.addView(thumbnail, new LinearLayout.LayoutParams(96, 128));
				// Picks the landscape or portrait thumbnail by the current orientation for that
				// page; a page without one leaves the thumbnail empty.
				ImageContainer image = COIUIUtils.isCurrentOrientationForCatalogIndexPageLandscape(getActivity(), indexPage) ? indexPage.getHorizontalIndexImageContainer() : indexPage.getVerticalIndexImageContainer();
				if (image != null) {
					image.drawImageScaledForImageView(thumbnail, true);
				}
				TextView title = new TextView(getContext());
				title.setText(indexPage.getTitle());
				title.setPadding(16, 16, 16, 16);
				row.addView(title);
				return row;
			}
		};
		final EditText searchField = new EditText(getActivity());
		searchField.setHint(I18nUtils.getTranslatedResource(R.string.TR_BUSCAR));
		searchField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				shownPages.clear();
				for (int i = 0; i < interactiveCatalog.getNumberOfIndexPages(); i++) {
					// Case-insensitive substring match on the title: the query ring keeps Spring
					// Offers, and an empty query keeps every page.
					if (interactiveCatalog.getIndexPage(i).getTitle().toLowerCase().contains(s.toString().toLowerCase())) {
						shownPages.add(interactiveCatalog.getIndexPage(i));
					}
				}
				// Needed so the list redraws after shownPages changed under the adapter.
				adapter.notifyDataSetChanged();
			}
		});
		// Runs the watcher once, filling shownPages with every index page before the dialog is
		// shown.
		searchField.setText("");
		ListView list = new ListView(getActivity());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				// An empty field means the page came from the full index; any text at all counts
				// as a search, even text that matches every page.
				if (searchField.length() == 0) {
					pageListener.onPageChangedFromIndex(shownPages.get(position));
				} else {
					pageListener.onPageChangedFromSearch(shownPages.get(position));
				}
			}
		});
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(searchField);
		layout.addView(list);
		return builder.setView(layout).create();
	}
}
