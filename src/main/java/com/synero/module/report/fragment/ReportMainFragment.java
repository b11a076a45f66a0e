/*
 * Shows a list of report reasons loaded from a bundled asset, lets the user pick one and posts the
 * report, then tells an optional back listener whether it went through. newInstance stores the
 * target in the arguments, and onCreate copies them into fields and builds the list.
 * onActivityCreated then fills the list by calling viewRefresh. Clicking an item updates reasonId
 * and the select flags in the shared reasons list, and the submit button sends appid,
 * object_entity_id, object_name and reasonId as tag_id. A success sets isReport, which onDestroy
 * turns into a status of "1" or "0" for the callback.
 */
package com.synero.module.report.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.R;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.FileUtils;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.report.api.ReportApi;
import com.synero.module.report.bean.ReportItemBean;
import com.synero.module.report.viewholder.ReportReasonViewHolder;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONObject;

public class ReportMainFragment extends BaseFragment {
    private PullToRefreshRecycleView mRefreshListView;
    private RecyclerView mRecyclerView;
    private LoadMoreRecycleAdapter<ReportItemBean> mAdapter;
    /**
     * Backing list handed to the adapter; it is changed in place and followed by
     * notifyDataSetChanged, so the adapter always sees the same instance.
     */
    private List<ReportItemBean> reasons = new ArrayList<>();
    private Button btnSubmit;
    private String object_entity_id;
    private String appid;
    private String object_name;
    /**
     * Sent as tag_id; stays "1" if the user submits without tapping an item.
     */
    private String reasonId = "1";
    /**
     * Set only after a reply with code 0; onDestroy reads it to choose the status passed to
     * callback.
     */
    private boolean isReport = false;
    private Dispatcher.OnBackListener callback;

    /**
     * Stores the id under "id"; onCreate falls back to it for object_entity_id and leaves appid
     * and object_name empty.
     */
    public static ReportMainFragment newInstance(String pid) {
        ReportMainFragment frag = new ReportMainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", pid);
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Fills all three keys that onCreate reads, so nothing falls back to the single-id form.
     */
    public static ReportMainFragment newInstance(String appid, String object_name, String pid) {
        ReportMainFragment frag = new ReportMainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("appid", appid);
        bundle.putString("object_name", object_name);
        bundle.putString("object_entity_id", pid);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The explicit object_entity_id wins; otherwise the "id" from the one-argument
            // newInstance is used, and "" if neither is present.
            object_entity_id = getArguments().getString("object_entity_id", getArguments().getString("id", ""));
            appid = getArguments().getString("appid", "");
            object_name = getArguments().getString("object_name", "");
        }
        setContentView(R.layout.report_main_fragment);
        setTitleView("举报");
        initView();
    }


    private void initView() {

        mRefreshListView = getContentView().findViewById(R.id.ptr_view);
        mRecyclerView = mRefreshListView.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.report_list_item,
                ReportReasonViewHolder.class, reasons);

        // Pull gestures are disabled; the refresh listener below only forwards to viewRefresh.
        mRefreshListView.setPullToRefreshEnabled(false);
        mRecyclerView.setAdapter(mAdapter);

        mRefreshListView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });

        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<ReportItemBean>() {
            @Override
            public void onItemClick(EfficientAdapter<ReportItemBean> adapter, View view, ReportItemBean item, int position) {
                // Selection is single-choice by id: every item whose id equals the tapped one is
                // flagged, all others are cleared, and the whole list is rebound.
                reasonId = item.getId();
                for (int i = 0; i < reasons.size(); i++) {
                    if (reasons.get(i).getId().equals(reasonId)) {
                        reasons.get(i).setSelect(true);
                    } else {
                        reasons.get(i).setSelect(false);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        btnSubmit = getContentView().findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReason();
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreate has created mAdapter, which viewRefresh notifies.
        viewRefresh();
    }

    @Override
    public void viewRefresh() {
        try {
            // The asset must hold a JSON object whose "items" value is the reason array; getString
            // yields its text, which Gson then parses into ReportItemBean objects. Parsed items
            // are appended to reasons, and if reading or parsing throws, the trace is printed and
            // the list is left as it was.
            String json = FileUtils.readAssetFile("reason.json");
            Type type = new TypeToken<List<ReportItemBean>>() {
            }.getType();
            JSONObject jsonObj = new JSONObject(json);
            String items = jsonObj.getString("items");
            List<ReportItemBean> reportItemBeanList = new Gson().fromJson(items, type);
            reasons.addAll(reportItemBeanList);
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void submitReason() {
        // Without a login the method returns before building or sending anything.
        if (!isLogin()) {
            return;
        }

        FormBody.Builder reasonFormBody = new FormBody.Builder();
        reasonFormBody.add("appid", appid);
        reasonFormBody.add("object_entity_id", object_entity_id);
        reasonFormBody.add("object_name", object_name);
        reasonFormBody.add("tag_id", reasonId);


        // The request runs on the IO scheduler and its result is delivered on the main thread,
        // where the toasts and navigation happen.
        HttpFactory.INSTANCE.getService(ReportApi.class).submitReasonNew(reasonFormBody.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    // Only a reply with code 0 is a success; a rejection shows the server's
                    // message and keeps the screen, so the report may be sent again.
                    @Override
                    public void onNext(DataResult dataResult) {
                        if (dataResult.getCode() != 0) {
                            showToast(dataResult.getMessage());
                            return;
                        }
                        showToast("举报成功");
                        viewBack();
                        isReport = true;
                    }

                    @Override
                    public void onError(Throwable e) {
                        viewBack();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Must be set before the fragment is destroyed for the result to be delivered; with no
     * callback, onDestroy sends nothing.
     */
    public void setCallback(Dispatcher.OnBackListener callback) {
        this.callback = callback;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The callback receives a map with a single "response" entry holding a JSON text whose
        // status is "1" after a successful report and "0" otherwise; the second argument is null
        // in both cases.
        if (callback != null) {
            if (isReport) {
                HashMap<String, Object> data = new HashMap<>();
                String json = "{\n" +
                        "\"status\": \"1\"\n" +
                        "}";
                data.put("response", json);
                callback.onBack(data, null);
            } else {
                HashMap<String, Object> data = new HashMap<>();
                String json = "{\n" +
                        "\"status\": \"0\"\n" +
                        "}";
                data.put("response", json);
                callback.onBack(data, null);
            }

        }
    }
}
