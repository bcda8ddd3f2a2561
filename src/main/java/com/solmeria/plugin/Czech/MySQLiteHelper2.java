/*
 * Points the shared helper at dctz2.db, with the parent's version 1.
 */
package com.solmeria.plugin.Czech;

import android.content.Context;

// Opens dctz2.db.
public class MySQLiteHelper2 extends MySQLiteHelper {

	public MySQLiteHelper2(Context context) {
		super(context, "dctz2.db");
	}
}
