/*
 * Holds the display state of one message category card, such as its count and its last message;
 * MsgRequestCallback uses count as the base that newly added messages are summed with.
 */
package com.daldevel.mediapack.video.model;

import com.daldevel.mediapack.video.R;

// =============================================================================
// 消息卡片状态（系统/福利/客服/推荐）
// =============================================================================
public class CardState {
    public boolean selected;            // 是否选中
    public int count;                   // 消息数量
    public int iconRes = R.drawable.assort_sys; // 图标资源
    public String title = null;         // 标题
    public String content = null;       // 内容
    public String url = null;           // URL
    public boolean isUser;              // 最后一条是否为用户消息
    public String time = null;          // 最后一条的时间
}
