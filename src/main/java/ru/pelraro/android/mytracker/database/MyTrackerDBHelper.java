/*
 * Creates and versions the local SQLite file that holds the single events table. SQLiteOpenHelper
 * calls onCreate on first open, and onUpgrade or onDowngrade when the stored version differs from
 * DATABASE_VERSION. Both version paths drop the table and rebuild it, so stored events do not
 * survive a version change.
 */
package ru.pelraro.android.mytracker.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyTrackerDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "mytracker.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Only type, name and timestamps are not null; id comes from autoincrement, so inserts may
     * leave it out.
     */
    private static final String SQL_CREATE_TABLE_EVENTS = "create table " + MyTrackerDBContract.TableEvents.TABLE_NAME + "(" +
            MyTrackerDBContract.TableEvents.COLUMN_ID + " integer primary key autoincrement, " +
            MyTrackerDBContract.TableEvents.COLUMN_TYPE + " text not null, " +
            MyTrackerDBContract.TableEvents.COLUMN_NAME + " text not null, " +
            MyTrackerDBContract.TableEvents.COLUMN_TIMESTAMPS + " text not null, " +
            MyTrackerDBContract.TableEvents.COLUMN_TIMESTAMP_START + " integer, " +
            MyTrackerDBContract.TableEvents.COLUMN_TIMESTAMP_END + " integer, " +
            MyTrackerDBContract.TableEvents.COLUMN_VALUE + " text, " +
            MyTrackerDBContract.TableEvents.COLUMN_OLD_VALUE + " text, " +
            MyTrackerDBContract.TableEvents.COLUMN_PARAMS + " text " +
            ");";

    /**
     * The table name is appended where this is used; IF EXISTS lets the drop succeed when the
     * table was never created.
     */
    private static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS ";

    public MyTrackerDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE_EVENTS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(SQL_DROP_TABLE + MyTrackerDBContract.TableEvents.TABLE_NAME);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade reuses the same drop-and-recreate, so any version mismatch ends with an
        // empty table.
        onUpgrade(db, oldVersion, newVersion);
    }
}
