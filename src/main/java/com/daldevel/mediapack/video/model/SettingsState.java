package com.daldevel.mediapack.video.model;

// =============================================================================
// 消息条目（MessageActivity, MsgListAdapter）
// =============================================================================
public class SettingsState {
    /**
     * One stored message as a list row. The string fields are null until they are set.
     */
    public boolean isUser;          // 是否为用户消息
    public boolean showTime;        // 是否显示时间
    public String des = null;       // 描述
    public String time = null;      // 时间
    public String title = null;     // 标题
    public String url = null;       // 跳转URL
}
