package com.zenvilia.android.safebox.secure.binders;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvilia.android.safebox.R;
import com.zenvilia.android.safebox.secure.ActivitySecuredChildGallery;
import com.zenvilia.android.safebox.secure.components.ActionBarController;
import com.zenvilia.android.safebox.secure.components.GalleryFrameLayout;
import com.zenvilia.android.safebox.secure.components.RecyclingImageView;
import com.zenvilia.android.safebox.secure.manager.CacheManager;
import com.zenvilia.android.safebox.utils.Utils;

import java.util.ArrayList;
import java.util.Random;

/**
 * Populating data into Secured Gallery.
 */

public class PopulatorChildGallery extends DataAdapter {

	/**
	 * The field <code>mFiles</code> a list of file items.
	 */
	private ArrayList<ChildDataHolder> mFiles;
	/**
	 * The field <code>isMultiSelectionEnabled</code> sets the condition for
	 * multi selection.
	 */
	private boolean isMultiSelectionEnabled = false;
	/**
	 * The field <code>mController</code> increment counter.
	 */
	private ActionBarController mController;

	/**
	 * The field <code>mSelections</code> items selecting to set the position.
	 */
	private ArrayList<String> mSelections;

	/**
	 * The field <code>mAdDisplayer</code> the listener interface for receiving
	 * <code>IAdDisplayer</code> events.
	 * 
	 * @see IAdDisplayer
	 */
	private IAdDisplayer mAdDisplayer;

	/**
	 * The field <code>mRandomNo</code> the random number to display ad.
	 */
	private int mRandomNo;

	/**
	 * Instantiates a new populator child gallery.
	 * 
	 * @param context
	 *            The context of an activity.
	 * @param resource
	 *            The resource layout id.
	 * @param galleryType
	 *            The gallery type.
	 * @param data
	 *            The list of items to be loaded.
	 * @param cacheManager
	 *            The cache manager.
	 */
	public PopulatorChildGallery(Context context, int resource, String galleryType,
			ArrayList<ChildDataHolder> data, CacheManager cacheManager) {
		super(context, resource, galleryType, cacheManager);

		this.mFiles = data;

		// The context must implement ActionBarController, or construction fails with
		// ClassCastException.
		mController = (ActionBarController) context;
		this.mSelections = new ArrayList<String>();
		// The item count is taken once here, from the list size at construction.
		super.setItemCount(mFiles.size());

		// nextInt(3) yields 0 to 2, so mRandomNo is 2, 3 or 4. It stays fixed for the lifetime of
		// this adapter.
		this.mRandomNo = new Random().nextInt(3) + 2;

		Log.w("Import size", String.valueOf(mFiles.size()));
	}

	/**
	 * Sets the interface <code>IAdDisplayer</code> to enable ad display.
	 * 
	 * @param listener
	 *            The listener interface for receiving IAdDisplayer events.
	 */
	public void setOnAdDisplayListener(IAdDisplayer listener) {

		this.mAdDisplayer = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		GalleryHolder holder = null;

		if (convertView == null) {

			convertView = ((LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.grid_row_gallery_child_item, parent, false);

			// store the holder with the view.
			holder = new GalleryHolder();

			holder.folderThumbnail = (RecyclingImageView) convertView
					.findViewById(R.id.iv_thumbnail);
			holder.baseLayout = (GalleryFrameLayout) convertView
					.findViewById(R.id.baseItemLayout);
			holder.folderName = (TextView) convertView.findViewById(R.id.tv_file);
			holder.ivSelected = (ImageView) convertView
					.findViewById(R.id.iv_selected);
			holder.viewSelector = (View) convertView.findViewById(R.id.selectorView);
			convertView.setTag(holder);

		} else {
			holder = (GalleryHolder) convertView.getTag();
		}

		// The selection list can be null after setSelectedItemList(null). The recycled row then
		// keeps whatever checked state it last had.
		if (mSelections != null) {
			// Selections are stored as position strings, for example "5", so lookups must use
			// String.valueOf(position).
			if (mSelections.contains(String.valueOf(position))) {
				holder.baseLayout.setChecked(true);
				holder.ivSelected.setVisibility(View.VISIBLE);
				holder.viewSelector.setVisibility(View.VISIBLE);
			} else {
				holder.baseLayout.setChecked(false);
				holder.ivSelected.setVisibility(View.GONE);
				holder.viewSelector.setVisibility(View.GONE);
			}
		}

		// A type other than the six listed leaves the icon that the recycled row already had.
		if (getGallerytype().equals("audios")
				|| getGallerytype().equals("hidden_audios")) {
			holder.ivSelected.setImageResource(R.drawable.ic_action_selected_audio);
		} else if (getGallerytype().equals("videos")
				|| getGallerytype().equals("hidden_videos")) {
			holder.ivSelected.setImageResource(R.drawable.ic_action_selected_video);
		} else if (getGallerytype().equals("images")
				|| getGallerytype().equals("hidden_images")) {
			holder.ivSelected.setImageResource(R.drawable.ic_action_selected_image);
		}

		if (getGallerytype().equals("audios")
				|| getGallerytype().equals("hidden_audios")) {
			String path = mFiles.get(position).getMediaPath();
			// remove path from file name
			String filename = path.substring(path.lastIndexOf("/") + 1);
			holder.folderName.setVisibility(View.VISIBLE);
			holder.folderName.setText(filename);
		} else {
			holder.folderName.setVisibility(View.GONE);
		}

		// The thumbnail data is parsed with Long.valueOf on each bind. A non-numeric value throws
		// NumberFormatException here.
		super.loadBitmap(getGallerytype(), mFiles.get(position).getMediaPath(),
				Long.valueOf(mFiles.get(position).getThumbnailData()),
				holder.folderThumbnail);

		// A final copy lets the anonymous listeners capture it. Both listeners are replaced on
		// every bind, so they always act on the current position.
		final GalleryHolder holder1 = holder;

		holder.baseLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {

				boolean result = false;
				// Returning false when multi-selection is already on leaves the press unconsumed,
				// so the click listener runs and toggles the item.
				if (!isMultiSelectionEnabled) {
					// Updating boolean option for multi selection functionality
					// of
					// adapter.
					setMultiSelectionEnabled(true);
					updateViewState(holder1.baseLayout, holder1.ivSelected,
							holder1.viewSelector, position);
					// Invoke action bar items.
					mController.toggleActionBarItems(true);
					result = true;
				}

				return result;
			}
		});

		holder.baseLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isMultiSelectionEnabled) {
					// At most ten selections are allowed. Unchecking an item is still allowed at
					// the cap.
					if ((mSelections != null && mSelections.size() >= 10)
							&& !holder1.baseLayout.isChecked()) {
						Utils.displayToast(getContext(),
								getContext().getString(R.string.msg_warn_select_max_ten),
								true, true);
					} else {
						if (mAdDisplayer != null && mSelections != null) {
							// This is checked against the size before the toggle. With mRandomNo
							// 3, the tap made while three items are selected loads the ad, whether
							// that tap selects or deselects.
							if (mSelections.size() == mRandomNo)
								mAdDisplayer.loadAd(getGallerytype());
						}
						updateViewState(holder1.baseLayout, holder1.ivSelected,
								holder1.viewSelector, position);
						// Called after the toggle, so the controller receives the new checked
						// state.
						mController.updateCounter(holder1.baseLayout.isChecked());
					}
				} else {
					// Outside multi-selection, only hidden types open a preview or player. The
					// context must be an ActivitySecuredChildGallery.
					if (getGallerytype().equals("hidden_images")) {
						((ActivitySecuredChildGallery) getContext()).gotoPreview(position);
					} else if (getGallerytype().equals("hidden_videos")
							|| (getGallerytype().equals("hidden_audios"))) {
						((ActivitySecuredChildGallery) getContext()).gotoPlayer(position);
					}
				}

			}
		});

		return convertView;
	}

	/**
	 * 
	 * @param enable
	 *            The flag to enable or disable multi selection option for
	 *            gallery.
	 */
	public void setMultiSelectionEnabled(boolean enable) {
		this.isMultiSelectionEnabled = enable;
	}

	/**
	 * This method clears the list of selected items.
	 */
	public void clearSelectedItemList() {

		if (mSelections != null)
			this.mSelections.clear();
	}

	/**
	 * This method retrieves the list of selected items.
	 */
	public ArrayList<String> getSelectedItemList() {

		// Returns the live list, so changes made by the caller affect the next bind.
		return this.mSelections;
	}

	/**
	 * This method updates the list of selected items.
	 * 
	 * @param items
	 *            The selected item list.
	 */
	public void setSelectedItemList(ArrayList<String> items) {

		// The list is used directly. Null turns off selection tracking, because every access here
		// checks for null.
		this.mSelections = items;
	}

	/**
	 * Update view state.
	 * 
	 * @param frameLayout
	 *            The selected layout.
	 * @param iconSelected
	 *            The selected icon.
	 * @param selectorView
	 *            The selected view.
	 * @param itemPosition
	 *            The selected Items position.
	 */
	private void updateViewState(GalleryFrameLayout frameLayout, ImageView iconSelected,
			View selectorView, int itemPosition) {
		// Update checked state in list, then update current view states.
		if (frameLayout.isChecked()) {

			// With a null selection list, a toggle changes nothing, including the view state.
			if (mSelections != null) {
				// Removes by value, not by index, so the string form of the position is required.
				mSelections.remove(String.valueOf(itemPosition));
				frameLayout.setChecked(false);
				iconSelected.setVisibility(View.GONE);
				selectorView.setVisibility(View.GONE);
			}
		} else {

			if (mSelections != null) {
				// Appended without a duplicate check. This branch runs only when the frame is
				// unchecked.
				mSelections.add(String.valueOf(itemPosition));
				frameLayout.setChecked(true);
				iconSelected.setVisibility(View.VISIBLE);
				selectorView.setVisibility(View.VISIBLE);
			}
		}
	}

}
