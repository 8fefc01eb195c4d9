/*
 * Shows a flat list of courier companies that is grouped under initial-letter rows. Each
 * CompanyBean's type field decides whether its row is a header (0) or a company (1).
 * getItemViewType reads that field directly, and isPinnedPosition exposes the header check to
 * callers. Company rows hide their divider when isEnd is set, and they pass the name and
 * express_id to the listener on tap.
 */
package com.belrivel.kemai.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cc.runa.rsupport.utils.RViewHolder

import com.belrivel.kemai.R
import com.belrivel.kemai.bean.mine.CompanyBean

class PinnedHeaderAdapter(val data: List<CompanyBean>,
                          val listener: CompanyClickListener?) : RecyclerView.Adapter<RViewHolder>() {
    companion object {
        const val VIEW_TYPE_HEADER = 0
        const val VIEW_TYPE_NORMAL = 1
    }

    interface CompanyClickListener {
        fun onCompanyClick(name: String, id: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RViewHolder {
        return if (viewType == VIEW_TYPE_HEADER) {
            RViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_company_header, parent, false))
        } else {
            RViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_company_normal, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RViewHolder, position: Int) {
        // A type other than 0 or 1 gets the normal layout in onCreateViewHolder but nothing is
        // bound to it here.
        when (getItemViewType(position)) {
            VIEW_TYPE_HEADER -> holder.setText(R.id.tv_company_initial, data[position].brand_first_char)

            VIEW_TYPE_NORMAL -> {
                holder.setText(R.id.tv_company_name, data[position].name)
                holder.setGone(R.id.view_divider_company, data[position].isEnd)
                val compTV = holder.getView<TextView>(R.id.tv_company_name)
                compTV.setOnClickListener {
                    // The string template turns express_id into a String whatever its declared
                    // type. The position is the one captured at bind time, which matches the data
                    // because this adapter never changes the list.
                    listener?.onCompanyClick(data[position].name, "${data[position].express_id}")
                }
            }
        }
    }

    /**
     * Item count and view types come straight from the list, so header rows must already be mixed
     * into the data in display order.
     */
    override fun getItemCount() = data.size

    override fun getItemViewType(position: Int): Int {
        return data[position].type
    }

    fun isPinnedPosition(position: Int): Boolean {
        return getItemViewType(position) == VIEW_TYPE_HEADER
    }
}
