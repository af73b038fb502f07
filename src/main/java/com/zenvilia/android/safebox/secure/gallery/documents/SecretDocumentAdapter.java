/*
 * Shows each MDocument as a card row with its name and a 60×60 thumbnail, and keeps a multi-select
 * state keyed by list position. getView binds rows from the shared list. It uses getIcon's
 * extension-based drawable as Picasso's placeholder and tints selected rows orange.
 * toggleSelection, selectView and removeSelection change the selection and redraw the list, while
 * getSelectedIds and getSelectedCount expose it to the caller. remove deletes from the same list
 * object the adapter was built with, so the caller's list shrinks too.
 */
package com.zenvilia.android.safebox.secure.gallery.documents;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenvilia.android.safebox.R;

import java.io.File;
import java.util.List;

public class SecretDocumentAdapter extends ArrayAdapter<MDocument> {
    Context context;
    LayoutInflater inflater;
    List<MDocument> fileList;
    /**
     * Holds only selected positions, stored as true. A deselected position is deleted rather than
     * stored as false, so size() equals the number of selected rows.
     */
    private SparseBooleanArray mSelectedItemsIds;

    public SecretDocumentAdapter(Context context, int resourceId, List<MDocument> items) {
        super(context, resourceId, items);
        mSelectedItemsIds = new SparseBooleanArray();
        this.context = context;
        this.fileList = items;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a row only when no recycled view is offered. Its child views are cached in a
        // ViewHolder tag, so later binds skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_row_secure_file, null);
            holder.file = (TextView) convertView.findViewById(R.id.txt);
            holder.thumb = (ImageView) convertView.findViewById(R.id.img);
            holder.cardView = (CardView) convertView.findViewById(R.id.cardview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The drawable chosen by extension shows while Picasso loads the file, so the row has an
        // image before the thumbnail arrives.
        int default_icon = getIcon(new File(fileList.get(position).getSecureFilePath()));
        holder.file.setText(fileList.get(position).getSecureFileName());
        Picasso.with(context).load(new File(fileList.get(position).getSecureFilePath())).placeholder(default_icon).resize(60, 60).into(holder.thumb);

        // Reset to white first because a recycled row may still carry the selected color from the
        // position it showed before.
        holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white));
        if (mSelectedItemsIds.get(position)) {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.md_deep_orange_200));
        }
        return convertView;
    }

    @Override
    public void remove(MDocument object) {
        // Removes from the list shared with ArrayAdapter and redraws. The selection entries are
        // keyed by position and are not touched here.
        fileList.remove(object);
        notifyDataSetChanged();
    }

    public List<MDocument> getFileList() {
        return fileList;
    }

    public void toggleSelection(int position) {
        // SparseBooleanArray.get returns false for a position that is not stored, so an unselected
        // row becomes selected and a selected one is deselected.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void removeSelection() {
        // Replaces the array instead of clearing it, so an array returned earlier by
        // getSelectedIds keeps the old selection.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value) {
        // Deleting on false keeps the invariant that every stored entry is true, which
        // getSelectedCount relies on.
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    private class ViewHolder {
        TextView path;
        TextView file;
        ImageView thumb;
        CardView cardView;
    }

    private int getIcon(File pathname) {
        String path = pathname.toString();
        // Checks suffixes in this order, case-sensitively, and falls back to the generic document
        // icon. For example, "a/b.pdf" gives ic_file_pdf, but "A.PDF" matches nothing and gets
        // ic_file_document.
        return path.endsWith(".gif") ? R.drawable.ic_file_gif
                : (path.endsWith(".png") ? R.drawable.ic_file_png
                : (path.endsWith(".jpg") ? R.drawable.ic_file_jpg
                : (path.endsWith(".bmp") ? R.drawable.ic_file_bmp
                : (path.endsWith(".jpeg") ? R.drawable.ic_file_jpeg
                : (path.endsWith(".mp3") ? R.drawable.ic_file_mp3
                : (path.endsWith(".wav") ? R.drawable.ic_file_wav
                : (path.endsWith(".amr") ? R.drawable.ic_file_amr
                : (path.endsWith(".3gp") ? R.drawable.ic_file_3gp
                : (path.endsWith(".mpg") ? R.drawable.ic_file_mpg
                : (path.endsWith(".mpeg") ? R.drawable.ic_file_mpeg
                : (path.endsWith(".mpe") ? R.drawable.ic_file_mpe
                : (path.endsWith(".mp4") ? R.drawable.ic_file_mp4
                : (path.endsWith(".avi") ? R.drawable.ic_file_avi
                : (path.endsWith(".flv") ? R.drawable.ic_file_flv
                : (path.endsWith(".mkv") ? R.drawable.ic_file_mkv
                : (path.endsWith(".doc") ? R.drawable.ic_file_doc
                : (path.endsWith(".docx") ? R.drawable.ic_file_docx
                : (path.endsWith(".ppt") ? R.drawable.ic_file_ppt
                : (path.endsWith(".pptx") ? R.drawable.ic_file_pptx
                : (path.endsWith(".xls") ? R.drawable.ic_file_xls
                : (path.endsWith(".xlsx") ? R.drawable.ic_file_xlsx
                : (path.endsWith(".rtf") ? R.drawable.ic_file_rtf
                : (path.endsWith(".txt") ? R.drawable.ic_file_txt
                : (path.endsWith(".pdf") ? R.drawable.ic_file_pdf
                : (path.endsWith(".zip") ? R.drawable.ic_file_zip
                : (path.endsWith(".rar") ? R.drawable.ic_file_rar
                : (path.endsWith(".apk") ? R.drawable.ic_file_apk
                : R.drawable.ic_file_document)))))))))))))))))))))))))));
    }
}
