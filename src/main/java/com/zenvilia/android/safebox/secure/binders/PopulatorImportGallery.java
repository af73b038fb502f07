/*
 * Turns a TreeMap keyed by folder name into grid cells for the import gallery, each showing the
 * folder name over two thumbnails. The constructor copies the map's keys into an array, and
 * getView uses that array to turn a position into a key, then reads the same key back from the
 * map. For images and videos the map value's string form is parsed as a long ID; for any other
 * type the value is cast to an AudioSet, which supplies the thumbnail path, ID and folder path.
 * Tapping the thumbnail or the name starts the child gallery activity for that folder.
 */
package com.zenvilia.android.safebox.secure.binders;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvilia.android.safebox.R;
import com.zenvilia.android.safebox.secure.ActivityImportChildGallery;
import com.zenvilia.android.safebox.secure.ActivityImportGallery;
import com.zenvilia.android.safebox.secure.FragmentSwitcherGalleryImport;
import com.zenvilia.android.safebox.secure.components.RecyclingImageView;
import com.zenvilia.android.safebox.secure.manager.CacheManager;

import java.util.TreeMap;

/**
 * Populating data into Import Gallery.
 */

public class PopulatorImportGallery extends DataAdapter {

	/**
	 * The field <code>mFolderNames</code> the list of folder names.
	 */
	private String[] mFolderNames;

	/**
	 * The field <code>mObjects</code> a Map with String key and Object
	 * value pairs.
	 */
	private TreeMap<String, Object> mObjects;

	/**
	 * Instantiates a new populator import gallery.
	 * 
	 * @param context
	 *            The context of an activity.
	 * @param resource
	 *            The resource layout id.
	 * @param objects
	 *            The Tree map.
	 */
	public PopulatorImportGallery(Context context, int resource,
			TreeMap<String, Object> objects, String galleryType, CacheManager cacheManager) {
		super(context, resource, galleryType, cacheManager);

		// TreeMap keys come out in sorted order, so positions follow it: keys "apps" and "Zoo"
		// give position 0 = "Zoo", since uppercase sorts first. Keys added to the map later are
		// not in this array.
		mFolderNames = objects.keySet().toArray(new String[0]);
		this.mObjects = objects;
		super.setItemCount(mFolderNames.length);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		GalleryHolder holder = null;

		// Inflate only when no recycled view is given; the holder kept as the tag saves the view
		// lookups on reuse.
		if (convertView == null) {

			convertView = ((LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.grid_row_gallery_import_parent_item, parent, false);

			holder = new GalleryHolder();
			holder.folderName = (TextView) convertView.findViewById(R.id.tv_folder);

			holder.folderThumbnail = (RecyclingImageView) convertView
					.findViewById(R.id.iv_thumbnail);

			holder.backThumbnail = (RecyclingImageView) convertView
					.findViewById(R.id.img2);

			convertView.setTag(holder);

		} else {

			holder = (GalleryHolder) convertView.getTag();
		}

		holder.folderName.setText(mFolderNames[position]);

		// Long.valueOf throws NumberFormatException if the value's string form is not a whole
		// number.
		if (getGallerytype().equals("images")) {
			// Loading image bitmap into thumbnail.
			super.loadBitmap("images", null,
					Long.valueOf(mObjects.get(mFolderNames[position]).toString()),
					holder.folderThumbnail);

			// The back thumbnail is loaded from the same ID, so both layers show the same picture.
			super.loadBitmap("images", null,
					Long.valueOf(mObjects.get(mFolderNames[position]).toString()),
					holder.backThumbnail);

		} else if (getGallerytype().equals("videos")) {
			// Loading video bitmap into thumbnail.
			super.loadBitmap("videos", null,
					Long.valueOf(mObjects.get(mFolderNames[position]).toString()),
					holder.folderThumbnail);

			super.loadBitmap("videos", null,
					Long.valueOf(mObjects.get(mFolderNames[position]).toString()),
					holder.backThumbnail);

		} else {
			// Loading audio bitmap into thumbnail.
			FragmentSwitcherGalleryImport.AudioSet audio = (FragmentSwitcherGalleryImport.AudioSet) mObjects
					.get(mFolderNames[position]);

			// Any type other than "images" or "videos" lands here, so the map value must be an
			// AudioSet or the cast fails.
			super.loadBitmap("audios", audio.getThumbPath(),
					Long.parseLong(audio.getResourceId()), holder.folderThumbnail);

			super.loadBitmap("audios", audio.getThumbPath(),
					Long.parseLong(audio.getResourceId()), holder.backThumbnail);
		}

		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent = new Intent(getContext(),
						ActivityImportChildGallery.class);
				// For audio the extra is the AudioSet's folder path rather than the map key.
				intent.putExtra("extra_gallery_folder",
						(!getGallerytype().equals("audios")) ? mFolderNames[position]
								: ((FragmentSwitcherGalleryImport.AudioSet) mObjects
										.get(mFolderNames[position])).getFolderPath());
				intent.putExtra("extra_gallery_type", getGallerytype());
				((ActivityImportGallery) getContext()).startChildActivity(intent);
			}
		};

		// Setting the listener on each bind replaces the one from the view's previous position;
		// the back thumbnail gets none.
		holder.folderThumbnail.setOnClickListener(clickListener);
		holder.folderName.setOnClickListener(clickListener);

		return convertView;
	}
}
