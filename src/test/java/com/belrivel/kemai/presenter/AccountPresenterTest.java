/*
 * Checks AccountPresenter's input rules and one full SMS login under Robolectric. setUp attaches a
 * dynamic proxy as the presenter's view, and the proxy records every view call into calls, so each
 * test asserts on that recorded sequence. The last test sends an SMS, waits for sendSuccess, reads
 * the code from AppDriver.server(), logs in with it and checks the stored user.
 */
package com.belrivel.kemai.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import com.belrivel.kemai.AppDriver;
import com.belrivel.kemai.R;
import com.belrivel.kemai.base.KMApplication;
import com.belrivel.kemai.contract.AccountContract;
import com.belrivel.kemai.utils.UserInfoUtils;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * AccountPresenter's rules before it calls, and an SMS login against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPresenterTest {

    /**
     * Tests read this list by index, so one check that reports nothing shifts every later index. A
     * call such as onFailure("x") is recorded as "onFailure:x", and a call with no arguments as
     * its name alone.
     */
    private final List<String> calls = new ArrayList<>();
    private AccountPresenter presenter;

    @Before
    public void setUp() {
        AppDriver.server();
        presenter = new AccountPresenter();
        presenter.attachView((AccountContract.View) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{AccountContract.View.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + (args != null && args.length > 0 ? ":" + args[0] : ""));
                    // Returning null from a handler for a primitive boolean method would throw, so
                    // boolean view methods answer false and all others answer null.
                    return method.getReturnType() == boolean.class ? false : null;
                }));
    }

    /**
     * Used only for server round trips, whose view callbacks are waited on through AppDriver.await
     * rather than checked at once.
     */
    private void waitFor(String prefix) {
        AppDriver.await(() -> calls.stream().anyMatch(call -> call.startsWith(prefix)));
    }

    @Test
    public void smsNeedsAValidPhoneNumber() {
        // Both an empty number and a 5-digit number fail: the first with the app's string
        // resource, the second with a fixed text.
        presenter.sentSMS("", "1", "");
        presenter.sentSMS("12345", "1", "");
        assertEquals("onFailure:" + KMApplication.getInstance().getString(R.string.tips_enter_phone_number), calls.get(0));
        assertEquals("onFailure:请输入正确的手机号", calls.get(1));
    }

    @Test
    public void smsLoginChecksTheCodeBeforeCalling() {
        // An empty phone is reported first. With a phone, an empty third argument fails, and then
        // a third argument that differs from the second fails with another message.
        presenter.loginBySMS("", "123456", "123456");
        presenter.loginBySMS("13800000001", "123456", "");
        presenter.loginBySMS("13800000001", "123456", "654321");
        assertEquals("onFailure:请输入手机号或用户名", calls.get(0));
        assertEquals("onFailure:请输入验证码", calls.get(1));
        assertEquals("onFailure:验证码错误", calls.get(2));
    }

    @Test
    public void passwordRulesAreCheckedInOrder() {
        // Each call passes one more rule: password, confirmation, match. Then both a digits-only
        // 6-character password and a 3-character mixed one get the same format failure.
        presenter.register("13800000001", "", "", "");
        presenter.register("13800000001", "abc123", "", "");
        presenter.register("13800000001", "abc123", "abc124", "");
        presenter.register("13800000001", "123456", "123456", "");
        presenter.register("13800000001", "ab1", "ab1", "");
        assertEquals("onFailure:请输入密码", calls.get(0));
        assertEquals("onFailure:请确认密码", calls.get(1));
        assertEquals("onFailure:密码不一致", calls.get(2));
        assertEquals("onFailure:密码为6-18位数字和字母的组合", calls.get(3));
        assertEquals("onFailure:密码为6-18位数字和字母的组合", calls.get(4));
    }

    @Test
    public void loginWithAnSmsCodeFromTheServer() {
        String phone = "13900000042";
        presenter.sentSMS(phone, "1", "");
        waitFor("sendSuccess");
        String code = AppDriver.server().lastSmsCode(phone);
        // The server's code is passed as both the second and the third argument, so the local
        // comparison matches.
        presenter.loginBySMS(phone, code, code);
        waitFor("loginSuccess");
        assertTrue(UserInfoUtils.isLogged());
        assertEquals(phone, UserInfoUtils.getUser().getData().getPhone());
    }
}
