/*
 * Local SQLite storage for cities, users, chat groups and chat messages, reached through one
 * lazily built shared instance whose constructor opens a single SQLiteDatabase that every public
 * method then reuses. A new database gets the whole version 4 schema and four seed cities from
 * onCreate, while an older one is brought forward by upgrade steps that only append columns that
 * are missing. Group rows are scoped by group_current_user_id and message rows by msguserid, so
 * rows for different local users sit side by side and most lookups filter on that id. Message text
 * is written as Base64 and click links as a small JSON document, and the readers undo both.
 * Readers map the leading columns by fixed position, following the column order in the create
 * methods, and look up the columns added by upgrades by name.
 */
package com.peltemex.travel.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.peltemex.core.utils.Base64Utils;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.model.ChatMessage;
import com.peltemex.travel.model.CityModel;
import com.peltemex.travel.model.SimpleUser;
import com.peltemex.travel.model.UserGroup;
import com.peltemex.travel.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelDbHelper extends SQLiteOpenHelper {
    // 数据库名称
    private final static String DB_NAME = Constants.testPrefix + "PELTEMEX_TRAVEL_DB";

    /**
     * Holds the single helper returned by getInstance; it stays null until the first call.
     */
    private static TravelDbHelper instance = null;

    /**
     * The one connection shared by every public method; it is opened once in the constructor and
     * never replaced afterwards.
     */
    private SQLiteDatabase db = null;

    private TravelDbHelper(Context context) {
        // Schema version 4 is the number compared against the stored version, which decides
        // whether onCreate, onUpgrade or neither runs when the database is opened.
        super(context, DB_NAME, new SQLiteCursorFactory(), 4);
        try {
            // Opening the writable database here runs onCreate or onUpgrade at once, so the schema
            // is ready before any other method touches db.
            db = getWritableDatabase();
        } catch (SQLiteException e) {
            // If the helper cannot open the database, the file is opened directly in read-write
            // mode, which skips the onCreate and onUpgrade version handling.
            db = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getPath(),
                    new SQLiteCursorFactory(), SQLiteDatabase.OPEN_READWRITE);
        }
    }

    public synchronized static TravelDbHelper getInstance() {
        // The check and the construction run inside a static synchronized method, so concurrent
        // first callers still end up with one instance and one connection.
        if (instance == null) {
            instance = new TravelDbHelper(MainApplication.getInstance());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtils.logVerbose("DBHelper onCreate被调用");
        try {
            // Each table is dropped before the create methods run, so calling this again (it is
            // also used for the downgrade case) replaces all four tables and deletes their rows.
            db.execSQL("DROP TABLE IF EXISTS " + "citys");
            db.execSQL("DROP TABLE IF EXISTS " + "messages");
            db.execSQL("DROP TABLE IF EXISTS " + "t_user");
            db.execSQL("DROP TABLE IF EXISTS " + "user_group");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The create methods below already include every column added in the upgrade steps, so a
        // fresh database needs no upgrade pass.
        createTables(db);
    }

    private void createTables(SQLiteDatabase db) {
        LogUtils.logVerbose("开始创建表");
        createCityTable(db);
        createUserGroupTable(db);
        createMessagesTable(db);
        createUserTable(db);
        LogUtils.logVerbose("创建表完成");
        // The seed cities are inserted only after the city table exists; this runs from onCreate,
        // which happens on a fresh install or when the tables are rebuilt.
        insertDefaultCities(db);
    }

    private void createCityTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        // Column order here fixes the positions read in queryAllCities: _id 0, serverid 1,
        // city_name 2, city_py 3, city_jp 4, city_cnloc 5, city_bdloc 6, city_gpsloc 7, city_date
        // 8.
        sb.append("CREATE TABLE ").append("citys").append(" ( ")
                .append(BaseColumns._ID).append(" integer primary key autoincrement, ")
                .append("serverid").append(" text, ").append("city_name")
                .append(" text, ").append("city_py").append(" text, ")
                .append("city_jp").append(" text, ").append("city_cnloc")
                .append(" text, ").append("city_bdloc").append(" text, ")
                .append("city_gpsloc").append(" text, ").append("city_date")
                .append(" text )");

        db.execSQL(sb.toString());
    }

    private void insertDefaultCities(SQLiteDatabase db) {
        StringBuffer defaultCities = new StringBuffer();
        // The shared INSERT prefix names all eight data columns, so each VALUES tuple below must
        // give exactly eight values in that order.
        String insertSql = new StringBuffer().append("insert into ").append("citys")
                .append(" (").append("serverid")
                .append(", ").append("city_name")
                .append(", ").append("city_py")
                .append(", ").append("city_jp")
                .append(", ").append("city_cnloc")
                .append(", ").append("city_bdloc")
                .append(", ").append("city_gpsloc")
                .append(", ").append("city_date").append(")").toString();
        // The statements are joined with ';' and split on it later, so no seed value may contain a
        // semicolon. The trailing ';' leaves no empty piece, because String.split drops trailing
        // empty strings, and the four statements split into four pieces.
        defaultCities.append(insertSql).append(" values ('1', '北京', 'BEIJING', 'BJ', '', '', '', '');");
        defaultCities.append(insertSql).append(" values ('2', '上海', 'SHANGHAI', 'SH', '', '', '', '');");
        defaultCities.append(insertSql).append(" values ('9', '武汉', 'Wuhan', 'WH', '', '', '', '');");
        defaultCities.append(insertSql).append(" values ('12', '厦门', 'Xiamen', 'XM', '', '', '', '');");

        // execSQL runs one statement per call, so the joined statements are run one by one.
        for (String sql : defaultCities.toString().split(";")) {
            db.execSQL(sql);
        }
    }

    private void createUserGroupTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        // Positions read by the group readers follow this order: _id 0, user_group_id 1, type 2,
        // name 3, icon 4, activity_id 5, goods_id 6, time_line 7, last_msg_text 8, last_msg_time
        // 9, unread_count 10, group_current_user_id 11, group_msg_time_gaps 12; the last two
        // columns are read by name.
        sb.append("CREATE TABLE ").append("user_group").append(" ( ")
                .append(BaseColumns._ID).append(" integer primary key autoincrement, ")
                .append("user_group_id").append(" text, ").append("user_group_type")
                .append(" text, ").append("user_group_name").append(" text, ")
                .append("user_group_icon").append(" text, ").append("activity_id")
                .append(" text, ").append("goods_id").append(" text, ")
                .append("time_line").append(" text, ").append("last_msg_text")
                .append(" text, ").append("last_msg_time").append(" text, ")
                .append("unread_count").append(" text, ").append("group_current_user_id")
                .append(" text, ").append("group_msg_time_gaps").append(" text, ")
                .append("first_unread_msg_id").append(" text, ")
                .append("username_of_last_msg").append(" text )");

        db.execSQL(sb.toString());
    }

    private void createMessagesTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        // The message readers rely on this order: msgid 1, userid 4, msgtype 5, msgtext 6, msgtime
        // 8, msgthumb 10, msgimgurl 11, msgimgsize 12, msgstatus 15, msguserid 16, msgshowtime 17,
        // msg_click_link 18, msgissysmsg 19. msgtime and msgshowtime are declared number, so
        // comparisons on msgtime are numeric.
        sb.append("CREATE TABLE ").append("messages").append(" ( ")
                .append(BaseColumns._ID).append(" integer primary key autoincrement, ")
                .append("msgid").append(" text, ").append("groupid")
                .append(" text, ").append("grouptype").append(" text, ")
                .append("userid").append(" text, ").append("msgtype")
                .append(" text, ").append("msgtext").append(" text, ")
                .append("msgflag").append(" text, ").append("msgtime")
                .append(" number, ").append("msgreadtime").append(" text, ")
                .append("msgthumb").append(" text, ").append("msgimgurl")
                .append(" text, ").append("msgimgsize").append(" text, ")
                .append("msglink").append(" text, ").append("msgguid")
                .append(" text, ").append("msgstatus").append(" text, ")
                .append("msguserid").append(" text, ").append("msgshowtime")
                .append(" number, ").append("msg_click_link").append(" text, ")
                .append("msgissysmsg").append(" text, ").append("audio")
                .append(" text, ").append("audiourl").append(" text, ")
                .append("duration").append(" text, ").append("unread")
                .append(" text, ").append("cnloc").append(" text )");

        db.execSQL(sb.toString());
    }

    private void createUserTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        // The user reader takes t_user_id, t_user_head and t_user_nick from positions 1, 2 and 3.
        sb.append("CREATE TABLE ").append("t_user").append(" ( ")
                .append(BaseColumns._ID).append(" integer primary key autoincrement, ")
                .append("t_user_id").append(" text, ").append("t_user_head")
                .append(" text, ").append("t_user_nick").append(" text )");

        db.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // When the versions are equal there are no steps to run and the schema is left as it is.
        if (oldVersion == newVersion) {
            return;
        }

        // A lower target version is handled by rebuilding every table through onCreate, which
        // discards all stored rows.
        if (oldVersion > newVersion) {
            onCreate(db);
            return;
        }

        // Each intermediate version is applied in order. For example, going from 2 to 4 runs step
        // 3 and then step 4, and going from 1 to 4 runs steps 2, 3 and 4.
        for (int version = oldVersion + 1; version <= newVersion; version++) {
            applyUpgradeStep(db, version);
        }
    }

    private void applyUpgradeStep(SQLiteDatabase db, int newVersion) {
        LogUtils.logVerbose("upgradeTo被调用,当前数据库版本为：%d", newVersion);
        // Each case adds only the columns introduced at that version. Because addColumn and
        // addColumnWithDefault skip columns that already exist, running a step twice has no
        // further effect.
        switch (newVersion) {
            case 2:
                // add columns
                addColumn(db, "messages", "msg_click_link", "text");
                break;
            // Existing group rows get an empty string in the two new columns, and existing
            // messages get "0" as msgissysmsg.
            case 3:
                // add columns
                addColumnWithDefault(db, "user_group",
                        "first_unread_msg_id", "text", "");
                addColumnWithDefault(db, "user_group",
                        "username_of_last_msg", "text", "");
                addColumnWithDefault(db, "messages",
                        "msgissysmsg", "text", "0");
                break;
            // The five voice and location columns are added with an empty-string default, so rows
            // stored before this step read back "" rather than null.
            case 4:
                // add columns
                addColumnWithDefault(db, "messages",
                        "audio", "text", "");
                addColumnWithDefault(db, "messages",
                        "audiourl", "text", "");
                addColumnWithDefault(db, "messages",
                        "duration", "text", "");
                addColumnWithDefault(db, "messages",
                        "unread", "text", "");
                addColumnWithDefault(db, "messages",
                        "cnloc", "text", "");
            default:
                break;
        }
    }

    private void addColumn(SQLiteDatabase db, String tbName, String columnName,
                           String columnType) {
        try {
            int columnIndex = -1;
            // The query reads at most one row (offset 0, count 1). It is used only for its column
            // metadata, which is still present when the table is empty.
            Cursor cursor = db.query(tbName, null, null, null, null, null, null, "0,1");
            if (cursor != null) {
                columnIndex = cursor.getColumnIndex(columnName);
                cursor.close();
            }
            // if this column doesn't exist, add it
            if (columnIndex == -1) {
                // ALTER TABLE ADD COLUMN appends at the end of the table, so a column added this
                // way comes after the columns that were already there.
                String sql = "ALTER TABLE " + tbName + " ADD COLUMN " + columnName + " " + columnType;
                db.execSQL(sql);
            }
        } catch (Throwable th) {
            // A failure is logged and then ignored, so the upgrade loop goes on to the next column
            // and step.
            LogUtils.logVerbose("添加表%s的列%s出错", tbName, columnName);
            LogUtils.logDebug(th.getMessage());
        }
    }

    private void addColumnWithDefault(SQLiteDatabase db, String tbName, String columnName,
                                      String columnType, String defaultValue) {
        try {
            int columnIndex = -1;
            // This uses the same one-row probe as addColumn to find out whether the column is
            // already present.
            Cursor cursor = db.query(tbName, null, null, null, null, null, null, "0,1");
            if (cursor != null) {
                columnIndex = cursor.getColumnIndex(columnName);
                cursor.close();
            }
            if (columnIndex == -1) {
                // The default is placed between single quotes inside the SQL text, so it must not
                // contain a quote character. Rows that already exist get this value in the new
                // column.
                String sql = "ALTER TABLE " + tbName + " ADD COLUMN " + columnName + " " +
                        columnType + " DEFAULT '" + defaultValue + "'";
                db.execSQL(sql);
            }
        } catch (Throwable th) {

        }
    }

    /**
     * 插入用户
     *
     * @param user
     */
    public boolean insertUser(SimpleUser user) {
        // Inserts a new row with no check for an existing one. It returns false for a null user or
        // when db.insert reports -1; saveUserInfo is the path that checks first.
        boolean isSuccess = false;
        if (null != user) {
            ContentValues values = new ContentValues();
            values.put("t_user_id", user.getId());
            values.put("t_user_head", user.getPhoto());
            values.put("t_user_nick", user.getNickname());
            isSuccess = (db.insert("t_user", null, values) == -1) ? false : true;
        }
        return isSuccess;
    }

    /**
     * 通过userId获取User对象
     *
     * @param db     数据库对象
     * @param userId 用户id
     * @return user对象
     */
    public SimpleUser queryUserById(SQLiteDatabase db, String userId) {
        // The database is passed in rather than taken from the field, though queryUser passes the
        // shared field. An empty id, a missing row or any exception gives null.
        SimpleUser user = null;
        if (!TextUtils.isEmpty(userId)) {
            Cursor cursor = null;
            try {
                String equClause = String.format("%s = ?", "t_user_id");
                // The row limit of "1" means only the first match is used if the same t_user_id
                // was stored more than once.
                cursor = db.query("t_user", null, equClause, new String[]{userId}, null, null, null, "1");
                if (null != cursor && cursor.moveToFirst()) {
                    user = new SimpleUser();
                    user.setId(cursor.getString(1));
                    user.setPhoto(cursor.getString(2));
                    user.setNickname(cursor.getString(3));
                }
            } catch (Exception pe) {
                LogUtils.logDebug("%s", "Exception queryUserId=" + pe.getMessage());
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
        return user;
    }

    /**
     * 查询用户
     *
     * @param userId
     * @return
     */
    public SimpleUser queryUser(String userId) {
        // This delegates to queryUserById with the shared connection.
        return queryUserById(db, userId);
    }

    /**
     * 更新用户信息
     *
     * @param user
     */
    public boolean updateUser(SimpleUser user) {
        // Only the head and the nickname are written, and t_user_id selects the rows. The result
        // is true only when at least one row was changed, so an unknown id returns false.
        boolean isSuccess = false;
        if (null != user) {
            ContentValues values = new ContentValues();
            values.put("t_user_head", user.getPhoto());
            values.put("t_user_nick", user.getNickname());
            isSuccess = (db.update("t_user", values, "t_user_id" + " = ?",
                    new String[]{user.getId()}) <= 0) ? false : true;
        }

        return isSuccess;
    }

    /**
     * 保存用户信息
     *
     * @param user
     */
    public boolean saveUserInfo(final SimpleUser user) {
        // Looks the user up, then inserts or updates. For an existing user whose nickname and
        // photo both match the stored ones, nothing is written and the method returns false, so
        // false does not always mean a failure.
        boolean isSuccess = false;
        if (null != user) {
            SimpleUser temp = queryUser(user.getId());
            if (null != temp) {
                //先查询，如果存在，对比更新
                if (!TextUtils.equals(user.getNickname(), temp.getNickname())
                        || !TextUtils.equals(user.getPhoto(), temp.getPhoto())) {
                    LogUtils.logVerbose("更新用户信息");
                    isSuccess = updateUser(user);
                }
            } else {
                LogUtils.logVerbose("添加用户信息");
                isSuccess = insertUser(user);
            }
        }
        return isSuccess;
    }

    /**
     * 插入群
     *
     * @param ugrp
     * @return
     */
    public boolean insertUserGroup(UserGroup ugrp) {
        // ugrp must not be null, because this first line calls a method on it. No existing row is
        // checked, so calling this twice for the same group and user stores two rows.
        LogUtils.logVerbose("ug.getTimeLine()=" + DateUtils.formatDateTime(ugrp.getTimeLine()));
        ContentValues values = new ContentValues();
        values.put("user_group_id", ugrp.getId());
        values.put("user_group_type", ugrp.getType());
        values.put("user_group_name", ugrp.getName());
        values.put("user_group_icon", ugrp.getIcon());
        values.put("activity_id", ugrp.getActivityId());
        values.put("goods_id", ugrp.getGoodsId());
        values.put("time_line", ugrp.getTimeLine());
        values.put("last_msg_text", ugrp.getLastMsgText());
        values.put("last_msg_time", ugrp.getLastMsgTime());
        // The unread count is stored as text; readers turn it back into a number with
        // ConvertUtils.parseInt.
        values.put("unread_count", String.valueOf(ugrp.getUnreadCount()));
        values.put("group_current_user_id", ugrp.getCurrentUserId());
        values.put("group_msg_time_gaps", ugrp.getMsgTimeGaps());
        values.put("first_unread_msg_id", ugrp.getFirstUnreadMessageId());
        values.put("username_of_last_msg", ugrp.getUserNameOfLastMessage());
        return (db.insert("user_group", null, values) == -1) ? false : true;
    }

    /**
     * 保存群中会话
     *
     * @param msg
     * @return
     */
    public boolean saveMessage(ChatMessage msg) {
        // This is an upsert keyed on msgid together with msguserid: it counts the matching rows
        // and then inserts or updates. msg must not be null.
        boolean isSuccess = true;
        ContentValues values = new ContentValues();
        values.put("msgid", msg.getMsgid());
        values.put("groupid", msg.getGroupid());
        values.put("userid", msg.getUserid());
        values.put("msgtype", String.valueOf(msg.getMsgtype()));
        // A null or empty text is stored as the Base64 of an empty byte array. getBytes() uses the
        // platform default charset, and the readers decode the column with Base64Utils.
        String tempMsgText = TextUtils.isEmpty(msg.getMsgtext()) ? "" : msg.getMsgtext();
        values.put("msgtext",
                Base64.encodeToString(tempMsgText.getBytes(), Base64.DEFAULT));
        values.put("msgflag", msg.getMsgflag());
        values.put("msgtime", msg.getMsgtime());
        values.put("msgthumb", msg.getMsgthumb());
        values.put("msgimgurl", msg.getMsgimgurl());
        values.put("msgimgsize", msg.getMsgimgsize());
        values.put("msglink", msg.getMsglink());
        values.put("msgstatus", String.valueOf(msg.getMsgstatus()));
        values.put("msguserid", msg.getCurrentUserId());
        // The boolean is stored as 1 or 0; readers treat only 1 as true.
        values.put("msgshowtime", msg.isShowMsgTime() ? 1 : 0);
        values.put("msgissysmsg",msg.getSystemMsg());
        // Click models are serialized to {"clicks":[{"text":...,"link":...}]}, or to "" when there
        // are none.
        values.put("msg_click_link", clickModelsToJson(msg.getClickModels()));
        values.put("audio", msg.getAudio());
        values.put("audiourl", msg.getAudiourl());
        values.put("duration", msg.getDuration());
        values.put("unread", msg.getClickVoiceMsg());
        values.put("cnloc", msg.getCnloc());

        // The same clause and arguments are used for the existence count and for the update, so
        // the update touches exactly the rows that were counted.
        String equClause = String.format("%s = ? AND %s = ?",
                "msgid", "msguserid");
        String[] equArgs = new String[]{String.valueOf(msg.getMsgid()),
                String.valueOf(msg.getCurrentUserId())};

        int existed = 0;
        // count(1) always returns one row, so existed holds the number of stored copies of this
        // message for this local user.
        Cursor cursor = db.query("messages", new String[]
                        {"count(1)"}, equClause, equArgs, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    existed = cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        }
        // With no copy stored the row is inserted; with one or more copies all of them are
        // overwritten with the new values.
        if (0 == existed) {
            isSuccess = (db.insert("messages", null, values) == -1) ? false : true;
        } else {
            isSuccess = (db.update("messages", values,
                    equClause, equArgs) == -1) ? false : true;
        }

        return isSuccess;
    }


    /**
     * 替换城市信息列表
     *
     * @param cities
     * @return
     */
    public synchronized boolean replaceCityList(List<CityModel> cities) {
        // Replaces the whole city table in one transaction. A null or empty list leaves the table
        // untouched and returns false.
        boolean mRet = false;
        if (cities != null && cities.size() > 0) {
            // The delete and the inserts commit together. If any insert throws, the transaction
            // ends without being marked successful, so the old cities are kept and false is
            // returned.
            db.beginTransaction();
            try {
                //先清空
                String dropSql = String.format("delete from %s;", "citys");
                db.execSQL(dropSql);
                // 逐个插入
                for (CityModel cm : cities) {
                    ContentValues values = new ContentValues();
                    values.put("serverid", cm.cityId);
                    values.put("city_name", cm.cityName);
                    values.put("city_py", cm.cityPy);
                    values.put("city_jp", cm.cityJp);
                    values.put("city_cnloc", cm.cnloc);
                    values.put("city_bdloc", cm.bdloc);
                    values.put("city_gpsloc", cm.gpsloc);
                    values.put("city_date", cm.date);
                    // insertOrThrow is used, unlike plain insert, so a failed row raises an
                    // exception and rolls the batch back rather than being skipped silently.
                    db.insertOrThrow("citys", null, values);
                }

                db.setTransactionSuccessful();
                mRet = true;
            } catch (Exception e) {
                LogUtils.logDebug("%s", "Exception updateCityList=" + e.getMessage());
            } finally {
                // endTransaction runs on every path after beginTransaction. It commits only if
                // setTransactionSuccessful was reached.
                db.endTransaction();
            }
        }
        return mRet;
    }

    /**
     * 查询所有城市
     *
     * @return
     */
    public List<CityModel> queryAllCities() {
        // Returns a list that is never null. If an exception occurs partway through, the cities
        // read so far are returned.
        List<CityModel> allList = new ArrayList<CityModel>();
        Cursor cursor = null;
        try {
            cursor = db.query("citys", null, null, null, null, null, null);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    CityModel cm = new CityModel();
                    // The positional reads follow the column order in createCityTable.
                    cm.cityId = cursor.getString(1);
                    cm.cityName = cursor.getString(2);
                    cm.cityPy = cursor.getString(3);
                    cm.cityJp = cursor.getString(4);
                    cm.cnloc = cursor.getString(5);
                    cm.bdloc = cursor.getString(6);
                    cm.gpsloc = cursor.getString(7);
                    cm.date = cursor.getString(8);

                    allList.add(cm);
                }
            }
        } catch (Exception pe) {
            LogUtils.logDebug("%s", "Exception queryAllCityList=" + pe.getMessage());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return allList;
    }

    /**
     * 查找用户的所有群
     *
     * @param userId
     * @return
     */
    public List<UserGroup> queryAllUserGroups(String userId) {
        // Returns null for an empty userId; otherwise a list that may be empty, ordered by
        // last_msg_time descending.
        List<UserGroup> allGroup = null;
        if (!TextUtils.isEmpty(userId)) {
            Cursor c = null;
            try {
                String equClause = String.format("%s=?",
                        "group_current_user_id");

                // 按最后消息时间倒序
                c = db.query("user_group", null, equClause, new String[]{userId}, null, null, "last_msg_time" + " DESC");

                if (null != c) {
                    UserGroup ug = null;
                    allGroup = new ArrayList<UserGroup>();
                    while (c.moveToNext()) {
                        ug = new UserGroup();
                        ug.setId(c.getString(1));
                        ug.setType(c.getString(2));
                        ug.setName(c.getString(3));
                        ug.setIcon(c.getString(4));
                        ug.setActivityId(c.getString(5));
                        ug.setGoodsId(c.getString(6));
                        // time_line and last_msg_time are stored as text and parsed back into
                        // longs with ConvertUtils.parseLongOrNegative.
                        ug.setTimeLine(ConvertUtils.parseLongOrNegative(c.getString(7)));
                        ug.setLastMsgText(c.getString(8));
                        ug.setLastMsgTime(ConvertUtils.parseLongOrNegative(c.getString(9)));
                        ug.setUnreadCount(ConvertUtils.parseInt(c.getString(10)));
                        ug.setCurrentUserId(c.getString(11));
                        ug.setMsgTimeGaps(c.getString(12));
                        // The two columns added in version 3 are read by name and only when
                        // present; otherwise the group keeps whatever values a new UserGroup has.
                        if (c.getColumnIndex("first_unread_msg_id") != -1) {
                            ug.setFirstUnreadMessageId(c.getString(c.getColumnIndex("first_unread_msg_id")));
                        }
                        if (c.getColumnIndex("username_of_last_msg") != -1) {
                            ug.setUserNameOfLastMessage(c.getString(c.getColumnIndex("username_of_last_msg")));
                        }
                        allGroup.add(ug);
                    }
                }
            } catch (Exception pe) {
                LogUtils.logDebug("%s", "Exception queryAllUserGroup=" + pe.getMessage());
            } finally {
                if (null != c) {
                    c.close();
                }
            }
        }

        return allGroup;
    }

    /**
     * 更新群组
     *
     * @param ugrp
     * @return
     */
    public boolean updateUserGroup(UserGroup ugrp) {
        // Writes the timeline, last-message, unread and first-unread fields plus the two key
        // columns, and leaves name, type, icon, activity and goods untouched. It returns false for
        // null or when no row matched.
        boolean isSuccess = false;
        if (ugrp != null) {
            ContentValues values = new ContentValues();
            values.put("time_line", String.valueOf(ugrp.getTimeLine()));
            values.put("last_msg_text", ugrp.getLastMsgText());
            values.put("last_msg_time", ugrp.getLastMsgTime());
            values.put("unread_count", String.valueOf(ugrp.getUnreadCount()));
            values.put("group_msg_time_gaps", ugrp.getMsgTimeGaps());
            // The id and user id are written back with the same values the WHERE clause matches
            // on, so the row keeps its key.
            values.put("user_group_id", ugrp.getId());
            values.put("group_current_user_id", ugrp.getCurrentUserId());
            values.put("first_unread_msg_id", ugrp.getFirstUnreadMessageId());
            values.put("username_of_last_msg", ugrp.getUserNameOfLastMessage());

            String equClause = String.format("%s = ? AND %s = ?",
                    "user_group_id", "group_current_user_id");

            // A null id or user id turns into the text "null" through String.valueOf, and that
            // text is what the clause matches.
            isSuccess = (db.update("user_group", values,
                    equClause, new String[]{String.valueOf(ugrp.getId()),
                            String.valueOf(ugrp.getCurrentUserId())}) <= 0) ? false : true;
        }

        return isSuccess;
    }

    /**
     * 通过groupId查找群
     *
     * @param groupId
     * @param currentUserId
     * @return
     */
    public UserGroup queryUserGroupById(String groupId, String currentUserId) {
        // Both ids must be non-empty, otherwise the method returns null without querying.
        UserGroup ugrp = null;
        if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(currentUserId)) {
            Cursor c = null;
            try {
                String equClause = String.format("%s = ? AND %s = ?",
                        "user_group_id", "group_current_user_id");
                c = db.query("user_group", null, equClause, new String[]{groupId, currentUserId},
                        null, null, null, "1");
                if (null != c && c.moveToFirst()) {
                    // The do-while(false) runs its body exactly once, mapping the single row
                    // allowed by the limit of "1".
                    do {
                        ugrp = new UserGroup();
                        ugrp.setId(c.getString(1));
                        ugrp.setType(c.getString(2));
                        ugrp.setName(c.getString(3));
                        ugrp.setIcon(c.getString(4));
                        ugrp.setActivityId(c.getString(5));
                        ugrp.setGoodsId(c.getString(6));
                        ugrp.setTimeLine(ConvertUtils.parseLongOrNegative(c.getString(7)));
                        ugrp.setLastMsgText(c.getString(8));
                        ugrp.setLastMsgTime(ConvertUtils.parseLongOrNegative(c.getString(9)));
                        ugrp.setUnreadCount(ConvertUtils.parseInt(c.getString(10)));
                        ugrp.setCurrentUserId(c.getString(11));
                        ugrp.setMsgTimeGaps(c.getString(12));
                        if (c.getColumnIndex("first_unread_msg_id") != -1) {
                            ugrp.setFirstUnreadMessageId(c.getString(c.getColumnIndex("first_unread_msg_id")));
                        }
                        if (c.getColumnIndex("username_of_last_msg") != -1) {
                            ugrp.setUserNameOfLastMessage(c.getString(c.getColumnIndex("username_of_last_msg")));
                        }
                    } while (false);
                }
            } catch (Exception pe) {
                LogUtils.logDebug("%s", "Exception queryUserGroupById=" + pe.getMessage());
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        return ugrp;
    }

    /**
     * 查询所有未读信息
     *
     * @param userId
     * @return
     */
    public int queryUnreadCount(String userId) {
        // Sums the unread counts of all of the user's groups. For example, rows holding "2", "0"
        // and "5" give 7, and no rows gives 0.
        int rc = 0;
        Cursor c = null;
        try {
            String equClause = String.format("%s = ?",
                    "group_current_user_id");

            // String.valueOf turns a null userId into the text "null", so the query still runs and
            // matches only rows stored with that text.
            c = db.query("user_group",
                    new String[]{"unread_count"}, equClause, new String[]{String.valueOf(userId)},
                    null, null, null);
            if (null != c) {
                while (c.moveToNext()) {
                    rc += ConvertUtils.parseInt(c.getString(0));
                }
            }
        } catch (Exception pe) {
            LogUtils.logDebug("%s", "Exception queryUnreadCount=" + pe.getMessage());
        } finally {
            if (null != c) {
                c.close();
            }
        }
        return rc;
    }

    public int queryGroupUnreadCount(String groupId, String userId) {
        // Returns the stored unread count for one group, or 0 when either id is empty, no row
        // matches or the query fails.
        int rc = 0;
        if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(userId)) {
            Cursor c = null;
            try {
                String equClause = String.format("%s = ? AND %s = ?",
                        "user_group_id", "group_current_user_id");
                c = db.query("user_group",
                        new String[]{"unread_count"}, equClause, new String[]{groupId, userId},
                        null, null, null, "1");
                if (null != c && c.moveToFirst()) {
                    // getInt leaves SQLite to convert the text stored in unread_count into an
                    // integer.
                    rc = c.getInt(0);
                }
            } catch (Exception pe) {
                LogUtils.logDebug("%s", "Exception queryGroupUnreadMessageCount=" + pe.getMessage());
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return rc;
    }

    /**
     * 查找新消息
     *
     * @param groupId　群id
     * @param msgTime　消息时间
     * @param userId　用户id
     * @return
     */
    public List<ChatMessage> queryNewMessages(String groupId,
                                              long msgTime, String userId) {
        // Returns messages in a group that are newer than msgTime, were sent by someone other than
        // userId and are stored for local user userId, oldest first. The list is never null.
        List<ChatMessage> allMessage = new ArrayList<ChatMessage>();
        Cursor cursor = null;
        try {
            // msgTime is written into the SQL text while the ids are bound. For example, msgTime
            // 1000 gives "groupid = ? AND msgtime > 1000 AND userid != ? AND msguserid = ?".
            String equClause = String.format("%s = ? AND %s > %s AND %s != ? AND %s = ?",
                    "groupid", "msgtime", msgTime,
                    "userid", "msguserid");
            // userId is bound twice, once to exclude the user's own messages and once to select
            // that user's stored rows. The order by msgtime and then _id keeps messages with equal
            // times in insertion order.
            cursor = db.query("messages", null, equClause,
                    new String[]{String.valueOf(groupId), String.valueOf(userId), String.valueOf(userId)},
                    null, null, "msgtime" + " asc," + BaseColumns._ID + " asc", null);

            if (null != cursor) {
                ChatMessage cm = null;
                while (cursor.moveToNext()) {
                    cm = new ChatMessage();
                    // Positions follow createMessagesTable. Columns 2, 7, 9, 13 and 14 are not
                    // read into the message.
                    cm.setMsgid(cursor.getString(1));
                    cm.setUserid(cursor.getString(4));
                    cm.setMsgtype(ConvertUtils.parseInt(cursor.getString(5)));
                    cm.setMsgtext(Base64Utils.decodeBase64(cursor.getString(6)));
                    cm.setMsgtime(ConvertUtils.parseLongOrNegative(cursor.getString(8)));
                    cm.setMsgthumb(cursor.getString(10));
                    cm.setMsgimgurl(cursor.getString(11));
                    cm.setMsgimgsize(cursor.getString(12));
                    cm.setMsgstatus(cursor.getInt(15));
                    cm.setCurrentUserId(cursor.getString(16));
                    cm.setShowMsgTime(cursor.getInt(17) == 1);
                    // An empty or malformed click-link value gives a null list, not an empty one.
                    List<ChatMessage.ClickModel> cModels = parseClickModels(cursor.getString(18));
                    cm.setClickModels(cModels);
                    cm.setSystemMsg(cursor.getString(19));
                    // Each column added in version 4 is read by name, and an absent column gives
                    // "" so callers never see null from that cause.
                    if (cursor.getColumnIndex("audio") != -1) {
                        cm.setAudio(cursor.getString(cursor.getColumnIndex("audio")));
                    } else {
                        cm.setAudio("");
                    }
                    if (cursor.getColumnIndex("audiourl") != -1) {
                        cm.setAudiourl(cursor.getString(cursor.getColumnIndex("audiourl")));
                    } else {
                        cm.setAudiourl("");
                    }
                    if (cursor.getColumnIndex("duration") != -1) {
                        cm.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
                    } else {
                        cm.setDuration("");
                    }
                    if (cursor.getColumnIndex("unread") != -1) {
                        cm.setClickVoiceMsg(cursor.getString(cursor.getColumnIndex("unread")));
                    } else {
                        cm.setClickVoiceMsg("");
                    }
                    if (cursor.getColumnIndex("cnloc") != -1) {
                        cm.setCnloc(cursor.getString(cursor.getColumnIndex("cnloc")));
                    } else {
                        cm.setCnloc("");
                    }
                    allMessage.add(cm);
                }
            }
        } catch (Exception pe) {
            LogUtils.logDebug("%s", "Exception queryLastChatMsg=" + pe.getMessage());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return allMessage;
    }

    private List<ChatMessage.ClickModel> parseClickModels(String json) {
        // Parses the object written by clickModelsToJson. An empty input gives null, and so does
        // any JSON error, such as a missing "clicks", "text" or "link" key.
        List<ChatMessage.ClickModel> cModels = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray clicks = jsonObject.getJSONArray("clicks");
                cModels = new ArrayList<ChatMessage.ClickModel>();
                for (int i = 0; i < clicks.length(); i++) {
                    JSONObject jsonItem = clicks.getJSONObject(i);
                    ChatMessage.ClickModel cModel = new ChatMessage.ClickModel();
                    cModel.setText(jsonItem.getString("text"));
                    cModel.setLink(jsonItem.getString("link"));
                    cModels.add(cModel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A list built before the error is discarded, so the caller gets all of the click
                // models or none.
                cModels = null;
            }
        }
        return cModels;
    }

    private String clickModelsToJson(List<ChatMessage.ClickModel> cModels) {
        // A null or empty list is written as "". Reading "" back gives null from parseClickModels,
        // so an empty list comes back as null after a round trip.
        if (cModels != null && !cModels.isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            for (ChatMessage.ClickModel cModel : cModels) {
                JSONObject jsonItem = new JSONObject();
                try {
                    jsonItem.put("text", cModel.getText());
                    jsonItem.put("link", cModel.getLink());
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An error while building an item drops every model, and the stored value
                    // becomes "".
                    return "";
                }
                jsonArray.put(jsonItem);
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("clicks", jsonArray);
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }


    /**
     * 查询群中的消息
     *
     * @param userId
     * @param groupId
     * @param msgTime
     * @return
     */
    public List<ChatMessage> queryLastChatMessages(String groupId, long msgTime, String userId) {
        // Loads one page of history: the 20 newest messages older than msgTime, newest first. The
        // list is never null.
        List<ChatMessage> chatMessages = new ArrayList<ChatMessage>();
        StringBuilder sbClause = new StringBuilder();
        sbClause.append("msguserid").append(" = ? AND ")
                .append("groupid").append(" = ? AND ")
                .append("msgtime").append(" < %s");
        Cursor cursor = null;
        try {
            // msgTime is written into the SQL text with %s. For example, 5000 gives "msguserid = ?
            // AND groupid = ? AND msgtime < 5000".
            String equClause = String.format(sbClause.toString(), msgTime);
            // The bound arguments follow the clause order, userId and then groupId. The limit is
            // fixed at "20", and _id breaks ties between messages with the same time.
            cursor = db.query("messages", null, equClause,
                    new String[]{String.valueOf(userId), String.valueOf(groupId)}, null, null,
                    "msgtime" + " desc," + BaseColumns._ID + " desc", "20");
            if (null != cursor) {
                ChatMessage cm = null;
                while (cursor.moveToNext()) {
                    cm = new ChatMessage();
                    cm.setMsgid(cursor.getString(1));
                    cm.setUserid(cursor.getString(4));
                    cm.setMsgtype(ConvertUtils.parseInt(cursor.getString(5)));
                    cm.setMsgtext(Base64Utils.decodeBase64(cursor.getString(6)));
                    cm.setMsgtime(ConvertUtils.parseLongOrNegative(cursor.getString(8)));
                    cm.setMsgthumb(cursor.getString(10));
                    cm.setMsgimgurl(cursor.getString(11));
                    cm.setMsgimgsize(cursor.getString(12));
                    cm.setMsgstatus(cursor.getInt(15));
                    cm.setCurrentUserId(cursor.getString(16));
                    cm.setShowMsgTime(cursor.getInt(17) == 1);
                    List<ChatMessage.ClickModel> cModels = parseClickModels(cursor.getString(18));
                    cm.setClickModels(cModels);
                    cm.setSystemMsg(cursor.getString(19));
                    if (cursor.getColumnIndex("audio") != -1) {
                        cm.setAudio(cursor.getString(cursor.getColumnIndex("audio")));
                    } else {
                        cm.setAudio("");
                    }
                    if (cursor.getColumnIndex("audiourl") != -1) {
                        cm.setAudiourl(cursor.getString(cursor.getColumnIndex("audiourl")));
                    } else {
                        cm.setAudiourl("");
                    }
                    if (cursor.getColumnIndex("duration") != -1) {
                        cm.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
                    } else {
                        cm.setDuration("");
                    }
                    if (cursor.getColumnIndex("unread") != -1) {
                        cm.setClickVoiceMsg(cursor.getString(cursor.getColumnIndex("unread")));
                    } else {
                        cm.setClickVoiceMsg("");
                    }
                    if (cursor.getColumnIndex("cnloc") != -1) {
                        cm.setCnloc(cursor.getString(cursor.getColumnIndex("cnloc")));
                    } else {
                        cm.setCnloc("");
                    }
                    chatMessages.add(cm);
                }
            }
        } catch (Exception pe) {
            LogUtils.logDebug("%s", "Exception queryLastChatMsg=" + pe.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return chatMessages;
    }

    /**
     * 查询群中对应的消息
     *
     * @param groupId  群对应的id
     * @param msgTime  消息时间
     * @param userId   用户id
     * @param limitStr 限制条数
     * @return
     */
    public List<ChatMessage> queryLastMessagesInGroup(String groupId,
                                                      long msgTime, String userId, String limitStr) {
        // Works like queryLastChatMessages but takes the page size from the caller. It returns
        // null if the query throws before a cursor exists, and otherwise a list that may be
        // partial if mapping fails.
        List<ChatMessage> chatMessages = null;
        StringBuilder sbClause = new StringBuilder();
        sbClause.append("msguserid").append(" = ? AND ")
                .append("groupid").append(" = ? AND ")
                .append("msgtime").append(" < %d");
        Cursor cursor = null;
        try {
            String equClause = String.format(sbClause.toString(), msgTime);
            // limitStr is passed as the LIMIT text. A null value adds no LIMIT clause, so every
            // older message is returned.
            cursor = db.query("messages", null, equClause,
                    new String[]{String.valueOf(userId), String.valueOf(groupId)}, null, null,
                    "msgtime" + " desc," + BaseColumns._ID + " desc", limitStr);

            if (null != cursor) {
                chatMessages = new ArrayList<ChatMessage>();
                ChatMessage cm = null;
                while (cursor.moveToNext()) {
                    cm = new ChatMessage();
                    cm.setMsgid(cursor.getString(1));
                    cm.setUserid(cursor.getString(4));
                    cm.setMsgtype(ConvertUtils.parseInt(cursor.getString(5)));
                    cm.setMsgtext(Base64Utils.decodeBase64(cursor.getString(6)));
                    cm.setMsgtime(ConvertUtils.parseLongOrNegative(cursor.getString(8)));
                    cm.setMsgthumb(cursor.getString(10));
                    cm.setMsgimgurl(cursor.getString(11));
                    cm.setMsgimgsize(cursor.getString(12));
                    cm.setMsgstatus(cursor.getInt(15));
                    cm.setCurrentUserId(cursor.getString(16));
                    cm.setShowMsgTime(cursor.getInt(17) == 1);
                    List<ChatMessage.ClickModel> cModels = parseClickModels(cursor.getString(18));
                    cm.setClickModels(cModels);
                    cm.setSystemMsg(cursor.getString(19));
                    if (cursor.getColumnIndex("audio") != -1) {
                        cm.setAudio(cursor.getString(cursor.getColumnIndex("audio")));
                    } else {
                        cm.setAudio("");
                    }
                    if (cursor.getColumnIndex("audiourl") != -1) {
                        cm.setAudiourl(cursor.getString(cursor.getColumnIndex("audiourl")));
                    } else {
                        cm.setAudiourl("");
                    }
                    if (cursor.getColumnIndex("duration") != -1) {
                        cm.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
                    } else {
                        cm.setDuration("");
                    }
                    if (cursor.getColumnIndex("unread") != -1) {
                        cm.setClickVoiceMsg(cursor.getString(cursor.getColumnIndex("unread")));
                    } else {
                        cm.setClickVoiceMsg("");
                    }
                    if (cursor.getColumnIndex("cnloc") != -1) {
                        cm.setCnloc(cursor.getString(cursor.getColumnIndex("cnloc")));
                    } else {
                        cm.setCnloc("");
                    }
                    chatMessages.add(cm);
                }
            }
        } catch (Exception pe) {
            LogUtils.logDebug("%s", "Exception queryLastMessagesInGroup=" + pe.getMessage());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return chatMessages;
    }


    /**
     * 查找群中最后一条消息
     *
     * @param groupId 群id
     * @param userId  用户id
     * @return
     */
    public ChatMessage queryLastMessage(String groupId, String userId) {
        // Returns the newest message stored for the user in the group, ordered by time and then
        // _id, or null when there is none.
        ChatMessage cm = null;
        StringBuilder sbClause = new StringBuilder();
        sbClause.append("msguserid").append(" = ? AND ")
                .append("groupid").append(" = ?");
        Cursor cursor = null;
        try {
            String equClause = sbClause.toString();
            cursor = db.query("messages", null, equClause,
                    new String[]{String.valueOf(userId), String.valueOf(groupId)}, null, null,
                    "msgtime" + " desc," + BaseColumns._ID + " desc", "1");
            if (null != cursor) {
                // The limit of "1" means the loop body runs at most once, so cm holds the single
                // newest row.
                while (cursor.moveToNext()) {
                    cm = new ChatMessage();
                    cm.setMsgid(cursor.getString(1));
                    cm.setUserid(cursor.getString(4));
                    cm.setMsgtype(ConvertUtils.parseInt(cursor.getString(5)));
                    cm.setMsgtext(Base64Utils.decodeBase64(cursor.getString(6)));
                    cm.setMsgtime(ConvertUtils.parseLongOrNegative(cursor.getString(8)));
                    cm.setMsgthumb(cursor.getString(10));
                    cm.setMsgimgurl(cursor.getString(11));
                    cm.setMsgimgsize(cursor.getString(12));
                    cm.setMsgstatus(cursor.getInt(15));
                    cm.setCurrentUserId(cursor.getString(16));
                    cm.setShowMsgTime(cursor.getInt(17) == 1);
                    List<ChatMessage.ClickModel> cModels = parseClickModels(cursor.getString(18));
                    cm.setClickModels(cModels);
                    cm.setSystemMsg(cursor.getString(19));
                    if (cursor.getColumnIndex("audio") != -1) {
                        cm.setAudio(cursor.getString(cursor.getColumnIndex("audio")));
                    } else {
                        cm.setAudio("");
                    }
                    if (cursor.getColumnIndex("audiourl") != -1) {
                        cm.setAudiourl(cursor.getString(cursor.getColumnIndex("audiourl")));
                    } else {
                        cm.setAudiourl("");
                    }
                    if (cursor.getColumnIndex("duration") != -1) {
                        cm.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
                    } else {
                        cm.setDuration("");
                    }
                    if (cursor.getColumnIndex("unread") != -1) {
                        cm.setClickVoiceMsg(cursor.getString(cursor.getColumnIndex("unread")));
                    } else {
                        cm.setClickVoiceMsg("");
                    }
                    if (cursor.getColumnIndex("cnloc") != -1) {
                        cm.setCnloc(cursor.getString(cursor.getColumnIndex("cnloc")));
                    } else {
                        cm.setCnloc("");
                    }
                }
            }
        } catch (Exception pe) {
            LogUtils.logDebug("%s", "Exception queryLastChatMsg=" + pe.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return cm;
    }

    /**
     * 更新群名称
     *
     * @param ugrp
     * @return
     */
    public boolean updateGroupName(UserGroup ugrp) {
        // ugrp must not be null. Only the name changes, and true means at least one row matched
        // the group id and local user id.
        ContentValues values = new ContentValues();
        values.put("user_group_name", ugrp.getName());
        String equClause = String.format("%s = ? AND %s = ?",
                "user_group_id", "group_current_user_id");

        return (db.update("user_group", values, equClause, new String[]{String.valueOf(ugrp.getId()),
                String.valueOf(ugrp.getCurrentUserId())}) <= 0) ? false
                : true;
    }

    /**
     * 更新最后一条消息
     *
     * @param ugrp
     * @return
     */
    public boolean updateLastMsgText(UserGroup ugrp) {
        // Writes only last_msg_text, leaving last_msg_time as it was, so the ordering in
        // queryAllUserGroups does not change.
        ContentValues values = new ContentValues();
        values.put("last_msg_text", ugrp.getLastMsgText());
        String equClause = String.format("%s = ? AND %s = ?",
                "user_group_id", "group_current_user_id");

        return (db.update("user_group", values, equClause, new String[]{String.valueOf(ugrp.getId()),
                String.valueOf(ugrp.getCurrentUserId())}) <= 0) ? false
                : true;
    }

    /**
     * 更新最后一条消息及其时间
     *
     * @param ugrp
     * @return
     */
    public boolean updateLastMsgTime(UserGroup ugrp) {
        // Writes the text and its time together, which moves the group in the ordering used by
        // queryAllUserGroups.
        ContentValues values = new ContentValues();
        values.put("last_msg_text", ugrp.getLastMsgText());
        values.put("last_msg_time", ugrp.getLastMsgTime());
        String equClause = String.format("%s = ? AND %s = ?",
                "user_group_id", "group_current_user_id");

        return (db.update("user_group", values, equClause, new String[]{String.valueOf(ugrp.getId()),
                String.valueOf(ugrp.getCurrentUserId())}) <= 0) ? false
                : true;
    }

    /**
     * 更新消息未读状态
     *
     * @param cmsg
     * @return
     */
    public boolean updateUnreadFlag(ChatMessage cmsg) {
        // Returns false for a null message or an empty msgid. The match is on msgid alone, so the
        // rows for that msgid are updated for every local user.
        boolean isSuccess = false;
        if (cmsg != null && !TextUtils.isEmpty(cmsg.getMsgid())) {
            ContentValues values = new ContentValues();
            values.put("unread", String.valueOf(cmsg.getClickVoiceMsg()));
            isSuccess = (db.update("messages", values,
                    "msgid" + " = ?", new String[]{cmsg.getMsgid()}) <= 0) ? false
                    : true;
        }

        return isSuccess;
    }

    /**
     * 更新消息
     *
     * @param cmsg
     * @return
     */
    public boolean updateMessage(ChatMessage cmsg) {
        // Rewrites content, media, link and voice fields, matched on msgid alone. groupid, userid,
        // msgtime, msgflag, msgstatus, msguserid and msgshowtime keep their stored values.
        boolean isSuccess = false;
        if (cmsg != null && !TextUtils.isEmpty(cmsg.getMsgid())) {
            ContentValues values = new ContentValues();
            // The text is Base64-encoded here exactly as in saveMessage, so the readers decode it
            // the same way.
            values.put("msgid", cmsg.getMsgid());
            values.put("msgtype", String.valueOf(cmsg.getMsgtype()));
            String tempMsgText = TextUtils.isEmpty(cmsg.getMsgtext()) ? "" : cmsg.getMsgtext();
            values.put("msgtext",
                    Base64.encodeToString(tempMsgText.getBytes(), Base64.DEFAULT));
            values.put("msgthumb", cmsg.getMsgthumb());
            values.put("msgimgurl", cmsg.getMsgimgurl());
            values.put("msgimgsize", cmsg.getMsgimgsize());
            values.put("msglink", cmsg.getMsglink());
            values.put("msgissysmsg",cmsg.getSystemMsg());
            values.put("msg_click_link",clickModelsToJson(cmsg.getClickModels()));
            values.put("audio", cmsg.getAudio());
            values.put("audiourl", cmsg.getAudiourl());
            values.put("duration", cmsg.getDuration());
            values.put("unread", cmsg.getClickVoiceMsg());
            values.put("cnloc", cmsg.getCnloc());
            isSuccess = (db.update("messages", values,
                    "msgid" + " = ?", new String[]{cmsg.getMsgid()}) <= 0) ? false
                    : true;
        }

        return isSuccess;
    }

    /**
     * 删除消息
     *
     * @param cmsg
     * @return
     */
    public boolean removeMessage(ChatMessage cmsg) {
        // Deletes by msgid alone, removing that message for every local user;
        // deleteMessageOfCurrentUser limits the delete to one user.
        boolean isSuccess = false;
        if (cmsg != null && !TextUtils.isEmpty(cmsg.getMsgid())) {
            isSuccess = (db.delete("messages", "msgid" + " = ?",
                    new String[]{cmsg.getMsgid()}) <= 0) ? false : true;
        }
        return isSuccess;
    }

    /**
     * 删除当前用户的某条消息
     *
     * @param cmsg
     * @return
     */
    public boolean deleteMessageOfCurrentUser(ChatMessage cmsg) {
        // cmsg must not be null. The delete is limited to the copy stored for the message's
        // current user id, and the result is true when at least one row was deleted.
        String equClause = String.format("%s = ? AND %s = ?", "msgid", "msguserid");
        return db.delete("messages", equClause, new String[]{String.valueOf(cmsg.getMsgid()),
                String.valueOf(cmsg.getCurrentUserId())}) > 0;
    }

    /**
     * 统计群中的消息数
     *
     * @param groupid
     * @param userid
     */
    public int countMessages(String groupid, String userid) {
        // Counts the messages stored for the local user in the group, returning 0 if the query
        // fails.
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = db.query("messages", new String[]
                            {"count(1) as c"},
                    String.format("%s = ? AND %s = ?", "groupid", "msguserid"),
                    new String[]{String.valueOf(groupid), String.valueOf(userid)}, null, null, null, null);

            if (null != cursor) {
                // An aggregate query always yields exactly one row, so moving to the first row
                // succeeds even when nothing matches and the count is 0.
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
        } catch (Exception pe) {
            LogUtils.logDebug("%s", "Exception queryLastChatMsg=" + pe.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 删除群
     *
     * @param groupId
     */
    public boolean deleteUserGroup(String groupId) {
        // Matches on user_group_id alone, so the group row is removed for every local user. The
        // group's messages stay until deleteGroupMessages is called.
        String equClause = String.format("%s = ?", "user_group_id");
        return db.delete("user_group", equClause, new String[]{String.valueOf(groupId)}) > 0 ? true : false;
    }

    /**
     * 删除对应群的消息
     *
     * @param groupId
     * @param userId
     */
    public boolean deleteGroupMessages(String groupId, String userId) {
        Log.d("DBHelper", "groupid=" + groupId + "   userid=" + userId);
        // Removes only the messages stored for this local user in the group, and returns true when
        // at least one was deleted.
        String equClause = String.format("%s = ? AND %s = ?", "groupid",
                "msguserid");
        return db.delete("messages", equClause, new String[]{String.valueOf(groupId),
                String.valueOf(userId)}) > 0 ? true : false;
    }

    /**
     * 标记已读
     *
     * @param groupId
     * @param userId
     */
    public void markMessagesRead(String groupId, String userId) {
        try {
            // The flag value '1' is written into the SQL text while the two ids are bound.
            // Failures are printed and not reported to the caller, since the method returns
            // nothing.
            String updateSql = String.format("update %s set %s='%s' where %s=? AND %s = ?",
                    "messages", "msgflag",
                    String.valueOf(1), "groupid",
                    "msguserid");
            db.execSQL(updateSql, new Object[]{String.valueOf(groupId), String.valueOf(userId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启事务
     */
    public void beginTransaction() {
        // Starts a transaction on the shared connection that stays open until commitTransaction.
        // Other writes made through this helper in the meantime, on the same thread, belong to
        // that transaction.
        try {
            db.beginTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交事务
     */
    public void commitTransaction() {
        // Marks the open transaction successful and ends it, committing the writes. Every call
        // must follow a beginTransaction, and there is no matching rollback method in this class.
        try {
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The transaction is ended even when marking it successful throws, in which case
            // ending it rolls the writes back.
            db.endTransaction();
        }
    }

    /**
     * 通过id和用户id查找群
     *
     * @param groupIds
     * @param userId
     * @return
     */
    public List<UserGroup> queryUserGroupsByIds(String[] groupIds, String userId) {
        // Returns null for a null or empty id array; otherwise a list, in no set order, of the
        // matching groups stored for userId.
        List<UserGroup> allGroup = null;
        if (groupIds != null && groupIds.length > 0) {
            StringBuilder sb = new StringBuilder();
            // The array holds one slot per group id plus a final slot for userId, matching the
            // order of the placeholders in the clause.
            String[] equArgs = new String[groupIds.length + 1];
            for (int i = 0; i < groupIds.length; i++) {
                // Each id adds ",?". With three ids the builder holds ",?,?,?", and substring(1)
                // gives "?,?,?" for the IN list.
                sb.append(",").append("?");
                equArgs[i] = String.valueOf(groupIds[i]);
            }
            equArgs[groupIds.length] = String.valueOf(userId);
            String equClause = String.format("%s in (%s) AND %s = ?", "user_group_id",
                    sb.substring(1), "group_current_user_id");

            Cursor c = null;
            try {
                // The list is created before the query runs, so a failing query returns an empty
                // list, not null.
                allGroup = new ArrayList<UserGroup>();
                c = db.query("user_group", null, equClause, equArgs, null, null, null);

                if (null != c) {
                    UserGroup ug = null;
                    while (c.moveToNext()) {
                        ug = new UserGroup();
                        ug.setId(c.getString(1));
                        ug.setType(c.getString(2));
                        ug.setName(c.getString(3));
                        ug.setIcon(c.getString(4));
                        ug.setActivityId(c.getString(5));
                        ug.setGoodsId(c.getString(6));
                        ug.setTimeLine(ConvertUtils.parseLongOrNegative(c.getString(7)));
                        ug.setLastMsgText(c.getString(8));
                        ug.setLastMsgTime(ConvertUtils.parseLongOrNegative(c.getString(9)));
                        ug.setUnreadCount(ConvertUtils.parseInt(c.getString(10)));
                        ug.setCurrentUserId(c.getString(11));
                        ug.setMsgTimeGaps(c.getString(12));
                        if (c.getColumnIndex("first_unread_msg_id") != -1) {
                            ug.setFirstUnreadMessageId(c.getString(c.getColumnIndex("first_unread_msg_id")));
                        }
                        if (c.getColumnIndex("username_of_last_msg") != -1) {
                            ug.setUserNameOfLastMessage(c.getString(c.getColumnIndex("username_of_last_msg")));
                        }
                        allGroup.add(ug);
                    }
                }
            } catch (Exception pe) {
                LogUtils.logDebug("%s", "Exception queryUserGroupByIds=" + pe.getMessage());
            } finally {
                if (null != c) {
                    c.close();
                }
            }
        }

        return allGroup;
    }
}
