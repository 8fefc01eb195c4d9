/*
 * Stand-in for the quavenia IM SDK's im.chat.common.message.JXMessage, written from this app's calls
 * (MainActivity casts an event's data to it): a message of the support conversation, with the time
 * it was made, whether it came from the service and whether it has been read.
 */
package com.quavenia.im.chat.common.message;

public class JXMessage {

    private final long mDate = System.currentTimeMillis();
    private boolean mReceived;
    private boolean mRead;

    public long getDate() {
        return mDate;
    }

    public boolean isReceived() {
        return mReceived;
    }

    public void setReceived(boolean received) {
        mReceived = received;
    }

    public boolean isRead() {
        return mRead;
    }

    public void setRead(boolean read) {
        mRead = read;
    }
}
