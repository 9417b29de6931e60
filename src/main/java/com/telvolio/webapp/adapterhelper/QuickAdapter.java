/*
 * Keeps its items in its own list and grows that list with addAll. For each row it reuses the
 * recycled view or inflates layoutId, then wraps the view in a new BaseAdapterHelper for the
 * subclass's convert.
 */
package com.telvolio.webapp.adapterhelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter that inflates layoutId for each item and lets convert fill it in.
 */
public abstract class QuickAdapter<T> extends BaseAdapter {
    private final Context context;
    private final int layoutId;
    private final List<T> data = new ArrayList<>();

    public QuickAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an item's id changes if items before it change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent with attachToRoot false gives the layout its list params without
            // adding the view to the parent.
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        // convert also runs for recycled views, so it must set every field, or values from an
        // earlier row stay visible.
        convert(new BaseAdapterHelper(convertView), getItem(position));
        return convertView;
    }

    public void addAll(List<T> items) {
        data.addAll(items);
        // Items are only appended; nothing here removes them.
        notifyDataSetChanged();
    }

    protected abstract void convert(BaseAdapterHelper helper, T item);
}
