/*
 * Gives DAO subclasses a writable database from the shared DbHelper singleton, fetched on first
 * use and then cached per instance. It also offers string-resource lookup through the application
 * context.
 */
package cn.zenrevik.show.base.db;

import android.database.sqlite.SQLiteDatabase;

import cn.zenrevik.show.LiveSdk;

public abstract class BaseDao {
    private SQLiteDatabase database;

    protected SQLiteDatabase getDatabase() {
        if (database == null) {
            database = DbHelper.getInstance().getWritableDatabase();
        }
        return database;
    }

    protected static String getString(int res) {
        return LiveSdk.getAppContext().getString(res);
    }
}
