/*
 * Covers the member card dialog, the member centre and the screens it opens, the mystery store,
 * and the member and newcomer areas, checking screen texts against the server's JSON from
 * AppDriver.api. memberCentre logs in as 13800000001, opens the member centre from home and waits
 * for the nickname, and benefits builds on it. rowTexts gathers the texts of every row of a
 * RecyclerView by scrolling each into view, because only laid-out rows have holders. Several
 * assertions depend on seeded goods names, fixed row positions, and server rules that allow an
 * action once a day or once only.
 */
package com.belrivel.kemai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belrivel.kemai.ui.activity.BillsActivity;
import com.belrivel.kemai.ui.activity.MilestoneActivity;
import com.belrivel.kemai.ui.activity.home.MExclusiveActivity;
import com.belrivel.kemai.ui.activity.home.MysteryStoreActivity;
import com.belrivel.kemai.ui.activity.home.NExclusiveActivity;
import com.belrivel.kemai.ui.activity.member.MemberActivity;
import com.belrivel.kemai.ui.activity.member.MemberBenefitActivity;
import com.belrivel.kemai.ui.activity.start.LoginActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The member card, the member centre and the pages it opens, the mystery store and the member and
 * newcomer areas.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {

    private static Activity memberCentre() {
        AppDriver.login("13800000001", "abc123");
        Activity member = AppDriver.fromHome(R.id.ib_product_member);
        assertTrue(member instanceof MemberActivity);
        AppDriver.await(() -> AppDriver.texts(member.getWindow().getDecorView()).contains("小麦"));
        return member;
    }

    /**
     * Rows that still have no holder after scrolling are skipped, so a missing text surfaces in
     * the caller's assertion instead of here.
     */
    private static List<String> rowTexts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppDriver.settle(50);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                out.addAll(AppDriver.texts(holder.itemView));
            }
        }
        return out;
    }

    @Test
    public void memberButtonAsksForLoginThenShowsTheCard() {
        Activity guest = AppDriver.launchToMain();
        guest.findViewById(R.id.rb_member).performClick();
        // A guest tapping the member tab is sent to login.
        assertTrue(AppDriver.next(guest) instanceof LoginActivity);

        AppDriver.login("13800000001", "abc123");
        Activity main = AppDriver.launchToMain();
        main.findViewById(R.id.rb_member).performClick();
        AppDriver.settle(300);
        String card = AppDriver.api("rank/card").getAsJsonObject("result").get("card_number").getAsString();
        // The card is a DialogFragment tagged "member"; the same reference is checked after each
        // reopening, so reopening has to reuse this instance.
        DialogFragment dialog = (DialogFragment) ((AppCompatActivity) main).getSupportFragmentManager().findFragmentByTag("member");
        AppDriver.await(() -> AppDriver.texts(dialog.getView()).contains(card));
        assertTrue(AppDriver.texts(dialog.getView()).contains("Hi 小麦"));
        // Paying by WeChat's offline code needs the WeChat app, which this phone lacks.
        dialog.getView().findViewById(R.id.ll_pay_wechat).performClick();
        assertEquals("您未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // Closed by its button or by back, the card fills in again when it is reopened.
        dialog.getView().findViewById(R.id.iv_member_close).performClick();
        AppDriver.settle(300);
        main.findViewById(R.id.rb_member).performClick();
        // The null check covers the time before the dialog's view is made again.
        AppDriver.await(() -> dialog.getView() != null && AppDriver.texts(dialog.getView()).contains(card));
        // Cancelling closes the dialog the way back does.
        dialog.getDialog().cancel();
        AppDriver.settle(300);
        main.findViewById(R.id.rb_member).performClick();
        AppDriver.await(() -> dialog.getView() != null && AppDriver.texts(dialog.getView()).contains(card));
    }

    @Test
    public void memberCentreShowsTheCardPointsAndGrade() {
        Activity member = memberCentre();
        JsonObject card = AppDriver.api("rank/card").getAsJsonObject("result");
        List<String> texts = AppDriver.texts(member.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(card.get("card_number").getAsString()));
        // Points are shown with a space and a unit suffix, e.g. 120 as "120 分".
        assertTrue(texts.contains(card.get("pay_points").getAsString() + " 分"));
        assertTrue(texts.contains(card.get("now_mark").getAsString()));
    }

    /**
     * Opens the benefits page from the member centre and waits only for the adapter to be set, not
     * for any rows.
     */
    private static Activity benefits() {
        Activity member = memberCentre();
        member.findViewById(R.id.item_member_benefit).performClick();
        Activity benefit = AppDriver.next(member);
        assertTrue(benefit instanceof MemberBenefitActivity);
        RecyclerView list = benefit.findViewById(R.id.rv_member_benefit);
        AppDriver.await(() -> list.getAdapter() != null);
        return benefit;
    }

    @Test
    public void benefitsShowTheMembersGrade() {
        RecyclerView list = benefits().findViewById(R.id.rv_member_benefit);
        String rank = AppDriver.api("rank/card").getAsJsonObject("result").get("now_mark").getAsString();
        List<String> texts = rowTexts(list);
        // The grade line is the server's now_mark followed by the benefits suffix.
        assertTrue(texts.toString(), texts.contains(rank + "权益") && texts.contains("会员专属产品"));
    }

    @Test
    public void mysteryStoreFromTheBannerDrawsADiscountOnceADay() {
        Activity benefit = benefits();
        RecyclerView list = benefit.findViewById(R.id.rv_member_benefit);
        // The member banner of type 3 opens the mystery store.
        list.scrollToPosition(2);
        AppDriver.settle(100);
        // The banner's first child is taken as its ViewPager; its pages are tapped in order until
        // one opens the mystery store.
        ViewPager pager = (ViewPager) ((ViewGroup) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.banner_exclusive)).getChildAt(0);
        Activity opened = null;
        // Stops at the first page that opens MysteryStoreActivity or after the last child, calling
        // AppDriver.next after each click.
        for (int i = 0; i < pager.getChildCount() && !(opened instanceof MysteryStoreActivity); i++) {
            pager.getChildAt(i).performClick();
            opened = AppDriver.next(benefit);
        }
        assertTrue(opened instanceof MysteryStoreActivity);
        Activity mystery = opened;

        ViewGroup grid = mystery.findViewById(R.id.gv_mystery_area);
        AppDriver.await(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        // Tapping the first grid cell draws a discount, and if_discount 1 on the server marks it
        // as drawn.
        AppDriver.await(() -> AppDriver.api("signuser/lucky_discount").getAsJsonObject("data").get("if_discount").getAsInt() == 1);
        AppDriver.settle(300);
        // Closes the result dialog with its left button.
        AppDriver.tapInDialog(R.id.btn_lucky_draw_left);
        int discount = AppDriver.api("signuser/lucky_discount").getAsJsonObject("data").get("my_discount_num").getAsInt();
        View goods = mystery.findViewById(R.id.ll_mystery_goods);
        AppDriver.await(() -> AppDriver.texts(goods).size() > 3);
        // The drawn number is shown with the discount label, e.g. 8 as "8 折专享".
        assertTrue(AppDriver.texts(mystery.getWindow().getDecorView()).contains(discount + " 折专享"));
        assertTrue(AppDriver.texts(goods).toString(), AppDriver.texts(goods).contains("滇红金芽"));
        // A direct extract call on the same day is refused.
        assertEquals("您今天已抽取过专属折扣", AppDriver.api("signuser/extract_discount").get("msg").getAsString());
    }

    @Test
    public void billsListTheOnlineOrders() {
        Activity member = memberCentre();
        member.findViewById(R.id.item_my_bill).performClick();
        Activity bills = AppDriver.next(member);
        assertTrue(bills instanceof BillsActivity);
        AppDriver.await(() -> {
            // Looked up inside the await, since the list may not exist yet when the screen opens.
            RecyclerView rv = bills.findViewById(R.id.rv_bills);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0;
        });
        List<String> texts = rowTexts(bills.findViewById(R.id.rv_bills));
        assertTrue(texts.toString(), texts.contains("滇红金芽"));
        assertTrue(texts.contains("交易成功"));
    }

    @Test
    public void milestonesShowTheirGroups() {
        Activity member = memberCentre();
        member.findViewById(R.id.item_my_milestone).performClick();
        Activity milestone = AppDriver.next(member);
        assertTrue(milestone instanceof MilestoneActivity);
        RecyclerView list = milestone.findViewById(R.id.rv_milestone);
        AppDriver.await(() -> list.getAdapter() != null);
        List<String> texts = rowTexts(list);
        assertTrue(texts.toString(), texts.contains("购物成就") && texts.contains("签到成就"));

        // The first shopping medal (one order) is lit and opens its card; the second (twenty) is not.
        list.scrollToPosition(0);
        AppDriver.settle(100);
        ViewGroup medals = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gv_milestone_info);
        medals.getChildAt(1).findViewById(R.id.iv_picker_cover).performClick();
        AppDriver.settle(200);
        // Tapping the unlit medal must leave no fragment tagged "milestone".
        assertTrue(((AppCompatActivity) milestone).getSupportFragmentManager().findFragmentByTag("milestone") == null);
        medals.getChildAt(0).findViewById(R.id.iv_picker_cover).performClick();
        AppDriver.settle(300);
        DialogFragment card = (DialogFragment) ((AppCompatActivity) milestone).getSupportFragmentManager().findFragmentByTag("milestone");
        assertTrue(card.getDialog().isShowing());
    }

    @Test
    public void memberAreaListsTheMemberGoods() {
        AppDriver.login("13800000001", "abc123");
        Activity area = AppDriver.fromHome(R.id.ll_exclusive);
        assertTrue(area instanceof MExclusiveActivity);
        RecyclerView list = area.findViewById(R.id.rv_exclusive);
        AppDriver.await(() -> list.getAdapter() != null);
        List<String> texts = rowTexts(list);
        assertTrue(texts.toString(), texts.contains("会员专属优惠") && texts.contains("会员等级"));
        // Every goods name in the server's vip list has to appear among the rows.
        for (JsonElement e : AppDriver.api("my/vip_list").getAsJsonArray("vip")) {
            assertTrue(texts.contains(e.getAsJsonObject().get("goods_name").getAsString()));
        }
    }

    @Test
    public void newcomerCouponIsClaimedOnce() {
        Activity guest = AppDriver.launchToMain();
        AppDriver.await(() -> guest.findViewById(R.id.ll_newcomer) != null);
        guest.findViewById(R.id.ll_newcomer).performClick();
        assertTrue(AppDriver.next(guest) instanceof LoginActivity);

        AppDriver.login("13800000002", "abc456");
        Activity area = AppDriver.fromHome(R.id.ll_newcomer);
        assertTrue(area instanceof NExclusiveActivity);
        RecyclerView list = area.findViewById(R.id.rv_exclusive);
        AppDriver.await(() -> list.getAdapter() != null);
        AppDriver.settle(200);
        // Position 2 holds the coupon under test; claiming it must set the first coupon's flag to
        // "1" on the server.
        View claim = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_ticket_func);
        claim.performClick();
        AppDriver.await(() -> AppDriver.api("my/newcomer").getAsJsonArray("coupon").get(0).getAsJsonObject().get("flag").getAsString().equals("1"));
        AppDriver.settle(300);
        // Looked up again after the claim, because the row may have been rebound with a new view.
        claim = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_ticket_func);
        assertEquals("已领取", ((android.widget.TextView) claim).getText().toString());
        // A second claim only toasts.
        claim.performClick();
        AppDriver.await(() -> "您已领取过该优惠券".equals(ShadowToast.getTextOfLatestToast()));
    }
}
