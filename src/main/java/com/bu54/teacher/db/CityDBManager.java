package com.bu54.teacher.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bu54.teacher.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the province / city / district database used by the invoice address pickers (tables
 * province, city and district: code, pcode and the GBK-encoded name in column 2). The file ships
 * in the app's assets as china_city.db and is copied into the databases directory on first use.
 */
public class CityDBManager {
    public static final String DB_NAME = "china_city.db";

    private final Context context;
    private SQLiteDatabase database;

    public CityDBManager(Context context) {
        this.context = context;
    }

    public void openDatabase() {
        File file = context.getDatabasePath(DB_NAME);
        if (!file.exists() && !copyFromAssets(file)) {
            // Without the data file an empty in-memory database is handed out, so the pickers'
            // queries fail inside their try blocks and the lists stay empty.
            database = SQLiteDatabase.create(null);
            return;
        }
        database = SQLiteDatabase.openOrCreateDatabase(file, null);
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void closeDatabase() {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    private boolean copyFromAssets(File file) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        InputStream in = null;
        FileOutputStream out = null;
        boolean copied = false;
        try {
            in = context.getAssets().open(DB_NAME);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            copied = true;
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                LogUtil.e(e.getMessage());
            }
            // A partial copy would be taken for the database next time.
            if (!copied) {
                file.delete();
            }
        }
        return copied;
    }
}
