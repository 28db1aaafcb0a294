package com.daldevel.mediapack.video.model;

import android.widget.ImageView;
import android.widget.TextView;

// =============================================================================
// 列表项视图持有者
// =============================================================================
public class ItemViewHolder {
    /**
     * View cache for one row with an icon, title, delete button and subtitle.
     */
    public ImageView iconView;      // 图标
    public TextView titleView;      // 标题文字
    public ImageView deleteView;    // 删除按钮
    public TextView subtitleView;   // 副标题
}
