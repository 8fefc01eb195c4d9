/*
 * Drives the app's account screens: it checks user input on the device, sends account requests to
 * the server through Retrofit and RxJava, and reports each outcome to the attached view. Each
 * request method either rejects input with getView().onFailure and stops, or builds an ApiManifest
 * call, hands its Disposable to addSubscribe and maps the observer's success hook, and in most
 * methods its error hook, onto view callbacks. State is shared through the user record kept by
 * UserInfoUtils: sign-up and the sign-in methods save it, bindPhone replaces its token,
 * refreshUserInfo and modifyUserInfo rewrite parts of it, and calls such as changePhone,
 * modifyAvatar and logout read the token from it. Calls that send a token therefore rely on an
 * earlier login or registration having saved one.
 */
package com.belrivel.kemai.presenter;

import cc.runa.rsupport.bean.DefaultEvent;
import cc.runa.rsupport.frame.BasePresenter;
import cc.runa.rsupport.network.BaseObserver;
import cc.runa.rsupport.network.BaseResult;
import cc.runa.rsupport.network.RetrofitFactory;
import cc.runa.rsupport.network.RxSchedulers;
import cc.runa.rsupport.utils.EventBusUtils;
import cc.runa.rsupport.utils.PhoneUtil;
import cc.runa.rsupport.utils.StringUtils;

import com.belrivel.kemai.R;
import com.belrivel.kemai.base.ApiManifest;
import com.belrivel.kemai.bean.SafeInfoResult;
import com.belrivel.kemai.bean.mine.BindResult;
import com.belrivel.kemai.bean.mine.PersonalResult;
import com.belrivel.kemai.bean.mine.SMSResult;
import com.belrivel.kemai.bean.mine.UserAvatarResult;
import com.belrivel.kemai.bean.mine.UserEntity;
import com.belrivel.kemai.bean.mine.UserInfoBean;
import com.belrivel.kemai.bean.mine.UserInfoResult;
import com.belrivel.kemai.bean.mine.UserResult;
import com.belrivel.kemai.config.NetConfig;
import com.belrivel.kemai.contract.AccountContract;
import com.belrivel.kemai.utils.UserInfoUtils;

import io.reactivex.disposables.Disposable;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Retrofit;

/**
 * Local checks in each method run before any request and end the call at the first failure. Some
 * methods pass getView() to the BaseObserver constructor and others pass nothing. onHandleComplete
 * is empty in every observer here, so all view work happens in onHandleSuccess or onHandleError.
 */
public class AccountPresenter extends BasePresenter<AccountContract.View> implements AccountContract.Model {
    @Override
    public Retrofit init() {
        // Builds the Retrofit client for NetConfig's base URL through the RetrofitFactory
        // singleton; the request methods create their ApiManifest service from mRetrofit.
        return RetrofitFactory.getInstance().create(NetConfig.Url.getBaseUrl());
    }

    @Override
    public void sentSMS(String phoneNo, String phoneCode, String tmCord) {
        // The empty-number case uses a localized string resource, while the invalid-format case
        // below uses a hard-coded Chinese message asking for a correct phone number.
        if (StringUtils.isEmpty(phoneNo)) {
            getView().onFailure(getContext().getString(R.string.tips_enter_phone_number));
        } else {
            if (PhoneUtil.checkNumber(phoneNo)) {
                // Only phoneNo is validated; phoneCode and tmCord are forwarded as given.
                mRetrofit.create(ApiManifest.class)
                        .sendSMS(phoneNo,phoneCode,tmCord)
                        .compose(new RxSchedulers().<SMSResult>compose())
                        .subscribe(new BaseObserver<SMSResult>(getView()) {

                            @Override
                            protected void onHandlePrepare(Disposable disposable) {
                                // The subscription is handed to the presenter's addSubscribe as
                                // soon as the request starts; every observer in this class does
                                // the same.
                                addSubscribe(disposable);
                            }

                            @Override
                            protected void onHandleSuccess(SMSResult result) {
                                // phoneNo is passed back with the result so the view knows which
                                // number the code was sent to.
                                getView().sendSuccess(result,phoneNo);
                            }

                            @Override
                            protected void onHandleError(int code, String error) {
                                getView().onFailure(error);
                            }

                            @Override
                            protected void onHandleComplete() {

                            }
                        });
            } else {
                getView().onFailure("请输入正确的手机号");
            }
        }
    }

    @Override
    public void register(String tel, String pass, String pass2, String invit) {
        // Checks run in a fixed order and stop at the first failure: empty password, empty
        // confirmation, mismatch, then format. For example, pass "abc123" with pass2 "" reports
        // the confirm-password prompt, while "abc123" against "abc124" falls through to the
        // mismatch message in the final else. tel and invit are not checked here and go to the
        // server as given.
        if (StringUtils.isEmpty(pass)){
            getView().onFailure("请输入密码");
        }else if (StringUtils.isEmpty(pass2)) {
            getView().onFailure("请确认密码");
        }else if (StringUtils.equals(pass,pass2)){
            // PhoneUtil.isAlphaNumeric decides the format, and its failure message describes a 6
            // to 18 character mix of digits and letters. Testing only pass is enough, because
            // pass2 has already been found equal to it.
            if (PhoneUtil.isAlphaNumeric(pass)){
                mRetrofit.create(ApiManifest.class)
                        .register(tel, pass, invit, "", "1")
                        .compose(new RxSchedulers().<UserInfoResult>compose())
                        .subscribe(new BaseObserver<UserInfoResult>(getView()) {
                            @Override
                            protected void onHandlePrepare(Disposable disposable) {
                                addSubscribe(disposable);
                            }

                            @Override
                            protected void onHandleSuccess(UserInfoResult result) {
                                //注册成功，保存用户登录信息并通知界面
                                UserInfoUtils.saveUser(result);
                                // Unlike the login methods, registration posts no
                                // EVENT_LOGIN_SUCCESS event.
                                getView().registerSuccess(result);

                            }

                            @Override
                            protected void onHandleError(int code, String msg) {
                                getView().onFailure(msg);
                            }

                            @Override
                            protected void onHandleComplete() {

                            }
                        });
            }else {
                getView().onFailure("密码为6-18位数字和字母的组合");
            }



        }else {
            getView().onFailure("密码不一致");
        }
    }

    @Override
    public void loginByAccount(String tel, String pwd) {
        // Only emptiness is checked, because tel may be a phone number or a user name, as the
        // prompt says, so no phone format check applies.
        if (StringUtils.isEmpty(tel)) {
            getView().onFailure("请输入手机号或用户名");
        } else if (StringUtils.isEmpty(pwd)) {
            getView().onFailure("请输入密码");
        } else {
            // The device ID from UserInfoUtils is sent with the login request, alongside a fixed
            // "1" argument.
            mRetrofit.create(ApiManifest.class)
                    .loginByAccount(tel, pwd, "1", UserInfoUtils.getDeviceID())
                    .compose(new RxSchedulers().<UserInfoResult>compose())
                    .subscribe(new BaseObserver<UserInfoResult>(getView()) {
                        @Override
                        protected void onHandlePrepare(Disposable disposable) {
                            addSubscribe(disposable);
                        }

                        @Override
                        protected void onHandleSuccess(UserInfoResult result) {
                            // The order matters. The user is saved first, and only then are the
                            // view and the event bus told. This way, handlers reacting to
                            // loginSuccess or EVENT_LOGIN_SUCCESS run after saveUser has been
                            // called with the new user.
                            UserInfoUtils.saveUser(result);
                            getView().loginSuccess(result);
                            EventBusUtils.sendEvent(new DefaultEvent<String>("EVENT_LOGIN_SUCCESS"));
                        }

                        @Override
                        protected void onHandleError(int code, String msg) {
                            getView().onFailure(msg);
                        }

                        @Override
                        protected void onHandleComplete() {

                        }
                    });
        }
    }

    @Override
    public void loginBySMS(String tel, String phoneCode, String code) {
        if (StringUtils.isEmpty(tel)) {
            getView().onFailure("请输入手机号或用户名");
        } else if (StringUtils.isEmpty(code)) {
            getView().onFailure("请输入验证码");
        } else if (StringUtils.equals(phoneCode, code)) {
            // Only code is sent; phoneCode serves solely for the local comparison above.
            mRetrofit.create(ApiManifest.class)
                    .loginBySMS(tel, code, "1", UserInfoUtils.getDeviceID())
                    .compose(new RxSchedulers().<UserInfoResult>compose())
                    .subscribe(new BaseObserver<UserInfoResult>(getView()) {
                        @Override
                        protected void onHandlePrepare(Disposable disposable) {
                            addSubscribe(disposable);
                        }

                        @Override
                        protected void onHandleSuccess(UserInfoResult result) {
                            UserInfoUtils.saveUser(result);
                            getView().loginSuccess(result);
                            EventBusUtils.sendEvent(new DefaultEvent<String>("EVENT_LOGIN_SUCCESS"));
                        }

                        @Override
                        protected void onHandleError(int code, String msg) {
                            getView().onFailure(msg);
                        }

                        @Override
                        protected void onHandleComplete() {

                        }
                    });
        } else {
            getView().onFailure("验证码错误");
        }
    }

    @Override
    public void loginByWeChat(String accessToken, String openID, String unionID, String nickName) {
        // Third-party login has no local checks: the caller's token and IDs are forwarded
        // unchanged, and this observer is built without the view.
        mRetrofit.create(ApiManifest.class)
                .loginByWeChat(accessToken, openID, unionID, nickName, "1", UserInfoUtils.getDeviceID())
                .compose(new RxSchedulers().<UserInfoResult>compose())
                .subscribe(new BaseObserver<UserInfoResult>() {
                    @Override
                    protected void onHandlePrepare(Disposable disposable) {
                        addSubscribe(disposable);
                    }

                    @Override
                    protected void onHandleSuccess(UserInfoResult result) {
                        // Follows the same save, then notify, then broadcast order as the account
                        // and SMS logins.
                        UserInfoUtils.saveUser(result);
                        getView().loginSuccess(result);
                        EventBusUtils.sendEvent(new DefaultEvent<String>("EVENT_LOGIN_SUCCESS"));
                    }

                    @Override
                    protected void onHandleError(int code, String msg) {
                        getView().onFailure(msg);
                    }

                    @Override
                    protected void onHandleComplete() {

                    }
                });
    }

    @Override
    public void loginBySina(String accessToken) {
        // Only the access token, the fixed "1" and the device ID are sent, with no local
        // validation.
        mRetrofit.create(ApiManifest.class)
                .loginBySina(accessToken,"1", UserInfoUtils.getDeviceID())
                .compose(new RxSchedulers().<UserInfoResult>compose())
                .subscribe(new BaseObserver<UserInfoResult>() {
                    @Override
                    protected void onHandlePrepare(Disposable disposable) {
                        addSubscribe(disposable);
                    }

                    @Override
                    protected void onHandleSuccess(UserInfoResult result) {
                        UserInfoUtils.saveUser(result);
                        getView().loginSuccess(result);
                        EventBusUtils.sendEvent(new DefaultEvent<String>("EVENT_LOGIN_SUCCESS"));
                    }

                    @Override
                    protected void onHandleError(int code, String msg) {
                        getView().onFailure(msg);
                    }

                    @Override
                    protected void onHandleComplete() {

                    }
                });
    }

    @Override
    public void forgetPwd(String phoneNo,String phoneCode,String password,String password2) {
        // The password checks mirror register, in the same order and with the same messages;
        // phoneNo and phoneCode are forwarded without checks.
        if (StringUtils.isEmpty(password)) {
            getView().onFailure("请输入密码");
        } else if (StringUtils.isEmpty(password2)){
            getView().onFailure("请确认密码");
        }
        else if (StringUtils.equals(password,password2)){

            if (PhoneUtil.isAlphaNumeric(password)) {
                mRetrofit.create(ApiManifest.class)
                        .forgetPassword(phoneNo,phoneCode,password)
                        .compose(new RxSchedulers().<BaseResult>compose())
                        .subscribe(new BaseObserver<BaseResult>(getView()) {
                            @Override
                            protected void onHandlePrepare(Disposable disposable) {
                                addSubscribe(disposable);
                            }

                            @Override
                            protected void onHandleSuccess(BaseResult baseResult) {
                                // A reset leaves the stored user untouched; the view only receives
                                // the server result.
                                getView().modifySuccess(baseResult);
                            }

                            @Override
                            protected void onHandleError(int code, String msg) {
                                getView().onFailure(msg);
                            }

                            @Override
                            protected void onHandleComplete() {

                            }
                        });
            } else {
                getView().onFailure("密码为6-18位数字和字母的组合");
            }

        } else {
            getView().onFailure("密码不一致");
        }
     }

    @Override
    public void refreshUserInfo() {

        // The stored user is read once and captured by the observer below, so the success handler
        // edits this same object rather than reading storage again.
        UserInfoResult userInfo = UserInfoUtils.getUser();
        String token = userInfo != null?userInfo.getToken():"";
        // Without a stored token the method returns silently: no request is sent and the view gets
        // no callback. A null user also ends here, since it yields an empty token.
        if (StringUtils.isEmpty(token)){
            return;
        }
        mRetrofit.create(ApiManifest.class)
                .refreshUserInfo(token)
                .compose(new RxSchedulers().<UserResult>compose())
                .subscribe(new BaseObserver<UserResult>() {
                    @Override
                    protected void onHandleSuccess(UserResult result) {
                        if (userInfo!=null) {
                            UserInfoBean intent = userInfo.getData();
                            // Only avatar, nickname, profile and mark are copied from the
                            // response. Every other field of the stored data, including the token,
                            // keeps its old value when the object is saved back.
                            UserEntity newest = result.getData().getUserInfo();
                            intent.setAvatar(newest.getAvatar());
                            intent.setNickname(newest.getNickname());
                            intent.setProfile(newest.getProfile());
                            intent.setMark(newest.getMark());
                            //更新本地信息.
                            UserInfoUtils.saveUser(userInfo);
                        }
                        // The view is notified after saveUser has been called, so it is told only
                        // once the local copy has been updated.
                        getView().refreshSuccess(result);
                    }

                    @Override
                    protected void onHandleComplete() {

                    }

                    @Override
                    protected void onHandlePrepare(Disposable disposable) {
                        addSubscribe(disposable);
                    }

                    // Failures are not reported to the view, and the stored user stays as it was.
                    @Override
                    protected void onHandleError(int code, String msg) {

                    }
                });

    }

    @Override
    public void pullPersonalInfo() {
        UserInfoResult userInfoResult = UserInfoUtils.getUser();
        // Unlike refreshUserInfo, there is no early return: when no user is stored, the request
        // still goes out with an empty token and the server's reply decides the outcome.
        String token = userInfoResult != null ? userInfoResult.getToken() : "";
        mRetrofit.create(ApiManifest.class)
                .pullUserInfo(token)
                .compose(new RxSchedulers().<PersonalResult>compose())
                .subscribe(new BaseObserver<PersonalResult>() {
                    @Override
                    protected void onHandlePrepare(Disposable disposable) {
                        addSubscribe(disposable);
                    }

                    @Override
                    protected void onHandleSuccess(PersonalResult result) {
                        getView().pullSuccess(result);
                    }

                    @Override
                    protected void onHandleComplete() {

                    }

                    @Override
                    protected void onHandleError(int code, String msg) {
                        getView().onFailure(msg);
                    }
                });

    }

    @Override
    public void exchangeTicket(String code) {
        // The token is read before the code check, but it is used only once the code is non-empty.
        UserInfoResult userInfoResult = UserInfoUtils.getUser();
        String token = userInfoResult != null ? userInfoResult.getToken() : "";
        if(StringUtils.isEmpty(code)){
            getView().onFailure("请输入兑换码");
            return;
        }
        mRetrofit.create(ApiManifest.class)
                .exchangeTicket(token,code)
                .compose(new RxSchedulers().<BaseResult>compose())
                .subscribe(new BaseObserver<BaseResult>() {
                    @Override
                    protected void onHandlePrepare(Disposable disposable) {
                        addSubscribe(disposable);
                    }
                    @Override
                    protected void onHandleSuccess(BaseResult result) {
                        // The success text is fixed on the client and means that the exchange
                        // succeeded; the server's own message is not shown.
                        getView().onTips("兑换成功");
                    }
                    @Override
                    protected void onHandleComplete() {

                    }
                    @Override
                    protected void onHandleError(int code, String msg) {
                        getView().onFailure(msg);
                    }
                });
    }
    @Override
    public void invitationCode(String code) {
        UserInfoResult userInfoResult = UserInfoUtils.getUser();
        String token = userInfoResult != null ? userInfoResult.getToken() : "";
        // Has the same shape as exchangeTicket: empty input stops with a prompt to enter the
        // invitation code, and no request is made.
        if(StringUtils.isEmpty(code)){
            getView().onFailure("请输入邀请码");
            return;
        }
        mRetrofit.create(ApiManifest.class)
                .invitationCode(token,code)
                .compose(new RxSchedulers().<BaseResult>compose())
                .subscribe(new BaseObserver<BaseResult>() {
                    @Override
                    protected void onHandlePrepare(Disposable disposable) {
                        addSubscribe(disposable);
                    }

                    @Override
                    protected void onHandleSuccess(BaseResult result) {
                        getView().onTips("");
                    }

                    @Override
                    protected void onHandleComplete() {

                    }

                    @Override
                    protected void onHandleError(int code, String msg) {
                        getView().onFailure(msg);
                    }
                });
    }

    @Override
    public void bindPhone(String phone, String code, String openId, String tag) {
        // No stored token is sent. The phone is tied to an account through openId and tag, and all
        // four values are forwarded unchecked.
        mRetrofit.create(ApiManifest.class)
                .bindPhone(phone,code,openId,tag)
                .compose(new RxSchedulers().<BindResult>compose())
                .subscribe(new BaseObserver<BindResult>() {
                    @Override
                    protected void onHandlePrepare(Disposable disposable) {
                        addSubscribe(disposable);
                    }

                    @Override
                    protected void onHandleSuccess(BindResult result) {
                        // refreshToken receives the server's new token before the view shows the
                        // server message, so the stored token is replaced first.
                        UserInfoUtils.refreshToken(result.getToken());
                        getView().onTips(result.getMsg());
                    }

                    @Override
                    protected void onHandleComplete() {

                    }

                    @Override
                    protected void onHandleError(int code, String msg) {
                        getView().onFailure(msg);
                    }
                });
    }

    @Override
    public void changePhone(String phone, String code) {
        // The token is taken straight from UserInfoUtils.getToken. phone and code are not checked
        // locally, which leaves any format rules to the server.
        mRetrofit.create(ApiManifest.class)
                .changePhone(UserInfoUtils.getToken(),phone, code)
                .compose(new RxSchedulers().<BaseResult>compose())
                .subscribe(new BaseObserver<BaseResult>(getView()) {
                    @Override
                    protected void onHandlePrepare(Disposable disposable) {
                        addSubscribe(disposable);
                    }

                    @Override
                    protected void onHandleSuccess(BaseResult result) {
                        getView().modifySuccess(result);
                    }

                    @Override
                    protected void onHandleComplete() {

                    }

                    @Override
                    protected void onHandleError(int code, String msg) {
                        getView().onFailure(msg);
                    }
                });
    }

    @Override
    public void modifyAvatar(String path) {
        // path must be non-null, since isEmpty is called on it directly. An empty path stops with
        // a message saying the file path could not be obtained.
        if (path.isEmpty()) {
            getView().onFailure("文件路径获取失败");
            return;
        }
        File file = new File(path);
        // A File-backed OkHttp body reads the file's bytes only when the request is written, typed
        // here as multipart/form-data.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"),file);
        // The file is sent under the form field "image" with its own name. For example, a path
        // ending in face.png gives the server the filename "face.png".
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        mRetrofit.create(ApiManifest.class)
                .modifyAvatar(UserInfoUtils.getToken(), body)
                .compose(new RxSchedulers().<UserAvatarResult>compose())
                .subscribe(new BaseObserver<UserAvatarResult>(getView()) {
                    @Override
                    protected void onHandlePrepare(Disposable disposable) {
                        addSubscribe(disposable);
                    }

                    @Override
                    protected void onHandleSuccess(UserAvatarResult result) {
                        getView().setAvatarSuccess(result);
                    }

                    @Override
                    protected void onHandleComplete() {

                    }

                    @Override
                    protected void onHandleError(int code, String msg) {
                        getView().onFailure(msg);
                    }
                });
    }

    @Override
    public void modifyUserInfo(String nickName, String city, String sex, String mail, String date) {
        mRetrofit.create(ApiManifest.class)
                .modifyUserInfo(UserInfoUtils.getToken(),nickName,city,sex,mail,date)
                .compose(new RxSchedulers().<BaseResult>compose())
                .subscribe(new BaseObserver<BaseResult>(getView()) {
                    @Override
                    protected void onHandlePrepare(Disposable disposable) {
                        addSubscribe(disposable);
                    }

                    @Override
                    protected void onHandleSuccess(BaseResult result) {
                        UserInfoResult userInfoResult = UserInfoUtils.getUser();
                        // The stored user is updated with the values that were submitted, not with
                        // values from the response; result only supplies the message shown by
                        // onTips. Fields outside this form, such as avatar, keep their stored
                        // values.
                        userInfoResult.getData().setNickname(nickName);
                        userInfoResult.getData().setCity(city);
                        userInfoResult.getData().setSex(sex);
                        userInfoResult.getData().setEmail(mail);
                        userInfoResult.getData().setBirth(date);
                        // saveUser runs before the tip is shown, so the local profile is rewritten
                        // before the view reacts.
                        UserInfoUtils.saveUser(userInfoResult);
                        getView().onTips(result.getMsg());
                    }

                    @Override
                    protected void onHandleComplete() {

                    }

                    @Override
                    protected void onHandleError(int code, String msg) {
                        getView().onFailure(msg);
                    }
                });
    }

    @Override
    public void querySafeInfo() {
        // This is a read-only query: the token goes out and the result is passed straight to
        // getView().getSafeInfo without touching local storage.
        mRetrofit.create(ApiManifest.class)
                .querySafeInfo(UserInfoUtils.getToken())
                .compose(new RxSchedulers().<SafeInfoResult>compose())
                .subscribe(new BaseObserver<SafeInfoResult>() {
                    @Override
                    protected void onHandlePrepare(Disposable disposable) {
                        addSubscribe(disposable);
                    }

                    @Override
                    protected void onHandleSuccess(SafeInfoResult result) {
                        getView().getSafeInfo(result);
                    }

                    @Override
                    protected void onHandleComplete() {

                    }

                    @Override
                    protected void onHandleError(int code, String msg) {
                        getView().onFailure(msg);
                    }
                });
    }

    @Override
    public void setLoginPassword(String password) {

        // There is a single password and no confirmation field, unlike register and forgetPwd, but
        // the same isAlphaNumeric format check applies.
        if(StringUtils.isEmpty(password)){
            getView().onFailure("请输入登录密码");
        }else {
            if (PhoneUtil.isAlphaNumeric(password)) {
                mRetrofit.create(ApiManifest.class)
                        .setPassword(UserInfoUtils.getToken(),password)
                        .compose(new RxSchedulers().<BaseResult>compose())
                        .subscribe(new BaseObserver<BaseResult>() {
                            @Override
                            protected void onHandlePrepare(Disposable disposable) {
                                addSubscribe(disposable);
                            }

                            @Override
                            protected void onHandleSuccess(BaseResult result) {
                                // Success reuses the modifySuccess callback that forgetPwd and
                                // changePhone also use, so the view cannot tell these apart by the
                                // callback alone.
                                getView().modifySuccess(result);
                            }

                            @Override
                            protected void onHandleComplete() {

                            }

                            @Override
                            protected void onHandleError(int code, String msg) {
                                getView().onFailure(msg);
                            }
                        });
            } else {
                getView().onFailure("密码为6-18位数字和字母的组合");
            }
        }
    }

    @Override
    public void logout() {
        // Stored user data is not changed in this method; the view only receives the server result
        // through onLogoutSuccess or the error message.
        mRetrofit.create(ApiManifest.class)
                .logout(UserInfoUtils.getToken())
                .compose(new RxSchedulers().<BaseResult>compose())
                .subscribe(new BaseObserver<BaseResult>(getView()) {
                    @Override
                    protected void onHandlePrepare(Disposable disposable) {
                        addSubscribe(disposable);
                    }

                    @Override
                    protected void onHandleSuccess(BaseResult result) {
                        getView().onLogoutSuccess(result);
                    }

                    @Override
                    protected void onHandleComplete() {

                    }

                    @Override
                    protected void onHandleError(int code, String msg) {
                        getView().onFailure(msg);
                    }
                });

    }

}
