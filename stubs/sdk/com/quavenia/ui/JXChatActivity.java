/*
 * Stand-in for the quavenia IM SDK's support conversation screen, which SupportHelper.launchSupport
 * opens through JXUiHelper.startChat(Context): it lists the one support conversation that JXImManager
 * keeps (the service's messages and the user's own, oldest first) and sends what the user types as a
 * TextMessage, which the stand-in keeps. Opening it reads the conversation. Views are built in code,
 * as the SDK's resources are not here.
 */
package com.quavenia.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavenia.im.chat.common.message.JXMessage;
import com.quavenia.im.chat.common.message.TextMessage;
import com.quavenia.im.chat.manager.JXImManager;

public class JXChatActivity extends Activity {

    private LinearLayout mList;
    private EditText mInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("在线客服");
        root.addView(title);
        mList = new LinearLayout(this);
        mList.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(mList);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        mInput = new EditText(this);
        mInput.setHint("请输入消息");
        root.addView(mInput);
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(v -> send());
        root.addView(send);
        setContentView(root);
        JXImManager.Conversation.getInstance().markAllRead();
        for (JXMessage message : JXImManager.Conversation.getInstance().getMessages()) {
            show(message);
        }
    }

    private void send() {
        String text = mInput.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        TextMessage message = new TextMessage(text);
        JXImManager.Message.getInstance().sendMessage(message);
        show(message);
        mInput.setText(null);
    }

    private void show(JXMessage message) {
        if (message instanceof TextMessage) {
            TextView row = new TextView(this);
            row.setText((message.isReceived() ? "客服：" : "我：") + ((TextMessage) message).getContent());
            mList.addView(row);
        }
    }
}
