/*
 * Runs the login screen, which offers account/password login, SMS code login, and WeChat or Weibo
 * login, each ending in a call on the AccountPresenter. The visibility of tv_verify_code records
 * the active mode: the two mode tabs set it, and the login button reads it to choose loginBySMS or
 * loginByAccount. For SMS login, sendSuccess stores the phone number and server code in fields for
 * the later login call. The WeChat path sends a SendAuth request, takes the returned code from
 * onEventBus, then chains two OkHttp calls (access token, then user info) before loginByWeChat.
 * Weibo authorization completes when onActivityResult forwards to the SSO handler.
 */
package com.belrivel.kemai.ui.activity.start

import android.content.Intent
import android.text.InputFilter
import android.text.InputType
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.bean.DefaultEvent
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.utils.KeyboardUtil
import cc.runa.rsupport.utils.RLog
import cc.runa.rsupport.widget.timer.VerifyCodeTimer

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.belrivel.kemai.MainActivity
import com.belrivel.kemai.R
import com.belrivel.kemai.base.KMApplication
import com.belrivel.kemai.config.NetConfig
import com.belrivel.kemai.base.PublicH5Activity
import com.belrivel.kemai.bean.SafeInfoResult
import com.belrivel.kemai.bean.mine.PersonalResult
import com.belrivel.kemai.bean.mine.SMSResult
import com.belrivel.kemai.bean.mine.UserAvatarResult
import com.belrivel.kemai.bean.mine.UserInfoResult
import com.belrivel.kemai.bean.mine.UserResult
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.contract.AccountContract
import com.belrivel.kemai.presenter.AccountPresenter
import com.belrivel.kemai.wxapi.WxUserResult
import com.sina.weibo.sdk.auth.Oauth2AccessToken
import com.sina.weibo.sdk.auth.WbAuthListener
import com.sina.weibo.sdk.auth.WbConnectErrorMessage
import com.sina.weibo.sdk.auth.sso.SsoHandler
import com.tencent.mm.opensdk.modelmsg.SendAuth

import java.io.IOException

import kotlinx.android.synthetic.main.activity_login.*

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

class LoginActivity : BaseRxActivity<AccountPresenter>(), AccountContract.View {

    /**
     * Phone number echoed back by sendSuccess, not the live field text; it stays null until a code
     * has been requested.
     */
    private var mPhoneNumber : String ? = null
    /**
     * Set from the SMS response through toString(), so a null sms_code is stored as the text
     * "null", not as null.
     */
    private var mVerifyCode : String?  = null
    /**
     * Created on first use; the same instance starts authorization in the Weibo click handler and
     * receives the result in onActivityResult.
     */
    private val mSsoHandler: SsoHandler by lazy {
        SsoHandler(this)
    }
    /**
     * Countdown of 60000 ms in 1000 ms steps, which is 60 one-second ticks.
     */
    private val mTimer: VerifyCodeTimer by lazy {
        VerifyCodeTimer(60000, 1000)
    }

    override fun createPresenter(): AccountPresenter {
        return AccountPresenter()
    }

    override fun bindLayoutID(): Int {
        // Besides returning the layout id, sets the window background and a light-font status bar
        // with keyboard handling enabled.
        window.decorView.setBackgroundResource(R.mipmap.bg_login)
        mImmersionBar.statusBarDarkFont(false).keyboardEnable(true).init()
        return R.layout.activity_login
    }

    override fun initResView() {
        //--close the login page
        iv_back.setOnClickListener {
            finish()
        }
        //--show the user agreement
        tv_agreement.setOnClickListener {
            startActivity(Intent(mContext, PublicH5Activity::class.java).putExtra(CacheKey.H5_URL, "https://app.example/download/user_agreement.html"))
        }
        //--show the privacy statement
        tv_policy.setOnClickListener {
            startActivity(Intent(mContext, PublicH5Activity::class.java).putExtra(CacheKey.H5_URL, "https://app.example/download/privacy_statement.html"))
        }
        //--go to registration
        tv_register.setOnClickListener {
            startActivity(Intent(mContext, RegisterActivity::class.java))
        }
        //--switch to account/password login
        tv_by_username.setOnClickListener {
            // Hiding the code button switches the login click to loginByAccount.
            tv_verify_code.visibility = View.GONE
            tv_by_username.setTextColor(ContextCompat.getColor(mContext,R.color.colorWhite))
            tv_by_verify.setTextColor(ContextCompat.getColor(mContext,R.color.colorWhite70))
            // Clears the field so a code typed in the other mode is not sent as a password.
            et_account_pwd.setText(null)
            et_account_number.hint = getString(R.string.tips_enter_phone_or_username)
            et_account_pwd.hint = getString(R.string.tips_enter_password)
            et_account_pwd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            // A length limit of Int.MAX_VALUE in practice lifts the 4-character cap set by code
            // mode.
            et_account_pwd.filters = arrayOf<InputFilter>(
                object : InputFilter.LengthFilter(Int.MAX_VALUE) {
            })
        }
        //--switch to verification code login
        tv_by_verify.setOnClickListener {
            // A visible code button makes the login click take the SMS path.
            tv_verify_code.visibility = View.VISIBLE
            tv_by_verify.setTextColor(ContextCompat.getColor(mContext,R.color.colorWhite))
            tv_by_username.setTextColor(ContextCompat.getColor(mContext,R.color.colorWhite70))
            et_account_pwd.setText(null)
            et_account_number.hint = getString(R.string.tips_enter_phone_number)
            et_account_pwd.hint = getString(R.string.tips_enter_code)
            // Numeric keyboard, with the filter below limiting input to 4 characters.
            et_account_pwd.inputType = InputType.TYPE_CLASS_NUMBER
            et_account_pwd.filters = arrayOf<InputFilter>(
                object : InputFilter.LengthFilter(4) {
            })
        }
        //--forgot password
        tv_forget_password.setOnClickListener {
            startActivity(Intent(mContext, ForgetPwdActivity::class.java))
        }
        //--log in
        tv_login.setOnClickListener {
            if(cb_agreement.isChecked){
                // The mode is read from the code button's visibility, not from any separate flag.
                if(tv_verify_code.visibility == View.VISIBLE){
                    mTimer?.onFinish()
                    // Sends the stored number and server code with the typed code; the number
                    // field is not re-read here, so editing it after requesting a code changes
                    // nothing.
                    mPresenter.loginBySMS(mPhoneNumber,mVerifyCode,et_account_pwd.text.toString())
                }else{
                    mPresenter.loginByAccount(et_account_number.text.toString(),et_account_pwd.text.toString())
                }
            }else showToast("\u8bf7\u9605\u8bfb\u5e76\u540c\u610f\u534f\u8bae")
        }
        //--request a verification code
        tv_verify_code.setOnClickListener {
            // Sends whatever the number field holds at click time; the success callback is
            // sendSuccess.
            mPresenter.sentSMS(et_account_number.text.toString(),"9","")
        }
        //--WeChat login
        iv_login_wechat.setOnClickListener {
            // The code from this request is handled in onEventBus under the "authCode" action,
            // which starts getAccessToken.
            if (KMApplication.getWXManager().isWXAppInstalled) {
                val req = SendAuth.Req()
                req.scope= "snsapi_userinfo"
                req.state = "km_user_info"
                KMApplication.getWXManager().sendReq(req)
            }else showToast("\u60a8\u672a\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef")
        }
        //--Weibo login
        iv_login_sina.setOnClickListener {
            if(mSsoHandler.isWbAppInstalled){
                mSsoHandler.authorizeClientSso(object : WbAuthListener{
                    override fun onSuccess(accessToken: Oauth2AccessToken?) {
                        // A null token is passed on as an empty string.
                        mPresenter.loginBySina(accessToken?.token ?: "")
                    }

                    override fun cancel() {
                        showToast("\u60a8\u5df2\u53d6\u6d88\u5fae\u535a\u6388\u6743")
                    }

                    // Authorization failures show no message.
                    override fun onFailure(msg: WbConnectErrorMessage?) {
                    }
                })
            }else showToast("\u60a8\u672a\u5b89\u88c5\u5fae\u535a\u5ba2\u6237\u7aef")
        }
    }

    /**
     * Hides the soft keyboard on touch, then dispatches the event
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Runs on every touch before normal dispatch; a null event skips the keyboard step but is
        // still dispatched.
        ev?.let {
            KeyboardUtil.hideSoftInput(this, it)
        }

        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        // The timer is released before the base class tears down.
        mTimer?.releaseTimer()
        super.onDestroy()
    }

    override fun registerEvent(): Boolean {
        return true
    }

    override fun onEventBus(event: DefaultEvent<Any>?) {
        super.onEventBus(event)
        event?.let {
            // Only "authCode" is handled; its data must be a String, or the cast throws
            // ClassCastException. Other actions are ignored.
            when(it.action){
                "authCode" ->{
                    getAccessToken(it.data as String)
                }
            }
        }
        // A null event shows the failure toast.
        if (event == null)showToast("\u6388\u6743\u4fe1\u606f\u62c9\u53d6\u5931\u8d25")
    }

    /**
     * Empty implementations: these AccountContract.View callbacks have no role on this screen.
     */
    override fun registerSuccess(result: UserInfoResult?) {}
    override fun refreshSuccess(result: UserResult?) {}
    override fun getSafeInfo(result: SafeInfoResult?) {}

    override fun sendSuccess(result: SMSResult?,phoneNumber : String?) {
        showToast(result?.msg)
        mPhoneNumber = phoneNumber
        mVerifyCode = result?.sms_code.toString()
        // Starts the countdown shown on the code button.
        mTimer?.sendVerification(this, tv_verify_code)
    }

    override fun loginSuccess(result: UserInfoResult?) {
        // Closes the loading indicator, including the one getAccessToken opens for WeChat login.
        hideLoading()
        result?.apply {
            // An empty phone sends the user to BindActivity with no toast; otherwise the message
            // is shown and MainActivity opens. Neither branch finishes this activity.
            if(result.data.phone.isEmpty()){
                startActivity(Intent(mContext, BindActivity::class.java))
            }else{
                showToast(result.msg)
                startActivity(Intent(mContext, MainActivity::class.java))
            }

        }
    }

    override fun pullSuccess(result: PersonalResult?) {}
    override fun modifySuccess(result: BaseResult?) {}
    override fun setAvatarSuccess(result: UserAvatarResult?) {}
    override fun onLogoutSuccess(result: BaseResult?) {}

    /**
     * Exchanges the WeChat auth code for an access token and open id
     */
    private fun getAccessToken(code : String){
        // Stays visible through both HTTP steps and the presenter call, until a failure branch or
        // loginSuccess hides it.
        showLoading()
        // A new client is built for each exchange.
        val okHttpClient = OkHttpClient()
        val request = Request.Builder()
            .url("${NetConfig.Url.getWeChatApiUrl()}sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=$code&grant_type=authorization_code")
            .build()
        okHttpClient.newCall(request)
            .enqueue(object : Callback {
                // OkHttp runs callbacks off the main thread, so all UI work is posted with
                // runOnUiThread.
                override fun onFailure(call: Call, e: IOException) = runOnUiThread {
                    hideLoading()
                    showToast("\u6388\u6743\u4fe1\u606f\u62c9\u53d6\u5931\u8d25")
                }
                override fun onResponse(call: Call, response: Response) {
                    // The body is read once, on the network thread; OkHttp bodies can be consumed
                    // only once, so the UI block parses text and uses response.body() only as a
                    // null check.
                    val text = response.body()?.string()
                    runOnUiThread { response.body()?.apply {
                        try {
                            val jsonObject =  JSONObject(text)
                            // getString throws JSONException when the key is missing, for example
                            // in an error payload, which falls to the catch branch below.
                            val mAccessToken = jsonObject.getString("access_token")
                            val mOpenId = jsonObject.getString("openid")
                            // On success, loading stays visible and the token and openid go to the
                            // second request.
                            getUserInfo(mAccessToken,mOpenId)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            hideLoading()
                            showToast("\u6388\u6743\u4fe1\u606f\u62c9\u53d6\u5931\u8d25")
                        }
                    }
                    // With no body the apply block above is skipped, so this branch reports the
                    // failure.
                    if(response.body() == null){
                        hideLoading()
                        showToast("\u6388\u6743\u4fe1\u606f\u62c9\u53d6\u5931\u8d25")
                    } }
                }
            })
    }
    /**
     * Second WeChat step, called only from getAccessToken with its parsed token and openid; it
     * fetches the profile and hands it to loginByWeChat.
     */
    private fun getUserInfo(access : String, openid :String){
        val okHttpClient = OkHttpClient()
        val request = Request.Builder()
            .url("${NetConfig.Url.getWeChatApiUrl()}sns/userinfo?access_token=$access&openid=$openid")
            .build()
        okHttpClient.newCall(request)
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) = runOnUiThread {
                    hideLoading()
                    showToast("\u6388\u6743\u4fe1\u606f\u62c9\u53d6\u5931\u8d25")
                }
                override fun onResponse(call: Call, response: Response) {
                    val text = response.body()?.string()
                    runOnUiThread { response.body()?.apply {
                        // A malformed body or an error payload without openid is a failed pull.
                        val result = try {
                            Gson().fromJson(text,WxUserResult::class.java)
                        } catch (e: JsonParseException) {
                            e.printStackTrace()
                            null
                        }
                        if (result?.openID == null) {
                            hideLoading()
                            showToast("\u6388\u6743\u4fe1\u606f\u62c9\u53d6\u5931\u8d25")
                        } else {
                            // Loading is left visible here; loginSuccess hides it.
                            mPresenter.loginByWeChat(result.openID,result.unionID,result.nickname,result.avatarUrl)
                            RLog.i("login","login by wechat openID is ${result.openID}")
                        }
                    }
                    if(response.body() == null){
                        showToast("\u6388\u6743\u4fe1\u606f\u62c9\u53d6\u5931\u8d25")
                    } }
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every activity result to the SSO handler so the Weibo listener set in
        // initResView can fire.
        mSsoHandler.authorizeCallBack(requestCode,resultCode,data)
    }
}
