/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant for code.
 */
package com.zenvilia.android.safebox;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.zenvilia.android.safebox.permission.C2D_MESSAGE";
    }
}
