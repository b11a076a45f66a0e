/*
 * Shows a list of help questions fetched once through HttpPersonalService.getfaq and opens one
 * when it is tapped. The adapter holds the same ArrayList that the activity fills. Appending the
 * fetched items and calling notifyDataSetChanged is therefore enough to display them. A tapped
 * item with an empty url opens SettingAnswerActivity with its title and content; any other item's
 * url is handed to Dispatcher.
 */
package com.synero.module.personal.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.FaqBean;
import com.synero.module.personal.http.HttpPersonalService;

import java.util.ArrayList;

/**
 * 帮助列表
 */
public class SettingQuestionActivity extends BaseWiseActivity {
    /**
     * The adapter shares this list by reference. It is only appended to, in the success callback
     * of getHelpList.
     */
    private ArrayList<FaqBean> mQuestionList;
    private SettingQuestionAdapter adapter;

    private HttpPersonalService service;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_question_activity);
        setTitleView("帮助信息");

        this.service = new HttpPersonalService();

        init();
    }

    /**
     * 初始化UI
     */
    private void init() {

        final ListView mQuestionView = (ListView) findViewById(R.id.setting_question_list);

        // The list must exist before getHelpList runs, because the success callback adds into it.
        mQuestionList = new ArrayList<FaqBean>();
        getHelpList();
        adapter = new SettingQuestionAdapter(this, mQuestionList);
        mQuestionView.setAdapter(adapter);

        mQuestionView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through the adapter's getItem, so this is the FaqBean at
                // the tapped row.
                FaqBean bean = (FaqBean) parent.getItemAtPosition(position);

                // With a null or empty url, the answer text is taken from the bean and shown by
                // SettingAnswerActivity. Otherwise the url is passed to Dispatcher.
                if (TextUtils.isEmpty(bean.getUrl())) {
                    Intent intent = new Intent(SettingQuestionActivity.this, SettingAnswerActivity.class);
                    intent.putExtra("title", bean.getTitle());
                    intent.putExtra("content", bean.getContent());
                    startActivity(intent);
                } else {
                    Dispatcher.dispatch(bean.getUrl(), getContext());
                }
            }
        });
    }

    /**
     * Both hooks are left empty, so refresh and load-more do nothing on this screen. The list is
     * loaded only once, from init.
     */
    @Override
    public void viewRefresh() {

    }

    @Override
    public void viewLoadMore() {

    }

    private void getHelpList() {
        showDialog();

        service.getfaq(TAG, new CallBack<ArrayList<FaqBean>>() {
            @Override
            public void onSuccess(ArrayList<FaqBean> list) {
                dismissDialog();
                // The whole result is appended without clearing first. This holds because the
                // fetch runs once per onCreate.
                mQuestionList.addAll(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorMsg msg) {
                // On failure only the dialog is closed; the list stays as it was and no message is
                // shown.
                dismissDialog();
            }
        });
    }

    /**
     * Reads straight from the activity's list, so rows appear once the activity calls
     * notifyDataSetChanged.
     */
    class SettingQuestionAdapter extends BaseAdapter {
        private final ArrayList<FaqBean> mList;
        private final Context mContext;

        public SettingQuestionAdapter(Context context, ArrayList<FaqBean> list) {
            mList = list;
            mContext = context;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater =
                    (LayoutInflater) mContext
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call and convertView is never reused. Inflating with
            // a null parent means the row's root layout parameters are not applied.
            View view = inflater.inflate(R.layout.setting_question_list_item, null);

            TextView mQuestionText = (TextView) view
                    .findViewById(R.id.setting_question_list_item_text);
            mQuestionText.setText(mList.get(position).getTitle());
            return view;
        }
    }

}
