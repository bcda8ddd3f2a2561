package com.solmeria.plugin.Czech;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// Opens dctz.db, the dictionary that DctService copies from csdct1s.jpg
// before it opens it; the subclasses open the other four databases.
public class MySQLiteHelper extends SQLiteOpenHelper {

	public MySQLiteHelper(Context context) {
		this(context, "dctz.db");
	}

	MySQLiteHelper(Context context, String name) {
		// Version stays 1 with no cursor factory, so onUpgrade never runs for any of the five
		// files.
		super(context, name, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// the tables come from the assets, or from DctService.onBind for usdb.db
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
