/*
 * Shows a fixed about screen: at setup it wires the title bar so only its back button does
 * anything, closing the activity, and fills the version label from the build configuration's
 * version name.
 */
package com.belrivel.kemai.ui.activity.mine

import android.widget.TextView

import cc.runa.rsupport.base.activity.BaseActivity

import com.belrivel.kemai.BuildConfig
import com.belrivel.kemai.R
import com.belrivel.kemai.widget.common.CommonTitleBar

/**
 * 关于我们
 */
class AboutActivity : BaseActivity() {

    override fun bindLayoutID(): Int = R.layout.activity_about

    override fun initResView() {
        findViewById<CommonTitleBar>(R.id.ctb_about)
            .setTitle("关于我们")
            .setButtonVisible(true, false)
            .setOnTitleListener(object : CommonTitleBar.OnClickListener {
                override fun onBackClick() = finish()
                override fun onDeputyClick() = Unit
                override fun onOtherClick() = Unit
            })
        // The text is read from BuildConfig at setup, so it changes only with a new build.
        findViewById<TextView>(R.id.tv_about_version).text = "版本号：${BuildConfig.VERSION_NAME}"
    }
}
