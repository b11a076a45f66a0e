/*
 * Runs a search screen that shows hot words and saved history while the field is empty, then a
 * paged list of mixed search results. Four triggers (search button, keyboard search action,
 * hot-word tap, history tap) each save the field text to history, reset mPagination and call
 * searchNews. searchNews flattens each response into NewsAndCardBean rows, adds them to
 * mPagination, advances its page and notifies mAdapter. Scrolling to the last row calls
 * viewLoadMore for the next page, and clearing the field restores the idle panels through
 * textWatcher. onResume and onPause record visit times and send a visit log through Dispatcher.
 */
package com.synero.module.information.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.bean.NativeStatEventLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.information.R;
import com.synero.module.information.adapter.IFRecycleAdapter;
import com.synero.module.information.http.InformationApi;
import com.synero.module.information.model.HotWordBean;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.information.model.NewsInfoBean;
import com.synero.module.information.model.SearchAllBean;
import com.synero.module.information.viewholder.IFHotWordViewHolder;
import com.synero.module.information.widget.SearchHistoryGridView;
import com.synero.module.library.app.Constant;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.util.Util;
import com.synero.module.pulltorefresh.DividerItemDecoration;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class IFSearchActivity extends BaseWiseActivity {

    private LinearLayout llSearch;
    private PullToRefreshRecycleView mHotRefreshListView;

    private RecyclerView mHotRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * Built over hotsearch, so appending to hotsearch and calling notifyDataSetChanged is how hot
     * words reach the screen.
     */
    private LoadMoreRecycleAdapter hotAdapter;
    private IFRecycleAdapter mAdapter;
    /**
     * Appended once by getHotSearchTag and indexed by click position in the hot-word item
     * listener.
     */
    private List<HotWordBean> hotsearch = new ArrayList<>();
    /**
     * Holds the next page number, the end flag and the result list; mAdapter is built over
     * mPagination.list and is notified after each change to it.
     */
    private Pagination<NewsAndCardBean> mPagination = new Pagination<>();

    private ImageView iv_viewback;

    /**
     * Preference key for the history, stored as a JSON string array with the newest entry first.
     */
    private static String SEARCH_HISTORY = "reading_search_histroy";
    private LinearLayout histroy_LL, hotSearch_LL;
    private LinearLayout noresult_LL;
    private ImageButton clearEdittext_IB;
    private Button search_BT;
    private ImageView iv_clearHistroy;
    private SearchHistoryGridView searchHistoryList_LV;
    private EditText search_text;

    /**
     * Both come from the launching intent; keyword only becomes the field hint, and when the field
     * is empty a search action dispatches dispatchUrl instead of searching.
     */
    private String keyword, dispatchUrl;

    private PullToRefreshRecycleView ptr_View;

    /**
     * Upper bound on stored history entries, enforced in saveSearchHistroy.
     */
    private static int MAX_SEARCH_HISTROY_NUM = 6;

    private int maxLen = 10;

    /**
     * Only onTextChanged acts; it switches between the idle layout and the typing state.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Trimmed here, so a field holding only spaces counts as empty and restores the idle
            // layout.
            final String newContent = search_text.getText().toString().trim();
            // Empty field: show search panel, history and hot words, hide results, no-result
            // panel, server message and the clear button. mPagination is not touched; the next
            // search resets it.
            if (TextUtils.isEmpty(newContent)) {
                llSearch.setVisibility(View.VISIBLE);
                histroy_LL.setVisibility(View.VISIBLE);
                hotSearch_LL.setVisibility(View.VISIBLE);
                noresult_LL.setVisibility(View.GONE);
                tv_message.setVisibility(View.GONE);
                ptr_View.setVisibility(View.GONE);
                clearEdittext_IB.setVisibility(View.GONE);
            } else {
                clearEdittext_IB.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.if_search_activity);
        keyword = getIntent().getStringExtra("keyword");
        dispatchUrl = getIntent().getStringExtra("dispatch");
        findViews();
        getHotSearchTag();

    }

    /**
     * Moves the field text to the front of the stored history, dropping any earlier copy and
     * trimming to MAX_SEARCH_HISTROY_NUM. With six stored entries and a new word, inserting gives
     * seven and removing index 6 drops the oldest; searching "c" in [a,b,c,d,e,f] gives
     * [c,a,b,d,e,f] and nothing is dropped. The list holds at most six before one insert, so one
     * removal is enough.
     */
    private void saveSearchHistroy() {
        String content = search_text.getText().toString();
        // Empty text leaves the stored history and the grid unchanged.
        if (TextUtils.isEmpty(content)) return;
        String histroyList = PreferenceUtil.getString(getContext(), SEARCH_HISTORY);
        Gson gson = new Gson();
        List<String> list = new ArrayList<String>();
        // A missing or empty stored string starts a fresh one-entry list instead of parsing.
        if (histroyList != null && !"".equals(histroyList)) {
            String[] datas = gson.fromJson(histroyList, String[].class);
            for (String name : datas) {
                list.add(name);
            }
            // list.remove(Object) drops the earlier copy, so a repeated search moves to the front
            // instead of appearing twice.
            if (list.contains(content)) {
                list.remove(content);
            }
            list.add(0, content);
            if (list.size() > MAX_SEARCH_HISTROY_NUM) {
                list.remove(MAX_SEARCH_HISTROY_NUM);
            }
        } else {
            list.add(content);
        }
        PreferenceUtil.putString(getContext(), SEARCH_HISTORY, gson.toJson(list));
        // Rebinds the history grid so the new order shows at once.
        setSearchHistoryList();
    }

    /**
     * Shows the server message when searchNews gets error code "10000"; hidden by the idle and
     * result layouts.
     */
    private TextView tv_message;

    /**
     * Requests hot words on an io thread and handles them on the main thread. Each word becomes a
     * HotWordBean whose pos is its index in the response, and the beans are appended without
     * clearing, so this relies on being called once.
     */
    private void getHotSearchTag() {
        HttpFactory.INSTANCE.getService(InformationApi.class)
                .getSearchHotWordData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<String>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<String> metaData) {
                        // A null or empty item list leaves the hot-word list unchanged.
                        if (metaData.getItems() != null && metaData.getItems().size() != 0) {
                            List<HotWordBean> list = new ArrayList<>();
                            for (int i = 0; i < metaData.getItems().size(); i++) {
                                HotWordBean hotWordBean = new HotWordBean();
                                hotWordBean.pos = i;
                                hotWordBean.title = metaData.getItems().get(i);
                                list.add(hotWordBean);
                            }
                            hotsearch.addAll(list);
                            hotAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Finds the views and wires every listener. setSearchHistoryList needs searchHistoryList_LV
     * and iv_clearHistroy, which are found above that call. The panels hidden by textWatcher are
     * found afterwards, which holds because the watcher only runs on a later text change.
     */
    private void findViews() {
            llSearch = (LinearLayout) findViewById(R.id.llSearch);
            mHotRefreshListView = (PullToRefreshRecycleView) findViewById(R.id.gv_hotsearch);
            // Pull-to-refresh is switched off; the view only supplies the inner RecyclerView.
            mHotRefreshListView.setPullToRefreshEnabled(false);
            mHotRecyclerView = mHotRefreshListView.getRefreshableView();
            initVerticalRecycleView(mHotRecyclerView);
            hotAdapter = new LoadMoreRecycleAdapter(R.layout.if_hot_search_item, IFHotWordViewHolder.class, hotsearch);
            mHotRecyclerView.setAdapter(hotAdapter);
            // Puts the tapped word in the field, which fires textWatcher and shows the clear
            // button, then hides the keyboard, saves history and searches from the reset page.
            hotAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(EfficientAdapter adapter, View view, Object item, int position) {
                    // The word is read from hotsearch by position, not from the item argument.
                    search_text.setText(hotsearch.get(position).title);
                    Util.hideInputMethod(getContext(), search_text.getWindowToken());
                    saveSearchHistroy();
                    mPagination.reset();
                    searchNews(mPagination.page);
                }
            });
            iv_viewback = (ImageView) findViewById(R.id.iv_viewback);
            iv_viewback.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    viewBack();
                }

            });

            clearEdittext_IB = (ImageButton) findViewById(R.id.clearEdittext_IB);
            clearEdittext_IB.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting empty text fires textWatcher, which brings back the idle panels.
                    search_text.setText("");
                }
            });
            search_BT = (Button) findViewById(R.id.search_BT);
            iv_clearHistroy = (ImageView) findViewById(R.id.iv_clearHistroy);
            searchHistoryList_LV = (SearchHistoryGridView) findViewById(R.id.searchHistoryList_LV);

            search_text = (EditText) findViewById(R.id.search_text);
            // Both branches hide the clear button; keyword only sets the hint and the field itself
            // stays empty.
            if (!TextUtils.isEmpty(keyword)) {
                search_text.setHint(keyword);
                clearEdittext_IB.setVisibility(View.GONE);
            } else {
                clearEdittext_IB.setVisibility(View.GONE);
            }
            search_text.addTextChangedListener(textWatcher);
            // With text, the button is disabled until searchNews's success or error handler
            // enables it again. With an empty field it dispatches dispatchUrl when a keyword hint
            // exists, otherwise it shows a toast.
            search_BT.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPagination.reset();
                    if (!TextUtils.isEmpty(search_text.getText().toString())) {
                        search_BT.setEnabled(false);
                        Util.hideInputMethod(getContext(), search_text.getWindowToken());
                        saveSearchHistroy();
                        mPagination.reset();
                        searchNews(mPagination.page);
                    } else {
                        if (!TextUtils.isEmpty(keyword)) {
                            Dispatcher.dispatch(dispatchUrl, getContext());
                        } else {
                            showToast("请先输入搜索内容");
                        }
                    }
                }
            });

            iv_clearHistroy.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    clearHistroy();
                }
            });
        // Takes the text from the tapped row's text1 view, then runs the same save-and-search
        // sequence as a hot-word tap.
        searchHistoryList_LV.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                search_text.setText(((TextView) view.findViewById(R.id.text1))
                        .getText().toString());
                Util.hideInputMethod(getContext(), search_text.getWindowToken());
                saveSearchHistroy();
                mPagination.reset();
                searchNews(mPagination.page);
            }


        });
            setSearchHistoryList();
            histroy_LL = (LinearLayout) findViewById(R.id.histroy_LL);
            hotSearch_LL = (LinearLayout) findViewById(R.id.hotSearch_LL);
            noresult_LL = (LinearLayout) findViewById(R.id.noresult_LL);
            tv_message = (TextView) findViewById(R.id.tv_message);
            ptr_View = (PullToRefreshRecycleView) findViewById(R.id.search_result_LV);
            ptr_View.setPullToRefreshEnabled(false);
            mRecyclerView = ptr_View.getRefreshableView();
            initMyVerticalRecycleView(mRecyclerView);

            mAdapter = new IFRecycleAdapter(mPagination.list);
            // Type 1 rows open their newsBean dispatch, types 98 and 99 open their searchBean
            // dispatch, and any other type does nothing.
            mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<NewsAndCardBean>() {
                @Override
                public void onItemClick(EfficientAdapter<NewsAndCardBean> adapter, View view, NewsAndCardBean item, int position) {
                    if (item != null) {
                        if (item.newsOrcardOrAdType == 1) {
                            Dispatcher.dispatch(item.newsBean.dispatch, getContext());
                        }
                        if (item.newsOrcardOrAdType == 99 || item.newsOrcardOrAdType ==98) {
                            Dispatcher.dispatch(item.searchBean.getDispatch(), getContext());
                        }
                    }
                }
            });

            // The footer stays until searchNews finds the last page and removes it.
            mAdapter.setFootView(R.layout.common_more_footer);
            mRecyclerView.setAdapter(mAdapter);

            // Reaching the last visible row is the only path to later pages.
            ptr_View.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    viewLoadMore();
                }
            });

        // Same as the search button, but only for the keyboard search action. Returning true
        // consumes that action; other actions return false and get default handling.
        search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mPagination.reset();
                    if (!TextUtils.isEmpty(search_text.getText().toString())) {
                        search_BT.setEnabled(false);
                        Util.hideInputMethod(getContext(), search_text.getWindowToken());
                        saveSearchHistroy();
                        mPagination.reset();
                        searchNews(mPagination.page);
                    } else {
                        if (!TextUtils.isEmpty(keyword)) {
                            Dispatcher.dispatch(dispatchUrl, getContext());
                        } else {
                            showToast("请先输入搜索内容");
                        }
                    }
                    return true;
                }
                return false;
            }
        });
    }
    /**
     * Sets up a white vertical list whose divider depends on Constant.Style_Information_Flow:
     * style 3 passes 12 and StandardGray_f5, any other value passes 1 and StandardGray_ee.
     */
    protected LinearLayoutManager initMyVerticalRecycleView(RecyclerView mRecyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setBackgroundColor(Color.WHITE);
        if(Constant.Style_Information_Flow == 3){
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                    LinearLayoutManager.VERTICAL, 12, ContextCompat.getColor(getContext(),R.color.StandardGray_f5)));
        }else{
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                    LinearLayoutManager.VERTICAL, 1, ContextCompat.getColor(getContext(),R.color.StandardGray_ee)));
        }
        return layoutManager;
    }

    /**
     * Rebinds the history grid from preferences each call with a new ArrayAdapter. A null or empty
     * stored string, as written by clearHistroy, hides the grid and the clear icon instead of
     * parsing.
     */
    private void setSearchHistoryList() {
        String histroyList = PreferenceUtil.getString(getContext(), SEARCH_HISTORY);
        if (TextUtils.isEmpty(histroyList)) {
            searchHistoryList_LV.setVisibility(View.GONE);
            iv_clearHistroy.setVisibility(View.GONE);
            return;
        }
        searchHistoryList_LV.setVisibility(View.VISIBLE);
        iv_clearHistroy.setVisibility(View.VISIBLE);
        ArrayAdapter<String> arrayAdapter = null;
        Gson gson = new Gson();
        String[] datas = gson.fromJson(histroyList, String[].class);
        arrayAdapter = new ArrayAdapter<String>(this, R.layout.if_search_histroy_item, R.id.text1, datas);
        searchHistoryList_LV.setAdapter(arrayAdapter);
    }

    @Override
    public void viewLoadMore() {
        if (!mPagination.end)
            searchNews(mPagination.page);
    }

    /**
     * Logs a search event by dispatching a URL-encoded JSON detail, then requests the given page.
     * The query is read from the field at call time, so a later page uses whatever text the field
     * holds then.
     */
    private void searchNews(final int page) {
        showDialog();
        Dispatcher.dispatch("native://nativestat/?act=eventlog" + "&detail=" +
                URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean("21200", "110",
                        "0", "", search_text.getText().toString()+"", ""))));
        HttpFactory.INSTANCE.getService(InformationApi.class)
                .getSearchInfoData(search_text.getText().toString(), page+"")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SearchAllBean>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(SearchAllBean metaData) {
                        // Page 1 clears earlier results, so a new search replaces the list while
                        // later pages append.
                        if (page == 1) mPagination.clear();
                        // When current_page reaches page_count, for example 3 of 3, the end flag
                        // is set and the footer removed, so viewLoadMore stops requesting. A null
                        // _meta leaves the flag unchanged.
                        if (metaData._meta != null && metaData._meta.current_page >= metaData._meta.page_count) {
                            mPagination.end();
                            mAdapter.removeFootView();
                        }

                        // Flattens the response in a fixed order: applications (type 98),
                        // categories (type 99), subject news, then other news (both type 1).
                        List<NewsAndCardBean> list = new ArrayList<NewsAndCardBean>();

                        list.clear();
                        if (metaData.getApplication() != null && metaData.getApplication().size() > 0) {
                            for (int i = 0; i < metaData.getApplication().size(); i++) {
                                NewsAndCardBean bean1 = new NewsAndCardBean();
                                bean1.newsOrcardOrAdType = 98;
                                bean1.searchBean = metaData.getApplication().get(i);
                                list.add(bean1);
                            }
                        }
                        if (metaData.getCategory() != null && metaData.getCategory().size() > 0) {
                            for (int i = 0; i < metaData.getCategory().size(); i++) {
                                NewsAndCardBean bean1 = new NewsAndCardBean();
                                bean1.newsOrcardOrAdType = 99;
                                bean1.searchBean = metaData.getCategory().get(i);
                                list.add(bean1);
                            }
                        }
                        if (metaData.getSubject_news() != null && metaData.getSubject_news().size() > 0) {
                            for (int i = 0; i < metaData.getSubject_news().size(); i++) {
                                NewsAndCardBean bean1 = new NewsAndCardBean();
                                bean1.newsOrcardOrAdType = 1;
                                bean1.newsBean = metaData.getSubject_news().get(i);
                                list.add(bean1);
                            }
                        }

                        if (metaData.getOther_news() != null && metaData.getOther_news().size() > 0) {
                            for (int i = 0; i < metaData.getOther_news().size(); i++) {
                                NewsAndCardBean bean1 = new NewsAndCardBean();
                                bean1.newsOrcardOrAdType = 1;
                                bean1.newsBean = metaData.getOther_news().get(i);
                                list.add(bean1);
                            }
                        }


                        // Only a non-empty page is added, switches the screen to the result list
                        // and advances the page number.
                        if (list.size() > 0) {
                            mPagination.addAll(list);
                            llSearch.setVisibility(View.GONE);
                            histroy_LL.setVisibility(View.GONE);
                            hotSearch_LL.setVisibility(View.GONE);
                            noresult_LL.setVisibility(View.GONE);
                            tv_message.setVisibility(View.GONE);
                            ptr_View.setVisibility(View.VISIBLE);
                            mPagination.pageAdd();
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // An empty first page shows the no-result panel; an empty later page
                            // changes nothing visible and leaves the page number as it was.
                            if (page == 1){
                                mAdapter.notifyDataSetChanged();
                                ptr_View.setVisibility(View.GONE);
                                llSearch.setVisibility(View.GONE);
                                noresult_LL.setVisibility(View.VISIBLE);
                                tv_message.setVisibility(View.GONE);
                                histroy_LL.setVisibility(View.GONE);
                            }
                        }
                        // Ends the loading-more state, re-enables the search button and closes the
                        // dialog on both outcomes.
                        ptr_View.onLoadingMoreComplete();
                        search_BT.setEnabled(true);
                        dismissDialog();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        // Code "10000" shows the server's message in tv_message and skips the
                        // default error handling. Any other code gets the default handling, plus
                        // the no-result panel when the first page failed.
                        if ("10000".equals(errorMsg.code)) {
                            tv_message.setVisibility(View.VISIBLE);
                            tv_message.setText(errorMsg.msg + "");
                        } else {
                            super.onHandleError(errorMsg);
                            if (page == 1){
                                noresult_LL.setVisibility(View.VISIBLE);
                                histroy_LL.setVisibility(View.GONE);
                                tv_message.setVisibility(View.GONE);
                            }
                        }
                        ptr_View.onLoadingMoreComplete();
                        search_BT.setEnabled(true);
                        dismissDialog();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        dismissDialog();
                    }


                });

    }

    /**
     * Stores an empty string instead of removing the key; setSearchHistoryList treats that as no
     * history and hides the grid.
     */
    private void clearHistroy() {
        PreferenceUtil.putString(IFSearchActivity.this, SEARCH_HISTORY, "");
        setSearchHistoryList();
    }

    @Override
    public void onResume() {
        super.onResume();
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://21200?act=index");
    }

    @Override
    public void onPause() {
        super.onPause();
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        Dispatcher.dispatch("native://nativestat/?act=visitlog" + "&detail="
                + URLEncoder.encode(JSONUtils.toJson(new NativeStatVisitLogBean(unique_id + "", "21200",
                NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG) + "", NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG) + "",
                NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG) + "", NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch() + "", "",
                NativeStatVisitLogRefControl.INSTANCE.get_dispatch() + "", "0", "搜索", "", "","", "", ""))));
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }
}
