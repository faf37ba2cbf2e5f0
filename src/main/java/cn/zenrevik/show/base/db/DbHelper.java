/*
 * Owns the app's SQLite database through a double-checked singleton. Its constructor enables
 * write-ahead logging on API 16 and later and opens the database at once, so any create or upgrade
 * runs inside the first getInstance call. A fresh install creates the music table and then replays
 * the upgrade steps from version 1. An existing version-1 database gets the two audio tables
 * through onUpgrade.
 */
package cn.zenrevik.show.base.db;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import cn.zenrevik.show.LiveSdk;
import cn.zenrevik.show.base.utils.Preconditions;

/**
 * Description: 数据库管理类<br>
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final String TAG = "DbCenter";

    private static int DB_VERSION = 2;
    private static String DB_NAME = "kwshow.db";

    /**
     * Volatile, so a thread that skips the lock in getInstance sees a fully constructed instance.
     */
    private static volatile DbHelper instance = null;


    public static DbHelper getInstance() {
        if (instance == null) {
            synchronized (DbHelper.class) {
                if (instance == null) {
                    instance = new DbHelper();
                }
            }
        }
        return instance;
    }

    private DbHelper() {
        super(LiveSdk.getAppContext(), DB_NAME, null, DB_VERSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setWriteAheadLoggingEnabled(true);
        }
        super.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        execSql(db, TableSql.createMusicTable());//music表
        // Replaying upgrades from 1 gives a new install the same three tables as an upgraded one.
        // With DB_VERSION at 2, the loop runs once, for i = 1.
        onUpgrade(db, 1, DB_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each pass applies the step from version i to i+1. Moving to version 3 means adding a
        // branch for i == 2 and raising DB_VERSION.
        for (int i = oldVersion; i < newVersion; i++) {
            if (i == 1) {//版本1升级,建试听表和音频下载表
                createTables(db);
            }
        }

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * A failing statement goes to Preconditions.check(false, e) instead of propagating. Unless
     * that call throws, onCreate and onUpgrade go on to the next statement.
     */
    private void execSql(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            Preconditions.check(false,e);
        }
    }

    private void createTables(SQLiteDatabase db) {
        execSql(db, TableSql.createAudioMusicTable());
        execSql(db, TableSql.createAudioDownloadMusicTable());
    }

}
