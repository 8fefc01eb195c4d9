/*
 * Drives a verification-code button with a countdown timer. sendVerification binds a TextView,
 * disables it, optionally applies the drawable background and starts counting. On each tick the
 * remaining whole seconds go to the listener if one is set, otherwise into the bound TextView's
 * text. On finish the listener's stop is called instead of re-enabling the view and restoring its
 * label. launchTimer starts without binding a view, so only a listener sees progress then.
 */
package cc.runa.rsupport.widget.timer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.widget.TextView;

import cc.runa.rsupport.R;

/**
 * 验证码按钮
 */
public class VerifyCodeTimer extends CountDownTimer {


    /**
     * 当前Context
     */
    private Context mContext;


    /**
     * 验证码控件
     */
    private TextView mVerificationTv;


    /**
     * 验证码背景
     */
    private Drawable mDrawable;


    /**
     * 秒数
     */
    private int mStartSecond;


    /**
     * 倒计时回调
     */
    private CountDownListener mListener;


    /**
     * 是否使用背景
     */
    private boolean mUseBackground;


    /**
     * 构造倒计时
     * 默认背景
     *
     * @param millisInFuture    远期时间差
     * @param countDownInterval 间隔时长
     */
    public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
        this(millisInFuture, countDownInterval, null);
    }


    /**
     * 构造倒计时
     *
     * @param millisInFuture    远期时间差
     * @param countDownInterval 间隔时长
     * @param drawable          验证码drawable
     */
    public VerifyCodeTimer(long millisInFuture, long countDownInterval, Drawable drawable) {
        super(millisInFuture, countDownInterval);
        // Gives a tick count, not seconds: 60000 / 1000 gives 60, and it matches seconds only with
        // a 1000 ms interval.
        mStartSecond = (int) (millisInFuture / countDownInterval);
        mDrawable = drawable;
        // The background is applied only when a drawable was given, so the two-argument
        // constructor leaves the view's own background.
        mUseBackground = drawable != null;
    }

    /**
     * 更新倒计时
     *
     * @param millisInFuture    远期时间差
     * @param countDownInterval 间隔时长
     */
    public void updateStartSecond(long millisInFuture, long countDownInterval) {
        mStartSecond = (int) (millisInFuture / countDownInterval);
    }

    /**
     * 设定回调事件
     *
     * @param listener 回调事件
     */
    public void addCountDownListener(CountDownListener listener) {
        mListener = listener;
    }


    @Override
    public void onTick(long millisUntilFinished) {
        // Rounds the remaining milliseconds to seconds, then subtracts one: 59,980 ms rounds to 60
        // and shows 59. This overwrites the count set by the constructor.
        mStartSecond = (int) (Math.round(millisUntilFinished / 1000.0) - 1);
        if (mListener == null) {
            // With no listener and no bound view, as after launchTimer alone, the tick has no
            // visible effect.
            if (mVerificationTv != null) {
                mVerificationTv.setText("倒计时" + mStartSecond + "秒");
            }
        } else {
            mListener.turn(mStartSecond);
        }
    }

    @Override
    public void onFinish() {
        if (mListener == null) {
            cancel();
            if (mVerificationTv != null) {
                mVerificationTv.setClickable(true);
                // The same drawable set at start is applied again here.
                if (mUseBackground) mVerificationTv.setBackground(mDrawable);
                mVerificationTv.setText(R.string.label_verify_code);
            }
        } else {
            mListener.stop();
        }
    }


    /**
     * @param context        上下文
     * @param verificationTv 验证码
     */
    public void sendVerification(Context context, TextView verificationTv) {
        mContext = context;
        mVerificationTv = verificationTv;
        verificationTv.setClickable(false);
        if (mUseBackground) mVerificationTv.setBackground(mDrawable);
        this.start();
    }


    /**
     * 使用方法启动
     */
    public void launchTimer() {
        this.start();
    }


    /**
     * 释放
     */
    public void releaseTimer() {
        // Clearing the listener first drops the reference this timer holds to it.
        mListener = null;
        this.cancel();
    }


    /**
     * 倒计时
     */
    public interface CountDownListener {
        /**
         * 每次计时回调剩余秒数
         */
        void turn(int second);

        /**
         * 结束
         */
        void stop();
    }


}
