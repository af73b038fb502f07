/*
 * Host stand-in, not app code: on a device, a text toast of an app that targets SDK 23 has the
 * system's text view, which the app may restyle (Utils.displayToast does). Robolectric's toasts
 * have no view, so this gives them the platform's one.
 */
package com.zenvilia.android.safebox;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@Implements(Toast.class)
public class ShadowTextToast extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        toast.setView(ToastPresenter.getTextToastView(context, text));
        return toast;
    }
}
