/*
 * Hosts the lock screen shown over another app. It asks LockerViewService to run its compare
 * action for the package named in the launching intent's "packageName" extra. It then stays open
 * until a local broadcast with the lock close action arrives, and finishes with a fade.
 */
package com.zenvilia.android.safebox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.zenvilia.android.safebox.service.LockerViewService;

public class ActivityLockViewBase extends AppCompatActivity {

    LocalBroadcastManager mLocalBroadcastManager;
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            // LocalBroadcastManager only delivers intents that match the registered filter, so
            // action is never null here.
            if (action.equals("com.zenvilia.android.safebox.lock.close")) {
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so that the inflated layout picks it up.
        setTheme(R.style.Alp_Theme_Dark);
        setContentView(R.layout.activity_lock_base);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zenvilia.android.safebox.lock.close");
        // The receiver is registered before the service is started, so a close broadcast sent in
        // reply has a receiver to reach; onDestroy removes it.
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
        String packageName = getIntent().getStringExtra("packageName");

        Intent i = new Intent(this, LockerViewService.class);
        i.setAction(LockerViewService.ACTION_COMPARE);
        i.putExtra("com.zenvilia.android.safebox.service.LockerViewService.extra.target_packagename", packageName);
        startService(i);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
    }
}
