/*
 * First step of importing into a hidden folder. It shows FragmentSwitcherGalleryImport for the
 * given gallery type, and the fragment opens device folders through startChildActivity. Each
 * folder screen is started for a result, with the hidden destination added to its intent. A
 * successful import closes this screen with RESULT_OK, passing the success back to its own caller.
 */
package com.zenvilia.android.safebox.secure;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.zenvilia.android.safebox.R;

/**
 * The device's media folders of one type, to pick files from for a hidden folder. Extras:
 * "extra_gallery_type" and the hidden destination "extra_secured_gallery_path".
 */
public class ActivityImportGallery extends AppCompatActivity {
    private static final int REQUEST_CHILD = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_gallery);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // On recreation the fragment manager restores the fragment itself, and adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = new FragmentSwitcherGalleryImport();
            Bundle args = new Bundle();
            args.putString(FragmentSwitcherGalleryImport.ARGS, getIntent().getStringExtra("extra_gallery_type"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    /**
     * Opens a device folder, handing on where its files are to be hidden.
     */
    public void startChildActivity(Intent intent) {
        // The destination given to this screen is forwarded unchanged, so the folder screen hides
        // files in the same place.
        intent.putExtra("extra_secured_gallery_path", getIntent().getStringExtra("extra_secured_gallery_path"));
        startActivityForResult(intent, REQUEST_CHILD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the folder screen closes this one; otherwise the user stays here to
        // pick another folder.
        if (requestCode == REQUEST_CHILD && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home closes the screen without setting a result, so the caller receives
            // RESULT_CANCELED and does not reload.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
