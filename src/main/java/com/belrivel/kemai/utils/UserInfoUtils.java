package com.belrivel.kemai.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cc.runa.rsupport.base.BaseApplication;

import com.belrivel.kemai.bean.mine.UserInfoBean;
import com.belrivel.kemai.bean.mine.UserInfoResult;
import com.google.gson.Gson;

import java.util.UUID;

/**
 * 登录用户的信息，保存在本地
 */
public class UserInfoUtils {

    private static final String PREFS = "user_info";
    private static final String KEY_USER = "user";
    private static final String KEY_DEVICE = "device_id";

    private static SharedPreferences prefs() {
        return BaseApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveUser(UserInfoResult user) {
        prefs().edit().putString(KEY_USER, new Gson().toJson(user)).apply();
    }

    /**
     * 未登录时为一个空用户
     */
    public static UserInfoResult getUser() {
        String json = prefs().getString(KEY_USER, null);
        UserInfoResult user = json == null ? null : new Gson().fromJson(json, UserInfoResult.class);
        return user != null ? user : new UserInfoResult(new UserInfoBean(), "");
    }

    public static void cleanUser() {
        prefs().edit().remove(KEY_USER).apply();
    }

    public static boolean isLogged() {
        return !getToken().isEmpty();
    }

    public static String getToken() {
        String token = getUser().getToken();
        return token == null ? "" : token;
    }

    public static void refreshToken(String token) {
        UserInfoResult user = getUser();
        user.setToken(token);
        saveUser(user);
    }

    public static void bindPhone(String phone) {
        UserInfoResult user = getUser();
        user.getData().setPhone(phone);
        saveUser(user);
    }

    public static String getUserID() {
        return getUser().getData().getMember_id();
    }

    public static String getUnionID() {
        return getUser().getData().getUnionId();
    }

    public static String getSinaID() {
        return getUser().getData().getWeibo();
    }

    /**
     * 本机标识，首次取用时生成
     */
    public static String getDeviceID() {
        String id = prefs().getString(KEY_DEVICE, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs().edit().putString(KEY_DEVICE, id).apply();
        }
        return id;
    }
}
