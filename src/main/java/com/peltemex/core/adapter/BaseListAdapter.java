package com.peltemex.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类，子类只需实现getView
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    // The alias fields below all hold the same context, inflater and list.
    protected Context context;
    protected Context mContext;
    protected LayoutInflater inflater;
    protected LayoutInflater layoutInflater;
    protected List<T> dataList;
    protected List<T> mDataList;
    protected List<T> items;

    public BaseListAdapter(Context context) {
        this.context = context;
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutInflater = inflater;
        setList(null);
    }

    /**
     * The given list is kept, not copied, so later changes to it show after notifyDataSetChanged;
     * null gives an empty list.
     */
    private void setList(List<T> list) {
        if (list == null) {
            list = new ArrayList<T>();
        }
        dataList = list;
        mDataList = list;
        items = list;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public Context getContext() {
        return context;
    }

    public Context getBindArgument() {
        return context;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public List<T> getList() {
        return dataList;
    }

    public List<T> getDataList() {
        return dataList;
    }

    public List<T> getItems() {
        return dataList;
    }

    public List<T> getData() {
        return dataList;
    }

    public void setData(List<T> list) {
        setList(list);
        notifyDataSetChanged();
    }

    public void setItems(List<T> list) {
        setData(list);
    }

    public void updateList(List<T> list) {
        setData(list);
    }
}
