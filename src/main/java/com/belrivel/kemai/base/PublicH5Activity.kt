/*
 * Shows a web page whose address comes in the intent extra CacheKey.H5_URL, under a title bar
 * whose text becomes the loaded page's title. Lifecycle callbacks are passed to the web view so
 * that it pauses, resumes and is destroyed along with the activity.
 */
package com.belrivel.kemai.base

import cc.runa.rsupport.base.activity.BaseActivity
import cc.runa.rsupport.utils.StringUtils
import com.belrivel.kemai.R
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.widget.common.CommonTitleBar
import com.belrivel.kemai.widget.common.WebViewWrapper
import kotlinx.android.synthetic.main.activity_h5.*

class PublicH5Activity : BaseActivity() {


    // Read once, on first use; a missing extra becomes empty, which initResView treats as a load
    // failure and skips loading.
    private val url: String by lazy {
        intent.getStringExtra(CacheKey.H5_URL) ?: ""
    }

    override fun initResView() {
        ctb_h5.setButtonVisible(true, false)
            .setOnTitleListener(object : CommonTitleBar.OnClickListener {
                override fun onBackClick() {
                    onBackPressed()
                }

                override fun onDeputyClick() {

                }

                override fun onOtherClick() {

                }
            })
        if (StringUtils.isEmpty(url)) {
            ctb_h5.setTitle("加载失败")
            return
        }
        wv_h5.setPageListener(object : WebViewWrapper.WebPageListener {
            override fun onLoaded(title: String?) {
                ctb_h5.setTitle(title ?: "")
            }
        })
        if (url.startsWith("http")) {
            wv_h5.loadUrl(url)
        } else {
            wv_h5.loadUrl("http://$url")
        }
    }

    override fun onPause() {
        super.onPause()
        wv_h5.onPause()
    }

    override fun onResume() {
        super.onResume()
        wv_h5.onResume()
    }

    override fun onDestroy() {
        wv_h5.onDestroy()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back first steps through the web view's history, and the activity closes only when
        // goBack returns false.
        if (!wv_h5.goBack()) {
            super.onBackPressed()
        }
    }

    override fun bindLayoutID() = R.layout.activity_h5

}
