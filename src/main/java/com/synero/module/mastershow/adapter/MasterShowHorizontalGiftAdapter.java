/*
 * Recycler adapter for a horizontal list of gifts. Each row shows a price label and an image. The
 * selected gift gets a gray background and its original image, and the others get a white
 * background and their thumbnail. Selection is read from each GiftBean's select flag, so the
 * caller changes flags and then notifies the adapter. Taps go to an optional listener along with
 * the tapped position.
 */
package com.synero.module.mastershow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.library.util.ImageUtil;
import com.synero.module.mastershow.R;
import com.synero.module.mastershow.bean.GiftBean;
import com.synero.module.mastershow.constant.MasterShowConstant;

import java.util.List;

public class MasterShowHorizontalGiftAdapter extends RecyclerView.Adapter<MasterShowHorizontalGiftAdapter.ViewHolder> {

    /**
     * The list is public and shared with the caller, and rows only follow changes to it after a
     * notify call.
     */
    public List<GiftBean> datas;
    private Context context;

    public MasterShowHorizontalGiftAdapter(Context context, List<GiftBean> datas) {
        this.datas = datas;
        this.context = context;
    }

    /**
     * Rows bound while this is null get no click handler until they are bound again, so set it
     * before the list is shown.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public MasterShowHorizontalGiftAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mastershow_gift_item, parent, false);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // A gift is shown as free only when its credit and cash prices are both "0".
        if (datas.get(position).getCredit_price().equals(datas.get(position).getCash_price())
                && "0".equals(datas.get(position).getCash_price())) {
            holder.tvIntegral.setText("免费");
        } else {
            // Otherwise a cash price that is not "0" takes precedence: credit "50" with cash "12"
            // shows "￥12", while credit "50" with cash "0" shows "50" followed by the credit name.
            if (!"0".equals(datas.get(position).getCash_price())) {
                holder.tvIntegral.setText("￥" + datas.get(position).getCash_price());
            } else {
                holder.tvIntegral.setText(datas.get(position).getCredit_price() + MasterShowConstant.MasterShowCreditName);
            }
        }
        // The selected gift shows the original image and unselected ones show the thumbnail, with
        // the same default drawable in both cases.
        if (datas.get(position).isSelect()) {
            holder.llMain.setBackground(context.getResources().getDrawable(R.drawable.mastershow_textview_gray2_shape));
            ImageUtil.getInstance().displayImage(context, holder.ivGift, datas.get(position).getOriginal_img(), R.drawable.m_default_4b3);
        } else {
            holder.llMain.setBackground(context.getResources().getDrawable(R.drawable.mastershow_textview_white_shape));
            ImageUtil.getInstance().displayImage(context, holder.ivGift, datas.get(position).getThumb_img(), R.drawable.m_default_4b3);
        }
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The position is read from the holder at click time rather than captured at
                    // bind, so it still matches after items move without a rebind.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero items, so the RecyclerView shows an empty list.
        try {
            return datas.size();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivGift;
        public TextView tvIntegral;
        public LinearLayout llMain;

        public ViewHolder(View itemView) {
            super(itemView);
            // The three views are looked up once per holder and reused on every bind.
            ivGift = itemView.findViewById(R.id.ivGift);
            tvIntegral = itemView.findViewById(R.id.tvIntegral);
            llMain = itemView.findViewById(R.id.llMain);
        }
    }

}
