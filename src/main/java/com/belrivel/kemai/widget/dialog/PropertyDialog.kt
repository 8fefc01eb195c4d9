package com.belrivel.kemai.widget.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.runa.rsupport.utils.RViewHolder
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.goods.PropertyBean
import com.belrivel.kemai.widget.lock.SlideLockView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 商品规格选择
 *
 * 每个属性一行，每行选一个值，选择结果按 attr_id 记在 mRecorder。加入购物车时显示数量和“加入购物车”，
 * 立即购买时显示数量和滑动购买。
 */
class PropertyDialog : DialogFragment() {

    var mListener: OnPropertyListener? = null

    /** 购买数量 */
    var mTotalNum = "1"

    /** 当前规格的单价 */
    var mSinglePrice = 0.0

    var mGoodsPriceTv: TextView? = null

    /** attr_id -> 选中的属性值 */
    val mRecorder = mutableMapOf<Int, String>()

    /** 属性个数，-1 为还没有绑定数据 */
    var mPropertiesNum = -1

    private var mGoodsName = ""
    private var mKeyword = ""
    private var mProperties = mutableListOf<PropertyBean>()
    private var mIsCart = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.confirm_dialog)
    }

    fun setPropertyListener(listener: OnPropertyListener): PropertyDialog {
        mListener = listener
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_goods_property, container, false)

        view.findViewById<TextView>(R.id.tv_goods_name).text = mGoodsName
        view.findViewById<TextView>(R.id.tv_goods_keyword).text = mKeyword
        mGoodsPriceTv = view.findViewById(R.id.tv_goods_price)
        showPrice()

        view.findViewById<View>(R.id.iv_dialog_close).setOnClickListener {
            mListener?.onCancel()
            dismiss()
        }

        view.findViewById<RecyclerView>(R.id.rv_goods_property).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = PropertyAdapter(mProperties)
        }

        val numParent = view.findViewById<LinearLayoutCompat>(R.id.ll_goods_num)
        val numTv = view.findViewById<TextView>(R.id.tv_goods_num)
        numTv.text = mTotalNum
        val joinTv = view.findViewById<TextView>(R.id.tv_add_cart)
        val lockView = view.findViewById<SlideLockView>(R.id.slv_to_order)
        if (mIsCart) {
            numParent.setOnClickListener(CartNumClickListener(this, numTv, numParent))
            joinTv.visibility = View.VISIBLE
            lockView.visibility = View.GONE
            joinTv.setOnClickListener {
                // As with buying, every property must have a value first.
                if (mRecorder.size == mPropertiesNum) {
                    mListener?.onRefreshNum(mTotalNum)
                    mListener?.onJoinCart()
                    dismiss()
                } else {
                    Toast.makeText(context, "请选择产品规格", Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            numParent.setOnClickListener(PayNumClickListener(this, numTv, numParent))
            joinTv.visibility = View.GONE
            lockView.visibility = View.VISIBLE
            lockView.setCallback(UnlockCallback(this, lockView))
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window ?: return
        val layoutParams = window.attributes
        layoutParams?.let {
            it.gravity = Gravity.BOTTOM
            it.width = WindowManager.LayoutParams.MATCH_PARENT
            it.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = it
            window.setBackgroundDrawable(ColorDrawable(0))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mGoodsPriceTv = null
    }

    /**
     * 绑定商品和它的属性，之前选择的规格清空
     */
    fun bindData(goodsName: String, keyword: String, attr: MutableList<PropertyBean>) {
        mGoodsName = goodsName
        mKeyword = keyword
        mProperties = attr
        mPropertiesNum = attr.size
        mRecorder.clear()
    }

    /**
     * 选好规格后的单价
     */
    fun refreshPrice(price: String) {
        // The activity passes the text "null" when the price reply has no price.
        mSinglePrice = price.toDoubleOrNull() ?: 0.0
        showPrice()
    }

    /**
     * 显示总价：数量 × 单价，还没有单价时不显示
     */
    private fun showPrice() {
        if (mSinglePrice > 0) {
            mGoodsPriceTv?.text = "¥ ${formatDouble(mTotalNum.toInt().toDouble() * mSinglePrice)}"
        }
    }

    /**
     * @param isCart 加入购物车为 true，立即购买为 false
     * @param num    当前的购买数量
     */
    fun show(manager: FragmentManager, tag: String?, isCart: Boolean, num: String) {
        mIsCart = isCart
        mTotalNum = num
        super.show(manager, tag)
    }

    fun formatDouble(d: Double): String {
        return BigDecimal(d).setScale(2, RoundingMode.HALF_UP).toString()
    }

    /**
     * 属性列表，每行一个属性和它的可选值
     */
    inner class PropertyAdapter(data: MutableList<PropertyBean>) : BaseQuickAdapter<PropertyBean, RViewHolder>(R.layout.item_goods_property, data) {

        val dialog: PropertyDialog
            get() = this@PropertyDialog

        override fun convert(holder: RViewHolder, item: PropertyBean) {
            holder.setText(R.id.tv_property_name, item.attr_name)
            val propertyTf = holder.getView<TagFlowLayout>(R.id.tf_property_tags)
            // One value per property.
            propertyTf.setMaxSelectCount(1)
            val tagAdapter = PropertyTagAdapter(this, item, item.goods_attr, item.goods_attr)
            // A value picked earlier stays selected when the dialog opens again.
            val picked = item.goods_attr.indexOfFirst { it.attr_value == mRecorder[item.attr_id] }
            if (picked != -1) tagAdapter.setSelectedList(picked)
            propertyTf.adapter = tagAdapter
            propertyTf.setOnSelectListener(PropertyTagSelectListener(this, propertyTf, holder, item.goods_attr))
        }
    }

    interface OnPropertyListener {
        /** 加入购物车 */
        fun onJoinCart()

        /** 立即购买 */
        fun onBuyNow()

        /** 每个属性都选好后，按选择结果刷新价格 */
        fun onRefreshPrice(recorder: Map<Int, String>)

        /** 数量改变 */
        fun onRefreshNum(num: String)

        /** 关闭 */
        fun onCancel()
    }
}
