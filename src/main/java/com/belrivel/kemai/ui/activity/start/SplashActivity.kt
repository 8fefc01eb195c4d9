/*
 * Splash screen that waits one second, or for a tap on the skip text, and then routes the user. On
 * first launch it shows the privacy protocol dialog, whose confirm leads to the guide screen.
 * Otherwise it opens the goods detail screen when the scheme extras name goods, or else the main
 * screen. The point and uid fields carry those extras from initResView to jump2MainPage, and
 * onActivityResult clears them when the detail screen returns.
 */
package com.belrivel.kemai.ui.activity.start

import android.content.Intent
import android.os.Handler
import android.view.View

import cc.runa.rsupport.base.activity.BaseActivity
import cc.runa.rsupport.utils.RLog
import cc.runa.rsupport.utils.SharedPrefsUtil

import com.belrivel.kemai.MainActivity
import com.belrivel.kemai.R
import com.belrivel.kemai.base.KMApplication
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.ui.activity.home.GoodsDetailActivity
import com.belrivel.kemai.widget.dialog.ProtocolDialog

import kotlinx.android.synthetic.main.activity_splash.*

class SplashActivity : BaseActivity() {

    override fun bindLayoutID(): Int = R.layout.activity_splash

    /**
     * 传参
     */
    private var point: String? = null
    private var uid: String? = null

    /**
     * 隐私协议
     */
    private val mProtocolDialog: ProtocolDialog by lazy { ProtocolDialog() }

    override fun initResView() {
        val mFlags = intent.flags
        // When the launch only brought an existing task to the front, this screen closes at once
        // and the delayed jump is never scheduled.
        if (mFlags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        } else {
            point = intent.getStringExtra("scheme_point") ?: ""
            uid = intent.getStringExtra("scheme_id") ?: ""
        }

        val handler = Handler()
        // The isFinishing check keeps the delayed jump from running once the screen is already
        // closing.
        val runnable = Runnable {
            if (!isFinishing) jump2MainPage()
        }

        tv_jump.setOnClickListener {
            // Removing the pending runnable stops a second jump after the skip tap.
            handler.removeCallbacks(runnable)
            jump2MainPage()
        }

        mProtocolDialog.setOnClickListener(object : ProtocolDialog.OnClickListener {
            override fun onConfirm() {
                startActivity(Intent(mContext, GuideActivity::class.java))
                // The first-open flag is cleared only on confirm, so a cancelled dialog appears
                // again on the next launch.
                SharedPrefsUtil.putValue(CacheKey.FIRST_OPEN, false)
                finish()
            }

            override fun onCancel() = KMApplication.getMonitor().clearBarrel()
        })

        handler.postDelayed(runnable, 1000L)
    }

    private fun jump2MainPage() {
        if (SharedPrefsUtil.getValue(CacheKey.FIRST_OPEN, true)) {
            tv_jump.visibility = View.INVISIBLE
            mProtocolDialog.show(supportFragmentManager,"protocol")
        } else {
            when (point) {
                "goods" -> {
                    RLog.i("跳转详情页 详情ID --> $uid")
                    // Started for a result so onActivityResult can continue to the main screen
                    // afterwards; this screen stays open meanwhile.
                    startActivityForResult(Intent(this, GoodsDetailActivity::class.java).putExtra(CacheKey.GOODS_ID, uid), 100)
                }
                else -> {
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                }
            }
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        point = ""
        uid = ""
        RLog.i("已清除跳转状态")
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

}
