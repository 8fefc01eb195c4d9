/*
 * Callbacks a presenter uses to drive a screen: loading state, errors, failures and tips.
 * BaseRxActivity and BaseRxFragment send the message callbacks to a toast.
 */
package cc.runa.rsupport.frame;

/**
 * MVP 的 View 层
 */
public interface BaseView {

    void onError(Exception ex);

    void showLoading();

    void hideLoading();

    boolean isLoading();

    void onFailure(String msg);

    void onTips(String msg);
}
