/*
 * Full-screen video screen that reads a URL and a transition flag from its launch intent, then
 * configures a JVideoPlayer. Playback starts either at once or when the shared-element enter
 * transition finishes. Orientation changes only through the fullscreen button via
 * OrientationUtils. The back key first leaves landscape, and only then releases all GSY videos and
 * closes. Pause, resume and destroy are forwarded to the player and manager so playback follows
 * the activity lifecycle.
 */
package com.belrivel.kemai.widget.preview;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Transition;
import android.view.View;

import androidx.core.view.ViewCompat;

import cc.runa.rsupport.base.activity.BaseActivity;

import com.belrivel.kemai.R;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

public class VideoPlayerActivity extends BaseActivity {

    /**
     * Intent extra key for the video URL passed to setUp; a missing extra gives null.
     */
    public static final String PLAY_URL = "PLAY_URL";

    //动态传递的键名
    public static final String IMG_TRANSITION = "IMG_TRANSITION";
    /**
     * Intent extra key for a boolean. When it is true and the API level is 21 or higher, the
     * shared-element path is used both on entry and on back.
     */
    public static final String TRANSITION = "TRANSITION";


    private JVideoPlayer mPlayer;
    private OrientationUtils orientationUtils;//旋转管理的工具类
    private boolean isTransition;

    @Override
    protected int bindLayoutID() {
        return R.layout.activity_player_video;
    }

    @Override
    protected void initResView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlayer = findViewById(R.id.video_player);

        Intent intent = getIntent();
        String playUrl = intent.getStringExtra(PLAY_URL);
        // Read before initView because initTransition branches on it.
        isTransition = intent.getBooleanExtra(TRANSITION, false);
        initView(playUrl);
    }

    /**
     * 初始化视图，做好适配工作
     */
    private void initView(String url) {
        mPlayer.setUp(url, true, "");

        mPlayer.getBackButton().setVisibility(View.VISIBLE);
        orientationUtils = new OrientationUtils(this, mPlayer);

        orientationUtils.setEnable(false); //关闭根据传感器自动旋转横竖屏，切换成在全屏播放按钮点击之后才切换横竖屏
        //设置全屏按钮的点击回调，点击全屏按钮横竖屏切换,和上面设置false共同作用。
        mPlayer.getFullscreenButton().setOnClickListener(view -> {
            // Each click toggles between portrait and landscape, and onBackPressed relies on the
            // resulting screen type.
            orientationUtils.resolveByClick();
        });

        //是否可以滑动界面改变进度，声音等
        mPlayer.setIsTouchWiget(true);

        //设置控制界面消失时间
        mPlayer.setDismissControlTime(1500);
        //设置返回按键功能

        mPlayer.getBackButton().setOnClickListener(view -> {
            // Routed through onBackPressed so the on-screen back button also leaves landscape
            // before closing.
            onBackPressed();
        });

        //初始化转场动画
        initTransition();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPlayer.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPlayer.onVideoResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every player held by the shared GSYVideoManager, not only mPlayer, and then
        // detaches the orientation listener.
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }


    /**
     * 当横竖屏状态时
     */
    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // In landscape, the fullscreen button's listener calls resolveByClick, which turns the
            // screen back. The back press ends there and the activity stays open.
            mPlayer.getFullscreenButton().performClick();
            return;
        }

        //释放所有
        mPlayer.setVideoAllCallBack(null);
        // Callbacks are cleared before release so the player no longer reports to this activity
        // while it closes.
        GSYVideoManager.releaseAllVideos();

        //如果有转场动画
        if (isTransition && Build.VERSION.SDK_INT >= 21) {
            // Default back handling, which on this path can play the shared-element transition in
            // reverse.
            super.onBackPressed();
        } else {
            // Without the transition, finishing waits 500 ms and then uses fade animations.
            new Handler().postDelayed(() ->
            {
                finish();
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            }, 500);
        }


    }

    /**
     * 构建转场动画
     */
    private void initTransition() {
        //加载转场动画
        if (isTransition && Build.VERSION.SDK_INT >= 21) {

            //推迟共享元素的进入过渡
            postponeEnterTransition();
            //设置不一样的TransitionName
            ViewCompat.setTransitionName(mPlayer, IMG_TRANSITION);
            // The listener is attached between postpone and start, so playback waits for the
            // transition's end instead of running during the animation.
            addTransitionListener();

            //开始转场动画
            startPostponedEnterTransition();

        } else {
            //直接playLogic
            mPlayer.startPlayLogic();
        }

    }

    /**
     * 监听转场动画
     */
    private void addTransitionListener() {
        // Null when the window has no shared-element enter transition, in which case no listener
        // is added.
        Transition transition = getWindow().getSharedElementEnterTransition();
        if (transition != null) {
            //过渡动画
            transition.addListener(new OnTransitionListener() {
                @Override
                public void onTransitionEnd(Transition transition) {
                    // After the base callback, playback starts and the listener removes itself, so
                    // a later run of the same transition does not start playback again.
                    super.onTransitionEnd(transition);
                    //开始播放
                    mPlayer.startPlayLogic();
                    //移除监听
                    transition.removeListener(this);
                }
            });
        }


    }
}
