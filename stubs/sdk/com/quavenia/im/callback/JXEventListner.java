/*
 * Stand-in for the quavenia IM SDK's im.callback.JXEventListner, written from this app's calls
 * (MainActivity, a lambda): told of each IM event, registered through
 * JXImManager.Message.registerEventListener.
 */
package com.quavenia.im.callback;

import com.quavenia.im.chat.manager.JXEventNotifier;

public interface JXEventListner {
    void onEvent(JXEventNotifier notifier);
}
