/*
 * Looks up cities in a SQLite file that is copied from a raw resource into the app's files
 * directory. The singleton's constructor runs initDB, which sets DATABASE_PATH and copies the file
 * when it is absent or the stored version preference is below DB_VERSION. Every query method opens
 * a new connection through openDB and reads its cursor into a result. It then closes both the
 * cursor and the connection, so no connection stays open between calls. DATABASE_PATH must be set
 * before openDB runs; getInstance ensures this by building the instance through initDB.
 */
package com.bu54.teacher.db;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bu54.teacher.R;
import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.bean.City;
import com.bu54.teacher.util.UtilSharedPreference;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CityDbHelper {
    /**
     * The bundled file is copied again whenever the int stored under "bu54city_db_version" is
     * lower than this. Raising it makes the next initDB overwrite the existing file.
     */
    public static final int DB_VERSION = 2;
    static String DATABASE_FILENAME = "bu54_citys";
    /**
     * Set by initDB to the files directory; both the copy step and openDB build the database file
     * path from it, so it is null until initDB has run.
     */
    static String DATABASE_PATH;
    private static CityDbHelper instance;
    /**
     * Holds only the connection of the query in progress; closeDB sets it back to null.
     */
    private SQLiteDatabase database = null;

    private CityDbHelper() {
        initDB();
    }

    /**
     * Synchronized so that two threads asking at the same moment do not each construct an instance
     * and each start a file copy.
     */
    public static synchronized CityDbHelper getInstance() {
        if (instance == null) {
            instance = new CityDbHelper();
        }
        return instance;
    }

    /**
     * Needs the application object to exist, since it takes the Context from it; public, so
     * calling it again repeats the version check and any copy.
     */
    public void initDB() {
        Context context = Bu54Application.getInstance().getApplicationContext();
        DATABASE_PATH = context.getFilesDir().getAbsolutePath();
        initDbFile(context);
    }

    private SQLiteDatabase openDB() {
        // An earlier connection is closed before the field is replaced, so only one connection is
        // held at a time.
        closeDB();
        database = SQLiteDatabase.openOrCreateDatabase(new File(DATABASE_PATH + "/" + DATABASE_FILENAME)
                .getAbsolutePath(), null);
        return database;
    }

    private void closeDB() {
        if (database != null && database.isOpen()) {
            database.close();
            database = null;
        }
    }

    /**
     * Returns the area_name of the first row with this code. It returns null when areaCode is null
     * or when no row matches.
     */
    public String getCityByAreaCode(String areaCode) {
        String area = null;
        if (areaCode == null) {
            return null;
        }
        Cursor cursor = openDB().rawQuery("select area_name from city where area_code=?",
                new String[]{areaCode});
        // The break keeps only the first row, so when several rows share a code the others are
        // ignored.
        while (cursor.moveToNext()) {
            area = cursor.getString(0);
            break;
        }
        cursor.close();
        closeDB();
        return area;
    }

    /**
     * Builds one City per row, ordered by abc ascending; an empty table gives an empty list, not
     * null.
     */
    public ArrayList<City> getAllCitysSortByFristWord() {
        Cursor cursor = openDB().rawQuery("select * from city order by abc asc", null);
        ArrayList<City> citys = new ArrayList<>();
        while (cursor.moveToNext()) {
            City city = new City();
            city.areaName = cursor.getString(cursor.getColumnIndex("area_name"));
            city.pinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
            city.areaCode = cursor.getString(cursor.getColumnIndex("area_code"));
            city.fristWord = cursor.getString(cursor.getColumnIndex("frist_word"));
            city.abc = cursor.getString(cursor.getColumnIndex("abc"));
            citys.add(city);
        }
        cursor.close();
        closeDB();
        return citys;
    }

    /**
     * The keyword is matched as a substring of abc, pinyin or area_name, so "bei" finds any row
     * whose pinyin contains it. % and _ in the keyword act as LIKE wildcards, and a null keyword
     * becomes the text "%null%" through string concatenation.
     */
    public ArrayList<City> getAllCitysByPinyin(String keyword) {
        Cursor cursor = openDB().rawQuery(
                "select * from city where abc like ? or pinyin like ? or area_name like ? order by abc asc ",
                new String[]{"%" + keyword + "%", "%" + keyword + "%", "%" + keyword + "%"});
        ArrayList<City> citys = new ArrayList<>();
        while (cursor.moveToNext()) {
            City city = new City();
            city.areaName = cursor.getString(cursor.getColumnIndex("area_name"));
            city.pinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
            city.areaCode = cursor.getString(cursor.getColumnIndex("area_code"));
            city.fristWord = cursor.getString(cursor.getColumnIndex("frist_word"));
            city.abc = cursor.getString(cursor.getColumnIndex("abc"));
            citys.add(city);
        }
        cursor.close();
        closeDB();
        return citys;
    }

    // Copies the bundled city database when it is missing or outdated
    private static void initDbFile(Context context) {
        InputStream is = null;
        FileOutputStream fos = null;
        File f = new File(DATABASE_PATH + "/" + DATABASE_FILENAME);
        // Reads the version recorded for the copied file; the copy is skipped only when the file
        // exists and this is at least DB_VERSION.
        int version = UtilSharedPreference.getIntValue(context, "bu54city_db_version");
        // Example: with the file present and a stored 1, 1 >= 2 is false, so the file is copied
        // again. A missing file is always copied, whatever the stored value.
        if (f.exists() && version >= DB_VERSION) {
            return;
        }
        try {
            is = context.getResources().openRawResource(R.raw.bu54_city);
            // Opening the stream truncates any existing file, so the copy fully replaces the old
            // database instead of appending to it.
            fos = new FileOutputStream(f);
            byte[] buffer = new byte[1024];
            while (true) {
                int i = is.read(buffer);
                // read returns -1 at the end of the resource; any count that is not positive ends
                // the loop and closes both streams.
                if (i > 0) {
                    fos.write(buffer, 0, i);
                } else {
                    try {
                        is.close();
                        fos.close();
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        } catch (Resources.NotFoundException e2) {
            e2.printStackTrace();
            try {
                is.close();
                fos.close();
            } catch (IOException e3) {
                e3.printStackTrace();
            }
        } catch (FileNotFoundException e4) {
            e4.printStackTrace();
            try {
                is.close();
                fos.close();
            } catch (IOException e5) {
                e5.printStackTrace();
            }
        } catch (IOException e6) {
            e6.printStackTrace();
            try {
                is.close();
                fos.close();
            } catch (IOException e7) {
                e7.printStackTrace();
            }
        } catch (Throwable th) {
            // After closing the streams, the Throwable is rethrown so that the caller sees the
            // original failure.
            try {
                is.close();
                fos.close();
            } catch (IOException e8) {
                e8.printStackTrace();
            }
            throw th;
        }
    }
}
