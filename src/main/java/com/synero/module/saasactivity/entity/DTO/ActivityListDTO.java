package com.synero.module.saasactivity.entity.DTO;

import com.synero.module.framework.bean.MetaData;
import com.synero.module.saasactivity.entity.ActivityItemEntity;

/**
 * A page of activities: items and the paging block _meta.
 */
public class ActivityListDTO extends MetaData<ActivityItemEntity> {
}
