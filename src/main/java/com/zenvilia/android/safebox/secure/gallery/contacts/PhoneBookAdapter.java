/*
 * Lists phone-book contacts as checkable rows and tracks which rows the user has ticked for
 * import. getView fills each row from the shared MContact list, loads the photo through Picasso
 * with a profile placeholder, and wires the checkbox to mSelectedItemsIds, keyed by list position.
 * A tick is refused when DataBaseHandler already holds that number: the owning
 * ActivityImportContacts shows its dialog and the box is unticked again. Callers read the ticks
 * back through getSelectedCount and getSelectedIds.
 */
package com.zenvilia.android.safebox.secure.gallery.contacts;

import android.content.Context;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenvilia.android.safebox.R;
import com.zenvilia.android.safebox.database.DataBaseHandler;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class PhoneBookAdapter extends BaseAdapter {
    Context context;
    DataBaseHandler mDataBaseHandler;
    /**
     * Holds only ticked positions, each mapped to true; unticking deletes the key, so size()
     * counts ticked rows.
     */
    private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();
    /**
     * Stored as passed in; getCount, getItem and getView all read this same list.
     */
    private ArrayList<MContact> mContactArrayList;
    ActivityImportContacts fragment;

    public PhoneBookAdapter(Context context, ArrayList<MContact> arayListContactListItems, ActivityImportContacts activityImportUserContacts) {
        this.context = context;
        this.mContactArrayList = arayListContactListItems;
        this.fragment = activityImportUserContacts;
        this.mDataBaseHandler = new DataBaseHandler(context);
    }

    @Override
    public int getCount() {
        return mContactArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mContactArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the row order rather than the contact.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MContact contactListItems = mContactArrayList.get(position);
        // Recycled rows skip inflation, and every field below is set again so an earlier contact's
        // data does not linger.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_row_import_user_contacts, null);
        }
        TextView txtListViewContactName = (TextView) convertView
                .findViewById(R.id.txtListImportUserContactName);
        txtListViewContactName.setText(contactListItems.getContactName());

        TextView txtListViewContactNumber = (TextView) convertView
                .findViewById(R.id.txtListImportUserContactNumber);
        txtListViewContactNumber.setText(contactListItems.getContactNumber());

        CircleImageView imageView = (CircleImageView) convertView.findViewById(R.id.img);
        // A non-null value is parsed as a URI string and loaded with the placeholder shown
        // meanwhile; null falls back to the bundled profile drawable.
        if (contactListItems.getContactImageByte() != null) {
            Uri uri = Uri.parse(contactListItems.getContactImageByte());
            Picasso.with(context).load(uri).placeholder(R.drawable.ic_contact_profile).into(imageView);
        } else {
            Picasso.with(context).load(R.drawable.ic_contact_profile).into(imageView);
        }
        CheckBox chkListVireContactCheck = (CheckBox) convertView.findViewById(R.id.chkListImportUserContactsCheck);
        final String cNumber = contactListItems.getContactNumber();
        // A new listener replaces the recycled row's old one before setChecked below, so restoring
        // the box's state fires this listener with the current position, not an earlier row's.
        chkListVireContactCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (mDataBaseHandler.checkExistenceOfNumber(cNumber)) {
                        fragment.displayDialog(cNumber);
                        // Reverting the box calls this listener again with false, which deletes a
                        // position that was never stored.
                        buttonView.setChecked(!isChecked);
                    } else {
                        mSelectedItemsIds.put(position, isChecked);
                    }
                } else {
                    mSelectedItemsIds.delete(position);
                }
            }
        });
        // get returns false for positions not in the array, so rows never ticked show unticked.
        chkListVireContactCheck.setChecked(mSelectedItemsIds.get(position));
        return convertView;
    }

    /**
     * Equals the number of ticked rows because only true entries are kept.
     */
    public int getSelectedCount() {

        return mSelectedItemsIds.size();
    }

    /**
     * Returns the adapter's own array, so later ticks and unticks show through it.
     */
    public SparseBooleanArray getSelectedIds() {

        return mSelectedItemsIds;
    }
}
