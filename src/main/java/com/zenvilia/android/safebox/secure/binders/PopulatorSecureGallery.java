package com.zenvilia.android.safebox.secure.binders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvilia.android.safebox.R;
import com.zenvilia.android.safebox.secure.components.ActionBarController;
import com.zenvilia.android.safebox.secure.components.GalleryFrameLayout;
import com.zenvilia.android.safebox.secure.components.RecyclingImageView;
import com.zenvilia.android.safebox.secure.gallery.IParentGalleryClick;
import com.zenvilia.android.safebox.secure.manager.CacheManager;
import com.zenvilia.android.safebox.utils.Utils;

import java.util.ArrayList;

/**
 * Populating data into Secured Gallery.
 */

public class PopulatorSecureGallery extends DataAdapter {

	/**
	 * The field <code>mFiles</code> a list of folder items.
	 */
	private ArrayList<ParentDataHolder> mFiles;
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
	 * The field <code>mGalleryClick</code> interface to communicate
	 * parent gallery.
	 */
	private IParentGalleryClick mGalleryClick;

	/**
	 * Instantiates a new populator secure gallery.
	 * 
	 * @param context
	 *            The context of an activity.
	 * @param resource
	 *            The resource layout id.
	 */
	public PopulatorSecureGallery(Context context, ActionBarController controller,
			IParentGalleryClick parentClick, int resource,
			ArrayList<ParentDataHolder> data, String galleryType,
			CacheManager cacheManager) {
		super(context, resource, galleryType, cacheManager);

		this.mFiles = data;

		this.mController = controller;
		this.mGalleryClick = parentClick;
		// Starts as a non-null empty list. The rest of this class reads it without null checks.
		this.mSelections = new ArrayList<String>();
		super.setItemCount(mFiles.size());
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		GalleryHolder holder = null;

		if (convertView == null) {

			convertView = ((LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.grid_row_gallery_secured_parent_item, parent, false);

			holder = new GalleryHolder();
			holder.baseLayout = (GalleryFrameLayout) convertView
					.findViewById(R.id.imgLayout);
			holder.folderName = (TextView) convertView.findViewById(R.id.tv_folder);

			holder.folderThumbnail = (RecyclingImageView) convertView
					.findViewById(R.id.iv_thumbnail);

			holder.backThumbnail = (RecyclingImageView) convertView
					.findViewById(R.id.img2);

			holder.ivSelected = (ImageView) convertView
					.findViewById(R.id.iv_selected);

			holder.viewSelector = (View) convertView.findViewById(R.id.selectorView);

			convertView.setTag(holder);

		} else {

			holder = (GalleryHolder) convertView.getTag();
		}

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

		// A type other than the six listed leaves the icon that the recycled row already had.
		if (getGallerytype().equals("hidden_audios")
				|| getGallerytype().equals("audios")) {
			holder.ivSelected.setImageResource(R.drawable.ic_action_selected_audio);
		} else if (getGallerytype().equals("hidden_videos")
				|| getGallerytype().equals("videos")) {
			holder.ivSelected.setImageResource(R.drawable.ic_action_selected_video);
		} else if (getGallerytype().equals("hidden_images")
				|| getGallerytype().equals("images")) {
			holder.ivSelected.setImageResource(R.drawable.ic_action_selected_image);
		}

		ParentDataHolder item = mFiles.get(position);
		// Gives labels such as "Camera(12)", with no space before the bracket.
		holder.folderName.setText(item.getFolderName() + "(" + item.getCount() + ")");

		// The id is parsed on every bind, and a non-numeric id throws NumberFormatException. The
		// same thumbnail fills both the front and the back view.
		super.loadBitmap(getGallerytype(), item.getThumbnailPath(),
				Long.parseLong(item.getId()), holder.folderThumbnail);

		super.loadBitmap(getGallerytype(), item.getThumbnailPath(),
				Long.parseLong(item.getId()), holder.backThumbnail);

		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		};

		final GalleryHolder holder1 = holder;
		holder.baseLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				boolean result = false;
				// Returning false in multi-selection leaves the press unconsumed, so the click
				// handler then toggles the item.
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
					if (mSelections.size() >= 10 && !holder1.baseLayout.isChecked()) {
						Utils.displayToast(getContext(),
								getContext().getString(R.string.msg_warn_select_max_ten),
								true, true);
					} else {
						updateViewState(holder1.baseLayout, holder1.ivSelected,
								holder1.viewSelector, position);
						// Called after the toggle, so the controller receives the new checked
						// state.
						mController.updateCounter(holder1.baseLayout.isChecked());
					}
				} else {
					ParentDataHolder item = mFiles.get(position);
					// Outside multi-selection, a tap forwards the folder path and name to the
					// parent gallery.
					mGalleryClick.sendIntent(item.getPath(), item.getFolderName());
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

		// Cleared in place, so a list obtained earlier through getSelectedItemList is emptied too.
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

		// Must not be null, because getView, clearSelectedItemList and updateViewState use it
		// unchecked.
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
		// Update checked-state in list, then update current view states.
		if (frameLayout.isChecked()) {
			// Removes by value, not by index, so the string form of the position is required.
			mSelections.remove(String.valueOf(itemPosition));
			frameLayout.setChecked(false);
			iconSelected.setVisibility(View.GONE);
			selectorView.setVisibility(View.GONE);

		} else {
			// Appended without a duplicate check. This branch runs only when the frame is
			// unchecked.
			mSelections.add(String.valueOf(itemPosition));
			frameLayout.setChecked(true);
			iconSelected.setVisibility(View.VISIBLE);
			selectorView.setVisibility(View.VISIBLE);

		}
	}
}
