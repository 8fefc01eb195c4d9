package cc.runa.rsupport.widget.agent;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 居中显示的 Toast，新提示替换旧提示
 */
public class CenterToast {

    private final Context mContext;

    private Toast mToast;

    private String mTips;

    public CenterToast(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * 取消正在显示的提示
     */
    public void intercept() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }

    /**
     * 更新提示内容
     */
    public CenterToast updateTips(String tips) {
        mTips = tips;
        return this;
    }

    /**
     * 显示，提示为空时不显示
     */
    public void launch() {
        intercept();
        if (TextUtils.isEmpty(mTips)) {
            return;
        }
        mToast = Toast.makeText(mContext, mTips, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }
}
