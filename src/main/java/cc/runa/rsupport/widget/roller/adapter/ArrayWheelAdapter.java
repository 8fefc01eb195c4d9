/*
 * Supplies a list-backed wheel with one single-line, centered TextView per entry, each 40 dp tall.
 * Null entries render as empty text, so they can pad the ends of the list. setList swaps the
 * backing list and notifies observers. getView reuses any TextView it is handed and only builds
 * and sizes a new one when none is passed.
 */
package cc.runa.rsupport.widget.roller.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮适配器：每项显示数据的文字，空项为占位
 */
public class ArrayWheelAdapter<T> extends BaseAdapter {

    /**
     * 每项高度 dp
     */
    private static final int ITEM_HEIGHT = 40;

    private final Context mContext;

    /**
     * Starts empty, so getCount is 0 until setList is called; setList keeps the passed reference
     * rather than a copy.
     */
    private List<T> mList = new ArrayList<>();

    public ArrayWheelAdapter(Context context) {
        mContext = context;
    }

    /**
     * 设置数据，含首尾占位的 null
     */
    public void setList(List<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(mContext);
            // Converts 40 dp to pixels for the screen density, e.g. 80 px at density 2.0; the cast
            // truncates any fraction.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT,
                    mContext.getResources().getDisplayMetrics());
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine();
        }
        T item = getItem(position);
        // Null placeholders show blank text rather than the word null that String.valueOf would
        // give.
        textView.setText(item == null ? "" : String.valueOf(item));
        return textView;
    }
}
