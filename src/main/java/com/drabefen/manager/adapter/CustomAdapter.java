/*
 * Backs a list with a List and gives view creation to a LayoutView callback. The adapter keeps the
 * caller's list itself, not a copy.
 */
package com.drabefen.manager.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：持有数据列表，列表项的视图交给 LayoutView 创建
 *
 * @param <T> 列表项的数据类型
 */
public class CustomAdapter<T> extends BaseAdapter {

    protected List<T> mObjects;

    private LayoutView layoutView;

    public CustomAdapter(List<T> objects) {
        this.mObjects = objects;
    }

    /**
     * 设置列表项视图的创建者
     */
    public void setLayoutView(LayoutView layoutView) {
        this.layoutView = layoutView;
    }

    public List<T> getAdapterData() {
        return mObjects;
    }

    /**
     * 替换数据，不刷新列表
     */
    public void updateData(List<T> objects) {
        // Without notifyDataSetChanged the list keeps showing the old rows until it redraws on its
        // own.
        this.mObjects = objects;
    }

    /**
     * 替换数据并刷新列表
     */
    public void updateDataAndNotifyDataChanged(List<T> objects) {
        updateData(objects);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem on it would still throw.
        return mObjects == null ? 0 : mObjects.size();
    }

    @Override
    public T getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever items move or are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // setLayoutView must be called before the list first asks for a row.
        return layoutView.setView(position, convertView, parent);
    }

    /**
     * 列表项视图的创建接口
     */
    public interface LayoutView {
        <T> View setView(int position, View convertView, ViewGroup parent);
    }
}
