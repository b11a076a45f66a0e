/*
 * Turns a string-keyed request for the information module into navigation. The single enum
 * constant acts as the dispatch listener. onDispatch matches the "act" value case-insensitively,
 * copies the remaining params into Intent extras and starts the matching activity. Channel
 * requests ("index" or "openchannel") instead build the main fragment, either returning it through
 * the callback or registering it under a unique tag for a generic host activity to load. A null
 * params map, a missing act or an unrecognised act does nothing.
 */
package com.synero.module.information;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.information.activity.IFAlbumShowActivity;
import com.synero.module.information.activity.IFCollectActivity;
import com.synero.module.information.activity.IFCommentActivity;
import com.synero.module.information.activity.IFMyInformationActivity;
import com.synero.module.information.activity.IFSearchActivity;
import com.synero.module.information.fragment.IFMainFragment;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.util.LoadFragmentUtil;

import java.util.HashMap;

/**
 * A one-constant enum gives the dispatcher a single shared listener instance without any lazy-init
 * code.
 */
public enum InformationDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    /**
     * Besides naming the class, this is the prefix of the fragment tags built in the channel
     * branch.
     */
    private static final String TAG = "InformationDispatch";

    //自定义跳转规则
    //	 图片详情 act=pictureDetail&id=%@&title=%@
    //	 图集显示列表 act=atlas&id=%@&title=%@
    //	 图片 act=picture&id=%@&title=%@
    //	 全局搜索 act=search&url=%@&q=%@
    //	 栏目 act=index(或openchannel)&pid=%@&title=%@，fragment=1 时通过回调返回 fragment
    //	 收藏item act=collect&title=%@
    //	 评论item act=comment
    //	 我的信息 act=information
    @Override
    public void onDispatch(final HashMap<String, String> params, Context context, final Dispatcher.OnBackListener callback) {
        // Without params or an act key, the method returns without starting anything or calling
        // the callback.
        if (params != null && params.containsKey("act")) {
            String act = params.get("act");
            // Falling back to the application context is why each branch adds NEW_TASK when the
            // caller passed no context.
            Context mcontext = context == null ? PalauApplication.getContext() : context;
            Intent intent = null;
            // pictureDetail, atlas and picture all open the same album screen. Only atlas and
            // picture append "" to the id, so when id is absent they send the string "null" where
            // this branch sends a null extra.
            if (act != null && act.equalsIgnoreCase("pictureDetail")) {
                intent = new Intent(mcontext, IFAlbumShowActivity.class);
                intent.putExtra("id", params.get("id"));
                intent.putExtra("title", params.get("title"));
                if (context == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mcontext.startActivity(intent);
            } else if (act != null && act.equalsIgnoreCase("atlas")) {
                intent = new Intent(mcontext, IFAlbumShowActivity.class);
                intent.putExtra("id", params.get("id") + "");
                intent.putExtra("title", params.get("title"));
                if (context == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mcontext.startActivity(intent);
            } else if (act != null && act.equalsIgnoreCase("picture")) {
                intent = new Intent(mcontext, IFAlbumShowActivity.class);
                intent.putExtra("id", params.get("id") + "");
                intent.putExtra("title", params.get("title"));
                if (context == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mcontext.startActivity(intent);
            } else if (act != null && act.equalsIgnoreCase("search")) {
                intent = new Intent(mcontext, IFSearchActivity.class);
                // Appending "" means a request with no url sends "null" rather than null.
                intent.putExtra("dispatch", params.get("url") + "");
                intent.putExtra("keyword", params.get("q"));
                if (context == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mcontext.startActivity(intent);
            } else if (act != null && (act.equalsIgnoreCase("openchannel") || act.equalsIgnoreCase("index"))) {
                // Only the exact string "1" selects fragment mode; any other value, or none, falls
                // through to launching the host activity.
                if ("1".equals(params.get("fragment"))) {
                    String cid = params.get("pid");
                    String scid = "";
                    // If pid is empty or no callback was given, the callback is never invoked, so
                    // the caller receives no reply.
                    if (!TextUtils.isEmpty(cid) && callback != null) {
                        HashMap<String, Object> returnMap = new HashMap<String, Object>();
                        IFMainFragment fragment = IFMainFragment.newInstance(cid, false, false, false, scid, "");
                        // The map is passed back even when empty, so a receiver must check for the
                        // "response" key.
                        if (fragment != null) {
                            returnMap.put("response", fragment);
                        }
                        callback.onBack(returnMap, null);
                    }
                } else {
                    String cid = params.get("pid");
                    // A missing title becomes "" so the fragment never gets null here.
                    String title = TextUtils.isEmpty(params.get("title")) ? "" : params.get("title");
                    if (!TextUtils.isEmpty(cid)) {
                        // The timestamp keeps tags distinct across calls, e.g. act "index" at time
                        // 123 gives "InformationDispatchindex123".
                        String fragmentTAG = TAG + act + System.currentTimeMillis();
                        // The fragment must be registered before the activity starts, because the
                        // host finds it only through the "fragmentTAG" extra set below.
                        LoadFragmentUtil.getInstance().addFragmentByTag(fragmentTAG, IFMainFragment.newInstance(cid, false, true, true, "" + title, ""));
                        Intent categoryIntent = new Intent(mcontext, BaseFragmentLoadActivity.class);
                        categoryIntent.putExtra("fragmentTAG", fragmentTAG);
                        // NEW_TASK is needed because mcontext may be the application context,
                        // which cannot start an activity without it. The other branches add this
                        // flag only when no context was passed.
                        categoryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mcontext.startActivity(categoryIntent);
                    }
                }
            } else if (act != null && act.equalsIgnoreCase("collect")) {
                intent = new Intent(mcontext, IFCollectActivity.class);
                intent.putExtra("title", params.get("title"));
                if (context == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mcontext.startActivity(intent);
            } else if (act != null && act.equalsIgnoreCase("comment")) {
                // The comment and information screens take no parameters from the request.
                intent = new Intent(mcontext, IFCommentActivity.class);
                if (context == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mcontext.startActivity(intent);
            } else if (act != null && act.equalsIgnoreCase("information")) {
                intent = new Intent(mcontext, IFMyInformationActivity.class);
                if (context == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mcontext.startActivity(intent);
            }

        }
    }
}
