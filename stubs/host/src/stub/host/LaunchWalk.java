/*
 * The phone's part of the start command: Robolectric stands for the phone. Launches the app as
 * Android's launcher does (the application, then the manifest's launcher activity), follows it
 * through the splash screen, the privacy dialog, the five guide pages and the four tabs of the
 * main screen, and prints what each screen shows and saves a screenshot of it.
 */
package stub.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.belrivel.kemai.AppDriver;
import com.belrivel.kemai.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchWalk {

    private final File dir = new File(System.getProperty("kemai.screens", "target/screens"));
    private int shot;

    private void show(String name, View root) throws Exception {
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name.replace(' ', '-')));
        AppDriver.screenshot(root, file);
        System.out.println("== " + name + "  (" + file + ")");
        for (String text : AppDriver.texts(root)) {
            System.out.println("   " + text);
        }
    }

    @Test
    public void walk() throws Exception {
        System.out.println("server: " + AppDriver.server().baseUrl());
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = AppDriver.start(launch);
        Activity splash = AppDriver.next(launcher);
        show("Splash", splash.getWindow().getDecorView());

        AppDriver.settle(1200);
        Dialog privacy = ShadowDialog.getLatestDialog();
        show("Privacy dialog", privacy.getWindow().getDecorView());
        privacy.findViewById(R.id.tv_go_guide).performClick();

        Activity guide = AppDriver.next(splash);
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        for (int i = 0; i < 5; i++) {
            pager.setCurrentItem(i, false);
            AppDriver.settle(300);
            show("Guide page " + (i + 1), guide.getWindow().getDecorView());
        }
        pager.beginFakeDrag();
        pager.fakeDragBy(-200f);
        pager.endFakeDrag();

        Activity main = AppDriver.next(guide);
        AppDriver.settle(1500);
        show("Main Home", main.getWindow().getDecorView());
        int[] tabs = {R.id.rv_mall, R.id.rb_explore, R.id.rb_mine};
        String[] names = {"Main Mall", "Main Explore", "Main Mine"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            AppDriver.settle(1500);
            show(names[i], main.getWindow().getDecorView());
        }
    }
}
