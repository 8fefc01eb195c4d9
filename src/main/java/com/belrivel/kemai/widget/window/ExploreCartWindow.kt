/*
 * Shows a bottom popup that lists ExploreDetailChild items, each with a check toggle, and sends
 * the checked ones to an OnCartListener. The inner adapter keeps the checked set, the count and
 * the summed price. It reports each single toggle through OnCheckListener, which updates the total
 * text, the button count and the select-all box. The select-all box calls checkAll and sets those
 * texts itself. The host Window is dimmed while the popup is shown and restored on dismiss.
 */
package com.belrivel.kemai.widget.window

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.runa.rsupport.utils.DesignUtils
import cc.runa.rsupport.utils.RViewHolder
import cc.runa.rsupport.widget.recycler.LinearItemDecoration
import cc.runa.rsupport.widget.roller.WheelView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.explore.ExploreDetailChild
import com.belrivel.kemai.utils.Arith

class ExploreCartWindow : PopupWindow {
    private var mWindow: Window? = null
    private var mListener: OnCartListener? = null
    var mSortWv: WheelView<String>? = null
    val context: Context
    val parent: ViewGroup
    /**
     * The adapter gets a mutable copy of this list, but the items are shared, so their isCheck
     * flags change in place.
     */
    val mData: List<ExploreDetailChild>


    constructor(context: Context, window: Window, parent: ViewGroup, mData: List<ExploreDetailChild>) {
        this.context = context
        this.mWindow = window
        this.parent = parent
        this.mData = mData

        contentView = LayoutInflater.from(this.context).inflate(R.layout.window_explore_cart, parent, false)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable()) //设置PopWindow的背景
        animationStyle = R.style.share_window_anim //设置PopWindow的进入和退出动画
        isFocusable = true //设置PopWindow是否处于焦点
        isOutsideTouchable = true //设置PopWindow外部是否可触摸
        isTouchable = true //设置PopWindow是否可点击
        inputMethodMode = INPUT_METHOD_NEEDED //设置PopWindow需要输入法
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE //软键盘弹出时调整窗口大小
        bindView(contentView)
    }

    fun setOnCartListener(listener: OnCartListener) {
        this.mListener = listener
    }

    private fun bindView(view: View) {
        val cb = view.findViewById<CheckBox>(R.id.cb_all)
        val totalPriceTv = view.findViewById<TextView>(R.id.tv_total_price)
        val submit = view.findViewById<TextView>(R.id.tv_add_cart)
        val rv = view.findViewById<RecyclerView>(R.id.rv_explore_cart)
        rv.layoutManager = LinearLayoutManager(context)

        rv.addItemDecoration(
            LinearItemDecoration(
                context, 1,
                DesignUtils.dp2px(context, 0.5f),
                ContextCompat.getColor(context, R.color.color979797)
            )
        )

        val adapter: ContentAdapter = ContentAdapter(mData.toMutableList())
        adapter.bindCheckListener(object : ContentAdapter.OnCheckListener {
            // Called by the adapter after each single toggle. It shows the running count and
            // price, and the select-all box follows whether every row is checked.
            override fun onItemCheck(totalNum: Int, totalPrice: Double, isAll: Boolean) {
                totalPriceTv.text = "总计 ¥ ${totalPrice}"
                submit.text = "加入购物袋（$totalNum）"
                cb.isChecked = isAll
            }
        })

        cb.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The box has already toggled when the click arrives, so isChecked is the new
                // state. checkAll does not call the check listener, so the texts are set here. For
                // two items priced 10 and 5, checking gives a total of 15 and a count of 2, and
                // unchecking gives the fixed zero texts.
                val isAll = cb.isChecked
                adapter.checkAll(isAll)
                if (isAll) {
                    totalPriceTv.text = "总计 ¥ ${adapter.getTotalPrice()}"
                    submit.text = "加入购物袋（${adapter.getTotalNum()}）"
                } else {
                    totalPriceTv.text = "总计 ¥ 0.00"
                    submit.text = "加入购物袋（0）"
                }
            }
        })

        submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Passes the adapter's own checked set, not a copy, so a later toggle or
                // select-all changes what the listener holds.
                mListener?.onCartAdd(adapter.getCheckSet())
            }
        })

        rv.adapter = adapter
    }


    //显示活动窗口
    fun show() {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0)
    }

    private fun setBackGroundLevel(level: Float) {
        // The attributes are read, changed and assigned back so the new alpha takes effect. With
        // no Window, nothing happens.
        val window = mWindow?.attributes
        if (window != null) {
            window.alpha = level
        }
        mWindow?.attributes = window
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        setBackGroundLevel(0.5f)
        mSortWv?.setSelection(2)
        super.showAtLocation(parent, gravity, x, y)
    }

    override fun dismiss() {
        // Brings the host back to full alpha on every dismissal, including an outside touch,
        // because PopupWindow closes through dismiss.
        setBackGroundLevel(1.0f)
        super.dismiss()
    }

    /**
     * Keeps the checked items, their count and their summed price as running state next to each
     * item's isCheck flag. convert draws rows from isCheck, single taps adjust the totals step by
     * step, and checkAll rebuilds them from scratch.
     */
    private class ContentAdapter(data: MutableList<ExploreDetailChild>) :
        BaseQuickAdapter<ExploreDetailChild, RViewHolder>(R.layout.item_explore_cart, data) {

        private val mCheckSet: MutableSet<ExploreDetailChild> = mutableSetOf()
        private var mListener: OnCheckListener? = null
        private var mTotalPrice = 0.00
        private var mTotalNum = 0

        fun getTotalPrice(): Double {
            return mTotalPrice
        }

        fun getTotalNum(): Int {
            return mTotalNum
        }

        fun getCheckSet(): MutableSet<ExploreDetailChild> {
            return mCheckSet
        }

        interface OnCheckListener {
            fun onItemCheck(totalNum: Int, totalPrice: Double, isAll: Boolean)
        }

        fun bindCheckListener(listener: OnCheckListener) {
            this.mListener = listener
        }

        override fun convert(holder: RViewHolder, item: ExploreDetailChild) {
            holder.setImageResource(context, R.id.iv_cart_cover, item.file)
            holder.setText(
                R.id.tv_goods_name,
                item.goods_name
            )
            holder.setText(
                R.id.tv_goods_property,
                item.goods_attr
            )
            holder.setText(
                R.id.tv_goods_price,
                "¥${item.explore_price}"
            )
            // The icon comes from the item's flag, so rows redrawn after recycling or
            // notifyDataSetChanged match the stored state.
            holder.setImageResource(R.id.iv_goods_check, if (item.isCheck) R.mipmap.ic_all_check else R.mipmap.ic_all_normal)
            holder.getView<ImageView>(R.id.iv_goods_check).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The flag is read before it is flipped at the end, so this branch sees the
                    // old state. Example: items priced 10 and 5, none checked. Tapping the first
                    // gives total 10, count 1 and isAll false. Tapping the second then gives 15, 2
                    // and isAll true, because the count equals data.size.
                    if (item.isCheck) {
                        (view as ImageView).setImageResource(R.mipmap.ic_all_normal)
                        mCheckSet.remove(item)
                        mTotalPrice = Arith.sub(mTotalPrice, item.explore_price.toDouble())
                        mTotalNum--
                    } else {
                        (view as ImageView).setImageResource(R.mipmap.ic_all_check)
                        mCheckSet.add(item)
                        mTotalPrice = Arith.add(mTotalPrice, item.explore_price.toDouble())
                        mTotalNum++
                    }
                    mListener?.onItemCheck(mTotalNum, mTotalPrice, mTotalNum == data.size)
                    // The flag is flipped after the listener call, and the listener receives only
                    // the totals.
                    item.isCheck = !item.isCheck
                }
            })
        }

        /**
         * Clears the set and totals first, so repeated calls do not add up. With isAll, every item
         * goes into the set, the count becomes the list size, the price is summed item by item and
         * every flag is set. Otherwise every flag is cleared. It never calls the check listener.
         */
        fun checkAll(isAll: Boolean) {
            mCheckSet.clear()
            mTotalPrice = 0.00
            mTotalNum = 0
            if (isAll) {
                run {
                    for (child in data) {
                        mCheckSet.addAll(data)
                        mTotalNum = data.size
                        mTotalPrice = Arith.add(mTotalPrice, child.explore_price.toDouble())
                        child.isCheck = true
                    }
                }
            } else {
                for (child in data) {
                    child.isCheck = false
                }
            }

            // Redraws every row so the icons follow the updated flags.
            notifyDataSetChanged()
        }
    }

    interface OnCartListener {
        fun onCartAdd(data: MutableSet<ExploreDetailChild>)
    }
}
