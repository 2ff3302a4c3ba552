/*
 * SQLite store with two tables: profiles, one row per chat contact, and chats, one row per message
 * linked to a profile through PID. Callers share one instance through getInstance. Each method
 * opens the database, runs one statement, and most of them close it afterward. Readers pick
 * columns by position, so the column order in onCreate must match the cursor indexes in
 * getProfile, getMessage and the MsgResult and ChatsResult builders. onUpgrade makes no changes,
 * so the tables are created only when the database file is new.
 */
package com.dortania.whatsfake.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dortania.whatsfake.model.ChatsResult;
import com.dortania.whatsfake.model.MsgResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Database extends SQLiteOpenHelper {

    /**
     * A higher version would run onUpgrade, which does nothing. A schema change needs a new file
     * name or work in onUpgrade.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "sqlite_db_3";
    private static final String PROFILE_TABLE_NAME = "profiles";
    private static final String CHAT_TABLE_NAME = "chats";

    // Profile Table Columns names
    private static String PROFILE_ID = "ID";
    private static String PROFILE_NAME = "Name";
    private static String PROFILE_PHOTO = "Photo";
    private static String PROFILE_ONLINE = "isOnline";
    private static String PROFILE_TYPING = "isTyping";
    private static String PROFILE_ISREAD = "isRead";
    private static String PROFILE_STATUS = "Status";
    private static String PROFILE_CONSV_DATE = "ConcvDate";

    // Chat Table Columns names
    private static String CHAT_ID = "ID";
    private static String CHAT_PROFILE_ID = "PID";
    private static String CHAT_TYPE = "Type";
    private static String CHAT_MESSAGE = "Message";
    private static String CHAT_PHOTO = "Photo";
    private static String CHAT_RECORD = "Record";
    private static String CHAT_FROM = "toFrom";
    private static String CHAT_TIME = "SentTime";
    private static String CHAT_STATUS = "Status";

    private static Database instance;

    /**
     * Synchronized lazy creation, so concurrent first calls still build only one helper. Later
     * calls ignore the context passed in.
     */
    public static synchronized Database getInstance(Context context) {
        if (instance == null) {
            instance = new Database(context);
            return instance;
        } else {
            return instance;
        }
    }

    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Column positions fixed here are 0 ID, 1 Name, 2 Photo, 3 isOnline, 4 isTyping, 5 isRead,
        // 6 Status and 7 ConcvDate. The readers below depend on them.
        String CREATE_PROFILE_TABLE = "CREATE TABLE " + PROFILE_TABLE_NAME + "("
                + PROFILE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + PROFILE_NAME + " TEXT,"
                + PROFILE_PHOTO + " TEXT," + PROFILE_ONLINE + " INTEGER,"
                + PROFILE_TYPING + " INTEGER," + PROFILE_ISREAD + " INTEGER,"
                + PROFILE_STATUS + " TEXT," + PROFILE_CONSV_DATE + " TEXT)";

        // Positions are 0 ID, 1 PID, 2 Type, 3 Message, 4 Photo, 5 Record, 6 toFrom, 7 SentTime
        // and 8 Status. SentTime is TEXT, so SQL sorting and max() compare it as a string.
        String CREATE_CHAT_TABLE = "CREATE TABLE " + CHAT_TABLE_NAME + "("
                + CHAT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + CHAT_PROFILE_ID + " INTEGER,"
                + CHAT_TYPE + " INTEGER," + CHAT_MESSAGE + " TEXT,"
                + CHAT_PHOTO + " TEXT," + CHAT_RECORD + " TEXT,"
                + CHAT_FROM + " INTEGER," + CHAT_TIME + " TEXT,"
                + CHAT_STATUS + " INTEGER)";

        String[] tables = new String[]{CREATE_PROFILE_TABLE, CREATE_CHAT_TABLE};
        for (String query: tables) {
            db.execSQL(query);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    public void deleteMessage(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(CHAT_TABLE_NAME, CHAT_ID + " = ?",
                new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * No foreign key links the tables, so a profile's messages are removed by a second delete on
     * PID.
     */
    public void deleteProfile(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(PROFILE_TABLE_NAME, PROFILE_ID + " = ?",
                new String[]{String.valueOf(id)});
        db.delete(CHAT_TABLE_NAME, CHAT_PROFILE_ID + " = ?",
                new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * Inserts a profile with isRead set to 0. SQLite assigns the ID through AUTOINCREMENT.
     */
    public void createChat(String name, String photo, int isOnline, int isTyping, String status, String timestamp) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(PROFILE_NAME, name);
        values.put(PROFILE_PHOTO, photo);
        values.put(PROFILE_ONLINE, isOnline);
        values.put(PROFILE_TYPING, isTyping);
        values.put(PROFILE_ISREAD, 0);
        values.put(PROFILE_STATUS, status);
        values.put(PROFILE_CONSV_DATE, timestamp);

        db.insert(PROFILE_TABLE_NAME, null, values);
        db.close();

    }

    /**
     * Each field comes from the MsgResult. PID ties the row to its profile, and the row's own ID
     * is assigned on insert.
     */
    public void createMessage(int profileID, MsgResult messages) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(CHAT_PROFILE_ID, profileID);
        values.put(CHAT_TYPE, messages.getChatType());
        values.put(CHAT_MESSAGE, messages.getMessage());
        values.put(CHAT_PHOTO, messages.getPhoto());
        values.put(CHAT_RECORD, messages.getRecord());
        values.put(CHAT_FROM, messages.getFrom());
        values.put(CHAT_TIME, messages.getTime());
        values.put(CHAT_STATUS, messages.getStatus());

        db.insert(CHAT_TABLE_NAME, null, values);
        db.close();
    }

    public HashMap<String, String> getProfile(int id) {
        HashMap<String, String> profile = new HashMap<>();
        // SQLite matches column names case-insensitively, so "id" here refers to the ID column.
        String selectQuery = "SELECT * FROM " + PROFILE_TABLE_NAME + " WHERE id=" + id;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        cursor.moveToFirst();
        // When no row has this ID, the map is returned empty. Every value is read as a string, so
        // 1 for isOnline comes back as "1".
        if (cursor.getCount() > 0) {
            profile.put(PROFILE_NAME, cursor.getString(1));
            profile.put(PROFILE_PHOTO, cursor.getString(2));
            profile.put(PROFILE_ONLINE, cursor.getString(3));
            profile.put(PROFILE_TYPING, cursor.getString(4));
            // column 5 holds isRead
            profile.put(PROFILE_STATUS, cursor.getString(6));
            profile.put(PROFILE_CONSV_DATE, cursor.getString(7));

        }
        cursor.close();
        db.close();

        return profile;
    }

    /**
     * The profile must exist, because getString on an empty cursor throws a
     * CursorIndexOutOfBoundsException.
     */
    public String getConsvDate(int profileID) {
        String selectQuery = "SELECT " + PROFILE_CONSV_DATE + " FROM " + PROFILE_TABLE_NAME + " WHERE id=" + profileID;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        cursor.moveToFirst();
        String data = cursor.getString(0);
        cursor.close();
        db.close();

        return data;
    }

    public void setConsvDate(int profileID, String consvDate) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PROFILE_CONSV_DATE, consvDate);
        db.update(PROFILE_TABLE_NAME, values, PROFILE_ID + " = ?",
                new String[]{String.valueOf(profileID)});
    }

    /**
     * Writes the isRead column, which createChat initializes to 0.
     */
    public void setUnReadProfile(int profileID, int status) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PROFILE_ISREAD, status);
        db.update(PROFILE_TABLE_NAME, values, PROFILE_ID + " = ?",
                new String[]{String.valueOf(profileID)});
    }

    public HashMap<String, String> getMessage(int id) {
        HashMap<String, String> message = new HashMap<>();
        String selectQuery = "SELECT * FROM " + CHAT_TABLE_NAME + " WHERE id=" + id;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        cursor.moveToFirst();
        // Values are keyed by column name, and the message ID itself is not included. An unknown
        // ID gives an empty map.
        if (cursor.getCount() > 0) {
            message.put(CHAT_PROFILE_ID, cursor.getString(1));
            message.put(CHAT_TYPE, cursor.getString(2));
            message.put(CHAT_MESSAGE, cursor.getString(3));
            message.put(CHAT_PHOTO, cursor.getString(4));
            message.put(CHAT_RECORD, cursor.getString(5));
            message.put(CHAT_FROM, cursor.getString(6));
            message.put(CHAT_TIME, cursor.getString(7));
            message.put(CHAT_STATUS, cursor.getString(8));
        }
        cursor.close();
        db.close();

        return message;
    }

    /**
     * ID is the primary key, so the loop runs at most once. With no matching row the result is
     * null.
     */
    public MsgResult getMessages(int id) {
        MsgResult allMessage = null;

        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + CHAT_TABLE_NAME + " WHERE id=" + id;
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                allMessage = new MsgResult(Integer.valueOf(cursor.getString(0)),
                        Integer.valueOf(cursor.getString(2)),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        Integer.valueOf(cursor.getString(6)),
                        cursor.getString(7),
                        Integer.valueOf(cursor.getString(8)));

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return allMessage;
    }

    public List<MsgResult> getAllMessages(int profileID) {
        List<MsgResult> messageList = new ArrayList<>();

        // The list always starts with this all-zero, empty-string entry, so real messages begin at
        // index 1 and an empty chat still has size 1.
        MsgResult allMessage = new MsgResult(0, 0, "", "", "", 0, "", 0);
        messageList.add(allMessage);

        SQLiteDatabase db = this.getReadableDatabase();
        // Messages sort by SentTime as text, and ID breaks ties. Two messages with the same time
        // string and IDs 5 and 7 come out as 5, then 7.
        String selectQuery = "SELECT * FROM " + CHAT_TABLE_NAME + " WHERE " + CHAT_PROFILE_ID
                + "=" + profileID + " ORDER BY " + CHAT_TIME + " ASC, " + CHAT_ID + " ASC";

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                allMessage = new MsgResult(Integer.valueOf(cursor.getString(0)),
                        Integer.valueOf(cursor.getString(2)),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        Integer.valueOf(cursor.getString(6)),
                        cursor.getString(7),
                        Integer.valueOf(cursor.getString(8)));

                messageList.add(allMessage);

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return messageList;
    }

    public List<ChatsResult> getAllProfile() {
        List<ChatsResult> ChatsList = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        // ord is the profile's newest SentTime. SQLite treats NULL as smallest, so profiles
        // without messages have a NULL ord and sort last under DESC.
        String selectQuery = "SELECT * FROM ( SELECT p.*, ( SELECT max(" + CHAT_TIME
                + ") FROM " + CHAT_TABLE_NAME + " c WHERE c." + CHAT_PROFILE_ID
                + " = p." + PROFILE_ID + " ) as ord FROM " + PROFILE_TABLE_NAME + " p ) ORDER BY ord DESC";
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                // Only columns 0 to 6 are passed. ConcvDate and ord are used for ordering or
                // elsewhere, not stored here.
                ChatsResult allProfile = new ChatsResult(Integer.valueOf(cursor.getString(0)),
                        cursor.getString(1),
                        cursor.getString(2),
                        Integer.valueOf(cursor.getString(3)),
                        Integer.valueOf(cursor.getString(4)),
                        Integer.valueOf(cursor.getString(5)),
                        cursor.getString(6));

                ChatsList.add(allProfile);

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return ChatsList;
    }

    public MsgResult getLastMessage(int profileId) {

        // "Last" here means the highest ID, so the most recently inserted message, not the latest
        // SentTime. The result is null when the profile has no messages.
        String selectQuery = "SELECT * FROM " + CHAT_TABLE_NAME + " WHERE " + CHAT_PROFILE_ID
                + "=" + profileId + " ORDER BY " + CHAT_ID + " DESC LIMIT 1";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        cursor.moveToFirst();
        MsgResult returnData = null;

        if (cursor.getCount() > 0) {
            returnData = new MsgResult(Integer.valueOf(cursor.getString(0)),
                    Integer.valueOf(cursor.getString(2)),
                    cursor.getString(3),
                    cursor.getString(4),
                    cursor.getString(5),
                    Integer.valueOf(cursor.getString(6)),
                    cursor.getString(7),
                    Integer.valueOf(cursor.getString(8)));
        }

        cursor.close();
        db.close();

        return returnData;
    }

    /**
     * Every profile field except isRead is overwritten, so the unread state survives an edit.
     */
    public void profileUpdate(int profileID, String name, String photo, int isOnline, int isTyping,
                                     String statusText, String consvDate) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(PROFILE_NAME, name);
        values.put(PROFILE_PHOTO, photo);
        values.put(PROFILE_ONLINE, isOnline);
        values.put(PROFILE_TYPING, isTyping);
        values.put(PROFILE_STATUS, statusText);
        values.put(PROFILE_CONSV_DATE, consvDate);
        db.update(PROFILE_TABLE_NAME, values, PROFILE_ID + " = ?",
                new String[]{String.valueOf(profileID)});

    }

    /**
     * PID is not changed. The return value is the number of rows updated: 1 for an existing ID, 0
     * otherwise.
     */
    public int messageUpdate(int chatID, int chatType, String message, String photo,
                                    String record, int from, String time, int status) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(CHAT_TYPE, chatType);
        values.put(CHAT_MESSAGE, message);
        values.put(CHAT_PHOTO, photo);
        values.put(CHAT_RECORD, record);
        values.put(CHAT_FROM, from);
        values.put(CHAT_TIME, time);
        values.put(CHAT_STATUS, status);

        return db.update(CHAT_TABLE_NAME, values, CHAT_ID + " = ?",
                new String[]{String.valueOf(chatID)});
    }

    public int getRowCount() {
        // The count comes from the cursor size, which loads every profile row.
        String countQuery = "SELECT  * FROM " + PROFILE_TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int rowCount = cursor.getCount();
        db.close();
        cursor.close();

        return rowCount;
    }

    /**
     * Empties the profiles table. AUTOINCREMENT keeps its counter, so new profiles never reuse the
     * deleted IDs.
     */
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(PROFILE_TABLE_NAME, null, null);
        db.close();
    }

}
