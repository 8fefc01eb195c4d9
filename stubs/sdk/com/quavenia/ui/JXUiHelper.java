/*
 * Stand-in for the quavenia IM SDK's ui.JXUiHelper, written from this app's calls (KMApplication):
 * getInstance().setmNoificationIcon(int), the icon of the SDK's message notifications (the stand-in
 * posts none).
 */
package com.quavenia.ui;

public class JXUiHelper {

    private static final JXUiHelper INSTANCE = new JXUiHelper();

    public static JXUiHelper getInstance() {
        return INSTANCE;
    }

    public void setmNoificationIcon(int icon) {
    }
}
