/*
 * Binds one news card into one of three layouts, chosen by the card's type string. Type "7" shows
 * up to two grayed images side by side. Types "4" and "2" show a clickable title bar over a
 * horizontal list. Every other type shows a vertical list, after its items' show_type is rewritten
 * for types "3", "5" and "6". Each list adapter is built on its first bind and kept; later binds
 * clear and refill its backing list, then notify it. Every click posts a stat-log dispatch with a
 * JSON detail before dispatching the target itself.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.bean.NativeStatEventLogBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.information.R;
import com.synero.module.information.adapter.IFCardRecycleAdapter;
import com.synero.module.information.adapter.IFCardZhuanLanRecycleAdapter;
import com.synero.module.information.model.CardInfoBean;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.pulltorefresh.DividerItemDecoration;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 新闻列表根据cardbean 本地type id判断
 */
public class IFShowStyle2SCardViewHolder extends EfficientViewHolder<NewsAndCardBean> {
    /**
     * Container for the type "7" two-image layout; hidden for every other type.
     */
    private LinearLayout double_view;
    private RecyclerView mRecyclerView4;
    private RecyclerView mRecyclerViewOther;
    /**
     * Adapters start null and are built on the first bind that needs them; later binds reuse them
     * and only call notifyDataSetChanged.
     */
    private IFCardZhuanLanRecycleAdapter mAdapter4;
    private IFCardRecycleAdapter mAdapterOther;
    /**
     * Backing lists handed to the adapters; each bind clears and refills them in place rather than
     * replacing them.
     */
    private ArrayList<CardInfoBean> list4 = new ArrayList<>();
    private ArrayList<CardInfoBean> listOther = new ArrayList<>();
    /**
     * Pull-to-refresh wrappers, used only for the RecyclerView inside them; pulling is turned off
     * on every bind.
     */
    private PullToRefreshRecycleView ptr_View_4, ptr_View_Other;

    public IFShowStyle2SCardViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, NewsAndCardBean itemData) {
        TextView tv_1 = (TextView) findViewByIdEfficient(R.id.tv_title_left);
        tv_1.setText(itemData.cardBean.getTitle());
        final LinearLayout ll_title = (LinearLayout) findViewByIdEfficient(R.id.ll_title);
        ll_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Concatenating with "" turns a null title or url into the text "null", so the
                // JSON always gets a string.
                String detail = JSONUtils.toJson(new NativeStatEventLogBean("21000", "112", "0", "", itemData.cardBean.getTitle() + "", itemData.cardBean.getUrl() + ""));
                // The stat event is dispatched first, then the card url. The JSON is URL-encoded
                // so it travels as a single query value.
                Dispatcher.dispatch("native://nativestat/?act=eventlog&detail=" + URLEncoder.encode(detail));
                Dispatcher.dispatch(itemData.cardBean.getUrl(), context);
            }
        });
        final LinearLayout ll_view_4 = (LinearLayout) findViewByIdEfficient(R.id.ll_view_4);
        ptr_View_4 = (PullToRefreshRecycleView) findViewByIdEfficient(R.id.ptr_View_4);
        ptr_View_4.setPullToRefreshEnabled(false);
        mRecyclerView4 = ptr_View_4.getRefreshableView();
        ptr_View_Other = (PullToRefreshRecycleView) findViewByIdEfficient(R.id.ptr_View_Other);
        ptr_View_Other.setPullToRefreshEnabled(false);
        mRecyclerViewOther = ptr_View_Other.getRefreshableView();
        double_view = (LinearLayout) findViewByIdEfficient(R.id.double_view);

        final View dividerLine = findViewByIdEfficient(R.id.view_DividerLine);
        final View dividerLineBottom = findViewByIdEfficient(R.id.view_DividerLine_b);

        // Everything starts hidden, and each branch below turns on only its own parts. Otherwise
        // views left visible by the previous card would stay on screen.
        double_view.setVisibility(View.GONE);

        ll_title.setVisibility(View.GONE);
        dividerLine.setVisibility(View.GONE);
        dividerLineBottom.setVisibility(View.GONE);

        // A null or empty item list goes to the final else, which hides all three containers.
        if (itemData.cardBean.getItems() != null && itemData.cardBean.getItems().size() > 0) {//有数据
            if (itemData.cardBean.getType().equals("7")) {
                double_view.setVisibility(View.VISIBLE);
                ptr_View_Other.setVisibility(View.GONE);
                ptr_View_4.setVisibility(View.GONE);
                ll_title.setVisibility(View.GONE);
                dividerLine.setVisibility(View.GONE);
                dividerLineBottom.setVisibility(View.GONE);
                final ImageView iv_1 = (ImageView) findViewByIdEfficient(R.id.iv_1);
                final ImageView iv_2 = (ImageView) findViewByIdEfficient(R.id.iv_2);
                // INVISIBLE rather than GONE keeps each image's slot in the row even when its item
                // is missing.
                iv_1.setVisibility(View.INVISIBLE);
                iv_2.setVisibility(View.INVISIBLE);
                if (itemData.cardBean.getItems() != null && !itemData.cardBean.getItems().isEmpty()) {
                    // The old drawable and listener are cleared first because the view is
                    // recycled. If the item has no images, the view stays visible but blank and
                    // does nothing when tapped.
                    if (itemData.cardBean.getItems().size() >= 1) {
                        iv_1.setVisibility(View.VISIBLE);
                        iv_1.setImageDrawable(null);
                        iv_1.setOnClickListener(null);
                        if (itemData.cardBean.getItems().get(0).images.length > 0) {
                            String imgUrl = itemData.cardBean.getItems().get(0).images[0];
                            // The image loads with a placeholder and is then grayed through
                            // ImageUtil.
                            ImageUtil.getInstance().displayImage(getContext(), iv_1, imgUrl, R.drawable.m_default_4b3);
                            ImageUtil.getInstance().setGrayImageView(iv_1);// 设置图片灰色
                            iv_1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The third value is the image's position as a string: "0"
                                    // here and "1" for the second image.
                                    String detail = JSONUtils.toJson(new NativeStatEventLogBean("21000", "113", "0", "", itemData.cardBean.getItems().get(0).title + "", itemData.cardBean.getItems().get(0).dispatch + ""));
                                    Dispatcher.dispatch("native://nativestat/?act=eventlog&detail=" + URLEncoder.encode(detail));
                                    Dispatcher.dispatch(itemData.cardBean.getItems().get(0).dispatch, getContext());
                                }
                            });
                        }
                    }
                    // The second image follows the same steps with item index 1. With one item,
                    // iv_2 stays INVISIBLE.
                    if (itemData.cardBean.getItems().size() >= 2) {
                        iv_2.setVisibility(View.VISIBLE);
                        iv_2.setImageDrawable(null);
                        iv_2.setOnClickListener(null);
                        if (itemData.cardBean.getItems().get(1).images.length > 0) {
                            String imgUrl = itemData.cardBean.getItems().get(1).images[0];
                            ImageUtil.getInstance().displayImage(getContext(), iv_2, imgUrl, R.drawable.m_default_4b3);
                            ImageUtil.getInstance().setGrayImageView(iv_2);// 设置图片灰色
                            iv_2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String detail = JSONUtils.toJson(new NativeStatEventLogBean("21000", "113", "1", "", itemData.cardBean.getItems().get(1).title + "", itemData.cardBean.getItems().get(1).dispatch + ""));
                                    Dispatcher.dispatch("native://nativestat/?act=eventlog&detail=" + URLEncoder.encode(detail));
                                    Dispatcher.dispatch(itemData.cardBean.getItems().get(1).dispatch, getContext());
                                }
                            });
                        }
                    }
                } else {
                    double_view.setVisibility(View.GONE);
                }

            } else if (itemData.cardBean.getType().equals("4") || itemData.cardBean.getType().equals("2")) {
                // Only this branch shows the title bar and both divider lines.
                ptr_View_Other.setVisibility(View.GONE);
                ptr_View_4.setVisibility(View.VISIBLE);
                ll_title.setVisibility(View.VISIBLE);
                dividerLine.setVisibility(View.VISIBLE);
                dividerLineBottom.setVisibility(View.VISIBLE);
                // This changes the shared item beans, so the new show_type stays with the data
                // after this bind. Example: type "4", sub_style "0" and 3 items makes all three
                // "203". Sub_style "1", type "2", or a single item leaves them unchanged.
                if (itemData.cardBean.getType().equals("4") && !"1".equals(itemData.cardBean.getSub_style()) && itemData.cardBean.getItems().size() > 1) {
                    for (CardInfoBean bean : itemData.cardBean.getItems()) {
                        bean.show_type ="203";
                    }
                }
                // 只有一条时去掉左边的空白距离
                if (itemData.cardBean.getItems().size() == 1) {
                    ll_view_4.setPadding(0, 0, 0, 0);
                } else {
                    ll_view_4.setPadding(30, 0, 0, 0);
                }
                list4.clear();
                list4.addAll(itemData.cardBean.getItems());
                // Layout setup and the click listener run only when the adapter is created. Later
                // binds just refresh it.
                if (mAdapter4 == null) {
                    mAdapter4 = new IFCardZhuanLanRecycleAdapter(list4);
                    initZhuanLanCardData(getContext(), mRecyclerView4, mAdapter4);
                    mAdapter4.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<CardInfoBean>() {
                        @Override
                        public void onItemClick(EfficientAdapter<CardInfoBean> adapter, View view, CardInfoBean itemData, int position) {
                            if (itemData != null) {
                                // The tapped position is logged as a string, followed by the
                                // item's title and dispatch target.
                                String detail = JSONUtils.toJson(new NativeStatEventLogBean("21000", "113", position + "", "", itemData.title + "", itemData.dispatch + ""));
                                Dispatcher.dispatch("native://nativestat/?act=eventlog&detail=" + URLEncoder.encode(detail));
                                Dispatcher.dispatch(itemData.dispatch, getContext());
                            }
                        }
                    });
                } else {
                    mAdapter4.notifyDataSetChanged();
                }
            } else {
                // Maps card type to item show_type: "3" becomes "5", "5" becomes "6", "6" becomes
                // "7". Any other type leaves the items as they are.
                if (itemData.cardBean.getType().equals("3")) {
                    if (itemData.cardBean.getItems() != null) {
                        for (CardInfoBean bean : itemData.cardBean.getItems()) {
                            bean.setShow_type("5");
                        }
                    }
                } else if (itemData.cardBean.getType().equals("5")) {
                    if (itemData.cardBean.getItems() != null) {
                        for (CardInfoBean bean : itemData.cardBean.getItems()) {
                            bean.setShow_type("6");
                        }
                    }
                } else if (itemData.cardBean.getType().equals("6")) {
                    if (itemData.cardBean.getItems() != null) {
                        for (CardInfoBean bean : itemData.cardBean.getItems()) {
                            bean.setShow_type("7");
                        }
                    }
                }
                ptr_View_Other.setVisibility(View.VISIBLE);
                ptr_View_4.setVisibility(View.GONE);
                ll_title.setVisibility(View.GONE);
                dividerLine.setVisibility(View.GONE);
                dividerLineBottom.setVisibility(View.GONE);
                listOther.clear();
                listOther.addAll(itemData.cardBean.getItems());
                // initCardData adds an item decoration each time it runs, so calling it only here
                // keeps dividers from stacking on reuse.
                if (mAdapterOther == null) {
                    mAdapterOther = new IFCardRecycleAdapter(listOther);
                    initCardData(getContext(), mRecyclerViewOther, mAdapterOther);
                    mAdapterOther.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<CardInfoBean>() {
                        @Override
                        public void onItemClick(EfficientAdapter<CardInfoBean> adapter, View view, CardInfoBean itemData, int position) {
                            if (itemData != null) {
                                String detail = JSONUtils.toJson(new NativeStatEventLogBean("21000", "113", "" + position, "", itemData.title + "", itemData.dispatch + ""));
                                Dispatcher.dispatch("native://nativestat/?act=eventlog&detail=" + URLEncoder.encode(detail));
                                Dispatcher.dispatch(itemData.dispatch, getContext());
                            }
                        }
                    });
                } else {
                    mAdapterOther.notifyDataSetChanged();
                }
            }
        } else {
            // No items: the three content containers are hidden; the title and dividers were
            // already hidden above.
            double_view.setVisibility(View.GONE);
            ptr_View_Other.setVisibility(View.GONE);
            ptr_View_4.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the horizontal list: a new horizontal LinearLayoutManager, a white background, then
     * the adapter.
     */
    public void initZhuanLanCardData(Context context, RecyclerView mRecyclerView, RecyclerView.Adapter adapterNew) {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setBackgroundColor(Color.WHITE);
        mRecyclerView.setAdapter(adapterNew);
    }


    /**
     * Sets up the vertical list: a new vertical LinearLayoutManager, a white background, a gray
     * divider decoration, then the adapter. Each call adds one more decoration.
     */
    public void initCardData(Context context, RecyclerView mRecyclerView, RecyclerView.Adapter adapterNew) {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setBackgroundColor(Color.WHITE);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(context, 1,
                1,
                ContextCompat.getColor(getContext(), R.color.StandardGray_ee)));
        mRecyclerView.setAdapter(adapterNew);
    }

}
