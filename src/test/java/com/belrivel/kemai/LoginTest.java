/*
 * Drives the login screens through Robolectric against the test server from AppDriver.server().
 * Each outcome is checked on screen (the latest toast, the next activity) and also through
 * UserInfoUtils or a direct form POST to the same server. Every test enters through loginScreen;
 * type and click then work widgets by id, and click settles for 300 ms so the work the click posts
 * can run before the assertions. setUp has to run before every test because the default EventBus
 * is static and lives for the whole JVM; it also points the WeChat API property at the test
 * server.
 */
package com.belrivel.kemai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.webkit.WebView;

import com.belrivel.kemai.base.PublicH5Activity;
import com.belrivel.kemai.contract.AccountContract;
import com.belrivel.kemai.presenter.AccountPresenter;
import com.belrivel.kemai.ui.activity.start.BindActivity;
import com.belrivel.kemai.ui.activity.start.ForgetPwdActivity;
import com.belrivel.kemai.ui.activity.start.InterestActivity;
import com.belrivel.kemai.ui.activity.start.LoginActivity;
import com.belrivel.kemai.ui.activity.start.PasswordActivity;
import com.belrivel.kemai.ui.activity.start.ResetPwdActivity;
import com.belrivel.kemai.ui.activity.start.VerifyActivity;
import com.belrivel.kemai.utils.UserInfoUtils;
import com.belrivel.kemai.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Logging in (password, SMS code, WeChat, Weibo), binding a phone, registering with interests,
 * resetting a password and reading the agreement, each from the Mine tab's login entry.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        // Screens of earlier tests in this JVM stay registered on the static bus; start it afresh.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        // defaultInstance is a private static field, so it must be made accessible before it can
        // be cleared; nulling it lets the bus be built anew the next time the default is asked
        // for.
        bus.setAccessible(true);
        bus.set(null, null);
        AppDriver.server();
        // The WeChat API URL is the server's base URL with its "v2.0/" segment removed; replace
        // drops every occurrence of that text, not only a trailing one.
        System.setProperty("kemai.wechatApiUrl", AppDriver.server().baseUrl().replace("v2.0/", ""));
    }

    /** The server's answer to a form POST, with the token header when given. */
    static String call(String path, String token, String... form) throws Exception {
        // form holds names and values in turn, so its length must be even; with an odd count,
        // form[i + 1] throws ArrayIndexOutOfBoundsException at the last name. For example,
        // ("phone", p, "password", "x") adds two fields.
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        // Always a POST, even with an empty form; path is relative, e.g. "my/info", and is joined
        // to the base URL with no separator added.
        Request.Builder request = new Request.Builder().url(AppDriver.server().baseUrl() + path).post(body.build());
        // A null token sends no header, which is how the direct login calls ask as a guest.
        if (token != null) {
            request.header("token", token);
        }
        // Builds a new client for each call and runs it synchronously on the test thread; callers
        // check the raw body with contains or a regex instead of parsing JSON.
        return new OkHttpClient().newCall(request.build()).execute().body().string();
    }

    /**
     * Opens a fresh main screen, switches to the Mine tab, settles 200 ms, taps the login entry
     * and returns the activity that AppDriver.next yields for that tap.
     */
    static Activity loginScreen() {
        Activity main = AppDriver.launchToMain();
        main.findViewById(R.id.rb_mine).performClick();
        AppDriver.settle(200);
        main.findViewById(R.id.tv_go_login).performClick();
        return AppDriver.next(main);
    }

    /**
     * Replaces the whole text of the field; an id that names a view other than an EditText throws
     * ClassCastException.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        AppDriver.settle(300);
    }

    /**
     * Only the most recent toast is visible here, so an earlier one is lost once another appears.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Polls through AppDriver.await for toasts raised by a server reply, which may arrive after
     * click's fixed settle.
     */
    static void awaitToast(String text) {
        AppDriver.await(() -> text.equals(toast()));
    }

    @Test
    public void passwordLogin() {
        Activity login = loginScreen();
        // Switches to account and password mode; the assertion then checks that the password field
        // masks its input.
        click(login, R.id.tv_by_username);
        assertTrue(((EditText) login.findViewById(R.id.et_account_pwd)).getTransformationMethod() instanceof PasswordTransformationMethod);
        type(login, R.id.et_account_number, "13800000001");
        type(login, R.id.et_account_pwd, "abc124");
        click(login, R.id.tv_login);
        // The agreement box is still unticked, and the toast is read straight after the click with
        // no await.
        assertEquals("请阅读并同意协议", toast());

        ((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        click(login, R.id.tv_login);
        // With the wrong password "abc124", the server's error toast is awaited and no user may be
        // stored.
        awaitToast("密码错误");
        assertFalse(UserInfoUtils.isLogged());

        type(login, R.id.et_account_pwd, "abc123");
        click(login, R.id.tv_login);
        // "abc123" is the password that logs in as 13800000001; login finishes asynchronously, so
        // it is awaited before the nickname is compared.
        AppDriver.await(UserInfoUtils::isLogged);
        awaitToast("登录成功");
        assertEquals("小麦", UserInfoUtils.getUser().getData().getNickname());
        assertTrue(AppDriver.next(login) instanceof MainActivity);
    }

    @Test
    public void smsCodeLogin() {
        String phone = "13900000801";
        Activity login = loginScreen();
        click(login, R.id.tv_by_verify);
        ((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        type(login, R.id.et_account_number, phone);
        click(login, R.id.tv_verify_code);
        awaitToast("验证码已发送");
        // The code the test server recorded for this phone when it was sent.
        String code = AppDriver.server().lastSmsCode(phone);
        // Always a wrong code: "4321" if the real one is "1234", else "1234", so the first attempt
        // fails whatever code was issued.
        type(login, R.id.et_account_pwd, code.equals("1234") ? "4321" : "1234");
        click(login, R.id.tv_login);
        assertEquals("验证码错误", toast());

        type(login, R.id.et_account_pwd, code);
        click(login, R.id.tv_login);
        AppDriver.await(UserInfoUtils::isLogged);
        assertEquals(phone, UserInfoUtils.getUser().getData().getPhone());
        assertTrue(AppDriver.next(login) instanceof MainActivity);
    }

    /** WeChat's own app is not here: its part, handing the auth code to the wxapi screen, is played here. */
    private static void wechatAnswers(String openid) {
        // Builds the response the WeChat SDK hands to the entry screen: errCode 0 means success,
        // and the code is one the test server issued for this openid.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = AppDriver.server().wechatAuthCode(openid);
        resp.state = "km_user_info";
        // setup() takes the activity through create, start and resume before onResp is called on
        // it.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(resp);
        // The entry screen has to finish itself after handling the response.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void wechatLoginThenBindAPhone() throws Exception {
        Activity login = loginScreen();
        click(login, R.id.iv_login_wechat);
        // With no WeChat app, the button only toasts, so wechatAnswers delivers the response
        // directly.
        assertEquals("您未安装微信客户端", toast());

        wechatAnswers("wx-open-7001");
        // Login continues asynchronously after onResp; the union id and nickname come from the
        // server's account for openid "wx-open-7001".
        AppDriver.await(UserInfoUtils::isLogged);
        assertEquals("wx-union-7001", UserInfoUtils.getUnionID());
        assertEquals("麦田守望", UserInfoUtils.getUser().getData().getNickname());
        Activity bind = AppDriver.next(login);
        assertTrue(bind instanceof BindActivity);

        String phone = "13900000802";
        type(bind, R.id.et_account_number, phone);
        click(bind, R.id.tv_verify_code);
        awaitToast("验证码已发送");
        type(bind, R.id.et_account_pwd, AppDriver.server().lastSmsCode(phone));
        click(bind, R.id.tv_bind);
        // Binding ends with the bind screen finishing. The phone is then checked in the stored
        // user and, through my/info with the current token, on the server.
        AppDriver.await(bind::isFinishing);
        assertEquals(phone, UserInfoUtils.getUser().getData().getPhone());
        assertTrue(call("my/info", UserInfoUtils.getToken()).contains("\"phone\":\"" + phone + "\""));
    }

    @Test
    public void weiboLogin() {
        Activity login = loginScreen();
        click(login, R.id.iv_login_sina);
        // With the property unset, the screen reports that no Weibo client is installed.
        assertEquals("您未安装微博客户端", toast());

        // With this property set, the second tap completes a Weibo login whose id is the
        // property's value.
        System.setProperty("kemai.weiboAccount", "wb-token-803");
        try {
            click(login, R.id.iv_login_sina);
            AppDriver.await(UserInfoUtils::isLogged);
        } finally {
            // Cleared in finally, so later tests in the same JVM see no Weibo account even if the
            // await fails.
            System.clearProperty("kemai.weiboAccount");
        }
        assertEquals("wb-token-803", UserInfoUtils.getSinaID());
        assertTrue(AppDriver.next(login) instanceof BindActivity);
    }

    @Test
    public void registerThenPickInterests() throws Exception {
        String phone = "13900000804";
        Activity login = loginScreen();
        click(login, R.id.tv_register);
        Activity register = AppDriver.next(login);
        // A number that is already registered, so the server refuses it.
        type(register, R.id.et_phone_number, "13800000001");
        click(register, R.id.tv_next);
        awaitToast("该手机号已注册");

        type(register, R.id.et_phone_number, phone);
        click(register, R.id.tv_next);
        awaitToast("验证码已发送");
        Activity verify = AppDriver.next(register);
        assertTrue(verify instanceof VerifyActivity);
        type(verify, R.id.et_verify_code, AppDriver.server().lastSmsCode(phone));
        click(verify, R.id.tv_next);
        Activity password = AppDriver.next(verify);
        assertTrue(password instanceof PasswordActivity);
        type(password, R.id.et_pwd, "pass1234");
        type(password, R.id.et_confirm, "pass1234");
        ((CheckBox) password.findViewById(R.id.cb_agreement)).setChecked(true);
        click(password, R.id.tv_finish);
        AppDriver.await(UserInfoUtils::isLogged);
        Activity interest = AppDriver.next(password);
        assertTrue(interest instanceof InterestActivity);

        GridView grid = interest.findViewById(R.id.gv_interest);
        // Waits until the adapter exists and holds exactly four interests.
        AppDriver.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        // Position 1 is the second interest; its view is built through getView and clicked
        // directly instead of being looked up among the grid's children.
        grid.getAdapter().getView(1, null, grid).performClick();
        click(interest, R.id.tv_start);
        // Waits until a started activity is queued before AppDriver.next reads it.
        AppDriver.await(() -> shadowOf(interest).peekNextStartedActivity() != null);
        assertTrue(AppDriver.next(interest) instanceof MainActivity);
        String saved = call("index/getInterest", UserInfoUtils.getToken());
        // The regex needs interest_id 2 followed by isCheck true within the same JSON object (no
        // closing brace between them), so the pick at position 1 must have been saved as interest
        // 2.
        assertTrue(saved, saved.matches(".*\"interest_id\":2[^}]*\"isCheck\":true.*"));
        // The password chosen at registration must work on a direct login call.
        assertTrue(call("login/index", null, "phone", phone, "password", "pass1234").contains("登录成功"));
    }

    @Test
    public void resetAForgottenPassword() throws Exception {
        String phone = "13900000805";
        AppDriver.server();
        // The account is prepared outside the UI: a presenter sends an SMS of type "9", and the
        // code is then used on login/sms.
        AccountPresenter presenter = new AccountPresenter();
        // The proxy view answers false to every boolean method and null to all others, so the
        // presenter's callbacks have no effect on screen.
        presenter.attachView((AccountContract.View) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{AccountContract.View.class}, (p, m, a) -> m.getReturnType() == boolean.class ? false : null));
        presenter.sentSMS(phone, "9", "");
        // The send may finish after sentSMS returns, so the test waits for the server to record a
        // code.
        AppDriver.await(() -> AppDriver.server().lastSmsCode(phone) != null);
        assertTrue(call("login/sms", null, "phone", phone, "code", AppDriver.server().lastSmsCode(phone)).contains("登录成功"));

        Activity login = loginScreen();
        click(login, R.id.tv_forget_password);
        Activity forget = AppDriver.next(login);
        assertTrue(forget instanceof ForgetPwdActivity);
        type(forget, R.id.et_phone_number, phone);
        click(forget, R.id.tv_next);
        awaitToast("验证码已发送");
        Activity verify = AppDriver.next(forget);
        type(verify, R.id.et_verify_code, AppDriver.server().lastSmsCode(phone));
        click(verify, R.id.tv_next);
        Activity reset = AppDriver.next(verify);
        assertTrue(reset instanceof ResetPwdActivity);
        type(reset, R.id.et_pwd_set, "reset886");
        type(reset, R.id.et_pwd_confirm, "reset886");
        click(reset, R.id.tv_finish);
        awaitToast("密码重置成功");
        // After a successful reset the next screen is the login screen.
        assertTrue(AppDriver.next(reset) instanceof LoginActivity);
        // Only the new password is checked, through a direct login call.
        assertTrue(call("login/index", null, "phone", phone, "password", "reset886").contains("登录成功"));
    }

    @Test
    public void agreementAndPrivacyPages() {
        Activity login = loginScreen();
        click(login, R.id.tv_agreement);
        Activity page = AppDriver.next(login);
        assertTrue(page instanceof PublicH5Activity);
        // wv_h5 is a container, and the WebView is its first child.
        WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(R.id.wv_h5)).getChildAt(0);
        assertNotNull(web);
        // The shadow records the last URL the WebView was asked to load; only the file name at its
        // end is checked.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("user_agreement.html"));
        // Tapped on the login screen, which still exists under the agreement page.
        click(login, R.id.tv_policy);
        WebView policy = (WebView) ((android.view.ViewGroup) AppDriver.next(login).findViewById(R.id.wv_h5)).getChildAt(0);
        assertTrue(shadowOf(policy).getLastLoadedUrl().endsWith("privacy_statement.html"));
        assertEquals(View.VISIBLE, policy.getVisibility());
    }
}
