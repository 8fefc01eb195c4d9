/*
 * Robolectric tests that drive the Mine tab end to end against the server from AppDriver.server().
 * They check both what the screens show and what the server reports afterwards through
 * LoginTest.call. setUp resets the EventBus default instance and points the WeChat API property at
 * that server. The static helpers sign in a new user by SMS, open the tab, find its fragment and
 * dialogs, follow launched activities and read private fields by reflection. Each test follows one
 * feature from a click to the resulting server state.
 */
package com.belrivel.kemai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrivel.kemai.contract.AccountContract;
import com.belrivel.kemai.presenter.AccountPresenter;
import com.belrivel.kemai.ui.activity.mine.MessageActivity;
import com.belrivel.kemai.ui.activity.mine.RelatedActivity;
import com.belrivel.kemai.ui.activity.mine.SettingActivity;
import com.belrivel.kemai.ui.activity.mine.UserInfoActivity;
import com.belrivel.kemai.ui.fragment.MineFragment;
import com.belrivel.kemai.utils.UserInfoUtils;
import com.belrivel.kemai.wxapi.WXEntryActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.quavenia.im.chat.common.message.TextMessage;
import com.quavenia.im.chat.manager.JXImManager;
import com.quavenia.ui.JXChatActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The Mine tab's account entries: log out, invitation and redeem codes, sharing the invite, the
 * profile and avatar, linking WeChat, and the messages with the support chat.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        // Nulling the private static defaultInstance makes the next EventBus.getDefault() build a
        // new bus. Subscribers registered during an earlier test then never receive this test's
        // events.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        AppDriver.server();
        // The kemai.wechatApiUrl property gets the server's base URL with the "v2.0/" segment
        // removed, e.g. ".../v2.0/" becomes ".../".
        System.setProperty("kemai.wechatApiUrl", AppDriver.server().baseUrl().replace("v2.0/", ""));
    }

    /** Signs a new user in with an SMS code, as the login screen's presenter does. */
    static void newUser(String phone) {
        AppDriver.server();
        AccountPresenter presenter = new AccountPresenter();
        // The proxy answers false for any method returning boolean and null otherwise, so the
        // presenter's view callbacks have no effect.
        presenter.attachView((AccountContract.View) Proxy.newProxyInstance(AccountTest.class.getClassLoader(),
                new Class[]{AccountContract.View.class}, (p, m, a) -> m.getReturnType() == boolean.class ? false : null));
        presenter.sentSMS(phone, "9", "");
        // The code is read only once the server has recorded it. It is then passed as both the
        // second and third loginBySMS arguments.
        AppDriver.await(() -> AppDriver.server().lastSmsCode(phone) != null);
        String code = AppDriver.server().lastSmsCode(phone);
        presenter.loginBySMS(phone, code, code);
        // Returns only after the login has stored the user, so callers can rely on UserInfoUtils
        // right away.
        AppDriver.await(UserInfoUtils::isLogged);
    }

    static Activity mineTab() {
        Activity main = AppDriver.launchToMain();
        main.findViewById(R.id.rb_mine).performClick();
        AppDriver.settle(400);
        return main;
    }

    static MineFragment mine(Activity main) {
        // Searches the activity's fragments; the AssertionError means the Mine tab was never
        // created.
        for (Fragment f : ((AppCompatActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return (MineFragment) f;
            }
        }
        throw new AssertionError("no Mine tab");
    }

    static Activity open(Activity from, int id) {
        from.findViewById(id).performClick();
        AppDriver.settle(300);
        // The click must start another activity, which AppDriver.next(from) returns.
        return AppDriver.next(from);
    }

    /** Types a key into the invitation or exchange dialog and confirms it. */
    private static void enterKey(View dialog, String key) {
        ((EditText) dialog.findViewById(R.id.et_input_key)).setText(key);
        dialog.findViewById(R.id.tv_confirm).performClick();
        AppDriver.settle(300);
    }

    static View dialog(MineFragment mine, String tag) {
        AppDriver.settle(300);
        // Looks the dialog fragment up by tag in the fragment's child manager, so it must have
        // been shown through that manager. The decor view gives access to every view in the
        // dialog.
        return ((DialogFragment) mine.getChildFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    @Test
    public void logOutFromMineAndFromSettings() throws Exception {
        AppDriver.login("13800000002", "abc456");
        String token = UserInfoUtils.getToken();
        Activity main = mineTab();
        main.findViewById(R.id.tv_mine_logout).performClick();
        // The settle gives the tab time to switch to its logged-out panel after the session is
        // cleared.
        AppDriver.await(() -> !UserInfoUtils.isLogged());
        AppDriver.settle(200);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_mine_offline).getVisibility());
        // Checks the server side as well: the token saved before logout is sent again, and the
        // reply must contain "code":1.
        assertTrue(LoginTest.call("my/index", token).contains("\"code\":1"));

        AppDriver.login("13800000002", "abc456");
        Activity setting = open(mineTab(), R.id.iv_mine_setting);
        assertTrue(setting instanceof SettingActivity);
        setting.findViewById(R.id.tv_logout).performClick();
        // SettingActivity finishes itself on logout, so isFinishing marks the end of that flow.
        AppDriver.await(setting::isFinishing);
        assertFalse(UserInfoUtils.isLogged());
    }

    @Test
    public void invitationAndRedeemCodes() throws Exception {
        newUser("13900000811");
        Activity main = mineTab();
        MineFragment mine = mine(main);
        main.findViewById(R.id.item_invite_code).performClick();
        View invitation = dialog(mine, "invitation");
        assertEquals("填写邀请码", ((TextView) invitation.findViewById(R.id.tv_invitation_title)).getText().toString());
        invitation.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());
        enterKey(invitation, "KM0001");
        AppDriver.await(() -> mine.getChildFragmentManager().findFragmentByTag("result") != null);
        // The user goes to the home screen while the result shows; it closes all the same.
        AppDriver.leaveAndReturn(main, 1600);
        assertNull(mine.getChildFragmentManager().findFragmentByTag("result"));
        // Sending the same code straight to the server now gets the already-entered message, which
        // shows the first submission was stored.
        assertTrue(LoginTest.call("my/invite", UserInfoUtils.getToken(), "invite", "KM0001").contains("您已填写过邀请码"));
        main.findViewById(R.id.item_invite_code).performClick();
        View again = dialog(mine, "invitation");
        enterKey(again, "KM0001");
        AppDriver.await(() -> "您已填写过邀请码".equals(ShadowToast.getTextOfLatestToast()));

        main.findViewById(R.id.item_mine_ticket).performClick();
        View exchange = dialog(mine, "exchange");
        enterKey(exchange, "NOPE");
        AppDriver.await(() -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast()));
        // The invalid attempt leaves the exchange dialog open, so the valid code goes into the
        // same dialog.
        enterKey(exchange, "KEMAI2024");
        AppDriver.await(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        AppDriver.settle(300);
        assertNull(mine.getChildFragmentManager().findFragmentByTag("exchange"));
        // Redeeming the same code again at the server is refused as already used.
        assertTrue(LoginTest.call("member_coupon/getExchangecode", UserInfoUtils.getToken(), "code", "KEMAI2024").contains("该兑换码已使用"));
    }

    @Test
    public void shareOrCopyTheInvite() throws Exception {
        AppDriver.login("13800000001", "abc123");
        Activity main = mineTab();
        MineFragment mine = mine(main);
        // Waits until the tab shows data loaded from the server, so the invite code row is filled
        // in before it is copied.
        AppDriver.await(() -> AppDriver.texts(mine.getView()).contains("小麦"));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        main.findViewById(R.id.item_invite_friends).findViewById(R.id.rsupport_tv_item_func).performClick();
        assertEquals("KM0001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.iv_invite_share).performClick();
        // The share popup is a private field of MineFragment, so reflection reads it to press its
        // copy item.
        Field window = MineFragment.class.getDeclaredField("mShareWindow");
        window.setAccessible(true);
        PopupWindow share = (PopupWindow) window.get(mine);
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.ll_share_copy).performClick();
        AppDriver.settle(300);
        // Only the end of the link is compared, so the check holds whatever base the link uses.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("web_login?code=KM0001"));

        // The user logs out, another one logs in and comes back to the tab: the link carries the new code.
        share.dismiss();
        main.findViewById(R.id.tv_mine_logout).performClick();
        AppDriver.await(() -> !UserInfoUtils.isLogged());
        AppDriver.login("13800000002", "abc456");
        // Returning to the screen must refresh the tab, because the same fragment and popup are
        // reused below.
        AppDriver.leaveAndReturn(main, 0);
        AppDriver.await(() -> AppDriver.texts(mine.getView()).contains("邀请码为：KM0002"));
        main.findViewById(R.id.iv_invite_share).performClick();
        // The popup object is the same one as before, so its link must be built from the new
        // user's code, not fixed when the popup was created.
        share.getContentView().findViewById(R.id.ll_share_copy).performClick();
        AppDriver.settle(300);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("web_login?code=KM0002"));
    }

    @Test
    public void editTheProfileAndChangeTheAvatar() throws Exception {
        newUser("13900000812");
        Activity info = open(mineTab(), R.id.tv_mine_profile);
        assertTrue(info instanceof UserInfoActivity);
        AppDriver.await(() -> AppDriver.texts(info.getWindow().getDecorView()).contains("13900000812"));
        info.findViewById(R.id.iv_modify_nickname).performClick();
        ((EditText) info.findViewById(R.id.et_user_name)).setText("麦芽糖");
        ((TextView) info.findViewById(R.id.item_mail).findViewById(R.id.et_content)).setText("maiya@example.com");
        info.findViewById(R.id.tv_commit).performClick();
        AppDriver.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        String saved = LoginTest.call("my/info", UserInfoUtils.getToken());
        assertTrue(saved, saved.contains("\"nickname\":\"麦芽糖\"") && saved.contains("maiya@example.com"));

        // The picker's part: the user picked and cropped this file.
        File cut = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cut.png");
        // try-with-resources closes the file before the picker result below reads it.
        try (FileOutputStream out = new FileOutputStream(cut)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        info.findViewById(R.id.fl_user_avatar).performClick();
        AppDriver.settle(200);
        ((com.belrivel.kemai.widget.picker.PickerDialog) fieldOf(info, "mPickerDialog")).findViewById(R.id.tv_picker_gallery).performClick();
        LocalMedia media = new LocalMedia();
        media.setCutPath(cut.getPath());
        // Calls the picker library's static result listener directly, as if picking and cropping
        // had finished. Only the cut path is set on the media.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        // The stored avatar changes to an uploaded path once the upload finishes and the user
        // record is saved.
        AppDriver.await(() -> UserInfoUtils.getUser().getData().getAvatar().contains("/img/upload/"));
        String avatar = UserInfoUtils.getUser().getData().getAvatar();
        assertTrue(LoginTest.call("my/info", UserInfoUtils.getToken()).contains(avatar));
        // Downloads the served file; its length must match the seven bytes written to the cut
        // file.
        byte[] served = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(avatar).build()).execute().body().bytes();
        assertEquals(7, served.length);
    }

    /**
     * Collects a view and all its descendants depth first, each parent before its children.
     */
    private static void all(View view, List<View> into) {
        into.add(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                all(((android.view.ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private static Object fieldOf(Object target, String name) throws Exception {
        // Walks from the runtime class up through every superclass, so fields declared in base
        // classes are found too.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // startsWith also matches names with a suffix, such as the field Kotlin generates
                // with a $delegate suffix for a by lazy property. The first match in declaration
                // order wins.
                if (f.getName().startsWith(name)) {
                    f.setAccessible(true);
                    Object value = f.get(target);
                    // Forcing a lazy delegate with getValue returns the object itself, creating it
                    // if it has not been built yet.
                    return value instanceof kotlin.Lazy ? ((kotlin.Lazy<?>) value).getValue() : value;
                }
            }
        }
        throw new NoSuchFieldException(name);
    }

    @Test
    public void linkAndUnlinkWeChat() throws Exception {
        newUser("13900000813");
        Activity setting = open(mineTab(), R.id.iv_mine_setting);
        setting.findViewById(R.id.item_related).performClick();
        AppDriver.settle(300);
        Activity related = AppDriver.next(setting);
        assertTrue(related instanceof RelatedActivity);
        SwitchCompat toggle = related.findViewById(R.id.switch_related);
        // The account starts unlinked. With no WeChat app installed in the test environment, a tap
        // only shows a toast and the switch stays off.
        assertFalse(toggle.isChecked());
        toggle.performClick();
        assertEquals("您未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(toggle.isChecked());

        // WeChat's app is not here: its answer reaches the wxapi screen as it would.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = AppDriver.server().wechatAuthCode("wx-open-7002");
        // Starts a real WXEntryActivity and feeds it the response. onResp posts the server-issued
        // code as an authCode event, and the success toast below shows the linking screen acted on
        // it.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        AppDriver.await(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        // Checks the server's binding state, not just the toast. The same check must give a
        // different result after unlinking below.
        assertTrue(LoginTest.call("applet_my/judge_binding_wechat", UserInfoUtils.getToken()).contains("\"result\":\"1\""));

        // The switch is set on to match the linked account, so the next tap is an unlink request
        // that opens the confirmation dialog.
        toggle.setChecked(true);
        toggle.performClick();
        AppDriver.settle(300);
        View confirm = ((DialogFragment) ((AppCompatActivity) related).getSupportFragmentManager().findFragmentByTag("unbind"))
                .getDialog().getWindow().getDecorView();
        assertTrue(AppDriver.texts(confirm).contains("是否要解除关联？"));
        confirm.findViewById(R.id.tv_func_main).performClick();
        AppDriver.await(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(LoginTest.call("applet_my/judge_binding_wechat", UserInfoUtils.getToken()).contains("\"result\":\"0\""));
    }

    @Test
    public void messagesAndTheSupportChat() {
        AppDriver.login("13800000001", "abc123");
        Activity main = mineTab();
        // The support message arrives before the messages screen opens, so that screen must count
        // it as unread.
        JXImManager.Message.getInstance().receiveMessage(new TextMessage("您好，请问有什么可以帮您？"));
        Activity messages = open(main, R.id.iv_support);
        assertTrue(messages instanceof MessageActivity);
        RecyclerView list = messages.findViewById(R.id.rv_message);
        AppDriver.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertTrue(AppDriver.texts(list).contains("你的订单24031012000001已发货。"));
        AppDriver.await(() -> "1".equals(((TextView) messages.findViewById(R.id.tv_msg_count)).getText().toString()));
        assertEquals("您好，请问有什么可以帮您？", ((TextView) messages.findViewById(R.id.tv_support_msg)).getText().toString());

        Activity chat = open(messages, R.id.ll_msg_support);
        assertTrue(chat instanceof JXChatActivity);
        assertTrue(AppDriver.texts(chat.getWindow().getDecorView()).contains("客服：您好，请问有什么可以帮您？"));
        List<View> views = new ArrayList<>();
        all(chat.getWindow().getDecorView(), views);
        // The chat screen's views are found by type and text, not by id. Every EditText gets the
        // message, and every Button labelled 发送 is pressed.
        for (View v : views) {
            if (v instanceof EditText) {
                ((EditText) v).setText("我的订单什么时候到？");
            }
        }
        for (View v : views) {
            if (v instanceof android.widget.Button && "发送".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
        assertTrue(AppDriver.texts(chat.getWindow().getDecorView()).contains("我：我的订单什么时候到？"));
        // The two messages are the received one and the sent one. Opening the chat must have
        // marked them all read.
        assertEquals(2, JXImManager.Conversation.getInstance().getMessages().size());
        assertEquals(0, JXImManager.Conversation.getInstance().getAllUnreadCount());
        // With nothing unread, the badge on the messages screen is hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, messages.findViewById(R.id.tv_msg_count).getVisibility());
    }
}
