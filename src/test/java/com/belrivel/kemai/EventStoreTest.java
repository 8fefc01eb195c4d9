/*
 * Drives the offline event and offline store screens through the UI and checks each step against
 * the server with AppDriver.api. The event test finds the tea event by its title, signs up after
 * being sent to login, then compares the code shown as text and encoded in the barcode image with
 * the server's value. The store test uses sort to pick a wheel option and storeNames to read rows
 * in order. It then filters, opens one store, favourites it and opens its wallpaper.
 */
package com.belrivel.kemai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.runa.rsupport.widget.roller.WheelView;

import com.belrivel.kemai.ui.activity.StoreDetailActivity;
import com.belrivel.kemai.ui.activity.WallpaperActivity;
import com.belrivel.kemai.ui.activity.home.EventCodeActivity;
import com.belrivel.kemai.ui.activity.home.EventDetailActivity;
import com.belrivel.kemai.ui.activity.home.OfflineEventActivity;
import com.belrivel.kemai.ui.activity.home.OfflineStoreActivity;
import com.belrivel.kemai.ui.activity.start.LoginActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Offline events (list, detail, sign-up and the event code) and offline stores (sort, filter,
 * detail with its map, favourite, wallpaper).
 */
@RunWith(RobolectricTestRunner.class)
public class EventStoreTest {

    /**
     * Copies the bitmap's ARGB pixels row by row, using a stride equal to the width, into a ZXing
     * luminance source. It binarizes the result and returns the decoded text. When no code is
     * found, ZXing's decode throws, which fails the test.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void signUpForAnEventGivesItsCode() throws Exception {
        Activity events = AppDriver.fromHome(R.id.ib_offline_event);
        assertTrue(events instanceof OfflineEventActivity);
        RecyclerView list = events.findViewById(R.id.rv_event);
        AppDriver.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // Finds the row by its title, so the order in which the server returns the three events
        // does not matter. The loop has no upper bound, so it only ends when some laid-out row
        // holds the title.
        int row = 0;
        while (!AppDriver.texts(list.findViewHolderForAdapterPosition(row).itemView).contains("周末品茶会")) {
            row++;
        }
        AppDriver.tapRow(list, row);
        Activity detail = AppDriver.next(events);
        assertTrue(detail instanceof EventDetailActivity);
        TextView submit = detail.findViewById(R.id.tv_event_submit);
        AppDriver.await(() -> submit.getText().toString().equals("报名参加"));

        // Signing up needs a login.
        submit.performClick();
        // The first tap has no session and must open LoginActivity. After AppDriver logs in, the
        // same button signs up, and the wait then sees its text switch to 查看活动码.
        assertTrue(AppDriver.next(detail) instanceof LoginActivity);
        AppDriver.login("13800000002", "abc456");
        submit.performClick();
        AppDriver.await(() -> submit.getText().toString().equals("查看活动码"));
        Activity code = AppDriver.next(detail);
        assertTrue(code instanceof EventCodeActivity);
        // The server's record of event 1 after sign-up should hold flag 1 and the code that the
        // screen must show both as text and inside the barcode.
        JsonObject held = AppDriver.api("activity/getDetail", "activity_id", "1").getAsJsonObject("result");
        assertEquals("1", held.get("flag").getAsString());
        String eventCode = held.getAsJsonObject("activity").get("activity_code").getAsString();
        assertTrue(AppDriver.texts(code.getWindow().getDecorView()).contains(eventCode));
        Bitmap barcode = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.iv_event_code)).getDrawable()).getBitmap();
        assertEquals(eventCode, decode(barcode));
        // A second join must be refused with the already-joined message, which shows that the
        // first sign-up was stored.
        assertEquals("您已报名该活动", AppDriver.api("activity/join_activity", "activity_id", "1").get("msg").getAsString());
    }

    /**
     * Reads names in adapter order, scrolling to each position first, because
     * findViewHolderForAdapterPosition returns null for rows that are not laid out. Only texts
     * starting with 栖木生活 are kept, so a row's other texts are skipped.
     */
    private static List<String> storeNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppDriver.settle(50);
            for (String t : AppDriver.texts(list.findViewHolderForAdapterPosition(i).itemView)) {
                if (t.startsWith("栖木生活")) {
                    names.add(t);
                }
            }
        }
        return names;
    }

    /**
     * The tap on ll_store_sort must come first, because getLatestPopupWindow then returns the sort
     * popup just opened. option is an index into the wheel. The longer settle after confirming
     * lets the list reload in its new order.
     */
    private static void sort(Activity stores, int option) {
        stores.findViewById(R.id.ll_store_sort).performClick();
        AppDriver.settle(200);
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) window.findViewById(R.id.wv_sort)).setSelection(option);
        window.findViewById(R.id.tv_sort_sure).performClick();
        AppDriver.settle(600);
    }

    @Test
    public void storesSortFilterAndOpenTheDetailWithItsMap() {
        // The phone here has no way out to the map SDK's own servers.
        com.amap.api.maps2d.MapsInitializer.setNetworkEnable(false);
        AppDriver.login("13800000001", "abc123");
        Activity stores = AppDriver.fromHome(R.id.ib_offline_store);
        assertTrue(stores instanceof OfflineStoreActivity);
        RecyclerView list = stores.findViewById(R.id.rv_store);
        AppDriver.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        // Each store name is written once so every sort's expected order reads as a list. The
        // three options give three different orders, so a sort that changed nothing could match at
        // most one of them.
        String zj = "栖木生活 张江店", xx = "栖木生活 西溪店", wj = "栖木生活 望京店";
        sort(stores, 1);
        assertEquals(List.of(xx, zj, wj), storeNames(list));
        sort(stores, 2);
        assertEquals(List.of(zj, wj, xx), storeNames(list));
        sort(stores, 3);
        assertEquals(List.of(xx, wj, zj), storeNames(list));

        // Filter by the second store type.
        stores.findViewById(R.id.ll_store_filter).performClick();
        AppDriver.settle(200);
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView groups = filter.findViewById(R.id.rv_filter);
        // Measures the filter list at exactly 1080 wide and at most 1920 tall, then lays it out by
        // hand. This makes its first view holder exist before its tag views are read.
        groups.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        groups.layout(0, 0, 1080, groups.getMeasuredHeight());
        ViewGroup types = groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tf_filter_tags);
        // Picks child 1, the second tag in the first group. After confirming, only 西溪 and 望京
        // remain, still in the order set by the last sort.
        types.getChildAt(1).performClick();
        filter.findViewById(R.id.tv_filter_sure).performClick();
        AppDriver.settle(600);
        assertEquals(List.of(xx, wj), storeNames(list));

        // Row 1 of the filtered list is 望京店, which is shop 3. The wait covers the detail's own
        // load before its texts are checked.
        AppDriver.tapRow(list, 1);
        Activity detail = AppDriver.next(stores);
        assertTrue(detail instanceof StoreDetailActivity);
        View root = detail.getWindow().getDecorView();
        AppDriver.await(() -> AppDriver.texts(root).contains(wj));
        assertTrue(AppDriver.texts(root).contains("北京市朝阳区望京街9号"));

        // Favourite the store.
        detail.findViewById(R.id.iv_title_deputy).performClick();
        // Polls shop 3 on the server until collect reads 1, because the favourite request finishes
        // after the tap returns.
        AppDriver.await(() -> AppDriver.api("shop/getDetail", "shop_id", "3").getAsJsonObject("result").get("collect").getAsString().equals("1"));

        detail.findViewById(R.id.ll_view_wallpaper).performClick();
        assertTrue(AppDriver.next(detail) instanceof WallpaperActivity);
    }
}
