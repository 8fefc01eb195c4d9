/*
 * Scans QR codes with the camera or from a gallery image and opens the goods detail for the
 * scanned code. The camera runs between onStart and onStop. Picking a gallery image stops it and
 * hands the chosen file to the same view's decoder, and cancelling the picker restarts it. Results
 * reach onScanQRCodeSuccess through the delegate set at the end of initResView. That method
 * vibrates and parses the text as JSON, then either opens GoodsDetailActivity and finishes, or
 * resumes spotting when the text is null or not the expected JSON.
 */
package com.belrivel.kemai.ui.activity.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import cc.runa.rsupport.base.activity.BaseActivity
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.belrivel.kemai.R
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.widget.common.CommonTitleBar
import com.belrivel.kemai.widget.picker.GlideEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import org.json.JSONException
import org.json.JSONObject

/**
 * 扫描二维码
 * @description 扫描商品二维码并打开商品详情
 */
class ScannerActivity : BaseActivity(), QRCodeView.Delegate {
    
    override fun initResView() {
        // 绑定头部标题
        findViewById<CommonTitleBar>(R.id.ctb_scanner).setTitle("扫描二维码", Color.WHITE)
            .setBackIconRes(R.mipmap.ic_back_white)
            .setOtherText("相册", Color.WHITE)
            .setOnTitleListener(object : CommonTitleBar.OnClickListener {
            override fun onBackClick() {
                finish()
            }
            
            override fun onOtherClick() {
                // 从相册选图识别二维码
                findViewById<ZXingView>(R.id.zv_scanner).stopCamera()
                // The selection is a single compressed image with no camera option; with
                // maxSelectNum 1 and isSingleDirectReturn, the result list holds the one chosen
                // image.
                PictureSelector.create(this@ScannerActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_WeChat_style)
                    .isWeChatStyle(true)
                    .selectionMode(PictureConfig.SINGLE)
                    .maxSelectNum(1)
                    .isSingleDirectReturn(true)
                    .isCamera(false)
                    .isCompress(true)
                    .showCropFrame(false)
                    .showCropGrid(false)
                    .isAndroidQTransform(true)
                    .minimumCompressSize(100)
                    .isGif(false)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .forResult(object : OnResultCallbackListener<LocalMedia?> {
                        override fun onResult(result: List<LocalMedia?>) {
                            findViewById<ZXingView>(R.id.zv_scanner).startSpotAndShowRect()
                            // From API 29 the path produced by isAndroidQTransform is decoded, and
                            // below 29 the plain path is used.
                            if (Build.VERSION.SDK_INT >= 29) {
                                findViewById<ZXingView>(R.id.zv_scanner).decodeQRCode(result[0]?.androidQToPath)
                            } else {
                                findViewById<ZXingView>(R.id.zv_scanner).decodeQRCode(result[0]?.path)
                            }
                        }
                        
                        override fun onCancel() {
                            // Camera and spotting are restarted because both were stopped before
                            // the gallery opened.
                            findViewById<ZXingView>(R.id.zv_scanner).startCamera()
                            findViewById<ZXingView>(R.id.zv_scanner).startSpotAndShowRect()
                        }
                    })
            }
            
            override fun onDeputyClick() {
            }
            
        })
        
        // Scan and decode outcomes from this view are delivered to this activity's delegate
        // methods.
        findViewById<ZXingView>(R.id.zv_scanner).setDelegate(this)
    }
    
    override fun bindLayoutID(): Int {
        return R.layout.activity_scanner
    }
    
    override fun onStart() {
        super.onStart()
        // The camera starts here and stops in onStop, so it runs only while the screen is visible.
        findViewById<ZXingView>(R.id.zv_scanner).startCamera()
        findViewById<ZXingView>(R.id.zv_scanner).startSpotAndShowRect()
    }
    
    override fun onStop() {
        findViewById<ZXingView>(R.id.zv_scanner).stopCamera()
        super.onStop()
    }
    
    override fun onDestroy() {
        // Releases the scanner view's resources before the activity itself is destroyed.
        findViewById<ZXingView>(R.id.zv_scanner).onDestroy()
        super.onDestroy()
    }
    
    /**
     * Brightness changes are ignored.
     */
    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
    }
    
    override fun onScanQRCodeSuccess(result: String?) {
        (getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).let {
            // Below API 26 a plain 100 ms vibration is used. On 26 and above a 100 ms one-shot
            // effect is used.
            if (Build.VERSION.SDK_INT < 26) {
                it.vibrate(100)
            } else {
                it.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
            }
        }
        // A null result skips to the elvis branch at the end, which resumes spotting.
        result?.let {
            // The code must be a JSON object with string fields goods_id and label_id. Otherwise
            // the JSONException is caught and spotting resumes.
            val (goodsId, type) = try {
                val obj = JSONObject(it)
                obj.getString("goods_id") to obj.getString("label_id")
            } catch (e: JSONException) {
                findViewById<ZXingView>(R.id.zv_scanner).startSpot()
                return
            }
            // The label_id value is passed under STORE_TAG, and goods_id is passed under GOODS_ID.
            startActivity(Intent(mContext, GoodsDetailActivity::class.java)
                    .putExtra(CacheKey.GOODS_ID, goodsId)
                    .putExtra(CacheKey.STORE_TAG, type)
            )
            // Finishing removes the scanner, so back from the detail screen does not return to it.
            finish()
        } ?: findViewById<ZXingView>(R.id.zv_scanner).startSpot()
    }
    
    override fun onScanQRCodeOpenCameraError() {
        // Only a toast is shown, and the screen stays open.
        showToast("相机启动失败，请检查权限")
    }
    
}
