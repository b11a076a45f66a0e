/*
 * Backs a RecyclerView of live program items: each row shows the item's title and background
 * image, colours the title by the item's checked state, and reports taps through an optional
 * OnItemClickListener. The constructor keeps the caller's list by reference, so getItemCount() and
 * binding read its current contents, and the caller must notify the adapter after changing it.
 */
package com.synero.module.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.library.util.ImageUtil;
import com.synero.module.live.R;
import com.synero.module.live.bean.LiveItemBean;

import java.util.List;

/**
 *  直播-列表
 */
public class LiveRecycleAdapter extends RecyclerView.Adapter<LiveRecycleAdapter.LiveRecycleViewHolder> {

    private Context mContext;
    private List<LiveItemBean> dataList;

    public LiveRecycleAdapter(Context context, List<LiveItemBean> list) {

        this.mContext = context;
        this.dataList = list;

    }

    @Override
    public LiveRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 创建View
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.live_spot_item, parent, false);
        LiveRecycleViewHolder holder = new LiveRecycleViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final LiveRecycleViewHolder holder, int position) {
        holder.tvTitle.setText(dataList.get(position).getTitle());
        ImageUtil.getInstance().displayImage(mContext, holder.ivBg, dataList.get(position).getPlayer_bg(),
                R.drawable.m_default_4b3);

        // Both branches set a colour because rows are recycled; setting only one would let a
        // reused row keep the previous item's colour.
        if (dataList.get(position).isCheck()) {
            holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.SpecialBlue));
        } else {
            holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.StandardBlack));
        }

        //如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null) {
            // The listener is attached at bind time only if one is already registered, so rows
            // bound before setOnItemClickLitener have no click handler until they are bound again.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the holder at click time rather than taken from
                    // the bound position, so it reflects the row's current place after inserts or
                    // moves.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {

        return dataList.size();
    }


    public class LiveRecycleViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public ImageView ivBg;

        LiveRecycleViewHolder(View itemView) {
            super(itemView);
            ivBg = (ImageView) itemView.findViewById(R.id.ivBg);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
        }
    }

    private OnItemClickListener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickListener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
