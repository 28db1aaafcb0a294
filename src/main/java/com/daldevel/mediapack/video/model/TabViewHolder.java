/*
 * Public view references for a row that is either a two-column layout or a single title, each
 * column having its own container, text and icon; all fields are null until assigned.
 */
package com.daldevel.mediapack.video.model;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

// =============================================================================
// 分区/Tab 视图持有者
// =============================================================================
public class TabViewHolder {
    // 双列布局
    public RelativeLayout layoutLeft;   // 左列容器
    public RelativeLayout layoutRight;  // 右列容器

    // 左列视图
    public TextView leftText;           // 左列文字
    public ImageView leftIcon;          // 左列图标

    // 右列视图
    public TextView rightText;          // 右列文字
    public ImageView rightIcon;         // 右列图标

    // 单列标题
    public TextView titleView;          // 标题
}
