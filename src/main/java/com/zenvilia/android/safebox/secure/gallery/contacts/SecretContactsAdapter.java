/*
 * ArrayAdapter that fills one row per MContact with its name, number and photo, reusing recycled
 * rows.
 */
package com.zenvilia.android.safebox.secure.gallery.contacts;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenvilia.android.safebox.R;

import java.util.ArrayList;

/**
 * Rows of the private contacts list: name, number and photo.
 */
public class SecretContactsAdapter extends ArrayAdapter<MContact> {

    private final int mResource;

    public SecretContactsAdapter(Context context, int resource, ArrayList<MContact> contacts) {
        super(context, resource, contacts);
        mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(mResource, parent, false);
        }
        MContact contact = getItem(position);
        ((TextView) convertView.findViewById(R.id.txtContactName)).setText(contact.getContactName());
        ((TextView) convertView.findViewById(R.id.txtContactNumber)).setText(contact.getContactNumber());
        ImageView photo = (ImageView) convertView.findViewById(R.id.img);
        if (contact.getContactImageByte() != null) {
            // Picasso loads the photo URI off the main thread and shows the profile icon until the
            // photo arrives.
            Picasso.with(getContext()).load(Uri.parse(contact.getContactImageByte()))
                    .placeholder(R.drawable.ic_contact_profile).into(photo);
        } else {
            // Setting the icon matters for recycled rows, which would otherwise keep the previous
            // contact's photo.
            photo.setImageResource(R.drawable.ic_contact_profile);
        }
        return convertView;
    }
}
