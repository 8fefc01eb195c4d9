/*
 * Links the signed-in account to WeChat through one switch. Switching on sends a WeChat auth
 * request; the resulting code comes back as an "authCode" event-bus event, is traded for an access
 * token and openid, then for the user profile, whose unionID and openID go to the presenter's
 * bindWechat. Switching off asks for confirmation before unbindWechat is called. Presenter
 * callbacks and every failed step move the switch back, so it keeps showing the last known bound
 * state.
 */
package com.belrivel.kemai.ui.activity.mine

import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat

import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.bean.DefaultEvent
import cc.runa.rsupport.utils.RLog

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.belrivel.kemai.R
import com.belrivel.kemai.base.KMApplication
import com.belrivel.kemai.config.NetConfig
import com.belrivel.kemai.bean.mine.BindWechatResult
import com.belrivel.kemai.contract.RelatedContract
import com.belrivel.kemai.presenter.RelatedPresenter
import com.belrivel.kemai.widget.common.CommonTitleBar
import com.belrivel.kemai.widget.dialog.ConfirmDialog
import com.belrivel.kemai.wxapi.WxUserResult
import com.tencent.mm.opensdk.modelmsg.SendAuth

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

/**
 * 关联账号
 */
class RelatedActivity : BaseRxActivity<RelatedPresenter>(), RelatedContract.View {

    /**
     * The tap that opens this dialog has already turned the switch off, so cancelling must turn it
     * back on or the switch would show unbound while the account stays bound.
     */
    private val mConfirmDialog by lazy {
        ConfirmDialog("是否要解除关联？", "解除后将不同步订单/物流信息", "取消", "解除关联").apply {
            setOnClickListener(object : ConfirmDialog.OnClickListener {
                override fun onConfirm() = mPresenter.unbindWechat()
                override fun onCancel() {
                    findViewById<SwitchCompat>(R.id.switch_related).isChecked = true
                }
            })
        }
    }

    override fun bindLayoutID(): Int = R.layout.activity_related

    override fun registerEvent(): Boolean = true

    override fun createPresenter(): RelatedPresenter = RelatedPresenter()

    override fun initResView() {
        findViewById<CommonTitleBar>(R.id.ctb_related)
            .setTitle("关联账号").setButtonVisible(true, false).setOnTitleListener(object : CommonTitleBar.OnClickListener {
                override fun onBackClick() = finish()
                override fun onDeputyClick() {}
                override fun onOtherClick() {}
            })
        // The click listener runs after SwitchCompat has toggled itself, so isChecked is the new
        // state: true means the user asked to bind, false means unbind.
        findViewById<SwitchCompat>(R.id.switch_related).setOnClickListener {
            if (findViewById<SwitchCompat>(R.id.switch_related).isChecked) {
                if (KMApplication.getWXManager().isWXAppInstalled) {
                    KMApplication.getWXManager().sendReq(SendAuth.Req().apply {
                        scope = "snsapi_userinfo"
                        state = "km_user_info"
                    })
                } else {
                    // With no WeChat app to answer the request, the toggle is undone here.
                    findViewById<SwitchCompat>(R.id.switch_related).isChecked = false
                    Toast.makeText(this, "您未安装微信客户端", Toast.LENGTH_LONG).show()
                }
            } else mConfirmDialog.show(supportFragmentManager, "unbind")
        }
        // The server's answer, through onCheckFinish, sets the switch's starting state.
        mPresenter.checkWechatIsBound()
    }

    override fun onCheckFinish(result: BindWechatResult?) {
        if (null != result) {
            // Only the string "1" counts as bound; any other value unchecks the switch, while a
            // null result leaves it untouched.
            findViewById<SwitchCompat>(R.id.switch_related).isChecked = ("1" == result.result)
        }
    }

    /**
     * isReset true means the unbind did not happen, so the switch returns to checked.
     */
    override fun onUnbindSuccess(isReset: Boolean) {
        if (isReset) {
            findViewById<SwitchCompat>(R.id.switch_related).isChecked = true
            showToast("解绑失败")
        } else showToast("解绑成功")
    }

    override fun onBindSuccess(isReset: Boolean) {
        if (isReset) {
            findViewById<SwitchCompat>(R.id.switch_related).isChecked = false
            showToast("绑定失败")
        } else showToast("绑定成功")
    }

    override fun onEventBus(event: DefaultEvent<Any>?) {
        super.onEventBus(event)
        // The "authCode" payload must be a String. Events with other actions are ignored, and a
        // null event only shows the failure toast.
        if (null != event && "authCode" == event.action) getAccessToken(event.data as String)
        if (null == event) showToast("授权信息拉取失败")
    }

    /**
     * First of two OkHttp requests. The loading shown here stays up through getUserInfo and is
     * hidden on failure or when the second response arrives. Callbacks run off the main thread, so
     * all view work is posted with runOnUiThread.
     */
    private fun getAccessToken(code: String) {
        showLoading()
        OkHttpClient().newCall(Request.Builder().url(
            "${NetConfig.Url.getWeChatApiUrl()}sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET" +
                    "&code=" + code + "&grant_type=authorization_code"
        ).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = runOnUiThread {
                findViewById<SwitchCompat>(R.id.switch_related).isChecked = false
                hideLoading()
                showToast("授权信息拉取失败")
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read once on the network thread, since string() consumes it; the UI
                // block uses only text, and touches response.body() just for the null checks.
                val text = response.body()?.string()
                runOnUiThread { response.body()?.let {
                    try {
                        val json = JSONObject(text)
                        // getString throws JSONException when a key is missing, such as an error
                        // payload without access_token, which sends the flow to the catch block
                        // below.
                        getUserInfo(json.getString("access_token"), json.getString("openid"))
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        findViewById<SwitchCompat>(R.id.switch_related).isChecked = false
                        hideLoading()
                        showToast("授权信息拉取失败")
                    }
                }
                // On success hideLoading is not called here, so the spinner keeps running while
                // getUserInfo is in flight.
                if (null == response.body()) {
                    hideLoading()
                    showToast("授权信息拉取失败")
                } }
            }
        })
    }

    private fun getUserInfo(access: String, openid: String) {
        OkHttpClient().newCall(Request.Builder().url(
            "${NetConfig.Url.getWeChatApiUrl()}sns/userinfo?access_token=$access&openid=$openid"
        ).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = runOnUiThread {
                findViewById<SwitchCompat>(R.id.switch_related).isChecked = false
                hideLoading()
                showToast("授权信息拉取失败")
            }

            override fun onResponse(call: Call, response: Response) {
                val text = response.body()?.string()
                // Hiding the loading first means every outcome of this last step ends it.
                runOnUiThread { hideLoading()
                response.body()?.let {
                    // A malformed body or an error payload without openid is a failed pull.
                    val result = try {
                        Gson().fromJson(text, WxUserResult::class.java)
                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        null
                    }
                    // Both a parse failure (result is null) and a payload without openID reach
                    // this branch through the safe call.
                    if (null == result?.openID) {
                        findViewById<SwitchCompat>(R.id.switch_related).isChecked = false
                        showToast("授权信息拉取失败")
                        return@let
                    }
                    mPresenter.bindWechat(result.unionID, result.openID)
                    RLog.i("bind", "bind wechat openID is " + result.openID)
                }
                if (null == response.body()) showToast("授权信息拉取失败") }
            }
        })
    }
}
