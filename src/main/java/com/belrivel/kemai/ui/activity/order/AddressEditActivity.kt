/*
 * Edits or deletes an existing delivery address handed over by the launching screen. initResView
 * reads an AddressListEntity from the intent and fills the form from it. It keeps the entity's id
 * in mAddressID and seeds mAddress with its province, city, area and street, which the picker can
 * later replace. Saving sends the id, the form fields and the four region parts to updateAddress,
 * while the delete label sends only the id to deleteAddress. Either success callback shows the
 * server message, sets RESULT_OK and closes the screen.
 */
package com.belrivel.kemai.ui.activity.order

import android.app.Activity
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.utils.KeyboardUtil

import com.belrivel.kemai.R
import com.belrivel.kemai.bean.goods.AddressAddResult
import com.belrivel.kemai.bean.goods.AddressDataResult
import com.belrivel.kemai.bean.goods.AddressListEntity
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.contract.AddressContract
import com.belrivel.kemai.presenter.AddressPresenter
import com.belrivel.kemai.widget.address.AddressPicker
import com.belrivel.kemai.widget.common.CommonTitleBar

/**
 * 收货地址修改
 */
class AddressEditActivity : BaseRxActivity<AddressPresenter>(), AddressContract.View {

    /**
     * Id of the address being edited, kept as text for both updateAddress and deleteAddress; it
     * stays empty until initResView reads the entity.
     */
    private var mAddressID = ""
    /**
     * Region parts in the order province, city, area, street; because it starts from the entity,
     * saving without using the picker resubmits the existing region.
     */
    private lateinit var mAddress: MutableList<String>

    /** 地址选择器 */
    private val mAddressPicker by lazy {
        // Built lazily on the first tap, after initResView has already assigned mAddress.
        AddressPicker(mContext).apply {
            setPickerListener(object : AddressPicker.OnPickerListener {
                // Replaces the region parts in place and shows them space-separated, whereas the
                // initial text set from the entity joins them with no separator.
                override fun onPickerResult(address: MutableList<String>) {
                    mAddress.clear()
                    mAddress.addAll(address)
                    findViewById<TextView>(R.id.tv_address_picker).text =
                        address[0] + " " + address[1] + " " + address[2] + " " + address[3]
                }
            })
        }
    }

    override fun createPresenter() = AddressPresenter()

    override fun bindLayoutID() = R.layout.activity_order_edit

    override fun initResView() {
        // 接收上个界面传参
        val entity = intent.getSerializableExtra(CacheKey.ADDRESS_INFO) as AddressListEntity
        mAddressID = entity.member_address_id.toString()
        // 附值
        findViewById<EditText>(R.id.et_address_phone).setText(entity.phone)
        findViewById<TextView>(R.id.tv_address_picker).text =
            entity.province + entity.city + entity.area + entity.street
        findViewById<EditText>(R.id.et_address_detail).setText(entity.address)
        // An is_default of 1 turns the switch on; any other value leaves it off.
        findViewById<SwitchCompat>(R.id.switch_default).isChecked = entity.is_default == 1
        findViewById<EditText>(R.id.et_address_name).setText(entity.name)
        // Puts the cursor after the last character of the prefilled name, e.g. a three-character
        // name gives selection 3.
        findViewById<EditText>(R.id.et_address_name).setSelection(entity.name.length)
        // 标题栏
        findViewById<CommonTitleBar>(R.id.ctb_order_edit)
            .setTitle("地址管理")
            .setOtherText("保存")
            .setOnTitleListener(object : CommonTitleBar.OnClickListener {
                override fun onBackClick() {
                    finish()
                }

                override fun onDeputyClick() {

                }

                override fun onOtherClick() {
                    // The id ties the save to the existing record; unchanged region parts are
                    // still the entity's own values taken from mAddress.
                    mPresenter.updateAddress(
                        mAddressID,
                        findViewById<EditText>(R.id.et_address_name).text.toString(),
                        findViewById<EditText>(R.id.et_address_phone).text.toString(),
                        mAddress[0],
                        mAddress[1],
                        mAddress[2],
                        mAddress[3],
                        findViewById<EditText>(R.id.et_address_detail).text.toString(),
                        findViewById<SwitchCompat>(R.id.switch_default).isChecked
                    )
                }
            })
        // 屏蔽非法字符
        KeyboardUtil.blockInvalidInput(findViewById(R.id.et_address_name), 10, this.mToastMaster)
        KeyboardUtil.blockInvalidInput(findViewById(R.id.et_address_detail), 100, this.mToastMaster)

        // 点击地址
        findViewById<TextView>(R.id.tv_address_picker).setOnClickListener {
            mAddressPicker.show(supportFragmentManager, "address")
        }
        // 删除地址
        findViewById<TextView>(R.id.tv_address_delete).setOnClickListener {
            // Delete needs only the id, and its result arrives in deleteSuccess.
            mPresenter.deleteAddress(mAddressID)
        }

        // Filled at the end of initResView, which is still before any of the click handlers above
        // can fire.
        mAddress = mutableListOf()
        mAddress.add(entity.province)
        mAddress.add(entity.city)
        mAddress.add(entity.area)
        mAddress.add(entity.street)
    }

    /**
     * Required by AddressContract.View; this screen ignores list and add results.
     */
    override fun getListSuccess(result: AddressDataResult?) {
    }

    override fun addSuccess(result: AddressAddResult?) {
    }

    /**
     * Update and delete leave the screen the same way: the server message, then RESULT_OK so the
     * caller learns of the change, then finish.
     */
    override fun updateSuccess(result: BaseResult?) {
        showToast(result?.msg)
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun deleteSuccess(result: BaseResult?) {
        showToast(result?.msg)
        setResult(Activity.RESULT_OK)
        finish()
    }
}
