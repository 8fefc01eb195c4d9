package com.belrivel.kemai.utils

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import cc.runa.rsupport.utils.RLog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 图片保存到相册
 */
object PhotoUtils {

    /**
     * Android Q 起写入 MediaStore 的 Pictures 目录，之前的版本写到外部存储的 Pictures 目录再通知媒体库扫描。
     *
     * @return 保存成功返回 true
     */
    fun saveBitmap2Gallery2(context: Context, bitmap: Bitmap): Boolean {
        val fileName = "${System.currentTimeMillis()}.jpg"
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                    put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                }
                val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                        ?: return false
                context.contentResolver.openOutputStream(uri)?.use {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                } ?: false
            } else {
                val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                if (!dir.exists() && !dir.mkdirs()) return false
                val file = File(dir, fileName)
                val saved = FileOutputStream(file).use {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                }
                if (saved) {
                    context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
                }
                saved
            }
        } catch (e: IOException) {
            RLog.e("photo", "save bitmap failure: ${e.message}")
            false
        }
    }
}
