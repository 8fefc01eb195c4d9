/*
 * Drives settings and account security against the test server. setUp resets EventBus's default
 * instance and starts the server before each test. Helpers reach SettingActivity and
 * AccountActivity through AccountTest's Mine-tab navigation, pass an SMS step with the code the
 * server recorded, and read the loading dialog's message. The tests cover setting and recovering a
 * payment password, setting the login password and changing the phone, feedback with an image
 * passed straight to the picker's result listener, and the settings entries for cache, about,
 * privacy and addresses. Each new-user test registers its own phone number.
 */
package com.belrivel.kemai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrivel.kemai.base.PublicH5Activity;
import com.belrivel.kemai.ui.activity.mine.AboutActivity;
import com.belrivel.kemai.ui.activity.mine.AccountActivity;
import com.belrivel.kemai.ui.activity.mine.ChangePhoneActivity;
import com.belrivel.kemai.ui.activity.mine.FeedbackActivity;
import com.belrivel.kemai.ui.activity.mine.SendSMSActivity;
import com.belrivel.kemai.ui.activity.mine.SetPasswordActivity;
import com.belrivel.kemai.ui.activity.mine.SetPaymentActivity;
import com.belrivel.kemai.ui.activity.mine.SettingActivity;
import com.belrivel.kemai.ui.activity.order.AddressListActivity;
import com.belrivel.kemai.utils.UserInfoUtils;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings and account security: payment and login passwords, the phone number, feedback, and the
 * settings page's own entries.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        // EventBus.getDefault keeps its instance in a static field; setting it to null makes the
        // next getDefault build a new bus, so subscribers from an earlier test's activities are
        // not carried over.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        AppDriver.server();
    }

    private static Activity settings() {
        Activity setting = AccountTest.open(AccountTest.mineTab(), R.id.iv_mine_setting);
        assertTrue(setting instanceof SettingActivity);
        return setting;
    }

    private static Activity security() {
        Activity account = AccountTest.open(settings(), R.id.item_account);
        assertTrue(account instanceof AccountActivity);
        // The wait on 未设置 makes sure the account screen has shown its security state before a test
        // reads it or taps an entry.
        AppDriver.await(() -> AppDriver.texts(account.getWindow().getDecorView()).contains("未设置"));
        return account;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        AppDriver.settle(300);
    }

    /** Sends the SMS code on a SendSMS screen, types it and goes on. */
    private static Activity passSms(Activity sms, String phone) {
        // Pressing next before any code is sent is refused first, so the SMS step is checked in
        // the form's own order.
        click(sms, R.id.tv_send_next);
        assertEquals("请获取验证码", ShadowToast.getTextOfLatestToast());
        click(sms, R.id.tv_send_verify);
        AppDriver.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String code = AppDriver.server().lastSmsCode(phone);
        // The wrong code only has to differ from the real one: 4321 when the server sent 1234,
        // otherwise 1234.
        type(sms, R.id.et_input_code, code.equals("1234") ? "4321" : "1234");
        click(sms, R.id.tv_send_next);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(sms, R.id.et_input_code, code);
        click(sms, R.id.tv_send_next);
        return AppDriver.next(sms);
    }

    /**
     * Gives the latest dialog's loading message while it is showing, otherwise an empty string, so
     * waits on a given message keep polling until the dialog shows it.
     */
    private static String loadingText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.rsupport_tv_loading_msg)).getText().toString() : "";
    }

    /**
     * The form takes the code twice: after the first submit the tip line must ask for it again,
     * and the second submit compares the two entries.
     */
    private static void enterPaymentCode(Activity pay, String first, String second) {
        type(pay, R.id.et_payment_code, first);
        click(pay, R.id.tv_set_submit);
        assertEquals("请再次输入新支付密码", ((TextView) pay.findViewById(R.id.tv_set_tips)).getText().toString());
        type(pay, R.id.et_payment_code, second);
        click(pay, R.id.tv_set_submit);
    }

    @Test
    public void accountSecurityThenSetAndRecoverThePaymentPassword() throws Exception {
        String phone = "13900000821";
        AccountTest.newUser(phone);
        Activity account = security();
        assertTrue(AppDriver.texts(account.getWindow().getDecorView()).contains("139****0821"));
        Activity pay = AccountTest.open(account, R.id.ll_account_payment);
        assertTrue(pay instanceof SetPaymentActivity);
        type(pay, R.id.et_payment_code, "1234");
        click(pay, R.id.tv_set_submit);
        // A code shorter than six digits is refused before the two-step entry starts; a second
        // entry that differs from the first gets its own toast.
        assertEquals("密码至少6位", ShadowToast.getTextOfLatestToast());
        enterPaymentCode(pay, "246810", "246811");
        assertEquals("密码不一致，请重新确认", ShadowToast.getTextOfLatestToast());
        enterPaymentCode(pay, "246810", "246810");
        AppDriver.await(() -> "设置成功".equals(loadingText()));
        AppDriver.settle(600);
        assertTrue(pay.isFinishing());
        // setting/safety is called with the user's token, and pay_state 1 shows the server stored
        // the password.
        String safety = LoginTest.call("setting/safety", UserInfoUtils.getToken());
        assertTrue(safety, safety.contains("\"pay_state\":\"1\""));

        Activity again = security();
        // Once a payment password exists, the entry reads 找回 and leads through SMS verification to
        // the form instead of straight to it.
        assertEquals("找回", ((TextView) again.findViewById(R.id.tv_payment_state)).getText().toString());
        Activity sms = AccountTest.open(again, R.id.ll_account_payment);
        assertTrue(sms instanceof SendSMSActivity);
        Activity reset = passSms(sms, phone);
        assertTrue(reset instanceof SetPaymentActivity);
        enterPaymentCode(reset, "135790", "135790");
        AppDriver.await(() -> "设置成功".equals(loadingText()));
        String paid = LoginTest.call("balance/exec", UserInfoUtils.getToken(), "pay_password", "246810", "out_trade_no", "none");
        assertTrue(paid.contains("订单不存在"));
    }

    @Test
    public void setTheLoginPasswordThenChangeThePhone() throws Exception {
        String phone = "13900000822";
        String newPhone = "13900000823";
        AccountTest.newUser(phone);
        Activity account = security();
        Activity sms = AccountTest.open(account, R.id.ll_account_password);
        assertTrue(sms instanceof SendSMSActivity);
        Activity set = passSms(sms, phone);
        assertTrue(set instanceof SetPasswordActivity);
        type(set, R.id.et_password, "123456");
        click(set, R.id.tv_finish);
        // The all-digit 123456 is refused with the digits-and-letters rule; newpass8 passes, and
        // the server then accepts it for login.
        assertEquals("密码为6-18位数字和字母的组合", ShadowToast.getTextOfLatestToast());
        type(set, R.id.et_password, "newpass8");
        click(set, R.id.tv_finish);
        AppDriver.await(set::isFinishing);
        assertTrue(LoginTest.call("login/index", null, "phone", phone, "password", "newpass8").contains("登录成功"));

        Activity phoneSms = AccountTest.open(account, R.id.ll_account_phone);
        Activity change = passSms(phoneSms, phone);
        assertTrue(change instanceof ChangePhoneActivity);
        type(change, R.id.et_phone_number, newPhone);
        click(change, R.id.tv_send_verify);
        // The new number gets its own SMS code, read from the server once it exists; the change
        // must then update both the cached user and my/info.
        AppDriver.await(() -> AppDriver.server().lastSmsCode(newPhone) != null);
        type(change, R.id.et_input_code, AppDriver.server().lastSmsCode(newPhone));
        click(change, R.id.tv_finish);
        AppDriver.await(change::isFinishing);
        assertEquals(newPhone, UserInfoUtils.getUser().getData().getPhone());
        assertTrue(LoginTest.call("my/info", UserInfoUtils.getToken()).contains("\"phone\":\"" + newPhone + "\""));
    }

    /**
     * Creates and binds a new holder for the position instead of using an attached view, so a row
     * can be clicked even in a list that was never laid out, such as the popup's. childId 0 clicks
     * the whole row.
     */
    private static void clickRow(RecyclerView list, int position, int childId) {
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        (childId == 0 ? holder.itemView : holder.itemView.findViewById(childId)).performClick();
    }

    @Test
    public void feedbackWithAnImage() throws Exception {
        AppDriver.login("13800000001", "abc123");
        Activity setting = settings();
        setting.findViewById(R.id.item_feedback).findViewById(R.id.rsupport_tv_item_func).performClick();
        AppDriver.settle(300);
        Activity feedback = AppDriver.next(setting);
        assertTrue(feedback instanceof FeedbackActivity);
        RecyclerView media = feedback.findViewById(R.id.rv_feedback_media);
        AppDriver.await(() -> media.getAdapter() != null);
        click(feedback, R.id.tv_commit);
        assertEquals("请选择意见类型", ShadowToast.getTextOfLatestToast());

        View reasons = feedback.findViewById(R.id.rv_feedback_reason);
        reasons.performClick();
        // The reason selector keeps its popup in a private mPopupWindow field, read by reflection
        // to reach the reason list inside it.
        Field popup = reasons.getClass().getDeclaredField("mPopupWindow");
        popup.setAccessible(true);
        clickRow(((PopupWindow) popup.get(reasons)).getContentView().findViewById(R.id.rv_reason_list), 0, 0);
        click(feedback, R.id.tv_commit);
        assertEquals("请完善意见描述", ShadowToast.getTextOfLatestToast());

        // The picker's part: the user picked this image, which the picker compressed.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "feedback.png");
        // Writes a few bytes beginning with the PNG signature to the cache directory as the picked
        // file.
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 9});
        }
        clickRow(media, 0, R.id.iv_picker_cover);
        AppDriver.settle(200);
        // After the gallery entry is tapped, PictureSelectionConfig.listener is called directly
        // with one LocalMedia whose compressed, original and Android Q paths all point at that
        // file.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_picker_gallery).performClick();
        LocalMedia image = new LocalMedia();
        image.setCompressPath(picked.getPath());
        image.setPath(picked.getPath());
        image.setAndroidQToPath(picked.getPath());
        PictureSelectionConfig.listener.onResult(Collections.singletonList(image));
        AppDriver.settle(500);
        assertEquals("上传成功", loadingText());
        // After the upload reports success, the media list must hold two items.
        assertEquals(2, media.getAdapter().getItemCount());

        type(feedback, R.id.et_feedback_note, "希望增加夜间模式");
        click(feedback, R.id.tv_commit);
        AppDriver.await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void settingsEntries() throws Exception {
        AppDriver.login("13800000001", "abc123");
        Activity setting = settings();
        assertTrue(AppDriver.texts(setting.getWindow().getDecorView()).contains("小麦"));

        // External storage is marked mounted so getExternalCacheDir gives a directory. Clear cache
        // must then delete the 4096-byte file there and reset the size label to 0.00KB.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        File cached = new File(setting.getExternalCacheDir(), "old.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        View cache = setting.findViewById(R.id.item_clear_cache);
        cache.findViewById(R.id.rsupport_tv_item_func).performClick();
        assertFalse(cached.exists());
        assertEquals("0.00KB", ((TextView) cache.findViewById(R.id.rsupport_tv_item_func)).getText().toString());

        Activity about = AccountTest.open(setting, R.id.item_about_us);
        assertTrue(about instanceof AboutActivity);
        assertTrue(AppDriver.texts(about.getWindow().getDecorView()).contains("版本号：1.1.12"));

        Activity privacy = AccountTest.open(setting, R.id.tv_policy);
        assertTrue(privacy instanceof PublicH5Activity);
        // The WebView is the first child of wv_h5; its shadow records the last loaded URL, which
        // must end in privacy_statement.html.
        android.webkit.WebView web = (android.webkit.WebView) ((android.view.ViewGroup) privacy.findViewById(R.id.wv_h5)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("privacy_statement.html"));

        Activity addresses = AccountTest.open(setting, R.id.item_address);
        assertTrue(addresses instanceof AddressListActivity);
        // The address list loads from the server, so the test waits for any text containing the
        // seeded address 科苑路88号.
        AppDriver.await(() -> AppDriver.texts(addresses.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("科苑路88号")));
    }
}
