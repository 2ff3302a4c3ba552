/*
 * Carries one message between Database, ChatPage and the edit screens; ChatPage passes it as the
 * Parcelable extra editMessage. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them: int, int, three strings, int, string, int. The two must change
 * together. Only message and from can change after construction.
 */
package com.dortania.whatsfake.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One chat message, in the column order of Database's chats table. chatType is 0 text, 1 photo,
 * 2 voice; from is 0 me, 1 friend; time is epoch milliseconds as a string; status is 0 two blue
 * ticks, 1 two grey ticks, 2 one grey tick.
 */
public class MsgResult implements Parcelable {

    private int chatID;
    private int chatType;
    private String message;
    private String photo;
    private String record;
    private int from;
    private String time;
    private int status;

    /**
     * A message made now; its time parses, as every screen that shows it expects.
     */
    public MsgResult() {
        this.time = String.valueOf(System.currentTimeMillis());
    }

    public MsgResult(int chatID, int chatType, String message, String photo, String record,
                     int from, String time, int status) {
        this.chatID = chatID;
        this.chatType = chatType;
        this.message = message;
        this.photo = photo;
        this.record = record;
        this.from = from;
        this.time = time;
        this.status = status;
    }

    /**
     * Delegates to the full constructor. Java evaluates arguments left to right, which keeps the
     * reads in write order.
     */
    protected MsgResult(Parcel in) {
        this(in.readInt(), in.readInt(), in.readString(), in.readString(), in.readString(),
                in.readInt(), in.readString(), in.readInt());
    }

    /**
     * Android finds this public static field by name to rebuild the object from a Parcel, for
     * example through getParcelableExtra.
     */
    public static final Creator<MsgResult> CREATOR = new Creator<MsgResult>() {
        @Override
        public MsgResult createFromParcel(Parcel in) {
            return new MsgResult(in);
        }

        @Override
        public MsgResult[] newArray(int size) {
            return new MsgResult[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(chatID);
        dest.writeInt(chatType);
        dest.writeString(message);
        dest.writeString(photo);
        dest.writeString(record);
        dest.writeInt(from);
        dest.writeString(time);
        dest.writeInt(status);
    }

    public int getChatID() {
        return chatID;
    }

    public int getChatType() {
        return chatType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPhoto() {
        return photo;
    }

    public String getRecord() {
        return record;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }
}
