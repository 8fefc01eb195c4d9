/*
 * Shares a web page to Weibo with a thumbnail cover, then closes itself when the share ends.
 * onCreate registers a WbShareHandler and builds the message, but only sends it once Glide
 * delivers the cover bitmap. If the load fails, it goes straight to the failure path. Each
 * WbShareCallback result shows a toast and finishes, and onActivityResult forwards results to the
 * handler so those callbacks can fire.
 */
package com.belrivel.kemai.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.sina.weibo.sdk.api.WebpageObject
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.share.WbShareCallback
import com.sina.weibo.sdk.share.WbShareHandler
import com.sina.weibo.sdk.utils.Utility

class SinaShareActivity : Activity(), WbShareCallback {

    private var shareHandler: WbShareHandler? = null
    /**
     * A value of -1 means no local resource, so the cover is loaded from mShareCover.
     */
    private val mShareCoverRes: Int = -1
    // The system property kemai.shareCover, where set, points the cover at another address.
    private val mShareCover: String = System.getProperty("kemai.shareCover") ?: ("https://dss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=3869515018,2735128030&fm=" +
        "26&gp=0.jpg")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        shareHandler = WbShareHandler(this)
        shareHandler?.registerApp()
        val message = WeiboMultiMessage()
        val mediaObject = WebpageObject()
        // Each share gets a fresh GUID as its identify value.
        mediaObject.identify = Utility.generateGUID()
        mediaObject.title = "mShareTitle"
        mediaObject.description = "mShareDescription"
        mediaObject.actionUrl = "mShareUrl"
        // The cover is loaded as a Bitmap because setThumbImage takes one.
        Glide.with(this@SinaShareActivity).asBitmap()
            .load(if (mShareCoverRes != -1) mShareCoverRes else mShareCover)
            .into(object : CustomTarget<Bitmap>() {

                override fun onLoadCleared(placeholder: Drawable?) {}

                // A cover that fails to load is reported as a failed share, so nothing is sent.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    onWbShareFail()
                }

                // The message is completed and sent only here, so every share carries a thumbnail.
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    mediaObject.setThumbImage(resource)
                    message.mediaObject = mediaObject
                    shareHandler?.shareMessage(message, true)
                }
            })
    }

    override fun onWbShareSuccess() {
        Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onWbShareCancel() {
        Toast.makeText(this, "取消分享", Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onWbShareFail() {
        Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is handed to the share handler, which reports back through this activity's
        // WbShareCallback methods.
        shareHandler?.doResultIntent(data, this)
    }
}
