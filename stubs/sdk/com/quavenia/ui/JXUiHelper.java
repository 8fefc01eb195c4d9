/*
 * Stand-in for the quavenia IM SDK's ui.JXUiHelper, written from this app's calls (KMApplication):
 * getInstance().setmNoificationIcon(int), the icon of the SDK's message notifications (the stand-in
 * posts none); startChat(Context) (SupportHelper), which opens the support conversation
 * (JXChatActivity).
 */
package com.quavenia.ui;

import android.content.Context;
import android.content.Intent;

public class JXUiHelper {

    private static final JXUiHelper INSTANCE = new JXUiHelper();

    public static JXUiHelper getInstance() {
        return INSTANCE;
    }

    public void setmNoificationIcon(int icon) {
    }

    public void startChat(Context context) {
        Intent intent = new Intent(context, JXChatActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
