/*
 * Builds one tag view per PropertyEntity for a flow layout, choosing the view class from the
 * parent PropertyBean's type, and flips that view's checked state as the TagFlowLayout reports
 * selection changes. Because onSelected and unSelected cast the view using the same type switch as
 * getView, each type must keep producing the class those casts expect, or a ClassCastException
 * follows.
 */
package com.belrivel.kemai.widget.dialog

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import cc.runa.rsupport.utils.RLog
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.goods.PropertyBean
import com.belrivel.kemai.bean.goods.PropertyEntity
import com.belrivel.kemai.widget.dialog.PropertyDialog.PropertyAdapter
import com.belrivel.kemai.widget.goods.CircleTextView
import com.belrivel.kemai.widget.goods.CoverTextView
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

/**
 * 属性标签的流式布局的适配器
 */
class PropertyTagAdapter(private val adapter: PropertyAdapter, private val item: PropertyBean, private val properties: List<*>, list: List<PropertyEntity>) : TagAdapter<PropertyEntity>(list) {

    override fun getView(parent: FlowLayout?, position: Int, t: PropertyEntity?): View {


        // Type "2" gives a CoverTextView bound to value and file, "3" a plain text chip, and any
        // other value a CircleTextView bound to value and colour; entity fields are read
        // null-safely, so a null entity passes nulls on.
        when (item.type) {
            "2" -> {
                return CoverTextView(adapter.context).apply {
                    bindData(t?.attr_value, t?.file)
                }
            }
            "3" -> {
                return TextView(adapter.context).apply {
                    background = ContextCompat.getDrawable(adapter.context, R.drawable.tags_property_bg)
                    text = t?.attr_value
                    // Padding is view_10_dp on left and right and view_3_dp on top and bottom,
                    // read from the dialog's resources.
                    val tds = adapter.dialog.resources.getDimensionPixelSize(R.dimen.view_10_dp)
                    val bds = adapter.dialog.resources.getDimensionPixelSize(R.dimen.view_3_dp)
                    setPadding(tds, bds, tds, bds)
                }
            }
            else -> {
                return CircleTextView(adapter.context).apply {
                    bindData(t?.attr_value , t?.color_value)
                }
            }
        }
    }

    override fun onSelected(position: Int, view: View?) {
        super.onSelected(position, view)
        // Type "3" chips get no extra change here; the other types set their checked flag to true.
        when (item.type) {
            "2" -> {
                (view as CoverTextView).setCheck(true)
                RLog.i("size","click view size is ===> ${view.width}")
            }
            "3" -> {
            }
            else -> {
                (view as CircleTextView).setCheck(true)
                RLog.i("size","view size is ===> ${view.width}")
            }
        }

    }

    override fun unSelected(position: Int, view: View?) {
        super.unSelected(position, view)

        when (item.type) {
            "2" -> {
                (view as CoverTextView).setCheck(false)
            }
            "3" -> {
            }
            else -> {
                (view as CircleTextView).setCheck(false)
            }
        }
    }
}
