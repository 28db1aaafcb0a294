package com.daldevel.mediapack.video.model;

import android.widget.ImageView;
import android.widget.TextView;

// =============================================================================
// 列表项视图持有者
// =============================================================================
public class ListItemHolder {
    /**
     * View cache for one row with an icon, title, subtitle, count and time.
     */
    public ImageView iconView;      // 图标
    public TextView titleView;      // 标题
    public TextView subtitleView;   // 副标题
    public TextView countView;      // 数量
    public TextView timeView;       // 时间
}
