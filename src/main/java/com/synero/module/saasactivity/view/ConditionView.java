/*
 * Builds a filter panel with three tag groups, for state, area and tag, plus a confirm button. The
 * attrs constructor inflates the layout, prepares the shared click listener and requests the tags.
 * When the tags arrive, the lists are stored, the first tag of each group becomes the confirmed
 * default, and initView builds one adapter per group. Confirming copies the current selections
 * into selectedTagsEntity and passes it to tagSelectListener, while restView moves the groups back
 * to the last confirmed choice.
 */
package com.synero.module.saasactivity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.saasactivity.R;
import com.synero.module.saasactivity.entity.DTO.TagsDTO;
import com.synero.module.saasactivity.entity.SelectedTagsEntity;
import com.synero.module.saasactivity.entity.TagEntity;
import com.synero.module.saasactivity.services.ActivityService;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ConditionView extends LinearLayout{
    private LayoutInflater mInflater;
    private TagFlowLayout stateFlowlayout;
    private TagFlowLayout areaFlowlayout;
    private TagFlowLayout tagFlowlayout;
    private Button sureButton;

    private TagsDTO tagsDTO;

    private List<TagEntity> stateTags;
    private List<TagEntity> areaTags;
    private List<TagEntity> tagTags;

    private SelectedTagsEntity selectedTagsEntity;

    public ConditionView(Context context) {
        super(context);
    }

    public ConditionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Returning true consumes each touch that reaches the panel itself, so touches on its
        // background are not passed to views behind it.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Created before loadTags so the success callback has an object to hold the default tags.
        selectedTagsEntity = new SelectedTagsEntity();

        mInflater.inflate(R.layout.activity_fragment_main_condition, this);
        stateFlowlayout = (TagFlowLayout)findViewById(R.id.stateFlowlayout);
        areaFlowlayout = (TagFlowLayout)findViewById(R.id.areaFlowlayout);
        tagFlowlayout = (TagFlowLayout)findViewById(R.id.tagFlowlayout);
        sureButton = (Button)findViewById(R.id.sureButton);
        sureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the first selected index of each group; the click listener keeps at least
                // one tag selected per group, and until loadTags succeeds the lists are null, so
                // the button does nothing before the tags have loaded.
                if (stateTags == null || areaTags == null || tagTags == null) {
                    return;
                }
                // The first selected element is an adapter position, which indexes straight into
                // that group's loaded list.
                selectedTagsEntity.setStateTag(stateTags.get((int)stateFlowlayout.getSelectedList().toArray()[0]));
                selectedTagsEntity.setAreaTag(areaTags.get((int)areaFlowlayout.getSelectedList().toArray()[0]));
                selectedTagsEntity.setTagTag(tagTags.get((int)tagFlowlayout.getSelectedList().toArray()[0]));
                if(tagSelectListener != null)
                {
                    // The same selectedTagsEntity instance is passed on every confirm and updated
                    // in place, so a listener that keeps it sees later changes.
                    tagSelectListener.success(selectedTagsEntity);
                }
            }
        });
        // Shared by all three groups; parent tells which group was clicked.
        mTagClickListener = new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view,int position, FlowLayout
                    parent) {
                TagFlowLayout tagFlowLayout = (TagFlowLayout)parent;
                // 保证每组至少有一个选中
                if (tagFlowLayout.getSelectedList().size() == 0) {
                    // Reselecting the clicked position leaves an entry for the confirm button's
                    // toArray()[0] to read.
                    tagFlowLayout.getAdapter().setSelectedList(position);
                }
                return false;
            }
        };

        loadTags();
    }

    /**
     * Called only from the tags success callback, after the lists are set; createAdapter reads
     * their size and would hit null lists earlier.
     */
    private void initView(){
        stateFlowlayout.setAdapter(createAdapter(stateTags));
        areaFlowlayout.setAdapter(createAdapter(areaTags));
        tagFlowlayout.setAdapter(createAdapter(tagTags));

        stateFlowlayout.setOnTagClickListener(mTagClickListener);
        areaFlowlayout.setOnTagClickListener(mTagClickListener);
        tagFlowlayout.setOnTagClickListener(mTagClickListener);
    }

    /**
     * Example: the user taps area position 2 and closes without confirming while the confirmed
     * area tag has index 0, so area is set back to 0. Only the state group's selection count is
     * checked before position 0 of all three groups is read.
     */
    public void restView(){//恢复到选择前的条件
        if(stateFlowlayout.getSelectedList().size()!=0) {
            if ((int) stateFlowlayout.getSelectedList().toArray()[0] != selectedTagsEntity.getStateTag().getIndex()) {
                stateFlowlayout.getAdapter().setSelectedList(selectedTagsEntity.getStateTag().getIndex());
            }
            if ((int) areaFlowlayout.getSelectedList().toArray()[0] != selectedTagsEntity.getAreaTag().getIndex()) {
                areaFlowlayout.getAdapter().setSelectedList(selectedTagsEntity.getAreaTag().getIndex());
            }
            if ((int) tagFlowlayout.getSelectedList().toArray()[0] != selectedTagsEntity.getTagTag().getIndex()) {
                tagFlowlayout.getAdapter().setSelectedList(selectedTagsEntity.getTagTag().getIndex());
            }
        }
    }

    private TagFlowLayout.OnTagClickListener mTagClickListener;

    private TagAdapter createAdapter(List<TagEntity> tags){
        TagAdapter adapter = new TagAdapter<TagEntity>(tags) {
            @Override
            public View getView(FlowLayout parent, int position, TagEntity entity) {
                // The index is written here when each tag view is created, and restView compares
                // against it.
                entity.setIndex(position);
                return getTagView(entity);
            }
        };

        // Preselects the first tag, matching the defaults stored when tags load; an empty list
        // gets no selection.
        if(tags.size() > 0){
            adapter.setSelectedList(0);
        }

        return adapter;
    }

    private View getTagView(TagEntity entity)
    {
        final TextView tagView = (TextView) mInflater.inflate(R.layout.activity_fragment_main_condition_tag, null, false);
        tagView.setText(entity.getName());
        return tagView;
    }

    /**
     * 加载标签列表
     */
    private void loadTags() {
        // Results are delivered on the main thread because the success callback builds adapters
        // and changes selections on views.
        HttpFactory.INSTANCE.getService(ActivityService.class)
                .getTags("0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TagsDTO>(getContext()) {

                    @Override
                    protected void onHandleSuccess(TagsDTO dto) {
                        // The items lists are taken from the DTO maps as they are; each list
                        // needs at least one entry, or the get(0) calls below throw.
                        stateTags = dto.getState().get("items");
                        areaTags = dto.getArea().get("items");
                        tagTags = dto.getTag().get("items");

                        // These defaults give restView a confirmed choice to return to before any
                        // confirm.
                        selectedTagsEntity.setStateTag(stateTags.get(0));
                        selectedTagsEntity.setAreaTag(areaTags.get(0));
                        selectedTagsEntity.setTagTag(tagTags.get(0));

                        initView();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg error) {
                        super.onHandleError(error);
                    }
                });
    }

    public TagSelectListener getTagSelectListener() {
        return tagSelectListener;
    }

    public void setTagSelectListener(TagSelectListener tagSelectListener) {
        this.tagSelectListener = tagSelectListener;
    }

    /**
     * Stays null until set, in which case confirm updates selectedTagsEntity but notifies no one.
     */
    private TagSelectListener tagSelectListener;

    public interface TagSelectListener {
        void success(SelectedTagsEntity entity);
    }
}
