/*
 * Provides a base ListView-style adapter that shows a private copy of a caller's list and hands
 * view creation and binding to subclasses through a holder. The copy is refreshed from the
 * caller's list only inside notifyDataSetChanged, so edits to that list stay hidden until that
 * call. getView makes a holder for each new row and takes the stored holder back from a recycled
 * row's tag. Holder caches child lookups by id.
 */
package com.belrivel.kemai.widget.calendar;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDateAdapter<DataType, viewHolder extends BaseDateAdapter.Holder> extends BaseAdapter {
    /**
     * Snapshot that every adapter read uses; it is assigned once and never replaced.
     */
    private List<DataType> list = new ArrayList<>();
    /**
     * The caller's list, kept by reference so notifyDataSetChanged can copy it again.
     */
    private List<DataType> outer_list;

    public BaseDateAdapter(List<DataType> list) {
        outer_list = list;
        // A null list passed in throws here, because ArrayList.addAll rejects null.
        this.list.addAll(outer_list);
    }

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public DataType getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public void notifyDataSetChanged() {
        // The snapshot must be rebuilt before super notifies observers, so that redrawn rows read
        // the new data.
        list.clear();
        list.addAll(outer_list);
        super.notifyDataSetChanged();
    }

    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    /**
     * Hook for subclasses to pick a type from the item; by default it returns BaseAdapter's type
     * for the position.
     */
    public int getItemViewType(DataType data, int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        DataType data = list.get(position);
        viewHolder holder = null;
        View convertView = itemView;
        if (convertView == null) {
            // Only new rows use the view type; getRootView also stores the holder in the row's
            // tag.
            holder = onCreateViewHolder(parent, getItemViewType(data, position));
            convertView = holder.getRootView();
        } else {
            // Works only because getRootView put the holder into the tag when the row was first
            // created.
            Holder temp = (Holder) convertView.getTag();
            holder = (viewHolder) temp;
        }
        onBindViewHolder(holder, data, position);
        return convertView;
    }

    public abstract void onBindViewHolder(viewHolder holder, DataType t, int position);

    public abstract viewHolder onCreateViewHolder(ViewGroup parent, int type);

    public static class Holder {
        private SparseArray<View> store = new SparseArray<>();
        private View root;

        public Holder(View root) {
            this.root = root;
        }

        public <T extends View> T get(int id) {
            View view = store.get(id);
            if (view == null) {
                // An id that is not found stores null, so later calls for that id search the view
                // tree again.
                view = root.findViewById(id);
                store.append(id, view);
            }
            @SuppressWarnings("unchecked")
            T result = (T) view;
            return result;
        }

        public View getRootView() {
            // Stores the holder on the root view; getView needs this tag to reuse rows.
            root.setTag(this);
            return root;
        }
    }
}
