/*
 * Shows one event's detail screen. It reads the event ID from the launching intent, asks the
 * presenter for the detail, and fills the title, keyword, sign-up count, description and rounded
 * cover image from the callback. The result's flag decides the submit button's text and action:
 * sign up (or open login when not logged in), or open the event code screen. A successful sign-up
 * switches the button to the code action and opens the code screen at once. A lazily built share
 * window gets the detail's title and cover, opens from the title bar, and is closed first by back.
 */
package com.belrivel.kemai.ui.activity.home

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.utils.DesignUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.home.event.EventDetailResult
import com.belrivel.kemai.bean.home.event.EventListResult
import com.belrivel.kemai.bean.home.event.EventSignResult
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.contract.EventContract
import com.belrivel.kemai.presenter.EventPresenter
import com.belrivel.kemai.ui.activity.start.LoginActivity
import com.belrivel.kemai.utils.UserInfoUtils
import com.belrivel.kemai.widget.common.CommonTitleBar
import com.belrivel.kemai.widget.window.ShareWindow

class EventDetailActivity : BaseRxActivity<EventPresenter>(), EventContract.View {

    /**
     * This stays empty until initResView reads the extra. An empty value blocks the detail
     * request; otherwise it is the ID later passed to signEvent.
     */
    private var mEventID = "" // 活动ID

    /**
     * It is built on first use, after the layout is set, because it looks up ll_parent_event.
     */
    private val mShareWindow by lazy {
        ShareWindow(this, findViewById<LinearLayout>(R.id.ll_parent_event), 2)
    }

    override fun bindLayoutID(): Int = R.layout.activity_event_detail

    override fun initResView() {
        // A missing extra becomes "", so the empty check below covers both absent and blank IDs.
        mEventID = intent.getStringExtra(CacheKey.EVENT_ID) ?: ""

        findViewById<CommonTitleBar>(R.id.ctb_event_detail).setOnTitleListener(object : CommonTitleBar.OnClickListener {
            override fun onBackClick() {
                finish()
            }

            override fun onOtherClick() {
                // If tapped before a detail arrives, bindShareInfo has not yet run for this
                // window.
                mShareWindow.showAtLocation(findViewById<View>(R.id.ll_parent_event), Gravity.BOTTOM, 0, 0)
            }

            override fun onDeputyClick() {
            }
        })

        // With no ID no request is sent, so the screen stays unfilled apart from the toast.
        if (mEventID.isEmpty()) {
            showToast("活动参数异常")
        } else {
            mPresenter.getEventDetail(mEventID)
        }
    }

    override fun createPresenter(): EventPresenter = EventPresenter()

    override fun onCheckSuccess(result: EventListResult?) {
    }

    override fun onDetailSuccess(result: EventDetailResult?) {
        if (result != null) {
            // This gives the share window this event's title and cover file, so sharing reflects
            // the loaded event.
            mShareWindow.bindShareInfo(result.result.title, "点击报名参加", "https://app.example/download/index.html", result.result.detail_file)

            findViewById<TextView>(R.id.tv_event_title).text = result.result.title
            findViewById<TextView>(R.id.tv_event_keyword).text = result.result.keyword
            // For example, number 12 shows "12 人已报名参加".
            findViewById<TextView>(R.id.tv_event_number).text = "${result.result.number} 人已报名参加"
            findViewById<TextView>(R.id.tv_event_content).text = result.result.description

            Glide.with(mContext).load(result.result.detail_file)
                    .apply(RequestOptions().transform(CenterCrop(),
                            RoundedCorners(DesignUtils.dp2px(mContext, 10F))))
                    .into(findViewById<ImageView>(R.id.iv_event_cover))

            // Any flag other than "0" or "1" leaves the button's text and listener as they were in
            // the layout.
            when (result.result.flag) {
                "0" -> {
                    /** 未报名 */
                    findViewById<TextView>(R.id.tv_event_submit).text = "报名参加"
                    findViewById<TextView>(R.id.tv_event_submit).setOnClickListener {
                        // Login is checked at click time, so a user who logs in and comes back can
                        // sign up without reloading the detail.
                        if (UserInfoUtils.isLogged()) {
                            mPresenter.signEvent(mEventID)
                        } else {
                            startActivity(Intent(mContext, LoginActivity::class.java))
                        }
                    }
                }
                "1" -> {
                    /** 已报名 */
                    findViewById<TextView>(R.id.tv_event_submit).text = "查看活动码"
                    findViewById<TextView>(R.id.tv_event_submit).setOnClickListener {
                        // The detail's activity field is what the code screen receives as the
                        // event code.
                        startActivity(Intent(mContext, EventCodeActivity::class.java)
                                .putExtra(CacheKey.EVENT_CODE, result.result.activity))
                    }
                }
            }
        }
    }

    override fun onSignSuccess(result: EventSignResult?) {
        if (result != null) {
            showToast(result.msg)

            /** 报名成功，返回结果 */
            findViewById<TextView>(R.id.tv_event_submit).text = "查看活动码"

            // This replaces the sign-up listener, so later taps open the code screen instead of
            // signing up again.
            findViewById<TextView>(R.id.tv_event_submit).setOnClickListener {
                startActivity(Intent(mContext, EventCodeActivity::class.java)
                        .putExtra(CacheKey.EVENT_CODE, result.result))
            }
            // The code screen opens right away as well, using the same result value as the new
            // listener.
            startActivity(Intent(mContext, EventCodeActivity::class.java)
                    .putExtra(CacheKey.EVENT_CODE, result.result))
        }
    }

    override fun onBackPressed() {
        // While the share window is showing, back only closes it; a second press leaves the
        // screen.
        if (mShareWindow.isShowing) {
            mShareWindow.dismiss()
        } else {
            super.onBackPressed()
        }
    }

}
