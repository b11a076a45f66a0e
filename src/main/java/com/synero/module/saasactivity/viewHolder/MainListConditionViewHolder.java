/*
 * Shows three filter tags in a flow layout, taken from the entity's condition data. The tag
 * adapter is created once, from the first bound entity's array. Later binds copy the id and name
 * of the state, area and tag choices into items 0, 1 and 2 in place, then call notifyDataChanged
 * so the views are rebuilt. The array therefore needs at least three items.
 */
package com.synero.module.saasactivity.viewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.saasactivity.R;
import com.synero.module.saasactivity.entity.ActivityEntity;
import com.synero.module.saasactivity.entity.TagEntity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

public class MainListConditionViewHolder extends EfficientViewHolder<ActivityEntity> {
    private TagAdapter tagAdapter;
    public MainListConditionViewHolder(View itemView) { super(itemView); }

    @Override
    protected void updateView(Context context, ActivityEntity entity) {
        TagFlowLayout tagFlowLayout = (TagFlowLayout)findViewByIdEfficient(R.id.tagFlowlayout);
        // With no condition data the layout keeps whatever tags it last showed.
        if (entity.conditionEntity == null){
            return;
        }
        if (tagAdapter == null) {
            tagAdapter = new TagAdapter<TagEntity>(entity.conditionEntity.getArray()) {
                @Override
                public View getView(FlowLayout parent, int position, TagEntity tagEntity) {
                    View tagView = getTagView(tagEntity);
                    // Only the second and third tags are hidden when their name is the literal
                    // "全部"; the first tag is shown whatever its name.
                    if (position == 1 || position == 2) {
                        if (tagEntity.getName().equals("全部")) {
                            tagView.setVisibility(View.GONE);
                        } else {
                            tagView.setVisibility(View.VISIBLE);
                        }
                    }
                    return tagView;
                }
            };
            tagFlowLayout.setAdapter(tagAdapter);
        }
        ((TagEntity)tagAdapter.getItem(0)).setId(entity.conditionEntity.getStateTag().getId());
        ((TagEntity)tagAdapter.getItem(0)).setName(entity.conditionEntity.getStateTag().getName());

        ((TagEntity)tagAdapter.getItem(1)).setId(entity.conditionEntity.getAreaTag().getId());
        ((TagEntity)tagAdapter.getItem(1)).setName(entity.conditionEntity.getAreaTag().getName());

        ((TagEntity)tagAdapter.getItem(2)).setId(entity.conditionEntity.getTagTag().getId());
        ((TagEntity)tagAdapter.getItem(2)).setName(entity.conditionEntity.getTagTag().getName());
        tagAdapter.notifyDataChanged();
    }

    /**
     * Inflates the tag layout with no parent, so the flow layout supplies the layout params when
     * it adds the view, then applies the shared background and text color selectors.
     */
    private View getTagView(TagEntity tagEntity) {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextView tv = (TextView)mInflater.inflate(R.layout.activity_fragment_main_condition_tag, null, false);
        tv.setBackgroundResource(R.drawable.ss_activity_condition_tag_common_bg_selector);
        tv.setTextColor(getContext().getResources().getColor(R.color.ss_activity_condition_tag_common_selector));
        tv.setText(tagEntity.getName());
        return tv;
    }
}
