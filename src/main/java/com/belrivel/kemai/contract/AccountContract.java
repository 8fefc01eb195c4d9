/*
 * Groups two interfaces for account features: View declares success callbacks that each take a
 * result object, and Model declares the requests, covering login by account, SMS, WeChat or Sina,
 * registration, SMS sending, passwords, phone changes, profile and avatar edits, and logout. Model
 * methods return void, so their outcomes cannot come back as return values. Both interfaces extend
 * the framework's BaseView and BaseModel.
 */
package com.belrivel.kemai.contract;

import cc.runa.rsupport.frame.BaseModel;
import cc.runa.rsupport.frame.BaseView;
import cc.runa.rsupport.network.BaseResult;

import com.belrivel.kemai.bean.SafeInfoResult;
import com.belrivel.kemai.bean.mine.PersonalResult;
import com.belrivel.kemai.bean.mine.SMSResult;
import com.belrivel.kemai.bean.mine.UserAvatarResult;
import com.belrivel.kemai.bean.mine.UserInfoResult;
import com.belrivel.kemai.bean.mine.UserResult;

public class AccountContract {

    public interface View extends BaseView {

        void loginSuccess(UserInfoResult dataBean);

        void registerSuccess(UserInfoResult dataBean);

        void sendSuccess(SMSResult result, String behavior);

        void getSafeInfo(SafeInfoResult result);

        void modifySuccess(BaseResult result);

        void pullSuccess(PersonalResult result);

        void setAvatarSuccess(UserAvatarResult result);

        void refreshSuccess(UserResult result);

        void onLogoutSuccess(BaseResult result);

    }

    public interface Model extends BaseModel {

        void invitationCode(String code);

        void sentSMS(String phone, String behavior, String ticket);

        /**
         * bindPhone, register and forgetPwd share the same four String parameters in the same
         * order; a swapped argument still compiles, so keep the order phone, password, smsCode,
         * inviteCode.
         */
        void bindPhone(String phone, String password, String smsCode, String inviteCode);

        void register(String phone, String password, String smsCode, String inviteCode);

        void loginByAccount(String phone, String password);

        void loginBySMS(String phone, String smsCode, String inviteCode);

        void loginByWeChat(String openId, String accessToken, String refreshToken, String source);

        void loginBySina(String uid);

        void querySafeInfo();

        void pullPersonalInfo();

        void refreshUserInfo();

        void exchangeTicket(String code);

        void forgetPwd(String phone, String password, String smsCode, String inviteCode);

        void changePhone(String phone, String smsCode);

        void setLoginPassword(String password);

        /**
         * All five fields, including sex and birthday, are passed as Strings, so the compiler
         * cannot catch arguments given in the wrong order.
         */
        void modifyUserInfo(String id, String sex, String birthday, String sign, String userName);

        void modifyAvatar(String avatar);

        void logout();

    }

}
