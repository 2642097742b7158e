package hoyo.com.hoyo_xutils.Jpush;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The push messages' tables, in one SQLite file of the app.
 */
public class CSqliteDb {
    private static final String DB_NAME = "hoyo_message.db";

    public static void execSQLNonQuery(Context context, String sql) {
        execSQLNonQuery(context, sql, new Object[0]);
    }

    /** Runs the statement with the values bound to its ? parameters. */
    public static void execSQLNonQuery(Context context, String sql, Object[] args) {
        SQLiteDatabase db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        try {
            db.execSQL(sql, args);
        } finally {
            db.close();
        }
    }

    /** One array per row, holding its columns in the query's order. */
    public static List<String[]> ExecSQL(Context context, String sql) {
        SQLiteDatabase db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        List<String[]> rows = new ArrayList<String[]>();
        try {
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                String[] row = new String[cursor.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = cursor.getString(i);
                }
                rows.add(row);
            }
            cursor.close();
        } finally {
            db.close();
        }
        return rows;
    }
}
