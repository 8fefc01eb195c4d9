/*
 * Stand-in for the quavenia IM SDK's im.chat.manager.JXImManager, written from this app's calls:
 * getInstance().init(Context, appKey) and setDebugMode(boolean) (KMApplication);
 * Message.getInstance().registerEventListener/removeEventListener (MainActivity);
 * Conversation.getInstance().getAllUnreadCount() (MainActivity); Login.getInstance().logout()
 * (MineFragment, SettingActivity). There is no IM service: the one support conversation is kept in
 * memory. Message.sendMessage keeps what the user sends; Message.receiveMessage is a message from
 * the service arriving (kept unread, and MESSAGE_NEW goes to every listener); opening the
 * conversation (Conversation.getMessages, then markAllRead) reads it; logout drops it.
 */
package com.quavenia.im.chat.manager;

import android.content.Context;

import com.quavenia.im.callback.JXEventListner;
import com.quavenia.im.chat.common.message.JXMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class JXImManager {

    private static final JXImManager INSTANCE = new JXImManager();

    private final List<JXMessage> mMessages = new CopyOnWriteArrayList<>();

    public static JXImManager getInstance() {
        return INSTANCE;
    }

    /**
     * Nothing to connect to: the conversation lives in this process.
     */
    public void init(Context context, String appKey) {
    }

    public void setDebugMode(boolean debugMode) {
    }

    public static class Message {

        private static final Message INSTANCE = new Message();

        private final List<JXEventListner> mListeners = new CopyOnWriteArrayList<>();

        public static Message getInstance() {
            return INSTANCE;
        }

        public void registerEventListener(JXEventListner listener) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }

        public void removeEventListener(JXEventListner listener) {
            mListeners.remove(listener);
        }

        /**
         * A message the user sends to the service.
         */
        public void sendMessage(JXMessage message) {
            message.setReceived(false);
            message.setRead(true);
            JXImManager.getInstance().mMessages.add(message);
        }

        /**
         * A message from the service arrives: kept unread, then every listener gets MESSAGE_NEW.
         */
        public void receiveMessage(JXMessage message) {
            message.setReceived(true);
            message.setRead(false);
            JXImManager.getInstance().mMessages.add(message);
            JXEventNotifier notifier = new JXEventNotifier(JXEventNotifier.Event.MESSAGE_NEW, message);
            for (JXEventListner listener : mListeners) {
                listener.onEvent(notifier);
            }
        }
    }

    public static class Conversation {

        private static final Conversation INSTANCE = new Conversation();

        public static Conversation getInstance() {
            return INSTANCE;
        }

        /**
         * The conversation, oldest message first.
         */
        public List<JXMessage> getMessages() {
            return Collections.unmodifiableList(new ArrayList<>(JXImManager.getInstance().mMessages));
        }

        public int getAllUnreadCount() {
            int count = 0;
            for (JXMessage message : JXImManager.getInstance().mMessages) {
                if (message.isReceived() && !message.isRead()) {
                    count++;
                }
            }
            return count;
        }

        public void markAllRead() {
            for (JXMessage message : JXImManager.getInstance().mMessages) {
                message.setRead(true);
            }
        }
    }

    public static class Login {

        private static final Login INSTANCE = new Login();

        public static Login getInstance() {
            return INSTANCE;
        }

        public void logout() {
            JXImManager.getInstance().mMessages.clear();
        }
    }
}
