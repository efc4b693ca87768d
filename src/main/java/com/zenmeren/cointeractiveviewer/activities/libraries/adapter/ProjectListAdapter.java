/*
 * Turns a list of library load infos into tiles, one for each library and then a trailing add
 * tile, and passes taps to an ILibraryListListener. The library list comes from the constructor or
 * setLibraryLoadInfos, but getCount only reflects it after populateAdapter has rebuilt items. The
 * listener is read when a tile is tapped, so it has to be set before the person can tap.
 */
package com.zenmeren.cointeractiveviewer.activities.libraries.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmeren.cointeractiveviewer.activities.libraries.ILibraryListListener;
import com.zenmeren.cointeractiveviewer.model.ImageContainer;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;

import java.util.ArrayList;

/**
 * One tile a library (its image and title), then the add tile, whose item is null. A tap opens the
 * library, a long press asks to delete it.
 */
public class ProjectListAdapter extends BaseAdapter {

	private final Context context;

	private ArrayList<LibraryLoadInfo> libraryLoadInfos;

	/**
	 * The snapshot the adapter reports: the libraries followed by one null sentinel. For example,
	 * 3 libraries give a count of 4, and position 3 is the add tile.
	 */
	private final ArrayList<LibraryLoadInfo> items = new ArrayList<LibraryLoadInfo>();

	private ILibraryListListener listener;

	public ProjectListAdapter(Context context, ArrayList<LibraryLoadInfo> libraryLoadInfos) {
		this.context = context;
		this.libraryLoadInfos = libraryLoadInfos;
	}

	public void setListener(ILibraryListListener listener) {
		this.listener = listener;
	}

	public void setLibraryLoadInfos(ArrayList<LibraryLoadInfo> libraryLoadInfos) {
		this.libraryLoadInfos = libraryLoadInfos;
	}

	/**
	 * Clears items first so that repeated calls rebuild the list rather than appending a second
	 * copy and a second sentinel.
	 */
	public void populateAdapter() {
		items.clear();
		items.addAll(libraryLoadInfos);
		items.add(null);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public LibraryLoadInfo getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id names a different library after the list is rebuilt with
		// another order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LibraryLoadInfo libraryLoadInfo = getItem(position);
		// Builds a new tile on every call; convertView is not reused.
		LinearLayout tile = new LinearLayout(context);
		tile.setOrientation(LinearLayout.VERTICAL);
		tile.setGravity(Gravity.CENTER_HORIZONTAL);
		tile.setPadding(16, 16, 16, 16);
		ImageView imageView = new ImageView(context);
		tile.addView(imageView, new LinearLayout.LayoutParams(200, 200));
		TextView titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		tile.addView(titleView);
		// The null sentinel from populateAdapter marks the add tile, which has no image and no
		// long press.
		if (libraryLoadInfo == null) {
			titleView.setText("+");
			titleView.setTextSize(48);
			tile.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.addNewLibrary();
				}
			});
		} else {
			// Falls back to the library id when the library has no title.
			titleView.setText(libraryLoadInfo.getLibraryTitle() != null ? libraryLoadInfo.getLibraryTitle() : libraryLoadInfo.getLibraryId());
			ImageContainer image = libraryLoadInfo.getLibraryImage();
			if (image != null) {
				// Decodes at 200 to match the 200 by 200 image view above.
				imageView.setImageBitmap(image.decodeBitmap(200));
			}
			tile.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.openLibraryLoadInfo(libraryLoadInfo);
				}
			});
			tile.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					listener.deleteLibraryLoadInfo(libraryLoadInfo);
					// Returning true consumes the long press, so the plain click does not fire as
					// well.
					return true;
				}
			});
		}
		return tile;
	}
}
