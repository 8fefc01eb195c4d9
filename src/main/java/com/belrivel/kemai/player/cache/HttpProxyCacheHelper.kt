/*
 * Builds a local HTTP proxy cache server for streamed audio. It keeps at most 1 GiB of files in an
 * audio-cache folder, with file names made from an MD5 hash of the URL. The cache folder is the
 * app's external cache path when storage is mounted; otherwise it is the context cache directory,
 * and failing that a fixed internal path.
 */
package com.belrivel.kemai.player.cache

import android.content.Context
import android.os.Environment
import android.os.Environment.MEDIA_MOUNTED
import com.danikula.videocache.HttpProxyCacheServer
import com.danikula.videocache.file.Md5FileNameGenerator
import com.belrivel.kemai.base.KMApplication
import java.io.File

/**
 * 音频缓存帮助器
 */
object HttpProxyCacheHelper {

    /**
     * Each call builds a new server, so a caller that wants one shared proxy must keep the
     * returned instance.
     */
    fun getAudioProxy(): HttpProxyCacheServer {
        val application = KMApplication.getInstance().applicationContext
        return HttpProxyCacheServer.Builder(application)
            .cacheDirectory(File(getCacheDirectory(application, true), "audio-cache"))
            .maxCacheSize(1024L * 1024 * 1024) //1G
            .fileNameGenerator(Md5FileNameGenerator())
            .build()
    }

    private fun getCacheDirectory(context: Context, preferExternal: Boolean): File {
        // Any state other than MEDIA_MOUNTED, including the fallback value from
        // getExternalStorageState, skips external storage.
        var appCacheDir: File? = if (preferExternal && MEDIA_MOUNTED == getExternalStorageState()) {
            getExternalCacheDir(context)
        } else null
        if (appCacheDir == null) {
            appCacheDir = context.cacheDir
        }
        if (appCacheDir == null) {
            val cacheDirPath = "/data/data/" + context.packageName + "/cache/"
            appCacheDir = File(cacheDirPath)
        }
        return appCacheDir
    }

    private fun getExternalStorageState(): String {
        return try {
            Environment.getExternalStorageState()
        } catch (e: NullPointerException) {
            ""
        }
    }

    private fun getExternalCacheDir(context: Context): File? {
        val dataDir = File(File(Environment.getExternalStorageDirectory(), "Android"), "data")
        val appCacheDir = File(File(dataDir, context.packageName), "cache")
        if (!appCacheDir.exists()) {
            // Returns null when the folder cannot be created, which lets the caller fall back to
            // context.cacheDir.
            if (!appCacheDir.mkdirs()) {
                return null
            }
        }
        return appCacheDir
    }
}
