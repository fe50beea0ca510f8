/*
 * Keeps the app's local SQLite data behind one process-wide instance. Every public data method is
 * synchronized on that instance and reaches the database through the helper's writable connection,
 * so calls made through this manager from different threads run one at a time. Most start-up
 * metadata writers clear a table and refill it inside one transaction, so a failing insert rolls
 * back to the previous rows. Local-record writers change single rows, usually by looking for a key
 * first and inserting only when nothing matched. Readers map cursor rows to beans with small
 * column helpers and close each cursor in a finally block.
 */
package com.bu54.teacher.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.bean.LoginInfoBean;
import com.bu54.teacher.net.vo.CertTypeVO;
import com.bu54.teacher.net.vo.FamousTeacherTagSVO;
import com.bu54.teacher.net.vo.GoodVO;
import com.bu54.teacher.net.vo.ItemVO;
import com.bu54.teacher.net.vo.LivePresentVO;
import com.bu54.teacher.net.vo.MusicInfo;
import com.bu54.teacher.net.vo.OnlineRecord;
import com.bu54.teacher.util.GlobalCache;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The app's local metadata store, one SQLite file whose tables MetaDataDbHelper creates and
 * upgrades: the start-up metadata saved by LoadDateActivity (settings, areas, subjects, grades,
 * teacher levels / models / tags, famous-teacher tags, cert types, presents, article categories)
 * and the local records (login history, lesson alarms, follows, downloaded music, online asks).
 * A start-up list replaces the whole table; a null or empty list leaves the table as it is.
 * All values go into SQL as parameters.
 */
public class MetaDbManager {
    /**
     * File name under the app's database directory; changing it starts a new, empty store.
     */
    public static final String DB_NAME = "bu54_metadata.db";
    /** The schema of MetaDataDbHelper.onUpgrade's last step (reCreateTable_v16). */
    public static final int DB_VERSION = 16;

    /**
     * Created lazily by the first getInstance(Context) call and kept for the life of the process.
     */
    private static MetaDbManager instance;
    /**
     * Creates the tables on first open and runs onUpgrade when DB_VERSION is above the version
     * stored in the file.
     */
    private final MetaDataDbHelper helper;

    private MetaDbManager(Context context) {
        // The application context is stored rather than the caller's, so the singleton never holds
        // on to an Activity.
        helper = new MetaDataDbHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized so two threads racing on the first call cannot build two helpers over the same
     * file; later calls ignore their context argument.
     */
    public static synchronized MetaDbManager getInstance(Context context) {
        if (instance == null) {
            instance = new MetaDbManager(context);
        }
        return instance;
    }

    public static MetaDbManager getInstance() {
        // Uses the Application object as the context, so it works from code that has no Context at
        // hand.
        return getInstance(Bu54Application.getInstance());
    }

    private SQLiteDatabase db() {
        // SQLiteOpenHelper caches the open database, so repeated calls return the same connection;
        // the first call may create or upgrade the schema.
        return helper.getWritableDatabase();
    }

    /**
     * Follows and chosen article categories are stored under this id, so each account sees only
     * its own rows.
     */
    private static String currentUserId() {
        Account account = GlobalCache.getInstance().getAccount();
        // With no account set, the id is "", which makes a separate owner of its own rather than
        // matching every user.
        return account == null ? "" : String.valueOf(account.getUserId());
    }

    /**
     * Stores "" instead of NULL so that "column = ?" lookups still match; a NULL column never
     * equals any argument.
     */
    private static String text(String s) {
        return s == null ? "" : s;
    }

    private static String string(Cursor c, String column) {
        // The column must be in the query's result: getColumnIndex gives -1 for an unknown name
        // and the read then fails.
        return c.getString(c.getColumnIndex(column));
    }

    private static int integer(Cursor c, String column) {
        return c.getInt(c.getColumnIndex(column));
    }

    /** Runs the deletes and inserts of a table replacement in one transaction. */
    private interface Writer {
        void write(SQLiteDatabase db);
    }

    /**
     * Opens the transaction, lets the writer do its deletes and inserts, and marks success only if
     * write returns normally. If write throws, endTransaction in the finally block rolls
     * everything back and the exception reaches the caller, so a table is never left half cleared.
     */
    private void inTransaction(Writer writer) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            writer.write(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---------------------------------------------------------------- alarms

    public synchronized void insertAlarm(String alarmId) {
        // Makes the call idempotent: an id already stored is not inserted a second time. Because
        // both methods lock this instance, no other call through the manager can slip between the
        // check and the insert.
        if (SelectAlarm(alarmId)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("alarmid", alarmId);
        db().insert("alarm_info", null, values);
    }

    public synchronized void DeleteAlarm(String alarmId) {
        // Deleting an id that was never stored changes no row and raises no error.
        db().delete("alarm_info", "alarmid = ?", new String[]{alarmId});
    }

    public synchronized Boolean SelectAlarm(String alarmId) {
        // Only whether a row exists matters, so just the id column is read.
        Cursor c = db().rawQuery("select id from alarm_info where alarmid = ?", new String[]{alarmId});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    // ---------------------------------------------------------------- login history

    /** Every stored account, the most recently added first. */
    public synchronized List<LoginInfoBean> GetLoginAllInfo() {
        // "id desc" puts the most recently inserted row first, so the list can show the last
        // account at the top.
        return queryLoginInfo(db().rawQuery("select * from login_info order by id desc", null));
    }

    public synchronized List<LoginInfoBean> GetLoginInfo(String userName) {
        // The same user name can occur in several rows because insertLoginInfo does not check for
        // one already stored; all of them are returned, newest first.
        return queryLoginInfo(db().rawQuery("select * from login_info where username = ? order by id desc",
                new String[]{text(userName)}));
    }

    private List<LoginInfoBean> queryLoginInfo(Cursor c) {
        List<LoginInfoBean> list = new ArrayList<LoginInfoBean>();
        try {
            // moveToNext starts before the first row, so an empty result gives an empty list and
            // never null.
            while (c.moveToNext()) {
                LoginInfoBean bean = new LoginInfoBean();
                bean.setUserName(string(c, "username"));
                bean.setPassword(string(c, "password"));
                bean.setStatue(integer(c, "statue"));
                list.add(bean);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public synchronized void insertLoginInfo(List<LoginInfoBean> list) {
        // The list must not be null; each bean adds a new row even when its user name is already
        // present, so callers decide between this method and UpdateLoginInfo.
        for (LoginInfoBean bean : list) {
            ContentValues values = new ContentValues();
            values.put("username", text(bean.getUserName()));
            values.put("password", text(bean.getPassword()));
            values.put("statue", bean.getStatue());
            db().insert("login_info", null, values);
        }
    }

    /** Stores each bean's password and statue under its user name. */
    public synchronized void UpdateLoginInfo(List<LoginInfoBean> list) {
        for (LoginInfoBean bean : list) {
            ContentValues values = new ContentValues();
            values.put("password", text(bean.getPassword()));
            values.put("statue", bean.getStatue());
            // Changes every row with that user name; a name with no row changes nothing and
            // nothing is inserted in its place.
            db().update("login_info", values, "username = ?", new String[]{text(bean.getUserName())});
        }
    }

    // ---------------------------------------------------------------- follows of the logged-in user

    public synchronized void insertOrUpdateFollow(String followId) {
        // A null or empty id is ignored, so no row with an empty followid can be written.
        if (TextUtils.isEmpty(followId)) {
            return;
        }
        String userId = currentUserId();
        // The pair (followid, userid) is the key: the same teacher can be followed once by each
        // account, and once more by the logged-out owner "".
        Cursor c = db().rawQuery("select id from follow where followid = ? and userid = ?",
                new String[]{followId, userId});
        boolean exists;
        try {
            exists = c.moveToFirst();
        } finally {
            c.close();
        }
        if (!exists) {
            ContentValues values = new ContentValues();
            values.put("followid", followId);
            values.put("userid", userId);
            db().insert("follow", null, values);
        }
    }

    public synchronized void deleteFollow(String followId) {
        if (TextUtils.isEmpty(followId)) {
            return;
        }
        // Removes the follow only for the current account; the same id followed under another
        // account stays.
        db().delete("follow", "followid = ? and userid = ?", new String[]{followId, currentUserId()});
    }

    public synchronized boolean isFollow(String followId) {
        if (TextUtils.isEmpty(followId)) {
            return false;
        }
        // Returns true only for the current account's follow, so switching accounts changes the
        // answer without touching the table.
        Cursor c = db().rawQuery("select id from follow where followid = ? and userid = ?",
                new String[]{followId, currentUserId()});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    // ---------------------------------------------------------------- downloaded music

    /** Saves a finished download under its local file path (url). */
    public synchronized void insertOrUpdateMusicInfo(MusicInfo info) {
        ContentValues values = new ContentValues();
        values.put("music_name", text(info.getFilename()));
        values.put("music_url", text(info.getUrl()));
        values.put("music_hash", text(info.getHash()));
        // Unlike the columns above, the singer name and the numbers are put as given, so a null
        // singer name is stored as NULL.
        values.put("signer_name", info.getSingername());
        values.put("music_duration", info.getDuration());
        values.put("music_size", info.getFilesize());
        // The local path is the key: update the row that has this url, and insert only when no row
        // matched, e.g. a second call for the same file overwrites its name and size instead of
        // adding a duplicate.
        int rows = db().update("music_info", values, "music_url = ?", new String[]{text(info.getUrl())});
        if (rows == 0) {
            db().insert("music_info", null, values);
        }
    }

    /** The downloaded songs, oldest first, marked as downloaded. */
    public synchronized List<MusicInfo> getMusicInfo() {
        List<MusicInfo> list = new ArrayList<MusicInfo>();
        // "order by id" returns rows in insertion order, so the oldest download comes first.
        Cursor c = db().rawQuery("select * from music_info order by id", null);
        try {
            while (c.moveToNext()) {
                MusicInfo info = new MusicInfo();
                info.setFilename(string(c, "music_name"));
                info.setUrl(string(c, "music_url"));
                info.setHash(string(c, "music_hash"));
                info.setSingername(string(c, "signer_name"));
                info.setDuration(integer(c, "music_duration"));
                info.setFilesize(integer(c, "music_size"));
                // A stored row stands for a finished file, so the loaded size is set equal to the
                // full size and the status to 1, which getMusicInfo uses for done.
                info.setLoadsize(info.getFilesize());
                info.setDownloadStatus(1);
                list.add(info);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** The stored byte size of the song at url, 0 when there is none. */
    public synchronized int getMusicSize(String url) {
        Cursor c = db().rawQuery("select music_size from music_info where music_url = ?", new String[]{text(url)});
        try {
            // A url with no row gives 0, the same as a stored size of 0; callers cannot tell the
            // two apart.
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    public synchronized void deleteMusicInfo(String url) {
        // A null url is turned into "", which matches only rows stored with an empty path.
        db().delete("music_info", "music_url = ?", new String[]{text(url)});
    }

    // ---------------------------------------------------------------- online asks

    public synchronized void deleteOnlineRecordAll() {
        // A null where clause deletes every row of the table.
        db().delete("ask", null, null);
    }

    public synchronized void saveOnlineRecords(List<OnlineRecord> records) {
        for (OnlineRecord record : records) {
            // Each record goes through the same replace logic, so saving a list that holds records
            // already stored updates them instead of duplicating them.
            saveOnlineRecord(record);
        }
    }

    /** Writes the records back, status included; records are matched by recordId. */
    public synchronized void updateOnlineRecords(List<OnlineRecord> records) {
        for (OnlineRecord record : records) {
            saveOnlineRecord(record);
        }
    }

    private void saveOnlineRecord(OnlineRecord r) {
        // Records without a recordId are skipped, since the row is matched on that id.
        if (r == null || r.getRecordId() == null) {
            return;
        }
        ContentValues v = new ContentValues();
        v.put("recordId", r.getRecordId());
        v.put("consultId", r.getConsultId());
        v.put("consultName", r.getConsultName());
        v.put("consultMobile", r.getConsultMobile());
        // Times are stored as epoch-millisecond strings, e.g. a Date of 1500000000000 ms becomes
        // "1500000000000"; date() parses them back, and null stays NULL.
        v.put("applyTime", r.getApplyTime() == null ? null : String.valueOf(r.getApplyTime().getTime()));
        v.put("answerId", r.getAnswerId());
        v.put("areaCode", r.getAreaCode());
        v.put("teacherId", r.getTeacherId());
        v.put("teacherName", r.getTeacher_nick_name());
        v.put("teacherMobile", r.getTeacherMobile());
        v.put("receiveTime", r.getReceiveTime() == null ? null : String.valueOf(r.getReceiveTime().getTime()));
        v.put("rejectReason", r.getRejectReason());
        v.put("dataFrom", r.getDataFrom());
        v.put("recordStatus", r.getRecordStatus());
        v.put("recommendReason", r.getRecommendReason());
        // When teacher, student or answer is null, their columns are not put at all.
        if (r.getTeacher() != null) {
            v.put("teacherAvatar", r.getTeacher().getAvatar_new());
            v.put("teacherGener", r.getTeacher().getGender());
        }
        if (r.getStudent() != null) {
            v.put("studentAvatar", r.getStudent().getAvatar_new());
            v.put("studentGener", r.getStudent().getGender());
        }
        if (r.getAnswer() != null) {
            v.put("answerDesc", r.getAnswer().getAnswerDesc());
            v.put("childBirthday", r.getAnswer().getChildBirthday());
            v.put("answerName", r.getAnswer().getAnswerName());
        }
        v.put("isPay", r.getIsPay());
        // On a key conflict SQLite deletes the old row and inserts this one, so a column left out
        // of v, such as teacherAvatar when getTeacher() is null, falls back to its default instead
        // of keeping the old value.
        db().insertWithOnConflict("ask", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The stored asks, newest application first: all of them for status 0, otherwise those whose
     * recordStatus is status (OnlineRecord.TYPE_WAIT / TYPE_ING / TYPE_END).
     */
    public synchronized ArrayList<OnlineRecord> getAsks(int status) {
        Cursor c;
        // 0 is taken as "no filter", so it must not be used as a real recordStatus value.
        if (status == 0) {
            // applyTime is text, so it is cast to integer for numeric order: as text "999" sorts
            // above "1000" in descending order, as integers 1000 correctly comes first.
            c = db().rawQuery("select * from ask order by cast(applyTime as integer) desc", null);
        } else {
            c = db().rawQuery("select * from ask where recordStatus = ? order by cast(applyTime as integer) desc",
                    new String[]{String.valueOf(status)});
        }
        ArrayList<OnlineRecord> list = new ArrayList<OnlineRecord>();
        try {
            while (c.moveToNext()) {
                list.add(readOnlineRecord(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** The stored ask received last, or null when none has a receive time. */
    public synchronized OnlineRecord getLastAsk() {
        // Empty strings are excluded as well as NULL because cast('' as integer) is 0 and would
        // otherwise sort as a real time.
        Cursor c = db().rawQuery("select * from ask where receiveTime is not null and receiveTime <> ''"
                + " order by cast(receiveTime as integer) desc limit 1", null);
        try {
            return c.moveToFirst() ? readOnlineRecord(c) : null;
        } finally {
            c.close();
        }
    }

    /**
     * getInt returns 0 for a NULL column, so the NULL check is made first to keep "no value" apart
     * from a stored 0.
     */
    private static Integer nullableInt(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return c.isNull(i) ? null : c.getInt(i);
    }

    private static Date date(Cursor c, String column) {
        String s = string(c, column);
        // Null or empty text gives null instead of a Date at 0 ms.
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        try {
            // Reverses the millisecond string written by saveOnlineRecord; any text that is not a
            // whole number is read as no date rather than throwing.
            return new Date(Long.parseLong(s));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Reads every column written by saveOnlineRecord back into a new record, using the same column
     * names.
     */
    private OnlineRecord readOnlineRecord(Cursor c) {
        OnlineRecord r = new OnlineRecord();
        r.setRecordId(nullableInt(c, "recordId"));
        r.setConsultId(string(c, "consultId"));
        r.setConsultName(string(c, "consultName"));
        r.setConsultMobile(string(c, "consultMobile"));
        r.setApplyTime(date(c, "applyTime"));
        r.setAnswerId(nullableInt(c, "answerId"));
        r.setAreaCode(string(c, "areaCode"));
        r.setTeacherId(string(c, "teacherId"));
        r.setTeacher_nick_name(string(c, "teacherName"));
        r.setTeacherMobile(string(c, "teacherMobile"));
        r.setReceiveTime(date(c, "receiveTime"));
        r.setRejectReason(string(c, "rejectReason"));
        r.setDataFrom(nullableInt(c, "dataFrom"));
        r.setRecordStatus(nullableInt(c, "recordStatus"));
        r.setRecommendReason(string(c, "recommendReason"));
        // getTeacher(), getStudent() and getAnswer() must return an object on a freshly built
        // OnlineRecord, or these lines throw.
        r.getTeacher().setAvatar_new(string(c, "teacherAvatar"));
        r.getTeacher().setGender(string(c, "teacherGener"));
        r.getStudent().setAvatar_new(string(c, "studentAvatar"));
        r.getStudent().setGender(string(c, "studentGener"));
        r.getAnswer().setAnswerDesc(string(c, "answerDesc"));
        r.getAnswer().setChildBirthday(string(c, "childBirthday"));
        r.getAnswer().setAnswerName(string(c, "answerName"));
        r.setIsPay(string(c, "isPay"));
        return r;
    }

    // ---------------------------------------------------------------- settings (name / value pairs)

    public synchronized void insertOrUpdateSetting(final List<ItemVO> list) {
        // A null or empty list returns at once, so every stored setting stays.
        if (list == null || list.isEmpty()) {
            return;
        }
        inTransaction(new Writer() {
            public void write(SQLiteDatabase db) {
                // The rows of each name sent are replaced together, so several items of one name
                // (such as mobile patterns) are all kept; names not sent keep their rows.
                for (ItemVO item : list) {
                    if (item != null && item.getItemName() != null) {
                        // All deletes run before any insert; deleting inside the insert loop would
                        // wipe the rows just added for a name that appears more than once.
                        db.delete("setting", "itemName = ?", new String[]{item.getItemName()});
                    }
                }
                for (ItemVO item : list) {
                    if (item == null || item.getItemName() == null) {
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    values.put("itemName", item.getItemName());
                    // A null value is stored as "", so readers get "" rather than null.
                    values.put("itemValue", text(item.getItemValue()));
                    db.insert("setting", null, values);
                }
            }
        });
    }

    public synchronized ArrayList<ItemVO> getSetting() {
        // "order by id" keeps the order in which the settings were inserted.
        return querySetting(db().rawQuery("select * from setting order by id", null));
    }

    /** The "mobile" settings: patterns of phone numbers that chat text must not show. */
    public synchronized ArrayList<ItemVO> getMobileSetting() {
        return querySetting(db().rawQuery("select * from setting where itemName = ? order by id",
                new String[]{"mobile"}));
    }

    private ArrayList<ItemVO> querySetting(Cursor c) {
        ArrayList<ItemVO> list = new ArrayList<ItemVO>();
        try {
            while (c.moveToNext()) {
                ItemVO item = new ItemVO();
                item.setItemName(string(c, "itemName"));
                item.setItemValue(string(c, "itemValue"));
                list.add(item);
            }
        } finally {
            c.close();
        }
        return list;
    }

    // ---------------------------------------------------------------- areas

    public synchronized void insertOrUpdateArea(final List<MetaArea> list) {
        // Returning early keeps the old areas when the server sends nothing, instead of emptying
        // the table.
        if (list == null || list.isEmpty()) {
            return;
        }
        inTransaction(new Writer() {
            public void write(SQLiteDatabase db) {
                // The table is cleared first, so areas the server no longer sends disappear.
                db.delete("area", null, null);
                for (MetaArea area : list) {
                    // Rows without an id are skipped because id is the key that CONFLICT_REPLACE
                    // matches on.
                    if (area.getId() == null) {
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    values.put("id", area.getId());
                    // A missing parent is stored as 0.
                    values.put("parent_id", area.getParent_id() == null ? 0 : area.getParent_id());
                    values.put("city", text(area.getCity()));
                    values.put("city_code", text(area.getCity_code()));
                    values.put("price_rate", area.getPrice_rate());
                    // With a duplicate id in the list, the later entry replaces the earlier one.
                    db.insertWithOnConflict("area", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
        });
    }

    // ---------------------------------------------------------------- subjects and grades

    /** Subjects keep the order they arrive in (column sort). */
    public synchronized void insertOrUpdateSubject_type(final List<MetaSubject_type> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        inTransaction(new Writer() {
            public void write(SQLiteDatabase db) {
                db.delete("subject_type", null, null);
                // An index loop rather than for-each, because the position is what goes into sort.
                for (int i = 0; i < list.size(); i++) {
                    MetaSubject_type s = list.get(i);
                    ContentValues values = new ContentValues();
                    values.put("id", s.getId());
                    values.put("gradetype", s.getGradetype());
                    values.put("subjectcode", s.getSubjectcode());
                    values.put("subjectname", s.getSubjectname());
                    values.put("subjectdesc", s.getSubjectdesc());
                    values.put("remark", s.getRemark());
                    values.put("institutionprice", s.getInstitutionprice());
                    // Positions start at 1, e.g. the third subject in the list gets sort 3;
                    // readers order by this column to keep the server's order.
                    values.put("sort", i + 1);
                    // A repeated id keeps only the last entry, with that entry's later sort value.
                    db.insertWithOnConflict("subject_type", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
        });
    }

    public synchronized void insertOrUpdateGrade(final List<MetaGrade> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        inTransaction(new Writer() {
            public void write(SQLiteDatabase db) {
                db.delete("grade", null, null);
                for (MetaGrade g : list) {
                    ContentValues values = new ContentValues();
                    values.put("id", g.getId());
                    values.put("name", text(g.getName()));
                    // group is an SQL keyword, so the column name is quoted here; the result
                    // column is still read under the plain name "group".
                    values.put("\"group\"", g.getGroup());
                    values.put("rank", g.getRank());
                    db.insertWithOnConflict("grade", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
        });
    }

    /**
     * Appended to grade queries so grades come ordered by stage, then rank, with id breaking ties;
     * "group" is quoted for the same keyword reason.
     */
    private static final String GRADE_ORDER = " order by \"group\", rank, id";

    /** All grades by school stage, then rank. */
    public synchronized List<MetaGrade> getGrade() {
        return queryGrades(db().rawQuery("select * from grade" + GRADE_ORDER, null));
    }

    /**
     * The grades of a comma separated list of grade ids (e.g. "100105,200102"), in list order;
     * unknown ids are left out.
     */
    public synchronized List<MetaGrade> getGradesByIdTest(String gradeIds) {
        List<MetaGrade> list = new ArrayList<MetaGrade>();
        // Null or empty input gives an empty list without querying.
        if (TextUtils.isEmpty(gradeIds)) {
            return list;
        }
        // One query per id keeps the input order instead of GRADE_ORDER; surrounding spaces are
        // trimmed and empty parts such as the middle of "1,,2" are skipped, while an id listed
        // twice is returned twice.
        for (String id : gradeIds.split(",")) {
            if (id.trim().length() > 0) {
                list.addAll(queryGrades(db().rawQuery("select * from grade where id = ?", new String[]{id.trim()})));
            }
        }
        return list;
    }

    /** The name of grade id, "" when there is none. */
    public synchronized String getGradeName(Integer id) {
        // A null id gives "", the same as an id with no row.
        if (id == null) {
            return "";
        }
        Cursor c = db().rawQuery("select name from grade where id = ?", new String[]{String.valueOf(id)});
        try {
            // Only the first matching row is used; a missing grade gives "".
            return c.moveToFirst() ? c.getString(0) : "";
        } finally {
            c.close();
        }
    }

    private List<MetaGrade> queryGrades(Cursor c) {
        List<MetaGrade> list = new ArrayList<MetaGrade>();
        try {
            while (c.moveToNext()) {
                MetaGrade g = new MetaGrade();
                g.setId(integer(c, "id"));
                g.setName(string(c, "name"));
                // The key is the unquoted name because the result column comes out as group.
                g.setGroup(integer(c, "group"));
                g.setRank(integer(c, "rank"));
                list.add(g);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** The grades (name = grade id, value = grade name) in which subject subjectCode is taught. */
    public synchronized List<NameValuePair> getGradeBySubjectCode(String subjectCode) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // subject_type stores the grade id as text in gradetype, so it is cast to integer to
        // compare with grade.id; e.g. a subject row with gradetype "100105" brings in the grade
        // whose id is 100105.
        Cursor c = db().rawQuery("select id, name from grade where id in"
                + " (select cast(gradetype as integer) from subject_type where subjectcode = ?)" + GRADE_ORDER,
                new String[]{text(subjectCode)});
        try {
            while (c.moveToNext()) {
                // The grade id goes in as the pair's name and the grade name as its value.
                list.add(new BasicNameValuePair(c.getString(0), c.getString(1)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Each subject once (name = subject code, value = subject name), in sort order. */
    public synchronized List<NameValuePair> getSubjectDistinct_type() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // Grouping by code lists each subject once; with min(sort) SQLite takes subjectname from
        // the row that holds the smallest sort, so each subject sits where it first appeared in
        // the server's list.
        Cursor c = db().rawQuery("select subjectcode, subjectname, min(sort) as s from subject_type"
                + " group by subjectcode order by s, subjectcode", null);
        try {
            while (c.moveToNext()) {
                list.add(new BasicNameValuePair(c.getString(0), c.getString(1)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** The subjects offered for grade id gradeType, in sort order. */
    public synchronized List<MetaSubject_type> getSubject_typeByGrade(String gradeType) {
        List<MetaSubject_type> list = new ArrayList<MetaSubject_type>();
        // gradetype is text, so the grade id is matched as a string and must be written exactly as
        // stored.
        Cursor c = db().rawQuery("select * from subject_type where gradetype = ? order by sort, id",
                new String[]{text(gradeType)});
        try {
            while (c.moveToNext()) {
                MetaSubject_type s = new MetaSubject_type();
                s.setId(integer(c, "id"));
                s.setGradetype(string(c, "gradetype"));
                s.setSubjectcode(string(c, "subjectcode"));
                s.setSubjectname(string(c, "subjectname"));
                s.setSubjectdesc(string(c, "subjectdesc"));
                s.setRemark(string(c, "remark"));
                s.setInstitutionprice(string(c, "institutionprice"));
                list.add(s);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * The name of subject code subjectCode (e.g. SX gives 数学); a comma separated list of codes
     * gives the names joined by commas. Unknown codes give "".
     */
    public synchronized String getSubjectName(String subjectCode) {
        // Null or empty input gives "" without querying.
        if (TextUtils.isEmpty(subjectCode)) {
            return "";
        }
        StringBuilder names = new StringBuilder();
        // Codes are trimmed, so "A, B" works like "A,B".
        for (String code : subjectCode.split(",")) {
            // A code is stored once per grade it is taught in, so any single row gives its name;
            // limit 1 stops at the first.
            Cursor c = db().rawQuery("select subjectname from subject_type where subjectcode = ? limit 1",
                    new String[]{code.trim()});
            try {
                // Unknown codes and empty names add nothing, and the comma is written only before
                // a second name, so "A,X" with X unknown gives just the name of A with no trailing
                // comma.
                if (c.moveToFirst() && !TextUtils.isEmpty(c.getString(0))) {
                    if (names.length() > 0) {
                        names.append(",");
                    }
                    names.append(c.getString(0));
                }
            } finally {
                c.close();
            }
        }
        return names.toString();
    }

    // ---------------------------------------------------------------- teacher levels, models, tags

    public synchronized void insertOrUpdateTeacherLevel(final List<MetaTeacherLevel> list) {
        // A null or empty list keeps the stored levels.
        if (list == null || list.isEmpty()) {
            return;
        }
        inTransaction(new Writer() {
            public void write(SQLiteDatabase db) {
                // Clearing first means the table holds exactly the levels sent this time.
                db.delete("teacher_level", null, null);
                for (MetaTeacherLevel level : list) {
                    ContentValues values = new ContentValues();
                    values.put("id", level.getId());
                    values.put("level_code", level.getLevel_code());
                    values.put("level_name", level.getLevel_name());
                    values.put("remark", level.getRemark());
                    db.insertWithOnConflict("teacher_level", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
        });
    }

    public synchronized void insertOrUpdateTeacherModel(final List<MetaTeacherModel> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        inTransaction(new Writer() {
            public void write(SQLiteDatabase db) {
                // Same replace-all pattern: a model the server drops is removed locally.
                db.delete("teach_model", null, null);
                for (MetaTeacherModel model : list) {
                    ContentValues values = new ContentValues();
                    values.put("id", model.getId());
                    values.put("model", text(model.getModel()));
                    db.insertWithOnConflict("teach_model", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
        });
    }

    public synchronized void insertOrUpdateTeacherTag(final List<MetaTeacherTag> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        inTransaction(new Writer() {
            public void write(SQLiteDatabase db) {
                // The table holds only the tags of the latest list.
                db.delete("teacher_tag", null, null);
                for (MetaTeacherTag tag : list) {
                    ContentValues values = new ContentValues();
                    values.put("id", tag.getId());
                    values.put("tag_name", text(tag.getTag_name()));
                    db.insertWithOnConflict("teacher_tag", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
        });
    }

    public synchronized List<MetaTeacherTag> getTeacherTag() {
        List<MetaTeacherTag> list = new ArrayList<MetaTeacherTag>();
        // "order by id" returns tags by id, not in the order they were sent.
        Cursor c = db().rawQuery("select * from teacher_tag order by id", null);
        try {
            while (c.moveToNext()) {
                MetaTeacherTag tag = new MetaTeacherTag();
                tag.setId(integer(c, "id"));
                tag.setTag_name(string(c, "tag_name"));
                list.add(tag);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public synchronized void insertOrUpdateTeacherFamousTag(final List<FamousTeacherTagSVO> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        inTransaction(new Writer() {
            public void write(SQLiteDatabase db) {
                // Emptied first so only the latest famous-teacher tags remain.
                db.delete("teacher_famous_tag", null, null);
                for (FamousTeacherTagSVO tag : list) {
                    // A tag without an id is skipped, since id is the conflict key.
                    if (tag.getId() == null) {
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    values.put("id", tag.getId());
                    values.put("name", text(tag.getName()));
                    // A missing type is stored as "0", so readers never get null for it.
                    values.put("type", tag.getType() == null ? "0" : tag.getType());
                    db.insertWithOnConflict("teacher_famous_tag", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
        });
    }

    public synchronized List<FamousTeacherTagSVO> getTeacherFamousTag() {
        List<FamousTeacherTagSVO> list = new ArrayList<FamousTeacherTagSVO>();
        // Rows come back by id; id is read back as a string because FamousTeacherTagSVO keeps it
        // as one.
        Cursor c = db().rawQuery("select * from teacher_famous_tag order by id", null);
        try {
            while (c.moveToNext()) {
                FamousTeacherTagSVO tag = new FamousTeacherTagSVO();
                tag.setId(string(c, "id"));
                tag.setName(string(c, "name"));
                tag.setType(string(c, "type"));
                list.add(tag);
            }
        } finally {
            c.close();
        }
        return list;
    }

    // ---------------------------------------------------------------- cert types (protection_new)

    public synchronized void insertOrUpdateProtectionNew(final List<CertTypeVO> list) {
        // An empty list keeps the previous cert types.
        if (list == null || list.isEmpty()) {
            return;
        }
        inTransaction(new Writer() {
            public void write(SQLiteDatabase db) {
                db.delete("protection_new", null, null);
                for (CertTypeVO cert : list) {
                    // Cert types without an id are dropped instead of being stored as a NULL key.
                    if (cert.getId() == null) {
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    values.put("id", cert.getId());
                    values.put("protection", text(cert.getProtection()));
                    values.put("remark", text(cert.getRemark()));
                    db.insertWithOnConflict("protection_new", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
        });
    }

    /** The cert types in the order the server sent them. */
    public synchronized List<CertTypeVO> getProtectionNew() {
        List<CertTypeVO> list = new ArrayList<CertTypeVO>();
        // Ordered by rowid, not by id, to follow insertion order.
        Cursor c = db().rawQuery("select * from protection_new order by rowid", null);
        try {
            while (c.moveToNext()) {
                CertTypeVO cert = new CertTypeVO();
                cert.setId(string(c, "id"));
                cert.setProtection(string(c, "protection"));
                cert.setRemark(string(c, "remark"));
                list.add(cert);
            }
        } finally {
            c.close();
        }
        return list;
    }

    // ---------------------------------------------------------------- live presents

    public synchronized void insertOrUpdatePresent(final List<LivePresentVO> list) {
        // A null or empty list keeps the stored presents.
        if (list == null || list.isEmpty()) {
            return;
        }
        inTransaction(new Writer() {
            public void write(SQLiteDatabase db) {
                db.delete("live_present", null, null);
                for (LivePresentVO p : list) {
                    ContentValues values = new ContentValues();
                    values.put("presend_id", text(p.getP_id()));
                    values.put("presend_name", text(p.getP_name()));
                    values.put("learn_beans", text(p.getLearn_beans()));
                    values.put("avatar_min", p.getAvatar_min());
                    values.put("avatar_mid", p.getAvatar_mid());
                    values.put("avatar_max", p.getAvatar_max());
                    values.put("type", p.getType());
                    values.put("user_id", p.getUser_id());
                    // A plain insert, so a present id sent twice gives two rows; getPresent then
                    // returns the earlier one.
                    db.insert("live_present", null, values);
                }
            }
        });
    }

    /** The presents in the order the server sent them. */
    public synchronized List<LivePresentVO> getPresents() {
        // "order by id" returns the presents in the order they were inserted.
        return queryPresents(db().rawQuery("select * from live_present order by id", null));
    }

    /** The present with id presentId, or null. */
    public synchronized LivePresentVO getPresent(String presentId) {
        // The id is compared as text; a null presentId becomes "" and finds nothing unless a row
        // has an empty id.
        List<LivePresentVO> list = queryPresents(db().rawQuery(
                "select * from live_present where presend_id = ? order by id limit 1", new String[]{text(presentId)}));
        // Returns null when nothing matched, never an empty bean.
        return list.isEmpty() ? null : list.get(0);
    }

    private List<LivePresentVO> queryPresents(Cursor c) {
        List<LivePresentVO> list = new ArrayList<LivePresentVO>();
        try {
            while (c.moveToNext()) {
                LivePresentVO p = new LivePresentVO();
                p.setP_id(string(c, "presend_id"));
                p.setP_name(string(c, "presend_name"));
                p.setLearn_beans(string(c, "learn_beans"));
                p.setAvatar_min(string(c, "avatar_min"));
                p.setAvatar_mid(string(c, "avatar_mid"));
                p.setAvatar_max(string(c, "avatar_max"));
                p.setType(string(c, "type"));
                p.setUser_id(string(c, "user_id"));
                list.add(p);
            }
        } finally {
            c.close();
        }
        return list;
    }

    // ---------------------------------------------------------------- article categories
    // One row per category id. default_index is the default position (GoodVO: the default of
    // mineIndex), mine_index the position in the chosen list (-1 = not chosen), userid the
    // logged-in user who chose it ("" = nobody).

    /** Saves the start-up category list; a user's choice of an existing category is kept. */
    public synchronized void insertOrUpdateArticleCategoryMate(final List<GoodVO> list) {
        // A null or empty list leaves every category and every choice as it is; unlike the other
        // start-up tables this one is never cleared.
        if (list == null || list.isEmpty()) {
            return;
        }
        inTransaction(new Writer() {
            public void write(SQLiteDatabase db) {
                for (GoodVO good : list) {
                    ContentValues values = new ContentValues();
                    values.put("name", text(good.getGoodName()));
                    values.put("default_index", good.getDefaultIndex());
                    // An existing category gets only its name and default position refreshed, so
                    // mine_index and userid, the user's choice, stay as they were.
                    int rows = db.update("article_category", values, "id = ?",
                            new String[]{String.valueOf(good.getGoodId())});
                    if (rows == 0) {
                        values.put("id", good.getGoodId());
                        // A new category starts as chosen at its server position when mineIndex is
                        // 0 or more, otherwise at its default position; e.g. defaultIndex 3 and
                        // mineIndex -1 store mine_index 3, which getArticleCategory(true) counts
                        // as chosen.
                        values.put("mine_index", good.getMineIndex() >= 0 ? good.getMineIndex() : good.getDefaultIndex());
                        // A new category starts with no owner.
                        values.put("userid", "");
                        db.insert("article_category", null, values);
                    }
                }
            }
        });
    }

    /**
     * Saves list as the chosen categories, in list order: of the logged-in user when isLogin,
     * else of the device. Categories left out of the list are no longer chosen.
     */
    public synchronized void insertOrUpdateArticleCategory(final List<GoodVO> list, final boolean isLogin) {
        // Only null returns early; an empty list still runs the reset below and so clears every
        // choice.
        if (list == null) {
            return;
        }
        // Read once, outside the transaction, so every row written in this call gets the same
        // owner.
        final String userId = currentUserId();
        inTransaction(new Writer() {
            public void write(SQLiteDatabase db) {
                ContentValues reset = new ContentValues();
                reset.put("mine_index", -1);
                // Logged in, only the current user's rows are released (mine_index -1, owner "");
                // logged out, every row loses its position but keeps its owner.
                if (isLogin) {
                    reset.put("userid", "");
                    db.update("article_category", reset, "userid = ?", new String[]{userId});
                } else {
                    db.update("article_category", reset, null, null);
                }
                for (int i = 0; i < list.size(); i++) {
                    GoodVO good = list.get(i);
                    ContentValues values = new ContentValues();
                    values.put("name", text(good.getGoodName()));
                    // The list position becomes the order, e.g. the third entry gets mine_index 2.
                    values.put("mine_index", i);
                    if (isLogin) {
                        // Logged in, an entry with no user id is claimed by the current account;
                        // one that carries an id keeps it.
                        values.put("userid", TextUtils.isEmpty(good.getUserId()) ? userId : good.getUserId());
                    } else {
                        values.put("userid", text(good.getUserId()));
                    }
                    // Update first and insert only when no row has this id, so a category seen for
                    // the first time here is still stored.
                    int rows = db.update("article_category", values, "id = ?",
                            new String[]{String.valueOf(good.getGoodId())});
                    if (rows == 0) {
                        values.put("id", good.getGoodId());
                        // default_index is set only when the row is new, so an existing row keeps
                        // the default from the start-up list.
                        values.put("default_index", good.getDefaultIndex());
                        db.insert("article_category", null, values);
                    }
                }
            }
        });
    }

    /** Logged out: the chosen categories (true) in their order, or the others (false). */
    public synchronized ArrayList<GoodVO> getArticleCategory(boolean chosen) {
        if (chosen) {
            // mine_index 0 or above marks a chosen category; ties in position fall back to id
            // order.
            return queryCategories(db().rawQuery(
                    "select * from article_category where mine_index >= 0 order by mine_index, id", null));
        }
        // Rows with NULL mine_index count as not chosen too, and come in default order.
        return queryCategories(db().rawQuery("select * from article_category"
                + " where mine_index is null or mine_index < 0 order by default_index, id", null));
    }

    /** The categories user userId chose, in his order. */
    public synchronized ArrayList<GoodVO> getArticleCategory(String userId) {
        // Rows released by a later logged-in save have owner "" and drop out of this list.
        return queryCategories(db().rawQuery(
                "select * from article_category where userid = ? order by mine_index, id", new String[]{text(userId)}));
    }

    /** The categories user userId did not choose. */
    public synchronized ArrayList<GoodVO> getArticleCategoryNoUser(String userId) {
        // "userid <> ?" alone would skip rows whose owner is NULL, so those are added explicitly;
        // rows owned by "" or by other accounts are included.
        return queryCategories(db().rawQuery("select * from article_category"
                + " where userid is null or userid <> ? order by default_index, id", new String[]{text(userId)}));
    }

    /**
     * Shared by the three category readers, so every row maps to GoodVO in the same way.
     */
    private ArrayList<GoodVO> queryCategories(Cursor c) {
        ArrayList<GoodVO> list = new ArrayList<GoodVO>();
        try {
            while (c.moveToNext()) {
                GoodVO good = new GoodVO();
                good.setGoodId(integer(c, "id"));
                good.setGoodName(string(c, "name"));
                good.setDefaultIndex(integer(c, "default_index"));
                good.setMineIndex(integer(c, "mine_index"));
                good.setUserId(string(c, "userid"));
                list.add(good);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
