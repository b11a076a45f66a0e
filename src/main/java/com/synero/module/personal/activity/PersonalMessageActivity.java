/*
 * Hosts MessageNoticeFragment and keeps the ids checked in it, talking to it only by broadcasts:
 * show, hide and refresh go out, while add and delete come in. "全部已读" marks everything read in one
 * call. "删除" deletes the checked ids one request at a time and then tells the list which ones
 * went. Every path that ends the mode goes through setEdit, which also clears the selection.
 */
package com.synero.module.personal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.personal.R;
import com.synero.module.personal.fragment.MessageNoticeFragment;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import okhttp3.FormBody;

/**
 * Message centre (user/message) around {@link MessageNoticeFragment}. "编辑" switches the list into
 * selection mode by broadcast; the fragment reports each (un)checked message back by broadcast.
 * In selection mode the bottom bar deletes the checked messages or marks all as read.
 */
public class PersonalMessageActivity extends BaseWiseActivity {

    private CommonTitle mTitle;
    private View ll_message_edit;
    private MessageNoticeFragment mFragment;
    private boolean isEdit;
    /** ids checked in the list, kept in step by the fragment's add/delete broadcasts */
    private final ArrayList<String> selectIds = new ArrayList<>();

    /**
     * Runs on the main thread, where the delete chain's results are also handled.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getStringExtra("id");
            if ("com.synero.message.add".equals(intent.getAction())) {
                selectIds.add(id);
            } else {
                // Any action other than add is treated as a delete; remove(Object) drops the first
                // matching id, or does nothing if it is absent.
                selectIds.remove(id);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_message_activity);
        mTitle = setTitleView("消息中心");
        mTitle.setRightText("编辑");
        mTitle.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle which, View leftView) {
                viewBack();
            }

            @Override
            public void onRightClicked(CommonTitle which, View rightView) {
                setEdit(!isEdit);
            }

            @Override
            public void onRight2Clicked(CommonTitle which, View rightView) {
            }
        });
        ll_message_edit = findViewById(R.id.ll_message_edit);
        findViewById(R.id.tv_message_read_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readAll();
            }
        });
        findViewById(R.id.tv_message_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();
            }
        });

        if (savedInstanceState == null) {
            mFragment = new MessageNoticeFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_message, mFragment).commit();
        } else {
            // After recreation the restored fragment is looked up instead of adding a second one.
            mFragment = (MessageNoticeFragment) getSupportFragmentManager().findFragmentById(R.id.fl_message);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.synero.message.add");
        filter.addAction("com.synero.message.delete");
        // Registered not exported, so these actions sent by other apps are not delivered here.
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; the receiver lives as long as the activity.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /** Tells the list to show or hide its check boxes; leaving clears the selection. */
    private void setEdit(boolean edit) {
        // The selection is cleared both when entering and when leaving, so each session starts
        // empty.
        isEdit = edit;
        selectIds.clear();
        mTitle.setRightText(edit ? "取消" : "编辑");
        ll_message_edit.setVisibility(edit ? View.VISIBLE : View.GONE);
        sendBroadcast(new Intent(edit ? "com.synero.message.show" : "com.synero.message.hide"));
    }

    private String clientId() {
        // Appending "" turns whatever getCityId returns into the string the API takes.
        return AppCenter.INSTANCE.appConfig().getCityId() + "";
    }

    private void readAll() {
        showDialog();
        HttpFactory.INSTANCE.getService(PersonalApi.class)
                .putReadAllMessage(clientId(), new FormBody.Builder().build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(DataResult result) {
                        dismissDialog();
                        // A code of 0 means success; any other code shows the server's message and
                        // stays in selection mode.
                        if (result.getCode() == 0) {
                            setEdit(false);
                            // Reloads the list so the read state shows.
                            mFragment.viewRefresh();
                        } else {
                            showToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                        showToast("操作失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /** Deletes the checked messages one after another, then drops the deleted ones from the list. */
    private void deleteSelected() {
        if (selectIds.isEmpty()) {
            showToast("请选择要删除的消息");
            return;
        }
        final PersonalApi api = HttpFactory.INSTANCE.getService(PersonalApi.class);
        final String clientId = clientId();
        final ArrayList<String> deleted = new ArrayList<>();
        showDialog();
        // Iterates a copy, because the receiver on the main thread may change selectIds while the
        // requests run on the io thread.
        Observable.fromIterable(new ArrayList<>(selectIds))
                .concatMap(id -> api.deleteMessage(clientId, id).map(result -> result.getCode() == 0 ? id : ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String id) {
                        // Skips the "" markers of refused deletions.
                        if (!id.isEmpty()) {
                            deleted.add(id);
                        }
                    }

                    // An error stops the remaining requests; ids deleted before it are still
                    // reported, e.g. [a, b] when c fails.
                    @Override
                    public void onError(Throwable e) {
                        showToast("删除失败");
                        onDeleted(deleted);
                    }

                    @Override
                    public void onComplete() {
                        onDeleted(deleted);
                    }
                });
    }

    private void onDeleted(ArrayList<String> deleted) {
        dismissDialog();
        // an empty id list would clear the whole list, so nothing is sent when none was deleted
        if (!deleted.isEmpty()) {
            Intent intent = new Intent("com.synero.message.refresh");
            intent.putStringArrayListExtra("ids", deleted);
            sendBroadcast(intent);
            showToast("删除成功");
        }
        // Always leaves selection mode, whether or not anything was deleted.
        setEdit(false);
    }
}
