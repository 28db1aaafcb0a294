/*
 * Public references to one row's title text and image view, both null until assigned.
 */
package com.daldevel.mediapack.video.model;

import android.widget.ImageView;
import android.widget.TextView;

// =============================================================================
// 文字图片项视图持有者
// =============================================================================
public class TextImageHolder {
    public TextView textView;       // 标题
    public ImageView imageView;     // 图片
}
