/*
 * Maps one row to an int id, a name and a uri string through plain getters and setters; nothing in
 * this class reads or writes the database itself.
 */
package com.lannonor.app.db;

/**
 * Row of the chat_friends table.
 */
public class ChatFriendsBean {

    private int id;
    private String name;
    private String uri;

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getUri() {
        return uri;
    }
    public void setUri(String uri) {
        this.uri = uri;
    }
}
