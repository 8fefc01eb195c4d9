/*
 * Static helpers for checking phone number and password formats, masking a number, and starting a
 * dial or call intent.
 */
package cc.runa.rsupport.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 手机号、密码格式校验和拨号
 */
public class PhoneUtil {

    /**
     * 大陆手机号：1 开头的 11 位数字
     */
    public static boolean checkNumber(String phone) {
        // The second digit must be 3 to 9, followed by nine more digits. matches needs the whole
        // string, so spaces or a +86 prefix fail.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 6-18 位数字和字母的组合（两者都要有）
     */
    public static boolean isAlphaNumeric(String s) {
        // The lookaheads reject strings made only of digits or only of letters: "abc123" passes,
        // "123456" fails.
        return s != null && s.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,18}$");
    }

    public static boolean isNumber(String s) {
        return s != null && s.matches("^\\d+$");
    }

    /**
     * 隐藏中间四位：138****8000
     */
    public static String fuzzyPhone(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        // Keeps the first 3 characters and everything from index 7: "13800138000" becomes
        // "138****8000". Input shorter than 11 characters comes back unchanged.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * @param direct true 直接拨打，false 打开拨号盘
     */
    public static void callPhone(Activity activity, String phone, boolean direct) {
        // ACTION_CALL needs the CALL_PHONE permission to be granted; ACTION_DIAL only opens the
        // dialer.
        Intent intent = new Intent(direct ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
