/*
 * Holds the table and column names shared by the SQLite schema in MyTrackerDBHelper, so SQL text
 * and column lookups use one spelling.
 */
package ru.pelraro.android.mytracker.database;

public class MyTrackerDBContract {

    private MyTrackerDBContract() {
    }

    public interface TableEvents {
        public static final String TABLE_NAME = "table_events";

        public static final String COLUMN_ID = "id";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_NAME = "name";
        /**
         * The plural timestamps column is declared text not null, unlike the integer start and end
         * columns.
         */
        public static final String COLUMN_TIMESTAMPS = "timestamps";
        public static final String COLUMN_TIMESTAMP_START = "timestamp_start";
        public static final String COLUMN_TIMESTAMP_END = "timestamp_end";
        public static final String COLUMN_VALUE = "value";
        public static final String COLUMN_OLD_VALUE = "old_value";
        public static final String COLUMN_PARAMS = "params";

    }
}
