package com.zenvilia.android.safebox.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvilia.android.safebox.R;
import com.zenvilia.android.safebox.preference.PrefsUtils;
import com.zenvilia.android.safebox.utils.EncryptionUtil;
import com.zenvilia.android.safebox.utils.Utils;

import org.json.JSONObject;

/**
 * Receives broadcast from dialer. If user calls
 * a secret number code, the app is launched by this receiver.
 * 1. check for hidden app flag from prefs. If not set in prefs,
 * check hidden app flag from dial file.
 * 2. Read number from call.
 * 3. compare this number with the secret code from prefs/dial file
 * 4. If all conditions match, launch the app  by starting app splash activity
 * */
public class AppLaunchReceiver extends BroadcastReceiver {
    Context mContext;
    @Override
    public void onReceive(Context context, Intent intent) {

        // Other broadcast actions are ignored.
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {

            boolean isAppIconHidden;
            PrefsUtils prefsUtils = new PrefsUtils(context);
            isAppIconHidden = prefsUtils.getBoolean(
                    R.string.pref_key_is_app_icon_hidden,
                    R.bool.pref_def_is_app_icon_hidden);

            // If flag not set in prefs, check flag in dial file.
            String dialFile = Utils.readDialFile().trim();
            // The dial file is read only when prefs say the icon is visible, so a true pref is
            // never overridden. If the file is not valid JSON or has no "hidden" key, the pref
            // value stands.
            if (!isAppIconHidden){
                try{
                    JSONObject data = new JSONObject(dialFile);
                    isAppIconHidden = data.getBoolean("hidden");
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }

            // With the icon visible, calls pass through untouched.
            if (isAppIconHidden){
                String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
                String dialCode = prefsUtils.getString(
                        R.string.pref_key_dial_code,
                        R.string.pref_def_dial_code);

                try{
                    // If prefs not present, check dial file
                    if (dialCode.equals("#")){

                        try {
                            JSONObject data = new JSONObject(dialFile);
                            dialCode = data.getString("code");
                            dialCode = EncryptionUtil.decrypt(context.getPackageName(), dialCode);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }


                // Only an exact match of the whole dialled string launches the app. Any other
                // number goes on as a normal call.
                if (number.equals(dialCode)){
                    // the number is verified, now block the dial call
                    mContext = context;
                    // Null result data on this ordered broadcast cancels the call, so the secret
                    // code never reaches the network.
                    setResultData(null);

                    // the number is verified, now launch the app.
                    // start the splash art, from where app will be launch
                    // if new task flag not given, this exception occurs:
                    // android.util.AndroidRuntimeException: Calling start
                    // activity from outside of an Activity context requires
                    // the FLAG_ACTIVITY_NEW_TASK flag.
                    // This is needed because this process is not an activity
                    // if new task flag added, in case activity is running,
                    // would make it come to front.
                    Intent intentLaunch = new Intent();
                    intentLaunch.setClassName("com.zenvilia.android.safebox",
                    "com.zenvilia.android.safebox.ActivitySplash");
                    intentLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentLaunch);
                }
            }
        }
    }

}
