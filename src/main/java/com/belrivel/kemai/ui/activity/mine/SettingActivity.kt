/*
 * Settings screen. It fills the avatar and nickname from the stored user, wires each row to its
 * screen, and shows or clears the cache size. It hides account-only rows when no one is logged in.
 * Logout is a two-stage call: the presenter's logout runs first, and only its onLogoutSuccess
 * callback ends the chat session, clears the stored user and closes the screen. The remaining
 * AccountContract.View callbacks are empty here.
 */
package com.belrivel.kemai.ui.activity.mine

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.widget.agent.ClickableItem

import com.bumptech.glide.Glide
import com.quavenia.im.chat.manager.JXImManager
import com.belrivel.kemai.R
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
import com.belrivel.kemai.ui.activity.order.AddressListActivity
import com.belrivel.kemai.utils.CacheManager
import com.belrivel.kemai.utils.UserInfoUtils
import com.belrivel.kemai.widget.common.CommonTitleBar

class SettingActivity : BaseRxActivity<AccountPresenter>(), AccountContract.View {

    override fun bindLayoutID(): Int {
        return R.layout.activity_setting
    }

    override fun createPresenter(): AccountPresenter {
        return AccountPresenter()
    }

    override fun initResView() {
        // 标题栏设置
        findViewById<CommonTitleBar>(R.id.ctb_setting)
            .setTitle(getString(R.string.tx_mine_setting))
            .setButtonVisible(true, false)
            .setOnTitleListener(object : CommonTitleBar.OnClickListener {
                override fun onBackClick() {
                    finish()
                }

                override fun onDeputyClick() {
                }

                override fun onOtherClick() {
                }
            })

        // 获取用户信息
        val user = UserInfoUtils.getUser()
        // getUser may return null when no user is stored. The header then keeps its layout
        // defaults.
        if (null != user) {
            // 填充头像
            Glide.with(mContext).load(user.data.avatar).circleCrop().into(findViewById<ImageView>(R.id.iv_user_avatar))
            // 填充用户昵称
            findViewById<TextView>(R.id.tv_user_name).text = user.data.nickname
        }

        // 点击用户信息
        findViewById<LinearLayoutCompat>(R.id.ll_user_info).setOnClickListener {
            startActivity(Intent(mContext, UserInfoActivity::class.java))
        }
        // 收货地址
        findViewById<ClickableItem>(R.id.item_address).setOnClickListener(object : ClickableItem.OnClickListener{
            override fun onFuncTips() {
            }
            override fun onItemTips() {
                startActivity(Intent(mContext, AddressListActivity::class.java))
            }
        })
        // 账户安全
        findViewById<ClickableItem>(R.id.item_account).setOnClickListener(object : ClickableItem.OnClickListener{
            override fun onFuncTips() {
            }
            override fun onItemTips() {
                startActivity(Intent(mContext, AccountActivity::class.java))
            }
        })
        // 绑定账号
        findViewById<ClickableItem>(R.id.item_related).setOnClickListener(object : ClickableItem.OnClickListener{
            override fun onFuncTips() {
                startActivity(Intent(mContext, RelatedActivity::class.java))
            }
            override fun onItemTips() {
                startActivity(Intent(mContext, RelatedActivity::class.java))
            }
        })
        // 意见反馈
        findViewById<ClickableItem>(R.id.item_feedback).setOnClickListener(object : ClickableItem.OnClickListener{
            override fun onFuncTips() {
                startActivity(Intent(mContext, FeedbackActivity::class.java))
            }
            override fun onItemTips() {
            }
        })
        // 缓存清理
        findViewById<ClickableItem>(R.id.item_clear_cache).setFunc(CacheManager.getTotalCacheSize(this))
        findViewById<ClickableItem>(R.id.item_clear_cache).setOnClickListener(object : ClickableItem.OnClickListener{
            override fun onFuncTips() {
                // Only the external cache is cleaned. The label is set to a fixed text rather than
                // recomputed through getTotalCacheSize.
                CacheManager.cleanExternalCache(mContext)
                findViewById<ClickableItem>(R.id.item_clear_cache).setFunc("0.00KB")
            }
            override fun onItemTips() {
            }
        })
        // 关于我们
        findViewById<ClickableItem>(R.id.item_about_us).setOnClickListener(object : ClickableItem.OnClickListener{
            override fun onFuncTips() {
            }
            override fun onItemTips() {
                startActivity(Intent(mContext, AboutActivity::class.java))
            }
        })
        // 退出登录
        findViewById<TextView>(R.id.tv_logout).setOnClickListener {
            // The result arrives in onLogoutSuccess. Local session state is cleared only there,
            // not at the click.
            mPresenter.logout()
        }
        // 隐私政策
        findViewById<TextView>(R.id.tv_policy).setOnClickListener {
            // Opens the privacy page in the shared web screen, passing the address through the
            // H5_URL extra.
            startActivity(Intent(mContext, PublicH5Activity::class.java).putExtra(CacheKey.H5_URL,"https://app.example/download/privacy_statement.html"))
        }
        // 检测登录状态
        checkLogged()
    }

    /**
     * Shows or hides the rows that need an account. The logout button becomes INVISIBLE instead of
     * GONE, so it keeps its space while the other rows collapse.
     */
    private fun checkLogged() {
        if (UserInfoUtils.isLogged()) {
            findViewById<LinearLayoutCompat>(R.id.ll_user_info).visibility = View.VISIBLE
            findViewById<ClickableItem>(R.id.item_address).visibility = View.VISIBLE
            findViewById<ClickableItem>(R.id.item_account).visibility = View.VISIBLE
            findViewById<ClickableItem>(R.id.item_related).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_logout).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayoutCompat>(R.id.ll_user_info).visibility = View.GONE
            findViewById<ClickableItem>(R.id.item_address).visibility = View.GONE
            findViewById<ClickableItem>(R.id.item_account).visibility = View.GONE
            findViewById<ClickableItem>(R.id.item_related).visibility = View.GONE
            findViewById<TextView>(R.id.tv_logout).visibility = View.INVISIBLE
        }
    }

    override fun registerSuccess(result: UserInfoResult?) {
    }

    override fun loginSuccess(result: UserInfoResult?) {
    }

    override fun onLogoutSuccess(result: BaseResult?) {
        // A null result is treated as a network failure: a toast is shown, the screen stays open
        // and the local user is kept.
        if (result != null) {
            // If no user is logged in locally, a non-null result does nothing and the screen stays
            // open.
            if (UserInfoUtils.isLogged()) {
                // 如果已登录，执行注销操作
                JXImManager.Login.getInstance().logout()
                UserInfoUtils.cleanUser()
                // 清除登录缓存后完成页面
                finish()
            }
        } else {
            showToast(getString(R.string.warn_network_busy))
        }
    }

    override fun refreshSuccess(result: UserResult?) {
    }

    override fun pullSuccess(result: PersonalResult?) {
    }

    override fun setAvatarSuccess(result: UserAvatarResult?) {
    }

    override fun modifySuccess(result: BaseResult?) {
    }

    override fun getSafeInfo(result: SafeInfoResult?) {
    }

    override fun sendSuccess(result: SMSResult?, phoneNumber: String?) {
    }
}
