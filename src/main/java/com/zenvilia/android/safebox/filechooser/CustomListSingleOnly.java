/*
 * Builds file-chooser list rows from names in one folder, showing each name and, for regular files
 * only, an image picked by extension. getView inflates a new row per call, builds the path
 * parentFolder + "/" + name and checks it on disk. Directories and paths that are not existing
 * files keep whatever image the row layout defines. Files with a listed video suffix get a micro
 * thumbnail. Any other file is loaded through Picasso as an image, with a type icon from getIcon
 * as placeholder.
 */
package com.zenvilia.android.safebox.filechooser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenvilia.android.safebox.R;

import java.io.File;

/*
 * List adapter for the file chooser; regular files get a video thumbnail or a type icon.
 * */

@SuppressLint("ViewHolder")
public class CustomListSingleOnly extends ArrayAdapter<String> {
    /**
     * Activity that supplies the inflater and the Picasso context.
     */
    private final Activity context;
    /**
     * Indexed directly by position. It is the same array given to the superclass, which counts the
     * rows from it.
     */
    private final String[] fileNames;
    /**
     * Folder path joined with "/" and each name to reach the file on disk.
     */
    String parentFolder;

    public CustomListSingleOnly(Activity context,
                                String[] fileNames, String parentFolder) {
        // The row layout here differs from CustomList's; the inflate in getView must use the same
        // id.
        super(context, R.layout.list_row_single_only, fileNames);
        this.context = context;
        this.fileNames = fileNames;
        this.parentFolder = parentFolder;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // The recycled view is not reused, so each visible row is inflated again and its image
        // reloaded.
        View rowView = inflater.inflate(R.layout.list_row_single_only, null, true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.txt);


        ImageView imageView = (ImageView) rowView.findViewById(R.id.img);
        // The name is shown for every entry, directories included, before any file check.
        txtTitle.setText(fileNames[position]);

        // A name that no longer exists fails isFile and, like a directory, gets no image of its
        // own.
        File file=new File(parentFolder+"/"+ fileNames[position]);

        // Directories keep the layout's default image
        if (!file.isDirectory() && file.isFile()) {
            // Lowercase only: "clip.mp4" gets a thumbnail, while "clip.MP4" goes to Picasso with
            // the generic document icon.
            if (isVideoFile(fileNames[position])) {
                // A null result, when no frame can be decoded, leaves the ImageView empty; there
                // is no icon fallback as in CustomList.
                Bitmap bmp = ThumbnailUtils.createVideoThumbnail(parentFolder+"/"+fileNames[position], MediaStore.Video.Thumbnails.MICRO_KIND);
                imageView.setImageBitmap(bmp);
            }
            else{
                int d = getIcon(fileNames[position]);
                // Picasso loads the file in the background and scales it to 50 by 50 pixels, with
                // the type icon shown meanwhile.
                Picasso.with(this.context)
                        .load(new File(parentFolder+"/"+fileNames[position]))
                        .placeholder(d)
                        .resize(50,50)
                        .into(imageView);

            }
        }

        return rowView;
    }


    /**
     * True only for six lowercase suffixes; ".flv" and ".mkv" are not treated as video here.
     */
    private boolean isVideoFile(String fileName) {
        if (fileName.endsWith(".3gp") || fileName.endsWith(".mpg")
                || fileName.endsWith(".mpeg") || fileName.endsWith(".mpe")
                || fileName.endsWith(".mp4") || fileName.endsWith(".avi"))

        {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the drawable id for the first suffix that matches. No listed suffix ends another, so
     * "a.xlsx" reaches the xlsx branch rather than xls.
     */
    private int getIcon(String url) {
        // Overwritten on every path through the chain below.
        int d = R.drawable.ic_file_document;


        if (url.endsWith(".gif")) {
            d = R.drawable.ic_file_gif;
        } else if (url.endsWith(".png")) {
            d = R.drawable.ic_file_png;
        }else if (url.endsWith(".jpg")) {
            d = R.drawable.ic_file_jpg;
        }else if (url.endsWith(".bmp")) {
            d = R.drawable.ic_file_bmp;
        }else if (url.endsWith(".jpeg")) {
            d = R.drawable.ic_file_jpeg;
        }


        else if (url.endsWith(".mp3")) {
            d = R.drawable.ic_file_mp3;
        }
        else if (url.endsWith(".wav")) {
            d = R.drawable.ic_file_wav;
        }
        else if (url.endsWith(".amr")) {
            d = R.drawable.ic_file_amr;
        }

        else if (url.endsWith(".3gp")) {
            d = R.drawable.ic_file_3gp;
        }
        else if (url.endsWith(".mpg")) {
            d = R.drawable.ic_file_mpg;
        }
        else if (url.endsWith(".mpeg")) {
            d = R.drawable.ic_file_mpeg;
        }
        else if (url.endsWith(".mpe")) {
            d = R.drawable.ic_file_mpe;
        }
        else if (url.endsWith(".mp4")) {
            d = R.drawable.ic_file_mp4;
        }
        else if (url.endsWith(".avi")) {
            d = R.drawable.ic_file_avi;
        }
        else if (url.endsWith(".flv")) {
            d = R.drawable.ic_file_flv;
        }
        else if (url.endsWith(".mkv")) {
            d = R.drawable.ic_file_mkv;
        }

        else if (url.endsWith(".doc")) {
            d = R.drawable.ic_file_doc;
        }
        else if (url.endsWith(".docx")) {
            d = R.drawable.ic_file_docx;
        }

        else if (url.endsWith(".ppt")) {
            d = R.drawable.ic_file_ppt;
        }
        else if (url.endsWith(".pptx")) {
            d = R.drawable.ic_file_pptx;
        }

        else if (url.endsWith(".xls")) {
            d = R.drawable.ic_file_xls;
        }
        else if (url.endsWith(".xlsx")) {
            d = R.drawable.ic_file_xlsx;
        }

        else if (url.endsWith(".rtf")) {
            d = R.drawable.ic_file_rtf;
        }
        else if (url.endsWith(".txt")) {
            d = R.drawable.ic_file_txt;
        }
        else if (url.endsWith(".pdf")) {
            d = R.drawable.ic_file_pdf;
        }
        else if (url.endsWith(".zip")) {
            d = R.drawable.ic_file_zip;
        }
        else if (url.endsWith(".rar")) {
            d = R.drawable.ic_file_rar;
        }
        else if (url.endsWith(".apk")) {
            d = R.drawable.ic_file_apk;
        }
        else {
            // Unmatched, uppercase or extensionless names get the generic document icon.
            d = R.drawable.ic_file_document;
        }
        return d;
    }


}
