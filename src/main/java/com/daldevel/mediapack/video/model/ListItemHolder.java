package com.daldevel.mediapack.video.model;

import android.widget.ImageView;
import android.widget.TextView;

// =============================================================================
// 列表项视图持有者
// =============================================================================
public class ListItemHolder {
    /**
     * View cache for one row with an icon, title, subtitle, date and price.
     */
    public ImageView iconView;      // 图标
    public TextView titleView;      // 标题
    public TextView subtitleView;   // 副标题
    public TextView dateView;       // 日期
    public TextView priceView;      // 价格
}
