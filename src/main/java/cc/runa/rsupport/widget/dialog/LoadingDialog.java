package cc.runa.rsupport.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.runa.rsupport.R;

/**
 * 加载框：转圈加文字，结束时可短暂显示成功或失败的结果
 */
public class LoadingDialog extends Dialog {

    /**
     * 结果显示时长 ms
     */
    private static final long RESULT_DURATION = 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final ProgressBar mProgressBar;

    private final ImageView mResultIv;

    private final TextView mMsgTv;

    private final Runnable mDismissTask = this::dismiss;

    public LoadingDialog(Context context) {
        super(context, R.style.RSupportLoadingDialog);
        setContentView(R.layout.rsupport_dialog_loading);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mProgressBar = findViewById(R.id.rsupport_pb_loading);
        mResultIv = findViewById(R.id.rsupport_iv_loading_result);
        mMsgTv = findViewById(R.id.rsupport_tv_loading_msg);
    }

    /**
     * 显示加载
     */
    @Override
    public void show() {
        show(getContext().getString(R.string.rsupport_loading));
    }

    /**
     * 显示加载
     *
     * @param msg 文字
     */
    public void show(String msg) {
        mHandler.removeCallbacks(mDismissTask);
        mProgressBar.setVisibility(View.VISIBLE);
        mResultIv.setVisibility(View.GONE);
        mMsgTv.setText(msg);
        super.show();
    }

    /**
     * 显示成功后关闭
     */
    public void dismissWithSuccess(String msg) {
        showResult(R.drawable.rsupport_ic_loading_success, msg);
    }

    /**
     * 显示失败后关闭
     */
    public void dismissWithFailure(String msg) {
        showResult(R.drawable.rsupport_ic_loading_failure, msg);
    }

    private void showResult(int iconRes, String msg) {
        mHandler.removeCallbacks(mDismissTask);
        mProgressBar.setVisibility(View.GONE);
        mResultIv.setImageResource(iconRes);
        mResultIv.setVisibility(View.VISIBLE);
        mMsgTv.setText(msg);
        if (!isShowing()) {
            super.show();
        }
        mHandler.postDelayed(mDismissTask, RESULT_DURATION);
    }

    @Override
    public void dismiss() {
        mHandler.removeCallbacks(mDismissTask);
        super.dismiss();
    }
}
