/*
 * Creates remote.db's three tables the first time it is opened. fragment_menu_name holds one row
 * per saved remote, remote holds one row per saved button, and power holds the candidate rows that
 * FragmentMyActivity rebuilds. Every data column is TEXT, so frequencies are kept as text such as
 * "38000".
 */
package com.altano.emersonuniversalremotecontrol.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database: saved remotes (fragment_menu_name), their buttons (remote) and the
 * candidate remotes that the pager tests (power).
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "remote.db";
    private static final int DATABASE_VERSION = 1;

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE fragment_menu_name (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "remote_fragment TEXT, device TEXT)");
        db.execSQL("CREATE TABLE remote (_id INTEGER PRIMARY KEY AUTOINCREMENT, button_fragment TEXT, "
                + "device TEXT, brand TEXT, fragment TEXT, main_frame TEXT, frequency TEXT)");
        db.execSQL("CREATE TABLE power (_id INTEGER PRIMARY KEY AUTOINCREMENT, fragment TEXT, "
                + "frequency TEXT, main_frame TEXT)");
    }

    /**
     * onCreate runs only when remote.db does not exist yet. With this method empty, raising
     * DATABASE_VERSION reopens the file with its tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
