/*
 * Binds one blocked-user row with its nickname, round avatar and a delete control. The delete
 * control asks for confirmation and then sends a deleteblackopenid request through Dispatcher with
 * the row's block_openid. On a success code it removes the row from the adapter. The adapter
 * reference is taken when the dialog is confirmed, and the row's index is found again only once
 * the callback arrives.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.BlackOpenIdBean;

import java.util.HashMap;

public class BlackOpenIdViewHolder extends EfficientViewHolder<BlackOpenIdBean> {

    public BlackOpenIdViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, BlackOpenIdBean dataSource) {
        ((TextView) findViewByIdEfficient(R.id.tv_name)).setText(dataSource.getNick_name());
        ImageView iv_avatar = findViewByIdEfficient(R.id.iv_avatar);
        ImageUtil.getInstance().displayCircleImage(getContext(),iv_avatar,dataSource.getAvatar(),R.drawable.m_default_circle);

        ((TextView) findViewByIdEfficient(R.id.tv_delete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing is sent until the positive button is pressed; cancel only closes the
                // dialog.
                new AlertDialog.Builder(getContext())
                        .setMessage("是否移除黑名单？")
                        .setPositiveButton("确定", (dialog, which) -> {
                            dialog.dismiss();
                            // getBindingAdapter returns null once the holder is no longer bound,
                            // which the callback checks before using it.
                            final EfficientAdapter adapter = (EfficientAdapter) getBindingAdapter();
                            Dispatcher.dispatch("native://user/?act=deleteblackopenid&block_openid=" +
                                            dataSource.getBlock_openid(),
                                    getContext(), new Dispatcher.OnBackListener() {
                                        @Override
                                        public void onBack(HashMap<String, Object> result, Context ct) {

                                            // Only the String "0" under "code" counts as success;
                                            // a numeric 0 or a null result leaves the row in
                                            // place.
                                            if (result != null && "0".equals(result.get("code"))) {
                                                // The item is looked up when the callback runs, so it
                                                // reflects any rows shifted since the click.
                                                int position = adapter == null ? -1 : adapter.indexOf(dataSource);
                                                // indexOf yields -1 when the item is already gone,
                                                // so nothing is removed twice.
                                                if (position >= 0) {
                                                    adapter.removeAt(position);
                                                }
                                            }
                                        }
                                    });
                        })
                        .setNegativeButton("取消", (dialog, which) -> {
                            dialog.dismiss();
                        })
                        .show();

            }
        });

    }
}
