/*
 * Drives the wallet screens through AppDriver with a test account logged in. openWallet goes
 * through the Mine tab and returns once the balance text is non-empty. Robolectric does not launch
 * screens started for a result, so tapForResult starts the pending intent itself. confirm then
 * starts DoubleConfirmActivity, taps commit and passes its result code and intent back to the
 * asking screen with receiveResult. Balances are compared as BigDecimal strings so subtraction
 * keeps exact decimal places.
 */
package com.belrivel.kemai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrivel.kemai.bean.WalletRecord;
import com.belrivel.kemai.ui.activity.ChangeDetailActivity;
import com.belrivel.kemai.ui.activity.RechargeActivity;
import com.belrivel.kemai.ui.activity.WalletActivity;
import com.belrivel.kemai.ui.activity.WithdrawActivity;
import com.belrivel.kemai.ui.activity.mine.DoubleConfirmActivity;
import com.belrivel.kemai.ui.adapter.WalletAdapter;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The wallet from the Mine tab: balance and records, withdrawing through the confirm screen, and
 * recharging through a payment stand-in that answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private static Activity openWallet() {
        AppDriver.login("13800000001", "abc123");
        Activity main = AppDriver.launchToMain();
        main.findViewById(R.id.rb_mine).performClick();
        AppDriver.settle(300);
        main.findViewById(R.id.item_mine_wallet).performClick();
        Activity wallet = AppDriver.next(main);
        assertTrue(wallet instanceof WalletActivity);
        // Checks that the view exists before reading its length; the balance fills in only after
        // the wallet request returns.
        AppDriver.await(() -> wallet.findViewById(R.id.tv_wallet_balance) != null
                && ((TextView) wallet.findViewById(R.id.tv_wallet_balance)).length() > 0);
        return wallet;
    }

    private static String balance(Activity wallet) {
        return ((TextView) wallet.findViewById(R.id.tv_wallet_balance)).getText().toString();
    }

    /** Taps the header button and starts the screen that the wallet asked for a result from. */
    private static Activity tapForResult(Activity wallet, int buttonId) {
        wallet.findViewById(buttonId).performClick();
        // Consumes the pending request, so a later call gets the next one.
        return AppDriver.start(shadowOf(wallet).getNextStartedActivityForResult().intent);
    }

    /** Confirms on the confirm screen and hands its result back to the screen that asked for it. */
    private static void confirm(Activity asker) {
        Intent request = shadowOf(asker).getNextStartedActivityForResult().intent;
        Activity confirm = AppDriver.start(request);
        assertTrue(confirm instanceof DoubleConfirmActivity);
        confirm.findViewById(R.id.tv_commit).performClick();
        // The asking screen sees the confirmation only through its activity result, which
        // receiveResult matches to the same request intent.
        shadowOf(asker).receiveResult(request, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        AppDriver.settle(300);
    }

    @Test
    public void walletShowsBalanceAndRecordsAndARecordsDetail() {
        Activity wallet = openWallet();
        RecyclerView rv = wallet.findViewById(R.id.rv_wallet);
        // More than one item is required because position 1 is clicked below.
        AppDriver.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1);
        String shown = balance(wallet);
        WalletRecord latest = ((WalletAdapter) rv.getAdapter()).getData().get(0);
        assertTrue(AppDriver.texts(rv).contains(latest.getType()));

        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity detail = AppDriver.next(wallet);
        assertTrue(detail instanceof ChangeDetailActivity);
        // The detail screen shows the wallet balance after a yuan sign, the record's price, and
        // for status "0" the expense label, otherwise the income label.
        assertEquals("¥" + shown, ((TextView) detail.findViewById(R.id.tv_change_balance)).getText().toString());
        assertEquals(latest.getPrice(), ((TextView) detail.findViewById(R.id.tv_change_price)).getText().toString());
        assertEquals(latest.getStatus().equals("0") ? "支出" : "收入",
                ((TextView) detail.findViewById(R.id.tv_change_direct)).getText().toString());
    }

    @Test
    public void withdrawTakesTheAmountAndTheWalletReloads() {
        Activity wallet = openWallet();
        BigDecimal before = new BigDecimal(balance(wallet));
        Activity withdraw = tapForResult(wallet, R.id.tv_wallet_withdraw);
        EditText amount = withdraw.findViewById(R.id.et_withdraw_amount);

        // Empty input and zero are each rejected with their own toast.
        withdraw.findViewById(R.id.tv_withdraw_submit).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        amount.setText("0");
        withdraw.findViewById(R.id.tv_withdraw_submit).performClick();
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        amount.setText("");
        // Typing 12.345 one character at a time leaves 12.34, so the field keeps at most two
        // decimal places.
        for (char c : "12.345".toCharArray()) {
            amount.append(String.valueOf(c));
        }
        assertEquals("12.34", amount.getText().toString());

        withdraw.findViewById(R.id.tv_withdraw_submit).performClick();
        confirm(withdraw);
        AppDriver.await(withdraw::isFinishing);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(withdraw).getResultCode());
        String expected = before.subtract(new BigDecimal("12.34")).toPlainString();
        // The wallet's result is delivered with a fresh WithdrawActivity intent. The wallet must
        // then reload and show the old balance minus 12.34, so 100.00 becomes 87.66.
        shadowOf(wallet).receiveResult(new Intent(wallet, WithdrawActivity.class), Activity.RESULT_OK, null);
        AppDriver.await(() -> balance(wallet).equals(expected));

        Activity again = tapForResult(wallet, R.id.tv_wallet_withdraw);
        // The withdraw-all button fills in the reloaded balance; 100000 then passes the local
        // checks, and the server answers with the insufficient-balance toast.
        again.findViewById(R.id.tv_withdraw_all).performClick();
        assertEquals(expected, ((EditText) again.findViewById(R.id.et_withdraw_amount)).getText().toString());
        amount = again.findViewById(R.id.et_withdraw_amount);
        amount.setText("100000");
        again.findViewById(R.id.tv_withdraw_submit).performClick();
        confirm(again);
        AppDriver.await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rechargeNeedsWechatAndAlipayStandInAnswersUnpaid() {
        Activity wallet = openWallet();
        Activity recharge = tapForResult(wallet, R.id.tv_wallet_recharge);
        assertTrue(recharge instanceof RechargeActivity);
        recharge.findViewById(R.id.tv_recharge_submit).performClick();
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        ((EditText) recharge.findViewById(R.id.et_recharge_amount)).setText("50");
        recharge.findViewById(R.id.tv_recharge_submit).performClick();
        // WeChat is the channel in effect before any choice, so after confirming the recharge
        // stops at the toast asking to install WeChat.
        confirm(recharge);
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());

        recharge.findViewById(R.id.ll_recharge_channel).performClick();
        AppDriver.settle(100);
        View window = AppDriver.popup().getContentView();
        // Choosing Alipay in the channel window and confirming changes the channel label; the
        // payment then reports failure and the recharge screen stays open.
        window.findViewById(R.id.rb_alipay).performClick();
        window.findViewById(R.id.tv_pay_now).performClick();
        assertEquals("支付宝", ((TextView) recharge.findViewById(R.id.tv_recharge_channel)).getText().toString());
        recharge.findViewById(R.id.tv_recharge_submit).performClick();
        confirm(recharge);
        assertEquals("充值失败", ShadowToast.getTextOfLatestToast());
        assertTrue(!recharge.isFinishing());
    }
}
