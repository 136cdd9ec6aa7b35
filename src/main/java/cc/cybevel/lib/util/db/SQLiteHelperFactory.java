package cc.cybevel.lib.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Supplies the SQLiteOpenHelper that DbUtils hands out.
 */
public interface SQLiteHelperFactory {

    SQLiteOpenHelper createSQLiteOpenHelper(Context context);
}
