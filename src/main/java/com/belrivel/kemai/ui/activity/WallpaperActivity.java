/*
 * Shows a list of wallpaper image URLs passed in the launching intent, grouped into rows of three,
 * one and two images, and offers a bottom share window from the title bar. initResView reads the
 * intent extras "shareTitle" and "wallpaper", binds the first URL as the share image, and hands
 * the rows built by convertData to WallpaperAdapter, which gets each row's kind through
 * getItemType. The share window is created before the wallpaper list is checked, so the share
 * button and back handling work even when no wallpapers arrive.
 */
package com.belrivel.kemai.ui.activity;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.runa.rsupport.base.activity.BaseActivity;
import cc.runa.rsupport.network.BaseMultiResult;
import cc.runa.rsupport.utils.DesignUtils;
import cc.runa.rsupport.widget.recycler.LinearItemDecoration;

import com.gyf.immersionbar.ImmersionBar;
import com.belrivel.kemai.R;
import com.belrivel.kemai.ui.adapter.WallpaperAdapter;
import com.belrivel.kemai.widget.common.CommonTitleBar;
import com.belrivel.kemai.widget.window.ShareWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WallpaperActivity extends BaseActivity {

    private ViewGroup mRootView;
    private String mShareTitle;
    private ShareWindow mShareWindow;

    @Override
    protected int bindLayoutID() {
        // Transparent, full-screen status bar with dark icons, since this screen's title bar is
        // light.
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(android.R.color.black)
                .fullScreen(true)
                .keyboardEnable(true)
                .init();
        return R.layout.activity_wallpaper;
    }

    @Override
    protected void initResView() {

        CommonTitleBar ctb = findViewById(R.id.ctb_wallpaper);
        ctb.setTitle(getString(R.string.label_wallpaper))
                .setOnTitleListener(new CommonTitleBar.OnClickListener() {
                    @Override
                    public void onBackClick() {
                        finish();
                    }

                    @Override
                    public void onDeputyClick() {
                    }

                    @Override
                    public void onOtherClick() {
                        // mShareWindow is assigned further down in initResView, but this callback
                        // only runs on a click, after initResView has finished.
                        mShareWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
                    }
                });

        mRootView = findViewById(R.id.ll_parent_wallpaper);
        mShareWindow = new ShareWindow(this, mRootView, 2);
        mShareTitle = getIntent().getStringExtra("shareTitle");

        List<String> wallpaper = getIntent().getStringArrayListExtra("wallpaper");

        // With a null or empty list the share window keeps no bound share info and the list gets
        // no adapter, so the screen shows only the title bar.
        if (null == wallpaper || wallpaper.isEmpty())
            return;

        // The first wallpaper URL serves as the share image; the list is known to be non-empty at
        // this point.
        mShareWindow.bindShareInfo(
                mShareTitle,
                "相册",
                "https://app.example/download/index.html",
                wallpaper.get(0));

        RecyclerView rv = findViewById(R.id.rv_wallpaper);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.addItemDecoration(new LinearItemDecoration(mContext, RecyclerView.VERTICAL,
                DesignUtils.dp2px(mContext, 10), Color.WHITE));
        rv.setAdapter(new WallpaperAdapter(convertData(wallpaper)));
    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open share window and only leaves the screen when none is
        // showing.
        if (mShareWindow.isShowing()) {
            mShareWindow.dismiss();
            return;
        }

        super.onBackPressed();
    }

    /**
     * Packs URLs into rows whose sizes cycle 3, 1, 2, tagging each row with its position in that
     * cycle (0, 1 or 2). For URLs a to g the result is type 0 [a,b,c], type 1 [d], type 2 [e,f],
     * type 0 [g]. An empty source gives an empty list.
     */
    private List<WallpaperEntity> convertData(List<String> source) {

        List<WallpaperEntity> data = new ArrayList<>();
        List<String> item = new ArrayList<>();

        // 0 代表 第一个 Item ， 依次类推
        // 0 --> 3
        // 1 --> 1
        // 2 --> 2
        HashMap<Integer, Integer> typeNumMap = new HashMap<>();
        typeNumMap.put(0, 3);
        typeNumMap.put(1, 1);
        typeNumMap.put(2, 2);

        // Current row type; it walks 0, 1, 2 and wraps back to 0, so typeNumMap.get(i) never
        // misses.
        int i = 0;

        for (String url : source) {

            // The row is still short of its size for type i, so the URL joins it.
            if (item.size() < typeNumMap.get(i)) {
                item.add(url);
            } else {
                // The row is full: it is stored, and the URL that did not fit starts the next row,
                // with the next type.
                data.add(new WallpaperEntity(i, item));
                item.clear();
                item.add(url);
                i++;
                if (i > 2) i = 0;
            }
        }

        // Stores the last row even when it holds fewer URLs than its type asks for, such as the
        // single [g] in the example above.
        if (item.size() > 0) {
            data.add(new WallpaperEntity(i, item));
        }

        return data;
    }

    /**
     * One list row: its type in the 3-1-2 cycle and the URLs it shows.
     */
    public static class WallpaperEntity extends BaseMultiResult {

        private int itemType;
        public List<String> urls = new ArrayList<>();

        public WallpaperEntity(int itemType, List<String> urls) {
            this.itemType = itemType;
            // The URLs are copied rather than the list kept, because convertData clears and reuses
            // the same list for the next row.
            this.urls.addAll(urls);
        }

        @Override
        public int getItemType() {
            return itemType;
        }
    }
}
