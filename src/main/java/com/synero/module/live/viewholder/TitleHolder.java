/*
 * RecyclerView holder that looks up the bannerTitle text view once, so binding code can set the
 * title directly.
 */
package com.synero.module.live.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.live.R;

public class TitleHolder extends RecyclerView.ViewHolder {

    public TextView title;

    public TitleHolder(View itemView) {
        super(itemView);
        title =  itemView.findViewById(R.id.bannerTitle);
    }
}
