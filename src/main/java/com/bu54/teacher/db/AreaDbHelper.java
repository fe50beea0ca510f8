/*
 * Gives read access to a bundled SQLite table of areas, which is copied into app storage the first
 * time the shared instance is built. Building the instance sets the storage path and then copies
 * the raw resource only if the file is not there yet. Each query opens the file, reads every
 * matching row into Area objects, and closes the database again, so no handle stays open between
 * calls.
 */
package com.bu54.teacher.db;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bu54.teacher.R;
import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.bean.Area;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AreaDbHelper {

	private static AreaDbHelper instance;
	private SQLiteDatabase database;
	/**
	 * Set in initDB, which must run before initDbFile or openDB builds a path from it.
	 */
	static String DATABASE_PATH;
	static String DATABASE_FILENAME = "laoshihao_area";

	private AreaDbHelper() {
		database = null;
		initDB();
	}

	public static synchronized AreaDbHelper getInstance() {
		if (instance == null)
			instance = new AreaDbHelper();
		return instance;
	}

	public void initDB() {
		{

			Context content = Bu54Application.getInstance().getApplicationContext();
			DATABASE_PATH = content.getFilesDir().getAbsolutePath();
			initDbFile(content);
		}
	}

	/**
	 * Closes any handle still held before opening a new one, so only one connection is kept in the
	 * database field.
	 */
	private SQLiteDatabase openDB() {
		closeDB();
		File file = new File(DATABASE_PATH + "/" + DATABASE_FILENAME);
		database = SQLiteDatabase.openOrCreateDatabase(file.getAbsolutePath(),null);
		return database;
	}

	private void closeDB() {
		if (database != null && database.isOpen()) {
			database.close();
			database = null;
		}
	}

	/**
	 * 获取父城市底下的子城市数据
	 */
	public ArrayList<Area> getAllAreaByParentId(String parent_id) {
		Area item = null;
		SQLiteDatabase db = openDB();
		String sql = "select * from area where parent_id = ? order by id asc";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(parent_id) });
		ArrayList<Area> items = new ArrayList<Area>();
		while (cursor.moveToNext()) {
			item = new Area();
			item.setCityName(cursor.getString(cursor.getColumnIndex("city")));
			item.setParentId(String.valueOf(cursor.getInt(cursor
					.getColumnIndex("parent_id"))));
			item.setCityCode(String.valueOf(cursor.getInt(cursor
					.getColumnIndex("city_code"))));
			item.setCityQP(cursor.getString(cursor.getColumnIndex("city_qp")));
			item.setCityJP(cursor.getString(cursor.getColumnIndex("city_jp")));
			items.add(item);
		}
		cursor.close();
		closeDB();
		return items;
	}
	
	/**
	 * Returns null when no row matches. If several rows match, each one replaces the last, so the
	 * final row read is returned.
	 */
	public Area getAreaByCode(String cityCode) {
		Area item = null ;
		SQLiteDatabase db = openDB();
		String sql = "select * from area where city_code = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(cityCode) });
	
		while (cursor.moveToNext()) {
			item = new Area();
			item.setCityName(cursor.getString(cursor.getColumnIndex("city")));
			item.setParentId(String.valueOf(cursor.getInt(cursor
					.getColumnIndex("parent_id"))));
			item.setCityCode(String.valueOf(cursor.getInt(cursor
					.getColumnIndex("city_code"))));
			item.setCityQP(cursor.getString(cursor.getColumnIndex("city_qp")));
			item.setCityJP(cursor.getString(cursor.getColumnIndex("city_jp")));
		}
		cursor.close();
		closeDB();
		return item ;
	}

	/**
	 * An existing file is never replaced, so a changed resource is not copied over an already
	 * installed database.
	 */
	private static void initDbFile(Context ctx) {
		File file = new File(DATABASE_PATH + "/" + DATABASE_FILENAME);
		if (!file.exists()) {
			InputStream in = null;
			FileOutputStream os = null;
			try {
				in = ctx.getResources().openRawResource(R.raw.laoshihao_area);
				os = new FileOutputStream(file);
				int n = 0;
				byte[] buf = new byte[1024];
				while ((n = in.read(buf)) > 0)
					os.write(buf, 0, n);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// A read or write failure deletes the partly written file so the next start copies
				// it again.
				file.delete();
			} finally {
				try {
					in.close();
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
