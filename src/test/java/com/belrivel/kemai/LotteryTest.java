/*
 * Exercises the daily lottery, winning records, prize orders, daily sign-in and puzzle screens
 * against the test server, comparing what they show with the server's JSON read through
 * AppDriver.api. Tests log in with seeded accounts and open each screen from home with
 * AppDriver.fromHome, while the guest checks start from a fresh main screen and expect the login
 * screen. records, allList and rowWith find rows in the All tab by scrolling each position into
 * view, since a RecyclerView has holders only for rows it has laid out. Several checks rely on
 * seeded orders 1 and 2, on named prizes and on today's date.
 */
package com.belrivel.kemai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrivel.kemai.ui.activity.PuzzleActivity;
import com.belrivel.kemai.ui.activity.home.DailyLotteryActivity;
import com.belrivel.kemai.ui.activity.home.LotteryDetailActivity;
import com.belrivel.kemai.ui.activity.home.LotteryRecordActivity;
import com.belrivel.kemai.ui.activity.home.SignInActivity;
import com.belrivel.kemai.ui.activity.start.LoginActivity;
import com.belrivel.kemai.ui.fragment.home.LotteryAllFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The daily lottery, its records and prize orders, the daily sign-in and the prize puzzle.
 */
@RunWith(RobolectricTestRunner.class)
public class LotteryTest {

    /**
     * Scans up to 50 prize orders of all statuses for this order_id and returns its object, or
     * null when it is absent; callers read status from it at once, so a missing order throws
     * NullPointerException.
     */
    private static JsonObject prizeOrder(String id) {
        for (JsonElement e : AppDriver.api("lottery_activity/order_list", "status", "all", "page", "1", "num", "50")
                .getAsJsonObject("data").getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("order_id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The All tab of the winning records, reached from the lottery screen. */
    private static Activity records() {
        // Logs in, opens the lottery from home, then follows the winning-record entry.
        AppDriver.login("13800000001", "abc123");
        Activity lottery = AppDriver.fromHome(R.id.ll_lottery);
        lottery.findViewById(R.id.ll_winning_record).performClick();
        Activity record = AppDriver.next(lottery);
        assertTrue(record instanceof LotteryRecordActivity);
        // If several LotteryAllFragments are attached, the last one found is kept; if none is, all
        // stays null and requireView throws.
        Fragment all = null;
        for (Fragment f : ((AppCompatActivity) record).getSupportFragmentManager().getFragments()) {
            if (f instanceof LotteryAllFragment) {
                all = f;
            }
        }
        RecyclerView list = all.requireView().findViewById(R.id.rv_record_lottery);
        // Waits for at least one row, then settles 200 ms so the first rows are laid out.
        AppDriver.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        AppDriver.settle(200);
        return record;
    }

    /**
     * The same search as in records, but it returns the list of the first LotteryAllFragment
     * found, or null.
     */
    private static RecyclerView allList(Activity record) {
        for (Fragment f : ((AppCompatActivity) record).getSupportFragmentManager().getFragments()) {
            if (f instanceof LotteryAllFragment) {
                return f.requireView().findViewById(R.id.rv_record_lottery);
            }
        }
        return null;
    }

    /** The row (in the list's current layout) whose texts include {@code text}. */
    private static int rowWith(RecyclerView list, String text) {
        // Each position is scrolled to and settled before its holder is asked for, because rows
        // that are not laid out have no holder; a row matches when any of its texts equals text
        // exactly.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppDriver.settle(50);
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h != null && AppDriver.texts(h.itemView).contains(text)) {
                return i;
            }
        }
        throw new AssertionError(text + " not in the list");
    }

    /** Picks the first address on the address list that {@code caller} opened and hands it back. */
    private static void pickAddress(Activity caller) {
        // Peeked before AppDriver.next, so the request Intent is still at hand for receiveResult.
        Intent request = shadowOf(caller).peekNextStartedActivityForResult().intent;
        Activity addresses = AppDriver.next(caller);
        RecyclerView list = addresses.findViewById(R.id.rv_address_list);
        AppDriver.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        AppDriver.tapRow(list, 0);
        // Robolectric does not pass results between activities by itself, so the address screen's
        // result code and Intent are handed to the caller's onActivityResult here.
        shadowOf(caller).receiveResult(request, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        AppDriver.settle(300);
    }

    @Test
    public void dailyDrawIsGatedAndTakenOnceADay() {
        Activity guest = AppDriver.launchToMain();
        AppDriver.await(() -> guest.findViewById(R.id.ll_lottery) != null);
        guest.findViewById(R.id.ll_lottery).performClick();
        // A guest tapping the lottery entry is sent to login.
        assertTrue(AppDriver.next(guest) instanceof LoginActivity);

        AppDriver.login("13800000002", "abc456");
        Activity lottery = AppDriver.fromHome(R.id.ll_lottery);
        assertTrue(lottery instanceof DailyLotteryActivity);
        AppDriver.await(() -> ((TextView) lottery.findViewById(R.id.tv_lottery_rules)).getText().toString().contains("每位用户每天可抽奖一次"));
        // draw_type reads "0" before the tap and is awaited as "1" after it; the tap on the draw
        // area starts the draw.
        assertEquals("0", AppDriver.api("lottery_activity/activity_goods_list").get("draw_type").getAsString());
        lottery.findViewById(R.id.iv_lottery_area).performClick();
        AppDriver.await(() -> AppDriver.api("lottery_activity/activity_goods_list").get("draw_type").getAsString().equals("1"));
        AppDriver.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_lucky_draw_title) != null);
        String title = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_lucky_draw_title)).getText().toString();
        // The outcome is random, so the title may either announce a prize or report no win.
        assertTrue(title, title.startsWith("恭喜您获得") || title.equals("很遗憾，没有中奖"));
        ShadowDialog.getLatestDialog().dismiss();

        // A second draw the same day: the screen refuses it, and so does the server.
        lottery.findViewById(R.id.iv_lottery_area).performClick();
        assertEquals("您已参与抽奖", ShadowToast.getTextOfLatestToast());
        // A direct draw call with a fixed activity id and update_time is still refused for the
        // same day.
        JsonObject again = AppDriver.api("lottery_activity/draw", "activity_id", "1", "update_time", "2024-03-01 00:00:00");
        assertEquals("您今天已参与抽奖", again.get("msg").getAsString());
    }

    @Test
    public void winningRecordsListThePrizesAndConfirmTheShippedOne() {
        RecyclerView list = allList(records());
        // The first named prize's row must show the shipped status, and the second named prize
        // must also be listed.
        int shipped = rowWith(list, "黄油手工曲奇");
        assertTrue(AppDriver.texts(list.findViewHolderForAdapterPosition(shipped).itemView).contains("已发货"));
        rowWith(list, "粗陶餐具八件套");

        // The row whose function button shows the confirm-receipt label.
        int func = rowWith(list, "确认收货");
        list.findViewHolderForAdapterPosition(func).itemView.findViewById(R.id.tv_record_func).performClick();
        AppDriver.settle(300);
        // Confirming in the dialog must move order 1 to status "3" on the server, and the list
        // must then show the completed label.
        AppDriver.tapInDialog(R.id.tv_func_main);
        AppDriver.await(() -> prizeOrder("1").get("status").getAsString().equals("3"));
        AppDriver.settle(300);
        assertTrue(AppDriver.texts(list).contains("已完成"));
    }

    @Test
    public void prizeOrderDetailTakesTheAddress() {
        Activity record = records();
        RecyclerView list = allList(record);
        AppDriver.tapRow(list, rowWith(list, "粗陶餐具八件套"));
        Activity detail = AppDriver.next(record);
        assertTrue(detail instanceof LotteryDetailActivity);
        View root = detail.getWindow().getDecorView();
        AppDriver.await(() -> AppDriver.texts(root).contains("粗陶餐具八件套"));
        assertTrue(AppDriver.texts(root).contains("待领取"));
        // The order number shows that order 2's detail was loaded.
        assertTrue(AppDriver.texts(root).contains("订单编号：P24030510000002"));

        // The prize button opens the address list for a result, and pickAddress returns the first
        // address.
        detail.findViewById(R.id.tv_prize_func).performClick();
        pickAddress(detail);
        // The order reaches status "1" once it has an address; a second set_addres call for it is
        // refused.
        AppDriver.await(() -> prizeOrder("2").get("status").getAsString().equals("1"));
        AppDriver.await(() -> AppDriver.texts(root).contains("待发货"));
        JsonObject again = AppDriver.api("lottery_activity/set_addres", "activity_order_id", "2", "member_address_id", "1");
        assertEquals("已填写过收货地址", again.get("msg").getAsString());
    }

    @Test
    public void signInOnceADayAndMakeUpAnEarlierDay() {
        Activity guest = AppDriver.launchToMain();
        AppDriver.await(() -> guest.findViewById(R.id.iv_sign_in) != null);
        guest.findViewById(R.id.iv_sign_in).performClick();
        assertTrue(AppDriver.next(guest) instanceof LoginActivity);

        AppDriver.login("13800000001", "abc123");
        Activity sign = AppDriver.fromHome(R.id.iv_sign_in);
        assertTrue(sign instanceof SignInActivity);
        TextView button = sign.findViewById(R.id.tv_sign_in);
        AppDriver.await(() -> button.getText().toString().equals("签到"));
        // Points before signing in; a sign-in must add exactly 5.
        int points = AppDriver.api("rank/card").getAsJsonObject("result").get("pay_points").getAsInt();
        button.performClick();
        AppDriver.await(() -> button.getText().toString().equals("已签到"));
        assertEquals(points + 5, AppDriver.api("rank/card").getAsJsonObject("result").get("pay_points").getAsInt());
        // A second tap on the same day only toasts.
        button.performClick();
        AppDriver.await(() -> "该日已签到".equals(ShadowToast.getTextOfLatestToast()));

        // Make up yesterday (or, on the 1st, see that today offers no make-up).
        int today = LocalDate.now().getDayOfMonth();
        // On the 1st there is no earlier day in the month, so day stays today and the test only
        // checks that no make-up dialog opens; on the 15th, for example, day is 14.
        int day = today > 1 ? today - 1 : today;
        View cell = cellOf(sign.findViewById(R.id.lv_calendar_date), day);
        cell.performClick();
        AppDriver.settle(300);
        if (today > 1) {
            // Confirms the make-up in its dialog.
            AppDriver.tapInDialog(R.id.tv_func_main);
            AppDriver.await(() -> signed(day));
            // A make-up costs 10 points, so a start of 100 gives 100 + 5 - 10 = 95.
            assertEquals(points + 5 - 10, AppDriver.api("rank/card").getAsJsonObject("result").get("pay_points").getAsInt());
        } else {
            // No fragment tagged "sign" means the tap on today's signed cell opened nothing.
            assertTrue(((androidx.fragment.app.FragmentActivity) sign).getSupportFragmentManager().findFragmentByTag("sign") == null);
        }
    }

    private static boolean signed(int day) {
        // sign_list is indexed from 0 while days start at 1, so day 14 reads element 13.
        JsonObject d = AppDriver.api("signuser/sign_list").getAsJsonObject("data").getAsJsonArray("sign_list").get(day - 1).getAsJsonObject();
        return d.get("is_sign").getAsBoolean();
    }

    /** The calendar cell showing {@code day} of this month. */
    private static View cellOf(ViewGroup calendar, int day) {
        // Matches on month and day of month only, not year; cells dated in another month are
        // passed over.
        Calendar now = Calendar.getInstance();
        for (int r = 0; r < calendar.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) calendar.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                // Each cell keeps its Date under the item_data tag; a cell without one gives null,
                // and setTime then throws.
                Date date = (Date) row.getChildAt(c).getTag(R.id.item_data);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                if (cal.get(Calendar.MONTH) == now.get(Calendar.MONTH) && cal.get(Calendar.DAY_OF_MONTH) == day) {
                    return row.getChildAt(c);
                }
            }
        }
        throw new AssertionError("no cell for day " + day);
    }

    @Test
    public void puzzleShowsTheProgressAndOpensATask() {
        AppDriver.login("13800000001", "abc123");
        Activity puzzle = AppDriver.fromHome(R.id.ll_puzzle);
        assertTrue(puzzle instanceof PuzzleActivity);
        JsonObject info = AppDriver.api("pintutask/index");
        View root = puzzle.getWindow().getDecorView();
        // The label and the server's ret value are joined with no space between them.
        AppDriver.await(() -> AppDriver.texts(root).contains("拼图完成度" + info.get("ret").getAsString()));
        RecyclerView tasks = puzzle.findViewById(R.id.rv_task_list);
        List<String> texts = AppDriver.texts(tasks);
        assertTrue(texts.toString(), texts.contains("每日签到"));
        // Position 7 is taken as the lottery task's row; its launcher must open the daily lottery.
        int lotteryRow = 7;
        tasks.scrollToPosition(lotteryRow);
        AppDriver.settle(100);
        tasks.findViewHolderForAdapterPosition(lotteryRow).itemView.findViewById(R.id.tv_task_launcher).performClick();
        assertTrue(AppDriver.next(puzzle) instanceof DailyLotteryActivity);
    }
}
