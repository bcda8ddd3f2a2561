/*
 * Points the shared helper at dctz3.db, with the parent's version 1.
 */
package com.solmeria.plugin.Czech;

import android.content.Context;

// Opens dctz3.db.
public class MySQLiteHelper3 extends MySQLiteHelper {

	public MySQLiteHelper3(Context context) {
		super(context, "dctz3.db");
	}
}
