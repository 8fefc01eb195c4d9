/*
 * Tests the sound feast player and the goods scanner against the test server. Robolectric only
 * records started services, so deliverServiceCalls replays each start intent into one AudioService
 * controller. It creates that controller on first use and destroys it when a stop was recorded.
 * The tests call it after every step that may reach the service. playing reads the service's
 * MediaPlayer fields by reflection and asks the shadow player for STARTED. The sleep timer is
 * driven by advancing the main looper's clock instead of waiting in real time.
 */
package com.belrivel.kemai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.belrivel.kemai.cons.CacheKey;
import com.belrivel.kemai.player.base.SoundConfig;
import com.belrivel.kemai.player.service.AudioService;
import com.belrivel.kemai.ui.activity.home.GoodsDetailActivity;
import com.belrivel.kemai.ui.activity.home.ScannerActivity;
import com.belrivel.kemai.ui.activity.home.SoundFeastActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The sound feast's two-track player with its sleep timer, and scanning a goods QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {

    /**
     * Created lazily and reused for later intents, so every start command reaches the same service
     * instance that playing inspects.
     */
    private ServiceController<AudioService> audio;

    /** Runs the service calls the app made, as Android would. */
    private void deliverServiceCalls() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        // Drains all queued start intents in order; each is delivered with flags 0 and start id 1.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (audio == null) {
                audio = Robolectric.buildService(AudioService.class).create();
            }
            audio.withIntent(started).startCommand(0, 1);
        }
        // Checks for one recorded stop per call and destroys the service only if a controller was
        // ever created.
        if (shadowOf(app).getNextStoppedService() != null && audio != null) {
            audio.destroy();
        }
        AppDriver.settle(200);
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals the given text,
     * or null when none does.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Requires audio to exist already and the field name to match a MediaPlayer field declared on
     * AudioService.
     */
    private boolean playing(String player) throws Exception {
        Field f = AudioService.class.getDeclaredField(player);
        f.setAccessible(true);
        MediaPlayer p = (MediaPlayer) f.get(audio.get());
        return ShadowMediaPlayer.State.STARTED == shadowOf(p).getState();
    }

    @Test
    public void soundFeastPlaysBothTracksUntilTheSleepTimerStopsThem() throws Exception {
        // Every data source reports a 30000 ms duration and a 100 ms preparation delay, so
        // asynchronous preparation finishes within the settles below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 100));
        Activity feast = AppDriver.fromHome(R.id.ib_natural_sound);
        assertTrue(feast instanceof SoundFeastActivity);
        TextView result = feast.findViewById(R.id.tv_sound_result);
        // Once loaded, the label shows the two default tracks, before the play button is tapped.
        AppDriver.await(() -> result.getText().toString().equals("雨声 + 海浪"));
        deliverServiceCalls();

        feast.findViewById(R.id.iv_sound_launcher).performClick();
        deliverServiceCalls();
        AppDriver.settle(300);
        assertTrue(playing("mainPlayer"));
        assertTrue(playing("deputyPlayer"));
        assertTrue(SoundConfig.INSTANCE.isPlaying());

        // Sleep in one minute (the picker opens at 00:01).
        feast.findViewById(R.id.ll_sound_timing).performClick();
        AppDriver.settle(200);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        AppDriver.settle(200);
        TextView timing = feast.findViewById(R.id.tv_sound_timing);
        assertEquals("00:01", timing.getText().toString());
        // At 30 s into the one-minute timer the main player must still play; another 31 s passes
        // the 60 s mark, and the timer stops both players and resets the label to 00:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        deliverServiceCalls();
        assertTrue(playing("mainPlayer"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        AppDriver.settle(200);
        deliverServiceCalls();
        assertEquals("00:00", timing.getText().toString());
        assertFalse(SoundConfig.INSTANCE.isPlaying());
        assertFalse(playing("mainPlayer"));
        assertFalse(playing("deputyPlayer"));
    }

    @Test
    public void scanningAGoodsCodeOpensTheGoods() {
        Activity scanner = AppDriver.fromHome(R.id.iv_scan_code);
        assertTrue(scanner instanceof ScannerActivity);
        // A code that is no goods code leaves the scanner spotting.
        QRCodeView.showToCamera(QRCodeEncoder.syncEncodeQRCode("https://app.example/download/index.html", 400));
        // The finally clears the injected camera frame even when an assertion fails, so no code is
        // left showing for later tests.
        try {
            AppDriver.settle(600);
            assertFalse(scanner.isFinishing());
            // A JSON code carrying goods_id 3 counts as a goods code: the scanner finishes and
            // starts the goods screen with that id.
            QRCodeView.showToCamera(QRCodeEncoder.syncEncodeQRCode("{\"goods_id\":\"3\",\"label_id\":\"1\"}", 400));
            AppDriver.settle(600);
        } finally {
            QRCodeView.showToCamera(null);
        }
        assertTrue(scanner.isFinishing());
        Intent opened = shadowOf(scanner).peekNextStartedActivity();
        assertEquals("3", opened.getStringExtra(CacheKey.GOODS_ID));
        Activity goods = AppDriver.next(scanner);
        assertTrue(goods instanceof GoodsDetailActivity);
        AppDriver.await(() -> AppDriver.texts(goods.getWindow().getDecorView()).contains("滇红金芽"));
    }
}
