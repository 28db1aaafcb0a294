/*
 * Public view references for one row with an image, title, subtitle, radio button, description and
 * two more images, filled in by whichever code inflates the row; each field is null until then.
 */
package com.daldevel.mediapack.video.model;

import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

// =============================================================================
// 单选项视图持有者
// =============================================================================
public class RadioItemHolder {
    public ImageView anim;          // 图标
    public TextView titleView;      // 标题
    public TextView subtitleView;   // 副标题
    public RadioButton rb;          // 单选按钮
    public TextView desView;        // 描述
    public ImageView completed;     // 对勾图标
    public ImageView bg;            // 箭头图标
}
