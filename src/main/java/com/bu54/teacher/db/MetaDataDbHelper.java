/*
 * Creates and migrates the app's local SQLite database through the SQLiteOpenHelper callbacks. A
 * fresh install runs onCreate, which executes each CREATE TABLE string built by the private
 * builder methods and then seeds settings, article categories, areas, grades and subjects with
 * fixed INSERT rows. An existing database runs onUpgrade, whose switch falls through from the old
 * version's entry point so each later migration step runs in order. Each step catches and logs
 * exceptions instead of rethrowing, so no statement failure propagates out of onCreate or
 * onUpgrade.
 */
package com.bu54.teacher.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bu54.teacher.util.LogUtil;

/** * 创建数据库 * */
public class MetaDataDbHelper extends SQLiteOpenHelper {

	/**
	 * Hands name, factory and version straight to SQLiteOpenHelper; the version given here is what
	 * onUpgrade later receives as newVersion, while the version stored in an existing database
	 * file arrives as oldVersion.
	 */
	public MetaDataDbHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Runs only when the database has no schema yet. Tables are created before any seeding because
	 * each init method inserts into a table made above it, so setting, article_category, area,
	 * grade and subject_type must exist before their init calls.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// A single try covers every statement, so the first failure skips all remaining creates
		// and inserts; the exception is only logged and onCreate returns normally, leaving
		// whatever tables were made so far as the created schema.
		try {
			db.execSQL(createArea());
			db.execSQL(createProtection());
			db.execSQL(createSubject_type());
			db.execSQL(createGrade());
			db.execSQL(createTeacherLevel());
			db.execSQL(createTeacherModel());
			db.execSQL(createTeacherTag());
			db.execSQL(createLoginInfo());
			db.execSQL(createAlarmInfo());
			db.execSQL(createTeacherFamousTag());
			db.execSQL(createSearchTag());
			db.execSQL(createTeacherOnline());
			db.execSQL(createAsk());
			db.execSQL(createArticleCategory());
			db.execSQL(createProtectionNew());
			db.execSQL(createMusicInfo());
			db.execSQL(createMusicDownloadLog());
			db.execSQL(createFollowTable());
			db.execSQL(createSetting());
			db.execSQL(createPresent());

			// Seeding runs last; initSetting and initArticleCategory are also reached on upgrade
			// through reCreateTable_v14 and reCreateTable_v12, so the same rows exist on both
			// paths.
			initSetting(db);
			initArticleCategory(db);
			initArea(db);
			initGrade(db);
			initSubType(db);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}

	}

	/**
	 * Each case label is an entry point with no break, so control runs from the old version's
	 * label to the bottom of the switch and applies every later step in order. newVersion is not
	 * consulted, and an oldVersion with no label, such as 16 or higher, changes nothing.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 各版本的升级步骤依次穿透执行
		switch (oldVersion) {
			// Example: oldVersion 13 enters at case 13 and runs reCreateTable_v14,
			// reCreateTable_v15 and reCreateTable_v16, while oldVersion 3 enters here and runs all
			// seven steps starting with reCreateTable.
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				// Versions up to 8 rebuild the core tables from scratch; reCreateTable_v9 then
				// drops and recreates login_info a second time.
				reCreateTable(db);
			case 9:
				reCreateTable_v9(db);
			// Versions 10 and 11 share one entry point, and both skip the login_info and
			// search_tag rebuild done by reCreateTable_v9.
			case 10:
			case 11:
				reCreateTable_v12(db);
			case 12:
				reCreateTable_v13(db);
			case 13:
				reCreateTable_v14(db);
			case 14:
				reCreateTable_v15(db);
			// Version 15 only needs live_present added.
			case 15:
				reCreateTable_v16(db);
		}
	}

	/**
	 * Drops eleven tables and recreates them with the same builders onCreate uses, so their schema
	 * matches a fresh install; their rows are lost and only area, grade and subject_type are
	 * reseeded. Each drop has its own try so one failing drop does not stop the others.
	 */
	private void reCreateTable(SQLiteDatabase db) {
		try {
			db.execSQL("drop table if exists  teach_model");
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		try {
			db.execSQL("drop table if exists  subject_type");
		} catch (Exception e) {

			LogUtil.e(e.getMessage());
		}
		try {
			db.execSQL("drop table if exists  grade");
		} catch (Exception e) {

			LogUtil.e(e.getMessage());
		}
		try {
			db.execSQL("drop table if exists  teacher_level");
		} catch (Exception e) {

			LogUtil.e(e.getMessage());
		}
		try {
			db.execSQL("drop table if exists  teacher_tag");
		} catch (Exception e) {

			LogUtil.e(e.getMessage());
		}
		try {
			db.execSQL("drop table if exists  area");
		} catch (Exception e) {

			LogUtil.e(e.getMessage());
		}
		try {
			db.execSQL("drop table if exists  protection");
		} catch (Exception e) {

			LogUtil.e(e.getMessage());
		}
		try {
			db.execSQL("drop table if exists  login_info");
		} catch (Exception e) {

			LogUtil.e(e.getMessage());
		}
		try {
			db.execSQL("drop table if exists  alarm_info");
		} catch (Exception e) {

			LogUtil.e(e.getMessage());
		}
		try {
			db.execSQL("drop table if exists  teacher_famous_tag");
		} catch (Exception e) {

			LogUtil.e(e.getMessage());
		}

		try {
			db.execSQL("drop table if exists  teacher_online");
		} catch (Exception e) {

			LogUtil.e(e.getMessage());
		}

		// The creates share one try, so a failure here skips the remaining creates and all three
		// seed calls. search_tag, ask, setting and the later tables are not touched here; the
		// fall-through in onUpgrade reaches them in the following steps.
		try {
			db.execSQL(createArea());
			db.execSQL(createProtection());
			db.execSQL(createSubject_type());
			db.execSQL(createGrade());
			db.execSQL(createTeacherLevel());
			db.execSQL(createTeacherModel());
			db.execSQL(createTeacherTag());
			db.execSQL(createLoginInfo());
			db.execSQL(createAlarmInfo());
			db.execSQL(createTeacherFamousTag());
			db.execSQL(createTeacherOnline());

			initArea(db);
			initGrade(db);
			initSubType(db);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}

	}

	/**
	 * Rebuilds login_info and adds search_tag, dropping both first so the step also works when
	 * entered right after reCreateTable has created login_info. Stored login rows are discarded.
	 */
	private void reCreateTable_v9(SQLiteDatabase db) {
		try {
			db.execSQL("drop table if exists  login_info");
		} catch (Exception e) {

			LogUtil.e(e.getMessage());
		}

		try {
			db.execSQL("drop table if exists  search_tag");
		} catch (Exception e) {

			LogUtil.e(e.getMessage());
		}

		try {
			db.execSQL(createLoginInfo());
			db.execSQL(createSearchTag());

		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
	}

	/**
	 * 版本12修改数据库
	 */
	private void reCreateTable_v12(SQLiteDatabase db) {
		// Adds ask and article_category without dropping them first, so if either already exists
		// its CREATE throws, is logged, and the article_category seed row is not inserted.
		try {
			db.execSQL(createAsk());
			db.execSQL(createArticleCategory());
			initArticleCategory(db);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}

	}

	/**
	 * Drop-then-create makes this step repeatable; protection_new ends up empty since nothing here
	 * inserts into it.
	 */
	private void reCreateTable_v13(SQLiteDatabase db) {
		try {
			db.execSQL("drop table if exists  protection_new");
		} catch (Exception e) {

			LogUtil.e(e.getMessage());
		}
		try {
			db.execSQL(createProtectionNew());
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
	}

	/**
	 * Dropping setting before creating it means only the single row from initSetting remains
	 * afterwards.
	 */
	private void reCreateTable_v14(SQLiteDatabase db) {
		try {
			db.execSQL("drop table if exists  setting");
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		try {
			db.execSQL(createSetting());
			initSetting(db);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}

	}

	/**
	 * 版本15新加数据库
	 */
	private void reCreateTable_v15(SQLiteDatabase db) {
		// The two drops and the ALTER share a try, with the ALTER last. When ask already has
		// isPay, as it does whenever createAsk built it, the ALTER throws after both drops have
		// run, and the separate try below still creates the music tables and follow.
		try {
			db.execSQL("drop table if exists  music_info");
			db.execSQL("drop table if exists  musicdownlog");
			db.execSQL("alter table ask ADD 'isPay' varchar(255) Default '2'");
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		// follow is created without a prior drop, so if it already exists this CREATE throws after
		// music_info and musicdownlog were made.
		try {
			db.execSQL(createMusicInfo());
			db.execSQL(createMusicDownloadLog());
			db.execSQL(createFollowTable());

		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
	}
	/**
	 * 版本16新加数据库
	 */
	private void reCreateTable_v16(SQLiteDatabase db) {
		// Creates live_present with no drop, so running this on a database that already has the
		// table only logs the failure.
		try {
			db.execSQL(createPresent());

		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
	}

	/**
	 * 文章类别表
	 */
	private String createArticleCategory() {
		// Every builder quotes table and column names in single quotes, which SQLite accepts as
		// identifiers in CREATE TABLE, and size suffixes such as int(11) or varchar(255) only pick
		// a type affinity; SQLite does not enforce the length.
		StringBuffer buf = new StringBuffer();
		buf.append("CREATE TABLE 'article_category' ( ");
		// int(11) PRIMARY KEY is a plain unique key, not a rowid alias, so callers must supply id
		// themselves; initArticleCategory supplies -1.
		buf.append(" 'id' int(11) NOT NULL, ");
		buf.append(" 'name' varchar(255) NOT NULL, ");
		buf.append(" 'default_index' int(11), ");
		buf.append(" 'mine_index' int(11), ");
		buf.append(" 'userid' varchar(255), ");
		buf.append("  PRIMARY KEY ('id') ");
		buf.append(") ");
		return buf.toString();
	}

	/**
	 * 关注表
	 */
	private String createFollowTable() {
		StringBuffer buf = new StringBuffer();
		buf.append("CREATE TABLE 'follow' ( ");
		// INTEGER PRIMARY KEY AUTOINCREMENT makes id the rowid, assigned by SQLite when an insert
		// omits it, and ids of deleted rows are not reused.
		buf.append(" 'id' INTEGER PRIMARY KEY AUTOINCREMENT, ");
		buf.append(" 'followid' varchar(255) NOT NULL, ");
		buf.append(" 'userid' varchar(255) NOT NULL ");
		buf.append(") ");
		return buf.toString();
	}

	/**
	 * recordId is a caller-supplied key like article_category's id; answerDesc is declared wider
	 * than the other text columns, though SQLite stores any length.
	 */
	private String createAsk() {
		StringBuffer buf = new StringBuffer();
		buf.append("CREATE TABLE 'ask' ( ");
		buf.append(" 'recordId' int(11) NOT NULL, ");
		buf.append(" 'consultId' varchar(255), ");
		buf.append(" 'consultName' varchar(255), ");
		buf.append(" 'consultMobile' varchar(255), ");
		buf.append(" 'applyTime' varchar(255), ");
		buf.append(" 'answerId' int(11), ");
		buf.append(" 'areaCode' varchar(255), ");
		buf.append(" 'teacherId' varchar(255), ");
		buf.append(" 'teacherName' varchar(255), ");
		buf.append(" 'teacherMobile' varchar(255), ");
		buf.append(" 'receiveTime' varchar(255), ");
		buf.append(" 'rejectReason' varchar(255), ");
		buf.append(" 'dataFrom' int(11), ");
		buf.append(" 'recordStatus' int(11), ");
		buf.append(" 'recommendReason' varchar(255), ");
		buf.append(" 'teacherAvatar' varchar(255), ");
		buf.append(" 'teacherGener' varchar(255), ");
		buf.append(" 'agencyName' varchar(255), ");
		buf.append(" 'majorName' varchar(255), ");
		buf.append(" 'studentAvatar' varchar(255), ");
		buf.append(" 'studentGener' varchar(255), ");
		buf.append(" 'answerDesc' varchar(4096), ");
		buf.append(" 'childBirthday' varchar(255), ");
		buf.append(" 'answerName' varchar(255), ");
		// isPay defaults to '2' when an insert omits it, the same default reCreateTable_v15 gives
		// older ask tables and their existing rows.
		buf.append(" 'isPay' varchar(255) DEFAULT '2', ");
		buf.append("  PRIMARY KEY ('recordId') ");
		buf.append(") ");
		return buf.toString();
	}

	/**
	 * 表-礼物
	 */
	private String createPresent() {
		StringBuffer buf = new StringBuffer();
		// presend_id, presend_name and learn_beans are NOT NULL, so a present row missing any of
		// them is rejected; the other columns accept null.
		buf.append("CREATE TABLE 'live_present' ( ");
		buf.append(" 'id' INTEGER PRIMARY KEY AUTOINCREMENT, ");
		buf.append(" 'presend_id' nvarchar(256)  NOT NULL, ");
		buf.append(" 'presend_name' nvarchar(256)  NOT NULL, ");
		buf.append(" 'learn_beans' nvarchar(256)  NOT NULL, ");
		buf.append(" 'avatar_min' nvarchar(256) , ");
		buf.append(" 'avatar_mid' nvarchar(256) , ");
		buf.append(" 'avatar_max' nvarchar(256) , ");
		buf.append(" 'type' nvarchar(64) , ");
		buf.append(" 'status' nvarchar(64) , ");
		buf.append(" 'user_id' nvarchar(256) , ");
		buf.append(" 'user_name' nvarchar(256) , ");
		buf.append(" 'remark' nvarchar(256) , ");
		buf.append(" 'vieworder' nvarchar(64) ");
		buf.append(") ");
		return buf.toString();
	}

	/**
	 * 表-普通教师模型
	 * */
	private String createTeacherModel() {
		StringBuffer buf = new StringBuffer();
		buf.append("CREATE TABLE 'teach_model'( ");
		buf.append("'id' int(11) NOT NULL ,");
		buf.append("'model' nvarchar(64) NOT NULL,");
		buf.append("PRIMARY KEY ('id')");
		buf.append(") ");
		return buf.toString();
	}

	/**
	 * 表-科目
	 * */
	private String createSubject_type() {
		StringBuffer buf = new StringBuffer();
		buf.append("CREATE TABLE 'subject_type' ( ");
		buf.append(" 'id' int(11) NOT NULL, ");
		buf.append(" 'gradetype' nnvarchar(20) , ");
		buf.append(" 'subjectcode' nvarchar(20) , ");
		buf.append(" 'subjectname' nvarchar(100) , ");
		buf.append(" 'subjectdesc' nvarchar(100) , ");
		buf.append(" 'remark' nvarchar(40) , ");
		buf.append(" 'institutionprice' nvarchar(200) , ");
		// sort is the last value of each initSubType row.
		buf.append(" 'sort' int , ");
		buf.append("  PRIMARY KEY ('id') ");
		buf.append(") ");
		return buf.toString();
	}

	/**
	 * 表-年级
	 * */
	private String createGrade() {
		StringBuffer buf = new StringBuffer();
		buf.append("CREATE TABLE 'grade' ( ");
		buf.append(" 'id' int(11) NOT NULL, ");
		buf.append(" 'name' varchar(255) NOT NULL, ");
		// group and rank are quoted because GROUP is an SQL keyword; all four columns are NOT
		// NULL, so each initGrade row fills them.
		buf.append(" 'group' int(11) NOT NULL , ");
		buf.append(" 'rank' int(11) NOT NULL , ");
		buf.append("  PRIMARY KEY ('id') ");
		buf.append(") ");
		return buf.toString();
	}

	/**
	 * 表-教师等级
	 * */
	private String createTeacherLevel() {
		StringBuffer buf = new StringBuffer();
		buf.append("CREATE TABLE 'teacher_level' ( ");
		buf.append(" 'id' int(11) NOT NULL , ");
		buf.append(" 'level_code' nvarchar(40) , ");
		buf.append(" 'level_name' nvarchar(60) , ");
		buf.append("  'remark' nvarchar(40) , ");
		buf.append("  PRIMARY KEY ('id') ");
		buf.append(") ");
		return buf.toString();
	}

	/**
	 * 表-教师标签
	 * */
	private String createTeacherTag() {
		StringBuffer buf = new StringBuffer();
		buf.append("CREATE TABLE 'teacher_tag' ( ");
		buf.append(" 'id' int(11) NOT NULL , ");
		buf.append("'tag_name' nvarchar(64) NOT NULL, ");
		buf.append(" PRIMARY KEY ('id') ");
		buf.append(")  ");
		return buf.toString();
	}

	/**
	 * 表-地区
	 * */
	private String createArea() {
		StringBuffer buf = new StringBuffer();
		buf.append("CREATE TABLE 'area' ( ");
		buf.append(" 'id' int(11) NOT NULL, ");
		// parent_id falls back to 0 when omitted; initArea supplies it in both of its rows.
		buf.append("  'parent_id' int(11) DEFAULT (0) , ");
		buf.append("  'city' nvarchar(30) NOT NULL , ");
		buf.append("  'city_code' nvarchar(10) NOT NULL , ");
		// price_rate has REAL affinity, so the string '1.200' in initArea is stored as the number
		// 1.2.
		buf.append("  'price_rate' float NOT NULL , ");
		buf.append("  PRIMARY KEY ('id') ");
		buf.append("\t) ");
		return buf.toString();
	}

	/**
	 * 签约
	 */
	private String createProtection() {
		StringBuffer buf = new StringBuffer();
		buf.append("CREATE TABLE 'protection' ( ");
		// DEFAULT(0) on a NOT NULL non-rowid key means an insert without id gets 0, so a second
		// such insert collides on the primary key.
		buf.append(" 'id' int(11) NOT NULL DEFAULT(0), ");
		buf.append(" 'protection' nvarchar(64)  NOT NULL, ");
		buf.append(" 'remark' nvarchar(256) , ");
		buf.append(" PRIMARY KEY ('id') ");
		buf.append(") ");
		return buf.toString();
	}

	private String createSetting() {
		StringBuffer buf = new StringBuffer();
		buf.append("CREATE TABLE 'setting' ( ");
		// itemName is optional and carries no unique constraint, so repeated inserts under one
		// name all succeed; initSetting adds one row.
		buf.append(" 'id' INTEGER PRIMARY KEY AUTOINCREMENT, ");
		buf.append(" 'itemName' varchar(255), ");
		buf.append(" 'itemValue' varchar(255) NOT NULL ");
		buf.append(") ");
		return buf.toString();
	}

	/**
	 * 表-登录信息
	 */
	private String createLoginInfo() {
		StringBuffer buf = new StringBuffer();
		buf.append("CREATE TABLE 'login_info' ( ");
		buf.append(" 'id' INTEGER PRIMARY KEY AUTOINCREMENT, ");
		buf.append(" 'username' nvarchar(30)  NOT NULL, ");
		buf.append(" 'password' nvarchar(16) NOT NULL,");
		buf.append(" 'statue' int(2) NOT NULL");
		buf.append(") ");
		// Also prints the statement to standard output before returning it.
		System.out.println(buf);
		return buf.toString();
	}

	/**
	 * 表-警报
	 */
	private String createAlarmInfo() {
		StringBuffer buf = new StringBuffer();
		buf.append("CREATE TABLE 'alarm_info' ( ");
		buf.append(" 'id' INTEGER PRIMARY KEY AUTOINCREMENT, ");
		// alarmid is the only data column and is required.
		buf.append(" 'alarmid' nvarchar(30)  NOT NULL");
		buf.append(") ");
		return buf.toString();
	}

	/**
	 * 表-名师标签
	 */
	private String createTeacherFamousTag() {
		StringBuffer buf = new StringBuffer();
		buf.append("CREATE TABLE 'teacher_famous_tag' ( ");
		// id must be supplied by the caller since int(11) PRIMARY KEY is not a rowid alias; name
		// and type are required.
		buf.append(" 'id' int(11) NOT NULL , ");
		buf.append("'name' nvarchar(100) NOT NULL, ");
		buf.append(" 'type' int(1) NOT NULL , ");

		buf.append(" PRIMARY KEY ('id') ");
		buf.append(")  ");

		return buf.toString();
	}

	/**
	 * 表-搜索历史
	 */
	private String createSearchTag() {
		StringBuffer buf = new StringBuffer();
		buf.append("CREATE TABLE 'search_tag' ( ");
		buf.append(" 'id' INTEGER PRIMARY KEY AUTOINCREMENT, ");
		buf.append(" 'username' nvarchar(30) NOT NULL, ");
		// sreachtag has no size and is NOT NULL, so each entry needs both username and a tag
		// string.
		buf.append(" 'sreachtag' nvarchar NOT NULL ");
		buf.append(")  ");
		return buf.toString();
	}

	/**
	 * 表-在线老师缓存
	 */
	private String createTeacherOnline() {
		StringBuffer buf = new StringBuffer();
		buf.append("CREATE TABLE 'teacher_online' ( ");
		buf.append(" 'id' INTEGER PRIMARY KEY AUTOINCREMENT, ");
		// Only huanxin_id is required; the remaining columns accept null and, having no size, any
		// length of text.
		buf.append(" 'huanxin_id' nvarchar NOT NULL, ");
		buf.append(" 'tech_range_id' nvarchar, ");
		buf.append(" 'avg_score' nvarchar, ");
		buf.append(" 'famous_tag' nvarchar, ");
		buf.append(" 'grade' nvarchar, ");
		buf.append(" 'subject' nvarchar, ");
		buf.append(" 'nickname' nvarchar, ");
		buf.append(" 'avatar' nvarchar, ");
		buf.append(" 'level' nvarchar, ");
		buf.append(" 'gender' nvarchar");
		buf.append(")  ");
		return buf.toString();
	}

	/**
	 * 表-签约
	 */
	private String createProtectionNew() {
		StringBuffer buf = new StringBuffer();
		buf.append("CREATE TABLE 'protection_new' ( ");
		// Unlike protection, id here is a text primary key without NOT NULL, and remark is
		// required.
		buf.append(" 'id' nvarchar(64) PRIMARY KEY, ");
		buf.append(" 'protection' nvarchar(64)  NOT NULL, ");
		buf.append(" 'remark' nvarchar(256) NOT NULL");
		buf.append(") ");
		System.out.println(buf);
		return buf.toString();
	}


	/**
	 * 音乐信息
	 */
	private String createMusicInfo() {
		StringBuffer buf = new StringBuffer();
		buf.append("CREATE TABLE 'music_info' ( ");
		buf.append(" 'id' INTEGER PRIMARY KEY AUTOINCREMENT, ");
		buf.append(" 'music_name' nvarchar(256)  NOT NULL, ");
		buf.append(" 'music_url' nvarchar(256)  NOT NULL, ");
		buf.append(" 'music_hash' nvarchar(256)  NOT NULL, ");
		buf.append(" 'signer_name' nvarchar(64) , ");
		// int(100) still gives plain INTEGER affinity; the number in parentheses has no effect on
		// the stored range.
		buf.append(" 'music_duration' int(100) , ");
		buf.append(" 'music_size' int(100) ");
		buf.append(") ");
		return buf.toString();
	}

	private String createMusicDownloadLog() {
		StringBuffer buf = new StringBuffer();
		buf.append("CREATE TABLE 'musicdownlog' ( ");
		buf.append(" 'id' INTEGER PRIMARY KEY AUTOINCREMENT, ");
		buf.append(" 'downpath' nvarchar(256)  NOT NULL, ");
		buf.append(" 'threadid' int(10) , ");
		buf.append(" 'downlength' int(100) ");
		buf.append(") ");
		return buf.toString();
	}

	private void initArticleCategory(SQLiteDatabase db) {
		// Values are positional in column order id, name, default_index, mine_index, userid; the
		// string '-1' becomes integer -1 under the id column's integer affinity.
		db.execSQL(" INSERT INTO article_category VALUES ('-1', '推荐', 0, 0, '')");
	}

	private void initArea(SQLiteDatabase db) {
		// Positional order is id, parent_id, city, city_code, price_rate; each row uses the same
		// value for id and city_code.
		db.execSQL(" INSERT INTO area VALUES ('110000', '86', '北京市', '110000', '1.200')");
		db.execSQL(" INSERT INTO area VALUES ('120000', '86', '天津市', '120000', '0.500')");
	}

	private void initGrade(SQLiteDatabase db) {
		// Order is id, name, group, rank. The six ids inserted here are the values
		// subject_type.gradetype refers to in initSubType.
		db.execSQL(" INSERT INTO grade VALUES ('100105', '小学1~5年级', '1', '0')");
		db.execSQL("INSERT INTO grade VALUES ('100606', '小学6年级', '1', '1')");
		db.execSQL("INSERT INTO grade VALUES ('200102', '初中1~2年级', '2', '0')");
		db.execSQL("INSERT INTO grade VALUES ('200303', '初中3年级', '2', '1')");
		db.execSQL("INSERT INTO grade VALUES ('300102', '高中1~2年级', '3', '0')");
		db.execSQL("INSERT INTO grade VALUES ('300303', '高中3年级', '3', '1')");
	}

	private void initSubType(SQLiteDatabase db) {
		// Order is id, gradetype, subjectcode, subjectname, subjectdesc, remark, institutionprice,
		// sort. A duplicate id makes that INSERT throw, and since every caller wraps the seeding
		// in one try, all later rows are then skipped.
		db.execSQL(" INSERT INTO subject_type VALUES ('1', '100105', 'SX', '数学', null,  '小学（1至6年级）包括：语文 数学 英语', '105',1)");
		db.execSQL(" INSERT INTO subject_type VALUES ('2', '100105', 'YW', '语文', null,  '小学（1至6年级）包括：语文 数学 英语', '105',4)");
		db.execSQL(" INSERT INTO subject_type VALUES ('3', '100105', 'YY', '英语', null,  '小学（1至6年级）包括：语文 数学 英语', '105',3)");
		db.execSQL(" INSERT INTO subject_type VALUES ('4', '200102', 'YW', '语文', null,  '初中（1至3年级）包括：语文 数学 英语 物理 生物 政治 历史 地理', '105',4)");
		db.execSQL(" INSERT INTO subject_type VALUES ('5', '200102', 'SX', '数学', null,  null, '105',1)");
		db.execSQL(" INSERT INTO subject_type VALUES ('6', '200102', 'YY', '英语', null,  null, '105',3)");
		db.execSQL(" INSERT INTO subject_type VALUES ('7', '200102', 'SW', '生物', null,  null, '105',6)");
		db.execSQL(" INSERT INTO subject_type VALUES ('8', '200102', 'WL', '物理', null,  null, '105',2)");
		db.execSQL(" INSERT INTO subject_type VALUES ('9', '200102', 'ZZ', '政治', null,  null, '105',9)");
		db.execSQL(" INSERT INTO subject_type VALUES ('10', '200102', 'LS', '历史', null,  null, '105',8)");
		db.execSQL(" INSERT INTO subject_type VALUES ('11', '200102', 'DL', '地理', null,  null, '105',7)");
		db.execSQL(" INSERT INTO subject_type VALUES ('12', '300102', 'YW', '语文', null,  '高中（1至3年级）包括：语文 数学 英语 物理 化学 生物 政治 历史 地理', '105',4)");
		db.execSQL(" INSERT INTO subject_type VALUES ('13', '300102', 'SX', '数学', null,  null, '105',1)");
		db.execSQL(" INSERT INTO subject_type VALUES ('14', '300102', 'YY', '英语', null,  null, '105',3)");
		db.execSQL(" INSERT INTO subject_type VALUES ('15', '300102', 'WL', '物理', null,  null, '105',2)");
		db.execSQL(" INSERT INTO subject_type VALUES ('16', '300102', 'HX', '化学', null,  null, '105',5)");
		db.execSQL(" INSERT INTO subject_type VALUES ('17', '300102', 'SW', '生物', null,  null, '105',6)");
		db.execSQL(" INSERT INTO subject_type VALUES ('18', '300102', 'ZZ', '政治', null,  null, '105',9)");
		db.execSQL(" INSERT INTO subject_type VALUES ('19', '300102', 'LS', '历史', null,  null, '105',8)");
		db.execSQL(" INSERT INTO subject_type VALUES ('20', '300102', 'DL', '地理', null,  null, '105',7)");
		db.execSQL(" INSERT INTO subject_type VALUES ('21', '100606', 'SX', '数学', null,  '小升初数学', '105',1)");
		db.execSQL(" INSERT INTO subject_type VALUES ('22', '100606', 'YW', '语文', null,  '小升初语文', '105',4)");
		db.execSQL(" INSERT INTO subject_type VALUES ('23', '100606', 'YY', '英语', null,  '小升初英语', '105',3)");
		db.execSQL(" INSERT INTO subject_type VALUES ('24', '200303', 'YW', '语文', null,  null, '105',4)");
		db.execSQL(" INSERT INTO subject_type VALUES ('25', '200303', 'SX', '数学', null,  null, '105',1)");
		db.execSQL(" INSERT INTO subject_type VALUES ('26', '200303', 'YY', '英语', null,  null, '105',3)");
		db.execSQL(" INSERT INTO subject_type VALUES ('27', '200303', 'SW', '生物', null,  null, '105',6)");
		// Insert order is independent of id; 29 before 28 is stored the same way because only
		// uniqueness of the key matters.
		db.execSQL(" INSERT INTO subject_type VALUES ('29', '200303', 'ZZ', '政治', null,  null, '105',9)");
		db.execSQL(" INSERT INTO subject_type VALUES ('28', '200303', 'WL', '物理', null,  null, '105',2)");
		db.execSQL(" INSERT INTO subject_type VALUES ('30', '200303', 'LS', '历史', null,  null, '105',8)");
		db.execSQL(" INSERT INTO subject_type VALUES ('31', '200303', 'DL', '地理', null,  null, '105',7)");
		db.execSQL(" INSERT INTO subject_type VALUES ('32', '200303', 'HX', '化学', null,  null, '105',5)");
		db.execSQL(" INSERT INTO subject_type VALUES ('33', '300303', 'YW', '语文', null,  null, '105',4)");
		db.execSQL(" INSERT INTO subject_type VALUES ('34', '300303', 'SX', '数学', null,  null, '105',1)");
		db.execSQL(" INSERT INTO subject_type VALUES ('35', '300303', 'YY', '英语', null,  null, '105',3)");
		db.execSQL(" INSERT INTO subject_type VALUES ('36', '300303', 'WL', '物理', null,  null, '105',2)");
		db.execSQL(" INSERT INTO subject_type VALUES ('37', '300303', 'HX', '化学', null,  null, '105',5)");
		db.execSQL(" INSERT INTO subject_type VALUES ('38', '300303', 'SW', '生物', null,  null, '105',6)");
		db.execSQL(" INSERT INTO subject_type VALUES ('40', '300303', 'ZZ', '政治', null,  null, '105',9)");
		db.execSQL(" INSERT INTO subject_type VALUES ('41', '300303', 'LS', '历史', null,  null, '105',8)");
		db.execSQL(" INSERT INTO subject_type VALUES ('42', '300303', 'DL', '地理', null,  null, '105',7)");
	}

	private void initSetting(SQLiteDatabase db) {
		// Naming the two columns lets SQLite assign id; the stored value is a regular-expression
		// string under itemName mobile.
		db.execSQL(" INSERT INTO setting ('itemName', 'itemValue') VALUES ('mobile', '[1]([3][0-9]{1}|[4][7]{1}|[5][0-9]{1}|[8][0-9]{1}|[7][0-9]{1})[0-9]{8}')");
	}

}
