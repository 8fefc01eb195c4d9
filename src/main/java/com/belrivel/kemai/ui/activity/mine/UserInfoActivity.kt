package com.belrivel.kemai.ui.activity.mine

import android.graphics.Color
import android.graphics.Rect
import android.os.Handler
import android.text.method.KeyListener
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.utils.DesignUtils
import cc.runa.rsupport.utils.KeyboardUtil

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.bumptech.glide.Glide
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.SafeInfoResult
import com.belrivel.kemai.bean.mine.PersonalResult
import com.belrivel.kemai.bean.mine.SMSResult
import com.belrivel.kemai.bean.mine.UserAvatarResult
import com.belrivel.kemai.bean.mine.UserInfoResult
import com.belrivel.kemai.bean.mine.UserResult
import com.belrivel.kemai.contract.AccountContract
import com.belrivel.kemai.presenter.AccountPresenter
import com.belrivel.kemai.utils.UserInfoUtils
import com.belrivel.kemai.widget.address.AddressPicker
import com.belrivel.kemai.widget.common.CommonTitleBar
import com.belrivel.kemai.widget.common.UserInfoItem
import com.belrivel.kemai.widget.picker.GlideEngine
import com.belrivel.kemai.widget.picker.PickerDialog
import com.belrivel.kemai.widget.rich.CacheEditText
import com.belrivel.kemai.widget.window.GenderWindow
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureCropParameterStyle
import com.luck.picture.lib.tools.PictureFileUtils

import java.util.Calendar
import java.util.Date

/**
 * 编辑个人信息界面
 */
class UserInfoActivity : BaseRxActivity<AccountPresenter>(), AccountContract.View {
    /**
     * The presenter's pullPersonalInfo, modifyAvatar and modifyUserInfo calls drive this screen,
     * and their outcomes come back through the AccountContract.View callbacks further down, such
     * as pullSuccess, setAvatarSuccess and onTips.
     */
    override fun createPresenter() = AccountPresenter()

    /**
     * The immersion bar is set up before the layout id is returned. keyboardEnable(true) lets the
     * content make room for the soft keyboard, which matters because the name and mail fields are
     * typed into on this screen.
     */
    override fun bindLayoutID(): Int {
        mImmersionBar
            .keyboardEnable(true)
            .statusBarColor(R.color.colorPrimary)
            .init()
        return R.layout.activity_user_info
    }

    /**
     * Created lazily on the first avatar tap. Its camera and gallery choices both end in
     * modifyAvatar.
     */
    private val mPickerDialog by lazy { PickerDialog(mContext, true) }

    /**
     * Holds the city text split into parts. pullSuccess replaces the whole list, and the address
     * picker clears it and refills it in place.
     */
    private var mAddress: MutableList<String> = mutableListOf()

    /**
     * The name field's original KeyListener. Other code sets the listener to null to make the
     * field read-only, and this copy is the only way the pencil button can make it editable again.
     */
    private var mCacheListener: KeyListener? = null

    /**
     * Wires every click path first and only then calls pullPersonalInfo, so the views are ready
     * when pullSuccess fills them.
     */
    override fun initResView() {
        fillStatusBar()
        findViewById<CommonTitleBar>(R.id.ctb_user_info).setTitle("会员信息", Color.WHITE)
            .setButtonVisible(true, false)
            .setBackIconRes(R.mipmap.ic_back_white)
            .setOnTitleListener(object : CommonTitleBar.OnClickListener {
                override fun onBackClick() {
                    onBackPressed()
                }

                override fun onDeputyClick() {

                }

                override fun onOtherClick() {

                }
            })

        // Both choices crop to a 1:1 circle at quality 90 and compress the result. The cropped
        // file's cutPath goes to modifyAvatar, and setAvatarSuccess handles the reply.
        mPickerDialog.setClickListener(object : PickerDialog.OnClickListener {
            override fun chooseCamera() {
                //选择相机
                PictureSelector.create(this@UserInfoActivity)
                    .openCamera(PictureMimeType.ofImage())
                    .theme(R.style.picture_WeChat_style)
                    .isWeChatStyle(true)
                    .setPictureCropStyle(
                        PictureCropParameterStyle(
                            Color.parseColor("#393a3e"),
                            Color.parseColor("#393a3e"),
                            Color.parseColor("#393a3e"),
                            Color.WHITE,
                            false
                        )
                    )
                    .selectionMode(PictureConfig.SINGLE)
                    .isEnableCrop(true)
                    .isCompress(true)
                    .withAspectRatio(1, 1)
                    .circleDimmedLayer(true)
                    .showCropFrame(false)
                    .showCropGrid(false)
                    .isAndroidQTransform(true)
                    .cutOutQuality(90)
                    .minimumCompressSize(100)
                    .setCircleStrokeWidth(resources.getDimensionPixelSize(R.dimen.view_1_dp))
                    .imageEngine(GlideEngine.createGlideEngine())
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: MutableList<LocalMedia>) {
                            // With SINGLE selection the first entry is the only picked image.
                            // Because cropping is enabled, cutPath is the cropped output rather
                            // than the original photo.
                            mPresenter.modifyAvatar(result[0]?.cutPath)
                        }

                        // Cancelling leaves the current avatar untouched and sends nothing.
                        override fun onCancel() {
                        }
                    })
            }

            // maxSelectNum(1) together with isSingleDirectReturn returns as soon as one image is
            // tapped. The in-gallery camera entry and GIFs are turned off.
            override fun chooseGallery() {
                //选择相册
                PictureSelector.create(this@UserInfoActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_WeChat_style)
                    .isWeChatStyle(true)
                    .selectionMode(PictureConfig.SINGLE)
                    .maxSelectNum(1)
                    .isSingleDirectReturn(true)
                    .isCamera(false)
                    .isEnableCrop(true)
                    .isCompress(true)
                    .withAspectRatio(1, 1)
                    .circleDimmedLayer(true)
                    .showCropFrame(false)
                    .showCropGrid(false)
                    .isAndroidQTransform(true)
                    .cutOutQuality(90)
                    .minimumCompressSize(100)
                    .setCircleStrokeWidth(resources.getDimensionPixelSize(R.dimen.view_1_dp))
                    .isGif(false)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: MutableList<LocalMedia>) {
                            mPresenter.modifyAvatar(result[0]?.cutPath)
                        }

                        override fun onCancel() {
                        }
                    })
            }
        })
        findViewById<FrameLayout>(R.id.fl_user_avatar).setOnClickListener {
            //点击更换头像
            mPickerDialog.show()
        }

        // This must run before pullSuccess sets the listener to null, or there would be nothing to
        // restore later.
        mCacheListener = findViewById<CacheEditText>(R.id.et_user_name).keyListener // 缓存按键监听

        // Turns editing back on. The listener is restored, the text is reset to getOldStr(), the
        // cursor is placed at its end, and focus is taken before the keyboard is shown so that
        // typing goes to this field.
        findViewById<ImageView>(R.id.iv_modify_nickname).setOnClickListener {
            findViewById<CacheEditText>(R.id.et_user_name).keyListener = mCacheListener
            findViewById<CacheEditText>(R.id.et_user_name).setText(findViewById<CacheEditText>(R.id.et_user_name).getOldStr())
            findViewById<CacheEditText>(R.id.et_user_name).setSelection(findViewById<CacheEditText>(R.id.et_user_name).getOldStr().length)
            findViewById<CacheEditText>(R.id.et_user_name).isFocusable = true
            findViewById<CacheEditText>(R.id.et_user_name).requestFocus()

            KeyboardUtil.showKeyboard(mContext, findViewById(R.id.et_user_name))
        }

        findViewById<UserInfoItem>(R.id.item_city).bindSwitchListener(object : UserInfoItem.OnSwitchListener {
            override fun onClick() {
                //城市
                mAddressPicker.show(supportFragmentManager, "address")
            }
        })
        findViewById<UserInfoItem>(R.id.item_birth).bindSwitchListener(object : UserInfoItem.OnSwitchListener {
            override fun onClick() {
                //生日
                mBirthPicker.show()
            }
        })
        // The scroll is posted so it runs after layout. The window is shown 300 ms later, once the
        // scroll has moved the gender item's next view, which the window is anchored to. The
        // content "男" is passed as "1", and anything else, even an empty item, is passed as "2".
        findViewById<UserInfoItem>(R.id.item_gender).bindSwitchListener(object : UserInfoItem.OnSwitchListener {
            override fun onClick() {
                //性别
                findViewById<NestedScrollView>(R.id.sv_user_info).post {
                    findViewById<NestedScrollView>(R.id.sv_user_info).fullScroll(NestedScrollView.FOCUS_DOWN)
                    Handler().postDelayed({
                        mGenderPicker.show(
                            when (findViewById<UserInfoItem>(R.id.item_gender).getContent() == "男") {
                                true -> "1"
                                else -> "2"
                            }
                        )
                    }, 300)
                }
            }
        })
        // Only one field is editable at a time. The name field loses focus and its listener, the
        // mail content view becomes focusable, and the keyboard is opened on it.
        findViewById<UserInfoItem>(R.id.item_mail).bindSwitchListener(object : UserInfoItem.OnSwitchListener {
            override fun onClick() {
                // 邮箱
                if (findViewById<CacheEditText>(R.id.et_user_name).isFocused) findViewById<CacheEditText>(R.id.et_user_name).clearFocus()
                findViewById<CacheEditText>(R.id.et_user_name).keyListener = null

                findViewById<UserInfoItem>(R.id.item_mail).getContentView().isFocusableInTouchMode = true
                findViewById<UserInfoItem>(R.id.item_mail).getContentView().isFocusable = true

                KeyboardUtil.showKeyboard(mContext, findViewById<UserInfoItem>(R.id.item_mail).getContentView())
            }
        })

        // Sends the trimmed name, the city text, a gender code, the mail and the birthday text.
        // The gender code is "0" only when the item reads "女"; "男" or any other text gives "1".
        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            // 点击提交按钮
            mPresenter.modifyUserInfo(
                findViewById<CacheEditText>(R.id.et_user_name).text.toString().trim(),
                findViewById<UserInfoItem>(R.id.item_city).getContent(),
                if (findViewById<UserInfoItem>(R.id.item_gender).getContent() == "女") "0" else "1",
                findViewById<UserInfoItem>(R.id.item_mail).getContent(),
                findViewById<UserInfoItem>(R.id.item_birth).getContent()
            )
        }

        // Copy and paste are blocked on both fields that can be typed into.
        KeyboardUtil.disableCopyAndPaste(findViewById<CacheEditText>(R.id.et_user_name))
        KeyboardUtil.disableCopyAndPaste(findViewById<UserInfoItem>(R.id.item_mail).getContentView())

        mPresenter.pullPersonalInfo()
    }

    /**
     * Removes the image cache files the picture selector left behind, including the cropped
     * avatars.
     */
    override fun onDestroy() {
        super.onDestroy()
        PictureFileUtils.deleteCacheDirFile(this, PictureMimeType.ofImage())
    }

    /**
     * Every touch is first passed to KeyboardUtil.hideSoftInput. When it returns true, both fields
     * go back to read-only. The event is always dispatched normally afterwards.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            if (KeyboardUtil.hideSoftInput(this, ev)) {
                clearAllFocus()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Sets the placeholder view to the status bar height. If the reported height is 0 or less, the
     * layout's own height is kept.
     */
    private fun fillStatusBar() {
        val barHeight = DesignUtils.getStatusBarHeight(mContext)
        if (barHeight > 0) {
            val params = findViewById<View>(R.id.view_status_bar).layoutParams
            params.height = barHeight

            findViewById<View>(R.id.view_status_bar).layoutParams = params
        }
    }

    /**
     * The range runs from 1 January 1900 to the moment the picker is first built, and the initial
     * selection is that same moment. Calendar months start at zero, so 0 means January.
     */
    private val mBirthPicker: TimePickerView by lazy {     //生日选择器
        val selectDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        startDate.set(1900, 0, 1)
        TimePickerBuilder(mContext, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {

                val calendar = Calendar.getInstance()
                // A null date falls back to the current date.
                if (date != null) calendar.time = date

                val year = calendar.get(Calendar.YEAR).toString()
                // Calendar.MONTH starts at zero. For March, get returns 2, plus 1 gives 3, and
                // convertMonth gives "03". The day is not padded, so day 5 stays "5".
                val month = convertMonth(calendar.get(Calendar.MONTH) + 1)
                val day = calendar.get(Calendar.DAY_OF_MONTH).toString()
                // This null branch is reached only if the month falls outside 1..12. In that case
                // a toast is shown and the birthday item keeps its old value.
                if (month == null) {
                    showToast("时间格式异常")
                } else {
                    findViewById<UserInfoItem>(R.id.item_birth).setContent("$year-$month-$day")
                }
            }
        }).setContentTextSize(16)
            .setLayoutRes(R.layout.dialog_date_picker, object : CustomListener {
                // The custom layout supplies its own buttons. The sure button calls returnData
                // first, which fires onTimeSelect, and dismisses after that; dismissing first
                // would drop the selection.
                override fun customLayout(v: View?) {
                    v?.findViewById<TextView>(R.id.tv_date_cancel)?.setOnClickListener {
                        mBirthPicker.dismiss()
                    }
                    v?.findViewById<TextView>(R.id.tv_date_sure)?.setOnClickListener {
                        mBirthPicker.returnData()
                        mBirthPicker.dismiss()
                    }
                }
            })
            .setLineSpacingMultiplier(2.5f)
            .setItemVisibleCount(7)
            .setRangDate(startDate, selectDate)
            .setDate(selectDate)
            .build()
    }

    /**
     * Pads months 1 to 9 to two digits: 7 gives "07" and 11 gives "11". Values such as 0 or 13
     * return null, and the caller checks for that.
     */
    internal fun convertMonth(month: Int): String? {
        if (month in 1..12) {
            return if (month < 10) Integer.toString(0) + month.toString() else month.toString()
        }
        return null
    }

    /**
     * The picker's result is joined with single spaces into the city item. That matches the
     * split(" ") in pullSuccess, so four parts round-trip to four entries. Indices 0 to 3 are
     * read, so the picker has to return at least four parts.
     */
    private val mAddressPicker by lazy {
        val picker = AddressPicker(mContext)
        picker.setPickerListener(object : AddressPicker.OnPickerListener {
            override fun onPickerResult(address: MutableList<String>) {
                // mAddress starts empty and is rebuilt in pullSuccess, so a picker result may
                // arrive before the first successful pull.
                mAddress.clear()
                mAddress.addAll(address)

                findViewById<UserInfoItem>(R.id.item_city).setContent(
                    "${address[0]} ${address[1]} ${address[2]} ${address[3]}"
                )
            }
        })
        picker
    }

    /**
     * Anchored to the gender item's next view inside rl_user_info. The string from onSelect
     * becomes the item's content directly, and submit compares that content against "女".
     */
    private val mGenderPicker by lazy {
        GenderWindow(mContext, findViewById<UserInfoItem>(R.id.item_gender).getNextView(), findViewById(R.id.rl_user_info)).apply {
            setOnClickListener(object : GenderWindow.OnClickListener {
                override fun onSelect(index: String) {
                    findViewById<UserInfoItem>(R.id.item_gender).setContent(index)
                }
            })
        }
    }

    /**
     * If the response or its inner result is null, nothing changes. Otherwise the avatar is loaded
     * with a circle crop, and the nickname is written and then locked. Sex 0 shows "女", and every
     * other value shows "男".
     */
    override fun pullSuccess(result: PersonalResult?) {
        result?.result?.run {
            Glide.with(mContext)
                .load(this.avatar)
                .circleCrop()
                .into(findViewById<ImageView>(R.id.iv_user_avatar))
            findViewById<CacheEditText>(R.id.et_user_name).setText(this.nickname)
            if (findViewById<CacheEditText>(R.id.et_user_name).isFocused) findViewById<CacheEditText>(R.id.et_user_name).clearFocus()
            // The field keeps showing the nickname but accepts no typing until the pencil button
            // restores mCacheListener.
            findViewById<CacheEditText>(R.id.et_user_name).keyListener = null

            findViewById<UserInfoItem>(R.id.item_phone).bindData("手机号", this.phone, false, true)

            findViewById<UserInfoItem>(R.id.item_account).bindData("用户名", this.username, false, true)
            findViewById<UserInfoItem>(R.id.item_nickname).bindData("昵称", this.nickname, false, true)
            findViewById<UserInfoItem>(R.id.item_city).bindData("城市", this.city, true, true)
            findViewById<UserInfoItem>(R.id.item_birth).bindData("生日", this.birthday, true, true)
            findViewById<UserInfoItem>(R.id.item_gender).bindData(
                "性别",
                when (this.sex) {
                    0 -> "女"
                    else -> "男"
                },
                true, false
            )
            findViewById<UserInfoItem>(R.id.item_mail).bindData("邮箱", this.email, false, true)

            // A fresh list is built from the city split on single spaces, so "A B C D" gives four
            // entries. An empty city gives one empty entry, not an empty list.
            mAddress = mutableListOf()
            this.city.split(" ").forEach {
                mAddress.add(it)
            }
        }
    }

    /**
     * The new avatar is written into the stored user and saved, and the loading view is closed
     * with a message. The profile is then pulled again so the avatar view shows the server's copy.
     */
    override fun setAvatarSuccess(result: UserAvatarResult?) {
        result?.run {
            val user = UserInfoUtils.getUser()
            user.data.avatar = avatar
            UserInfoUtils.saveUser(user)
            hideLoading(false, "修改成功")

            mPresenter.pullPersonalInfo()
        }
    }

    /**
     * After the base handling, both editable fields are returned to read-only, the page scrolls to
     * the top, and the profile is pulled again so the shown values are reloaded.
     */
    override fun onTips(msg: String?) {
        super.onTips(msg)
        if (findViewById<UserInfoItem>(R.id.item_mail).getContentView().isFocusable) {
            findViewById<UserInfoItem>(R.id.item_mail).getContentView().clearFocus()
            findViewById<UserInfoItem>(R.id.item_mail).getContentView().isFocusableInTouchMode = false
            findViewById<UserInfoItem>(R.id.item_mail).getContentView().isFocusable = false
        }
        if (findViewById<CacheEditText>(R.id.et_user_name).isFocused) findViewById<CacheEditText>(R.id.et_user_name).clearFocus()
        findViewById<CacheEditText>(R.id.et_user_name).keyListener = null

        findViewById<NestedScrollView>(R.id.sv_user_info).post {
            findViewById<NestedScrollView>(R.id.sv_user_info).fullScroll(NestedScrollView.FOCUS_UP)
        }

        mPresenter.pullPersonalInfo()
    }

    /**
     * When the page is scrolled, back only scrolls it to the top, and leaving happens on the next
     * press at scrollY 0. The title bar's back icon follows the same path.
     */
    override fun onBackPressed() {
        if (findViewById<NestedScrollView>(R.id.sv_user_info).scrollY == 0) {
            super.onBackPressed()
        } else {
            findViewById<NestedScrollView>(R.id.sv_user_info).post {
                findViewById<NestedScrollView>(R.id.sv_user_info).fullScroll(NestedScrollView.FOCUS_UP)
            }
        }
    }

    /**
     * Any gap between the decor view height and the bottom of the visible frame counts as the
     * keyboard being shown. For example, a height of 2000 and a bottom of 1200 return true.
     */
    private fun isSoftShowing(): Boolean {
        //获取当屏幕内容的高度
        val screenHeight = window.decorView.height
        //获取View可见区域的bottom
        val rect = Rect()
        window.decorView.getWindowVisibleDisplayFrame(rect)

        return screenHeight - rect.bottom != 0
    }

    /**
     * The name field gets the same lock as in pullSuccess, and the mail view also stops being
     * focusable, so a later mail tap has to enable it again.
     */
    private fun clearAllFocus() {
        if (findViewById<CacheEditText>(R.id.et_user_name).isFocused) findViewById<CacheEditText>(R.id.et_user_name).clearFocus()
        findViewById<CacheEditText>(R.id.et_user_name).keyListener = null

        findViewById<UserInfoItem>(R.id.item_mail).getContentView().clearFocus()
        findViewById<UserInfoItem>(R.id.item_mail).getContentView().isFocusable = false
        findViewById<UserInfoItem>(R.id.item_mail).getContentView().isFocusableInTouchMode = false
    }

    /**
     * This and the callbacks below are required by AccountContract.View, but this screen takes no
     * action on them.
     */
    override fun sendSuccess(result: SMSResult?, phoneNumber: String?) {
        // no impl
    }

    override fun registerSuccess(result: UserInfoResult?) {
        // no impl
    }

    override fun getSafeInfo(result: SafeInfoResult?) {
        // no impl
    }

    override fun modifySuccess(result: BaseResult?) {
        // no impl
    }

    override fun onLogoutSuccess(result: BaseResult?) {
        // no impl
    }

    override fun refreshSuccess(result: UserResult?) {
        // no impl
    }

    override fun loginSuccess(result: UserInfoResult?) {
        // no impl
    }
}
