/*
 * Holds an email and type pair in package-private fields for a registration query.
 */
package com.zenvilia.android.safebox.networkcall.query;

public class QRegister {
    public QRegister(String email, String type) {
        this.email = email;
        this.type = type;
    }
    String email;
    String type;
}
