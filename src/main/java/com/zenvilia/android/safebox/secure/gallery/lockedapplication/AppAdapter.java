/*
 * Lists the device's launchable apps, other than this app, each with a toggle that locks or
 * unlocks it. The constructor starts LoadDataTask at once, which shows a spinner and queries
 * launcher activities on a background thread into mInitialItems. It marks each app locked if its
 * package is in the saved locked set, then on the main thread copies the apps into mItems, sorts
 * them by name and notifies the OnEventListener. Toggling an app flips its flag, writes or removes
 * its package key in the apps preferences, restarts LockService and reports the change to the
 * visibility listener. The owning fragment should forward pause and destroy through handeOnPause
 * and onDestroyApp.
 */
package com.zenvilia.android.safebox.secure.gallery.lockedapplication;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenvilia.android.safebox.R;
import com.zenvilia.android.safebox.listener.IFileVisibilityChangedListener;
import com.zenvilia.android.safebox.preference.PrefsUtils;
import com.zenvilia.android.safebox.service.LockService;
import com.zenvilia.android.safebox.utils.Constants;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Adapter used for displaying all installed/launchable apps on listview along with locked/unlock buttons.
 */
public class AppAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Filled only by the background load. The list reads mItems, which is built from this set in
     * onPostExecute.
     */
    private final Set<MApplication> mInitialItems;
    private List<MApplication> mItems;
    /**
     * One editor is shared by setLocked and save, so every pending put and remove is committed
     * together on the next save.
     */
    private final SharedPreferences.Editor mEditor;
    private LayoutInflater layoutInflater;
    private PackageManager mPkgMgr;
    private ProgressDialog progressDialog = null;
    private OnEventListener mListener;
    /**
     * Held weakly so the load does not keep the fragment alive. onPostExecute skips the dialog,
     * the listener and the sort once it is gone.
     */
    private WeakReference<Fragment> mWeakReference;
    private AsyncTask mLoadTask;
    private IFileVisibilityChangedListener mFileVisibilityChangeListenr;

    public AppAdapter(Context context, IFileVisibilityChangedListener fileVisibilityChangeListenr, Fragment ref) {
        mContext = context;
        mFileVisibilityChangeListenr = fileVisibilityChangeListenr;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPkgMgr = mContext.getPackageManager();
        mInitialItems = new HashSet<MApplication>();
        mItems = new ArrayList<MApplication>();
        mEditor = PrefsUtils.appsPrefs(mContext).edit();
        mWeakReference = new WeakReference<>(ref);
        // The load begins as soon as the adapter exists, and its onPreExecute shows a
        // ProgressDialog on mContext, so the context must be able to show a dialog.
        mLoadTask = new LoadDataTask().execute();

    }

    public void onDestroyApp() {
        // Only a running task is cancelled. A cancelled AsyncTask does not call onPostExecute, so
        // mItems then stays empty.
        if (mLoadTask != null && mLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
            mLoadTask.cancel(true);
        }
    }

    public void handeOnPause() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Cleared so that a later onPostExecute finds no dialog to dismiss.
        progressDialog = null;
    }

    public void setOnEventListener(OnEventListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    public List<MApplication> getAllItems() {
        return mItems;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        View view = null;

        if (null == convertView) {
            view = layoutInflater.inflate(R.layout.grid_row_app_item, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.appIcon = (ImageView) view.findViewById(R.id.imgInstalledAppIcon);
            viewHolder.appName = (TextView) view.findViewById(R.id.txtInstalledAppName);
            viewHolder.togglLockUnlock = (ToggleButton) view.findViewById(R.id.toggleButton1);
            // The listener is set once per inflated row and reads the item from the button's tag.
            // Each bind replaces that tag, so a recycled row toggles the app it currently shows.
            viewHolder.togglLockUnlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final ToggleButton cb = (ToggleButton) v;
                    final MApplication item = (MApplication) cb.getTag();
                    toggle(item);
                }
            });
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        final MApplication appInfo = mItems.get(position);
        viewHolder.togglLockUnlock.setTag(appInfo);
        // The checked state is set from the model on every bind, because a recycled button may
        // still hold another app's state.
        viewHolder.togglLockUnlock.setChecked(appInfo.islocked());
        viewHolder.appName.setText(appInfo.getLabel(mPkgMgr));
        final Drawable icon = appInfo.getIcon(mPkgMgr);


        // MApplication.getIcon returns null when it has no PackageItemInfo. The view is made
        // INVISIBLE rather than GONE, so it still takes its space in the row.
        if (icon == null) {
            viewHolder.appIcon.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.appIcon.setVisibility(View.VISIBLE);
            viewHolder.appIcon.setImageDrawable(icon);
        }
        return view;
    }

    void loadAppsIntoList() {

        final Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        // Flag 0 returns every activity that handles MAIN with the LAUNCHER category. An app with
        // two launcher activities therefore yields two entries.
        final List<ResolveInfo> ris = mPkgMgr.queryIntentActivities(i, 0);


        for (final ResolveInfo ri : ris) {
            // Skips this app's own package, so it does not appear in its own lock list.
            if (!mContext.getPackageName().equals(ri.activityInfo.packageName)) {
                final MApplication app = new MApplication(ri.loadLabel(mPkgMgr).toString(), ri.activityInfo);
                mInitialItems.add(app);
            }
        }

        final Set<String> lockedApps = PrefsUtils.getLockedApps(mContext);

        // Runs after all entries are added. An app whose package is not in the saved set is set
        // unlocked, which overrides MApplication's default of true.
        for (final MApplication app : mInitialItems) {
            app.locked = lockedApps.contains(app.packageName);
        }

    }

    public void toggle(MApplication item) {
        // The model flag is flipped first, so the next bind shows the new state, and it is then
        // mirrored into the preferences editor.
        item.locked = !item.locked;
        setLocked(item.locked, item.packageName);
        save();
        final List<MApplication> list = new ArrayList<MApplication>(mItems);
        Collections.sort(list);
        notifyDataSetChanged();

        mFileVisibilityChangeListenr.onVisibilityChanged(Constants.FILE_TYPE_APPS);
    }

    void save() {
        // Commits the shared editor's pending edits first, then restarts LockService on every SDK
        // level.
        PrefsUtils.apply(mEditor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LockService.restart(mContext);
        } else {
            LockService.restart(mContext);
        }
    }

    /**
     * A locked package is stored as true under its package name, and unlocking removes the key
     * instead of storing false. Nothing is persisted until save applies the editor.
     */
    void setLocked(boolean lock, String... packageNames) {
        for (String packageName : packageNames) {
            if (lock) {
                mEditor.putBoolean(packageName, true);
            } else {
                mEditor.remove(packageName);
            }
        }
    }

    public class AppComparator implements Comparator<MApplication> {
        @Override
        public int compare(final MApplication object1, final MApplication object2) {
            // Uses case-sensitive String.compareTo on the label, so "Zoom" sorts before "alarm"
            // because uppercase letters have lower char values.
            return object1.getAppName().compareTo(object2.getAppName());
        }
    }

    static class ViewHolder {
        ImageView appIcon;
        TextView appName;
        ToggleButton togglLockUnlock;
    }

    public interface OnEventListener {
        void onLoadComplete();
    }

    public class LoadDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background work, so the spinner is visible while
            // the apps load.
            initProgressDialog();
        }

        @Override
        protected Void doInBackground(final Void... params) {
            // Runs off the main thread and only fills mInitialItems through the package manager.
            // mItems is not touched until onPostExecute.
            loadAppsIntoList();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The loaded apps replace mItems here, on the main thread that the list reads it on, and
            // are then sorted by name.
            mItems = new ArrayList<MApplication>(mInitialItems);

            if (mWeakReference.get() != null) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (mListener != null) {
                    mListener.onLoadComplete();
                }

                if (mItems != null) {
                    Collections.sort(mItems, new AppComparator());
                }
            }
        }

        private void initProgressDialog() {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(mContext.getResources().getString(R.string.locked_app_loading_app_title));
            progressDialog.setIndeterminate(true);
            // Not cancelable, so it stays until onPostExecute or handeOnPause dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
