/*
 * ListView adapter base that inflates mLayoutRes for each new row and passes the row, position and
 * item to the subclass's setData. Recycled rows skip inflation. The getView helpers cache child
 * lookups in a SparseArray stored as the row's tag, so later binds of the same row avoid
 * findViewById. Rows must therefore not use setTag for anything else.
 */
package com.synero.module.library.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 基础的ListAdapter，内置了一个LayoutId和一个数据集合
 * 将创建View的逻辑放在setData中和ViewHolder中
 *
 * @param <T>
 */
public abstract class SuperAdapter<T> extends BaseAdapter {

    private Context mContext;
    private List<T> mData;
    private int mLayoutRes;    //布局id

    public SuperAdapter(Context context, List<T> data, int layoutRes) {
        mContext = context;
        mData = data;
        mLayoutRes = layoutRes;
    }

    public Context getContext() {
        return mContext;
    }

    public List<T> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        int count = 0;
        // A null list counts as zero rows.
        if (mData != null) {
            count = mData.size();
        }
        return count;
    }

    @Override
    public T getItem(int position) {
        // Reached only for positions below getCount, which is 0 for a null list.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // Only new rows are inflated; a recycled row is rebound through setData with the new
            // item.
            convertView = View.inflate(mContext, mLayoutRes, null);
        }
        setData(position, convertView, getItem(position));
        return convertView;
    }

    protected abstract void setData(int position, View convertView, T item);

    protected void setText(TextView TextView, String text) {
        if (TextUtils.isEmpty(text)) {
            TextView.setText("");
        } else {
            TextView.setText(text);
        }
    }

    public <K extends View> K getViewFromHolder(View rootView, int id) {
        return getView(rootView, id);
    }

    public <T extends View> T getView(View rootView, int id) {
        // The row's tag doubles as the cache, keyed by view id: the first lookup of an id searches
        // the tree, and later lookups return the cached view.
        SparseArray<View> viewHolder = (SparseArray<View>) rootView.getTag();
        // 判断是否有缓存的控件
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            rootView.setTag(viewHolder);
        }
        // 如果没有就创建
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = rootView.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;

    }

    public <K extends View> K getViewFromHolder(View rootView, int id, int width, int height) {
        return getView(rootView, id, width, height, mContext);
    }

    /**
     * Width is always applied and height only when it is non-zero, e.g. (200, 0) keeps the XML
     * height. Sizes are applied only on the first lookup of an id, so later calls with other sizes
     * change nothing.
     */
    public static <T extends View> T getView(View rootView, int id, int width, int height, Context context) {
        SparseArray<View> viewHolder = (SparseArray<View>) rootView.getTag();
        // 判断是否有缓存的控件
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            rootView.setTag(viewHolder);
        }
        // 如果没有就创建
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = rootView.findViewById(id);
            if (childView != null) {
                ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = width;
                    if (height != 0)
                        layoutParams.height = height;
                }
            }
            viewHolder.put(id, childView);
        }
        return (T) childView;

    }
}
