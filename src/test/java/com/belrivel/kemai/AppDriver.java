package com.belrivel.kemai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cc.runa.rsupport.utils.SharedPrefsUtil;

import com.belrivel.kemai.cons.CacheKey;
import com.belrivel.kemai.contract.AccountContract;
import com.belrivel.kemai.presenter.AccountPresenter;
import com.belrivel.kemai.utils.UserInfoUtils;

import java.lang.reflect.Proxy;

import stub.server.ShopServer;

/**
 * Drives the app in Robolectric the way the phone would: starts activities that the app asks
 * for, lets time and the stand-in server's answers reach the main thread, and reads the screen.
 */
public final class AppDriver {

    private static ShopServer server;
    private static android.app.Application serverOwner;
    /**
     * The controllers of the current test's activities; a controller holds its activity, so weak
     * keys would never go.
     */
    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    private AppDriver() {
    }

    /**
     * The stand-in server, started afresh from its data file for each test (each test has its own
     * application); the app is pointed at it.
     */
    public static ShopServer server() {
        if (server == null || serverOwner != RuntimeEnvironment.getApplication()) {
            if (server != null) {
                server.stop();
            }
            server = ShopServer.start(0);
            serverOwner = RuntimeEnvironment.getApplication();
        }
        System.setProperty("kemai.baseUrl", server.baseUrl());
        return server;
    }

    /**
     * The launcher's intent for the app, as Android's launcher builds it from the manifest.
     */
    public static Intent launcherIntent() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /**
     * A later launch (the privacy dialog was agreed to before): launcher, splash, then main.
     */
    public static Activity launchToMain() {
        server();
        SharedPrefsUtil.putValue(CacheKey.FIRST_OPEN, false);
        Activity splash = next(start(launcherIntent()));
        settle(1200);
        return next(splash);
    }

    /**
     * Logs in through the app's AccountPresenter, as the login screen does.
     */
    public static void login(String phone, String password) {
        server();
        AccountPresenter presenter = new AccountPresenter();
        presenter.attachView((AccountContract.View) Proxy.newProxyInstance(AppDriver.class.getClassLoader(),
                new Class[]{AccountContract.View.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null));
        presenter.loginByAccount(phone, password);
        await(UserInfoUtils::isLogged);
        settle(200);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.keySet().removeIf(old -> old.getApplication() != RuntimeEnvironment.getApplication());
            controllers.put(controller.get(), controller);
            settle(300);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The user leaves the activity for the home screen and comes back to it after {@code ms}.
     */
    public static void leaveAndReturn(Activity activity, long ms) {
        ActivityController<? extends Activity> controller = controllers.get(activity);
        controller.pause().stop().saveInstanceState(new Bundle());
        settle(ms);
        controller.restart().resume();
        settle(300);
    }

    /**
     * The system re-creates the activity, as on a rotation; returns the new one.
     */
    public static Activity recreate(Activity activity) {
        ActivityController<? extends Activity> controller = controllers.remove(activity).recreate();
        controllers.put(controller.get(), controller);
        settle(300);
        return controller.get();
    }

    /**
     * Starts the activity that {@code from} asked for last, or returns null.
     */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : start(intent);
    }

    /**
     * Lets {@code ms} of time pass on the main thread while background work answers.
     */
    public static void settle(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Waits (up to 10 s) for the condition, running the main thread meanwhile.
     */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met");
        }
    }

    /**
     * The texts that the visible views under {@code root} show, in layout order.
     */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /**
     * Draws {@code root} into a PNG file.
     */
    public static void screenshot(View root, File file) throws IOException {
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The item view at adapter position {@code pos} of {@code rv}, scrolled into view and laid out.
     */
    public static View item(androidx.recyclerview.widget.RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        settle(100);
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(pos);
        return holder == null ? null : holder.itemView;
    }

    /**
     * Calls the server as the logged-in app would (form POST with its token) and returns the answer.
     */
    public static com.google.gson.JsonObject api(String path, String... form) {
        okhttp3.FormBody.Builder body = new okhttp3.FormBody.Builder();
        for (int i = 0; i + 1 < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        okhttp3.Request request = new okhttp3.Request.Builder().url(server().baseUrl() + path)
                .header("token", UserInfoUtils.getToken()).post(body.build()).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return com.google.gson.JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /**
     * The popup window shown last (delivery, payment...), or null.
     */
    public static android.widget.PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Starts the activity that {@code from} asked for last and keeps its intent, so that
     * {@link #finishTo} can hand its result back.
     */
    public static Activity open(Activity from) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        Activity next = next(from);
        next.getIntent().putExtra("test.request", intent);
        return next;
    }

    /**
     * Hands the result that {@code child} set on finishing back to {@code parent}.
     */
    public static void finishTo(Activity parent, Activity child) {
        Intent request = child.getIntent().getParcelableExtra("test.request");
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle(300);
    }

    /**
     * The text of the last toast, or null.
     */
    public static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /**
     * Lets time pass (up to 5 s) until the condition holds, for work the app posts with a delay.
     */
    public static void settleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            settle(100);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met");
        }
    }

    /**
     * Launches to Main and taps an icon of the home feed's header row; returns the screen it opened.
     */
    public static Activity fromHome(int iconId) {
        Activity main = launchToMain();
        await(() -> main.findViewById(iconId) != null);
        main.findViewById(iconId).performClick();
        return next(main);
    }

    /**
     * Taps row {@code position} of a list, as a finger does.
     */
    public static void tapRow(androidx.recyclerview.widget.RecyclerView list, int position) {
        item(list, position).performClick();
        settle(300);
    }

    /**
     * Taps a view of the dialog on top.
     */
    public static void tapInDialog(int viewId) {
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(viewId).performClick();
        settle(400);
    }

    /**
     * Whether the logged-in user's favourites on the server hold the goods.
     */
    public static boolean collected(String goodsId) {
        for (com.google.gson.JsonElement e : api("goods/collect_goods_list").getAsJsonObject("result").getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("goods_id").getAsString().equals(goodsId)) {
                return true;
            }
        }
        return false;
    }
}
