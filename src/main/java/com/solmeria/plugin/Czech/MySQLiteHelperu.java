/*
 * Points the shared helper at usdb.db, with the parent's empty create and upgrade steps.
 */
package com.solmeria.plugin.Czech;

import android.content.Context;

// Opens usdb.db.
public class MySQLiteHelperu extends MySQLiteHelper {

	public MySQLiteHelperu(Context context) {
		super(context, "usdb.db");
	}
}
