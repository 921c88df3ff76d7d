/*
 * Holds a message's read status as a bare int with no range check; a new message starts at 0.
 */
package com.lantalio.atom.vacation.localman.im.module;

/**
 * One instant message. A voice message's read status is 0 while its animation plays, and 1 after.
 */
public class IMMessage {
    private int readStatus;

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }
}
