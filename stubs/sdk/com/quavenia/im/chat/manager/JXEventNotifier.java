/*
 * Stand-in for the quavenia IM SDK's im.chat.manager.JXEventNotifier, written from this app's calls
 * (MainActivity): getEvent() (compared with Event.MESSAGE_NEW) and getData() (the JXMessage).
 */
package com.quavenia.im.chat.manager;

public class JXEventNotifier {

    public enum Event {
        MESSAGE_NEW
    }

    private final Event mEvent;
    private final Object mData;

    public JXEventNotifier(Event event, Object data) {
        mEvent = event;
        mData = data;
    }

    public Event getEvent() {
        return mEvent;
    }

    public Object getData() {
        return mData;
    }
}
