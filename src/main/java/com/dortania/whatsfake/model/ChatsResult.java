/*
 * Holds one profile as fixed values, since there are no setters. The int fields are flags that
 * screens compare with 1.
 */
package com.dortania.whatsfake.model;

/**
 * One chat profile, in the column order of Database.getAllProfile. isRead 1 marks the chat unread.
 */
public class ChatsResult {

    private int id;
    private String name;
    private String photo;
    private int isOnline;
    private int isTyping;
    private int isRead;
    private String status;

    /**
     * Several arguments are adjacent ints or adjacent Strings, so a swapped pair still compiles.
     * Callers must keep the order id, name, photo, isOnline, isTyping, isRead, status.
     */
    public ChatsResult(int id, String name, String photo, int isOnline, int isTyping, int isRead,
                       String status) {
        this.id = id;
        this.name = name;
        this.photo = photo;
        this.isOnline = isOnline;
        this.isTyping = isTyping;
        this.isRead = isRead;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public int getIsTyping() {
        return isTyping;
    }

    public int getIsRead() {
        return isRead;
    }

    public String getStatus() {
        return status;
    }
}
