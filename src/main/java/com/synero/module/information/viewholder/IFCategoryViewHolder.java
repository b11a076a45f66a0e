/*
 * Holds one category item's views, found once by id and exposed as public fields for an adapter:
 * an auto-fitting name label and two image views.
 */
package com.synero.module.information.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.information.R;
import com.synero.module.library.widget.AutofitTextView;

public class IFCategoryViewHolder extends RecyclerView.ViewHolder {

    public AutofitTextView mTextView;
    public ImageView mImageView;
    public ImageView mNewAddPoint;

    public IFCategoryViewHolder(View itemView) {
        super(itemView);
        mTextView = itemView.findViewById(R.id.itemDemo_tv_name);
        mImageView = itemView.findViewById(R.id.itemDemo_im_del);
        mNewAddPoint = itemView.findViewById(R.id.itemDemo_im_newadd);
    }
}
