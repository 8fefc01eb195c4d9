/*
 * Stand-in for the quavenia IM SDK's im.chat.common.message.TextMessage, written from this app's
 * calls (MainActivity): getContent() and getDate() of a new message.
 */
package com.quavenia.im.chat.common.message;

public class TextMessage extends JXMessage {

    private final String mContent;

    public TextMessage(String content) {
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }
}
