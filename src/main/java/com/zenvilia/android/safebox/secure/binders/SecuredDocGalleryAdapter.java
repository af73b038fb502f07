/*
 * Binds MSecuredDirectory items to grid cells and reuses recycled views. Each cell's selection is
 * drawn from a SparseBooleanArray keyed by position. toggleSelection and removeSelection change
 * that state and redraw the grid, and callers read the selected positions through getSelectedIds.
 */
package com.zenvilia.android.safebox.secure.binders;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvilia.android.safebox.R;
import com.zenvilia.android.safebox.secure.components.GalleryFrameLayout;
import com.zenvilia.android.safebox.secure.model.MSecuredDirectory;

import java.util.ArrayList;

/**
 * Folder cells of the hidden documents grid, "name(count)"; every filter type shows the document
 * icon. Selection is kept by position, the
 * same way as SecretDocumentAdapter keeps it.
 */
public class SecuredDocGalleryAdapter extends ArrayAdapter<MSecuredDirectory> {

    private final int mResource;
    /**
     * Holds only selected positions, mapped to true; unselected ones are absent, so size() is the
     * number of selected cells and keyAt gives their positions.
     */
    private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();

    public SecuredDocGalleryAdapter(Context context, int resource, ArrayList<MSecuredDirectory> folders,
                                    String filterType) {
        super(context, resource, folders);
        mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(mResource, parent, false);
        }
        // Name and count are joined as text, e.g. name "Work" with count "3" shows "Work(3)".
        MSecuredDirectory folder = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_folder)).setText(
                folder.getSecureDirectoryName() + "(" + folder.getSecureDirectoryFileCount() + ")");
        ((ImageView) convertView.findViewById(R.id.iv_thumbnail)).setImageResource(R.drawable.ic_file_document);
        ((ImageView) convertView.findViewById(R.id.img2)).setImageResource(R.drawable.ic_file_document);
        // Absent positions read as false, so an unselected cell clears the checked state and both
        // marks that a recycled view may still carry.
        boolean selected = mSelectedItemsIds.get(position);
        ((GalleryFrameLayout) convertView.findViewById(R.id.imgLayout)).setChecked(selected);
        convertView.findViewById(R.id.iv_selected).setVisibility(selected ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.selectorView).setVisibility(selected ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Deleting instead of storing false keeps the array limited to selected positions; toggling
     * position 4 twice leaves it empty.
     */
    public void toggleSelection(int position) {
        if (!mSelectedItemsIds.get(position)) {
            mSelectedItemsIds.put(position, true);
        } else {
            mSelectedItemsIds.delete(position);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the array, so a selection handed out by getSelectedIds stays intact.
     */
    public void removeSelection() {
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * The live array is returned; later toggleSelection calls keep changing it until
     * removeSelection swaps in a new one.
     */
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }
}
