/*
 * Opens a SQLite database through a singleton and, when the framework reports the file as newly
 * created or at an older version, overwrites it with the bundled asset of the same name. The
 * constructor's first open triggers onCreate or onUpgrade, which only set a flag. After closing
 * that connection, the constructor reads the flag, copies the asset and stamps the schema version
 * into the copied file. getReadableDatabase and close share a counter of open connections.
 */
package aobo.db;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SQLiteファイル情報管理用ヘルパークラス
 *
 */
public final class SqliteFileInfoHelper extends SQLiteOpenHelper {

    /**
     * Database path of the named file, filled in by the constructor; copyDatabase writes to it and
     * setDatabaseVersion opens it directly.
     */
    private static File databaseFile;

    /** 自身のクラス参照を保存する変数（singleton用）. */
    private static SqliteFileInfoHelper instance = null;

    /** データベースのバージョン. */
    private static int VERSION = 1;
    private String databaseFileName;
    private Context ctx;

    /**
     * 開かれたデータベース接続数</br>
     * 接続数が0になったときにデータベースを閉じる
     */
    private int openedConnections = 0;
    /**
     * Set by onCreate or onUpgrade during the constructor's first open, and read right after that
     * open to decide whether to copy the asset.
     */
    private boolean invalidDatabaseFile = false;

    private SqliteFileInfoHelper(Context context, String databaseFileName) {
        super(context, databaseFileName, null, VERSION);
        this.databaseFileName = databaseFileName;
        this.ctx = context;
        SQLiteDatabase dbTmp = null;
        try {
            // Opening here makes the framework compare the file's stored version with VERSION and
            // call onCreate or onUpgrade. The counter goes to 1, and this.close() brings it back
            // to 0, closing the helper before the file is overwritten.
            dbTmp = this.getReadableDatabase();
            if (dbTmp != null) {
                this.close();
            }
            this.databaseFile = context.getDatabasePath(databaseFileName);
            if (this.invalidDatabaseFile) {
                copyDatabase();
            }
        } catch (SQLiteException e) {
            if (dbTmp != null) {
                if (dbTmp.isOpen()) {
                    dbTmp.close();
                }
            }
        } finally {
            if (dbTmp != null) {
                if (dbTmp.isOpen()) {
                    dbTmp.close();
                }
            }
        }
    }

    /**
     * データベース接続数を減らし、データベース接続が完了したらデータベースを閉じる
     */
    public synchronized void close() {

        // Pairs with the increment in getReadableDatabase. The helper closes only when the count
        // returns to zero.
        openedConnections--;
        if (openedConnections == 0) {
            super.close();
        }
    }

    /**
     * データベース接続数を追加する
     */
    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase db = super.getReadableDatabase();
        openedConnections++;
        return db;
    }

    /**
     * SQLite外部キーのサポート

     */
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);

        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON");

        }
    }


    /**
     * Singletonパターンの実装
     *
     * @param context 現在のコンテキスト情報
     * @param fileName データベースファイル名
     * @return 取得したインスタンス
     */

    public static synchronized SqliteFileInfoHelper getInstance(Context context, String fileName) {
        // Only the first call's context and file name are used; later calls get the same instance
        // whatever name they pass.
        if (instance == null) {
            instance = new SqliteFileInfoHelper(context, fileName);
        }

        return instance;
    }

    /**
     * アセットのデータベースファイルをデータベースパスにコピーする
     *
     */
    private void copyDatabase() {
        AssetManager asset = this.ctx.getResources().getAssets();
        InputStream is = null;
        OutputStream os = null;
        try {
            is = asset.open(this.databaseFileName);
            os = new FileOutputStream(this.databaseFile);

            byte[] buffer = new byte[1024];
            while (true) {
                int readLength = is.read(buffer);
                if (readLength == -1) {
                    break;
                }
                os.write(buffer, 0, readLength);
            }
            os.flush();

            is.close();
            os.close();
        } catch (IOException e) {
        }
        // These steps run whether or not the copy raised an IOException. The copied file carries
        // the asset's own user_version, so stamping VERSION keeps the next open from calling
        // onCreate or onUpgrade again.
        this.setDatabaseVersion();
        this.invalidDatabaseFile = false;
    }

    /**
     * データベースのバージョンを設定する
     *
     */
    private void setDatabaseVersion() {
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(this.databaseFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
            db.execSQL("PRAGMA user_version = " + this.VERSION);
            db.close();
        } catch (SQLiteException e) {

        }
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        this.invalidDatabaseFile = true;

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        this.invalidDatabaseFile = true;
    }

}
