/*
 * Holds the views of one app entry in a RecyclerView row: icon, title, a red image view, a notice
 * text and the enclosing layout. The constructor looks each one up once, so the adapter can bind
 * through the public fields without searching the view tree again.
 */
package com.synero.module.information.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.information.R;

public class IFStyle2HomeAppViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public LinearLayout ll_all_layout;
    public TextView title_text;
    public ImageView redIv;
    public TextView noticeTv;

    public IFStyle2HomeAppViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
        title_text = itemView.findViewById(R.id.title_text);
        redIv = itemView.findViewById(R.id.redIv);
        noticeTv = itemView.findViewById(R.id.noticeTv);
        ll_all_layout = itemView.findViewById(R.id.ll_all_layout);
    }
}
