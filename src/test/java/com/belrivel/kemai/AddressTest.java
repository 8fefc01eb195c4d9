/*
 * Drives the address screens end to end under Robolectric and checks each outcome both on screen
 * and against the server's address/index answer. Each test logs in as the same account and reaches
 * the address list through the Mine tab and settings. It then works the add or edit screen through
 * shared helpers: fill sets the text fields, pickRegion walks the region dialog one level per
 * name, and save taps the title-bar action. Add and edit screens are opened with AppDriver.open so
 * that AppDriver.finishTo can later hand their result back to the list, which then reloads.
 */
package com.belrivel.kemai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belrivel.kemai.ui.activity.mine.SettingActivity;
import com.belrivel.kemai.ui.activity.order.AddressAddActivity;
import com.belrivel.kemai.ui.activity.order.AddressEditActivity;
import com.belrivel.kemai.ui.activity.order.AddressListActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The address book of user 阿山 (who starts with none): listing, adding with the four-level region
 * picker, the default address, editing and deleting.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /** Mine, settings, 收货地址: the address list once loaded. */
    private static Activity addressList() {
        // Logging in before the launch means the main screen starts in the logged-in state, so the
        // settings path and the address list load for this account.
        AppDriver.login("13800000002", "abc456");
        Activity main = AppDriver.launchToMain();
        main.findViewById(R.id.rb_mine).performClick();
        AppDriver.settle(300);
        main.findViewById(R.id.iv_mine_setting).performClick();
        Activity setting = AppDriver.next(main);
        // next starts whatever the tapped view asked for; the instanceof check fails the test
        // early if the tap opened a different screen.
        assertTrue(setting instanceof SettingActivity);
        setting.findViewById(R.id.item_address).performClick();
        Activity list = AppDriver.next(setting);
        assertTrue(list instanceof AddressListActivity);
        // Gives the list's server request time to answer before callers read its rows.
        AppDriver.settle(300);
        return list;
    }

    private static JsonArray addresses() {
        // Only the first page is read, so an address beyond it would be seen neither by address()
        // nor by the ordering check.
        return AppDriver.api("address/index", "page", "1").getAsJsonObject("result").getAsJsonArray("data");
    }

    private static JsonObject address(String name) {
        // Returns the first entry whose name matches exactly, so with duplicate names the earlier
        // one in the server's order wins; with no match it returns null, which the delete test
        // relies on.
        for (JsonElement e : addresses()) {
            if (e.getAsJsonObject().get("name").getAsString().equals(name)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Taps the row showing {@code name} in any list under {@code root}. */
    private static boolean tap(View root, String name) {
        // A RecyclerView row is matched on all the texts under it, and the row itself is clicked
        // rather than the label inside it.
        if (root instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) root;
            for (int i = 0; i < rv.getChildCount(); i++) {
                if (AppDriver.texts(rv.getChildAt(i)).contains(name)) {
                    rv.getChildAt(i).performClick();
                    return true;
                }
            }
        }
        // Otherwise the search goes depth-first through the children; a plain TextView outside any
        // RecyclerView is never clicked, so a name shown only in a heading gives false.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tap(((ViewGroup) root).getChildAt(i), name)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void pickRegion(Activity add, String... names) {
        add.findViewById(R.id.tv_address_picker).performClick();
        AppDriver.settle(300);
        // The dialog is fetched once; each level is then tapped inside it as the next list
        // arrives.
        Dialog picker = ShadowDialog.getLatestDialog();
        for (String name : names) {
            View root = picker.getWindow().getDecorView();
            // await polls tap for up to 10 s while running the main thread, so a level whose list
            // is still loading is retried rather than missed; a name that never shows fails the
            // test.
            AppDriver.await(() -> tap(root, name));
            AppDriver.settle(300);
        }
    }

    private static Activity add(Activity list) {
        // The title bar's right-hand action adds on the list screen and saves on the add and edit
        // screens, as save relies on.
        list.findViewById(R.id.tv_title_other).performClick();
        Activity add = AppDriver.open(list);
        assertTrue(add instanceof AddressAddActivity);
        return add;
    }

    private static void fill(Activity a, String name, String phone, String detail) {
        ((EditText) a.findViewById(R.id.et_address_name)).setText(name);
        ((EditText) a.findViewById(R.id.et_address_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.et_address_detail)).setText(detail);
    }

    private static void save(Activity a) {
        a.findViewById(R.id.tv_title_other).performClick();
        // Half a second lets the save request answer and the screen react before the toast or the
        // server is checked.
        AppDriver.settle(500);
    }

    @Test
    public void addingWithTheRegionPickerChecksTheFieldsAndListsTheAddress() {
        Activity list = addressList();
        Activity add = add(list);
        // Each failed save fixes the previous complaint, so the toasts show the order of the
        // checks: an empty form reports the name, a seven-digit phone reports the phone, and a
        // valid contact with no region reports the region.
        save(add);
        assertEquals("请填写收货人", AppDriver.toast());
        fill(add, "阿山", "1380000", "文三路1号");
        save(add);
        assertEquals("收货人电话不正确", AppDriver.toast());
        fill(add, "阿山", "13800000002", "文三路1号");
        save(add);
        assertEquals("请选择所在地区", AppDriver.toast());

        // The screen turns while the picker is open: the picker comes back with its provinces.
        add.findViewById(R.id.tv_address_picker).performClick();
        AppDriver.settle(300);
        // recreate replaces the activity as a rotation would; the latest dialog afterwards must
        // list the provinces again, so the picker's contents survive the re-creation.
        add = AppDriver.recreate(add);
        View restored = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppDriver.await(() -> AppDriver.texts(restored).contains("浙江省"));
        // The restored picker is closed so that pickRegion opens a fresh one and its
        // getLatestDialog finds that one.
        restored.findViewById(R.id.iv_picker_close).performClick();
        AppDriver.settle(300);

        // Four names, one per level: province, city, district, street.
        pickRegion(add, "浙江省", "杭州市", "西湖区", "西溪街道");
        assertTrue(((android.widget.TextView) add.findViewById(R.id.tv_address_picker)).getText().toString().contains("西溪街道"));
        save(add);
        // A valid save finishes the screen, and the server record is then checked for its two
        // lowest region levels.
        assertTrue(add.isFinishing());
        JsonObject saved = address("阿山");
        assertEquals("西湖区", saved.get("area").getAsString());
        assertEquals("西溪街道", saved.get("street").getAsString());

        // finishTo hands the add screen's result to the list, which must reload and show the new
        // contact.
        AppDriver.finishTo(list, add);
        RecyclerView rv = list.findViewById(R.id.rv_address_list);
        AppDriver.await(() -> AppDriver.texts(rv).contains("阿山"));
    }

    @Test
    public void anAddressSetAsDefaultComesFirstAndTakesOverTheDefault() {
        AppDriver.login("13800000002", "abc456");
        // The existing address is created directly on the server, not through the screens, and
        // starts as non-default.
        AppDriver.api("address/create", "name", "阿水", "phone", "13800000003", "province", "北京市", "city", "北京市",
                "area", "朝阳区", "street", "望京街道", "address", "望京SOHO", "is_default", "0");
        Activity list = addressList();
        Activity add = add(list);
        fill(add, "阿林", "13800000004", "西溪路8号");
        pickRegion(add, "浙江省", "杭州市", "西湖区", "西溪街道");
        ((SwitchCompat) add.findViewById(R.id.switch_default)).setChecked(true);
        // Saving with the default switch on must move the default flag from the older address to
        // the new one and put the new one first in the server's list.
        save(add);
        assertEquals(1, address("阿林").get("is_default").getAsInt());
        assertEquals(0, address("阿水").get("is_default").getAsInt());
        assertEquals("阿林", addresses().get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void anAddressIsEditedThenDeleted() {
        AppDriver.login("13800000002", "abc456");
        // The address to edit is created on the server first, so the list must show it on opening.
        AppDriver.api("address/create", "name", "阿木", "phone", "13800000005", "province", "北京市", "city", "北京市",
                "area", "朝阳区", "street", "望京街道", "address", "阜通东大街1号", "is_default", "0");
        Activity list = addressList();
        RecyclerView rv = list.findViewById(R.id.rv_address_list);
        AppDriver.await(() -> AppDriver.texts(rv).contains("阿木"));
        // Clicks the edit control of every row showing the name; with one such address only one
        // edit screen is requested.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (AppDriver.texts(rv.getChildAt(i)).contains("阿木")) {
                rv.getChildAt(i).findViewById(R.id.ll_order_edit).performClick();
            }
        }
        Activity edit = AppDriver.open(list);
        assertTrue(edit instanceof AddressEditActivity);
        // The edit screen is prefilled from the server record, so its detail field starts with the
        // address given at creation.
        assertEquals("阜通东大街1号", ((EditText) edit.findViewById(R.id.et_address_detail)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_address_detail)).setText("阜通东大街6号");
        save(edit);
        assertTrue(edit.isFinishing());
        assertEquals("阜通东大街6号", address("阿木").get("address").getAsString());
        AppDriver.finishTo(list, edit);
        // The joined text list is searched as one string, so the new detail is found even when a
        // row shows it inside a longer label.
        AppDriver.await(() -> AppDriver.texts(rv).toString().contains("阜通东大街6号"));

        // After finishTo the list holds new row views, so the matching row is looked up again
        // before the edit screen is reopened.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (AppDriver.texts(rv.getChildAt(i)).contains("阿木")) {
                rv.getChildAt(i).findViewById(R.id.ll_order_edit).performClick();
            }
        }
        Activity again = AppDriver.open(list);
        // Deleting also finishes the screen, and the name then disappears from the server's first
        // page.
        again.findViewById(R.id.tv_address_delete).performClick();
        AppDriver.settle(500);
        assertTrue(again.isFinishing());
        assertEquals(null, address("阿木"));
    }
}
