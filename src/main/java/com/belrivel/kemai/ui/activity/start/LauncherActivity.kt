/*
 * Routes an incoming launch either to SplashActivity or straight to MainActivity, depending on
 * whether another task of this app is already running. The launch may carry a URI with point and
 * id query parameters. onCreate first parses that URI into the point and uid fields, then picks
 * the target, copies both values across as extras and finishes itself, so this activity never
 * stays on the back stack.
 */
package com.belrivel.kemai.ui.activity.start

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import cc.runa.rsupport.utils.RLog
import com.belrivel.kemai.MainActivity

class LauncherActivity : AppCompatActivity() {

    /**
     * Extra keys under which the parsed point and id are handed to the next activity.
     */
    companion object {
        const val LAUNCHER_POINT = "scheme_point"
        const val LAUNCHER_ID = "scheme_id"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This has to run before the putExtra calls because it fills point and uid. Without a URI
        // it returns a fresh Intent, so the launcher's own action and categories are not
        // forwarded.
        val intent = parseSchemeData()
        if (!isOtherUIExisting(this)) {
            intent.setClass(this, SplashActivity::class.java)
        } else {
            intent.setClass(this, MainActivity::class.java)
        }

        // When there was no URI, both extras are empty strings.
        intent.putExtra(LAUNCHER_POINT, point)
        intent.putExtra(LAUNCHER_ID, uid)
        startActivity(intent)
        finish()
    }


    // True when a task of this app, rooted at an activity other than this one, is already running
    private fun isOtherUIExisting(context: Context): Boolean {
        // Only the first 10 tasks returned are examined. Any exception is printed and treated as
        // "no other UI", which sends the launch to the splash screen.
        try {
            val cls = this.javaClass.name
            val pkg = packageName
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val list = am.getRunningTasks(10)
            val size = list.size
            for (info in list) {
                // Tasks rooted at this launcher activity itself are skipped, so the task created
                // for this launch does not count as another UI.
                if (info.baseActivity!!.className == cls) {
                    continue
                }
                if (info.baseActivity!!.packageName == pkg) {
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Both values start empty and stay empty when the URI lacks the matching parameter.
     */
    private var point = ""
    private var uid = ""
    private fun parseSchemeData(): Intent {
        val data = intent.data
        return if (data != null) {
            RLog.i("scheme", "DataString ==> ${intent.dataString}")
            point = data.getQueryParameter("point") ?: ""
            uid = data.getQueryParameter("id") ?: ""
            RLog.i("scheme", "point ==> $point id ==> $uid")
            // The original intent is reused, so its data URI travels on to the chosen activity.
            intent
        } else {
            Intent()
        }
    }

}
