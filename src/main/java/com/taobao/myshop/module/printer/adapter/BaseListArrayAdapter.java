/*
 * Subclasses supply two methods: view2Holder, called once per newly inflated row, and bindView,
 * called for every row shown with that row's item. ArrayAdapter keeps the list and the count.
 */
package com.taobao.myshop.module.printer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * List adapter whose rows are inflated from one layout and bound through a ViewHolder kept in the
 * row's tag.
 */
public abstract class BaseListArrayAdapter<T> extends ArrayAdapter<T> {
    private final int resource;

    public BaseListArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        this.resource = resource;
    }

    protected abstract ViewHolder view2Holder(View view);

    protected abstract void bindView(ViewHolder viewHolder, T data);

    protected String getString(int resId) {
        return getContext().getString(resId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
            holder = view2Holder(convertView);
            convertView.setTag(holder);
        } else {
            // Reused rows come back with their holder in the tag, so only new rows pay for
            // view2Holder's lookups. bindView must set every view, since a row keeps whatever its
            // last item showed.
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(holder, getItem(position));
        return convertView;
    }
}
