/*
 * Points the shared helper at dctz1.db, with the parent's version 1.
 */
package com.solmeria.plugin.Czech;

import android.content.Context;

// Opens dctz1.db.
public class MySQLiteHelper1 extends MySQLiteHelper {

	public MySQLiteHelper1(Context context) {
		super(context, "dctz1.db");
	}
}
