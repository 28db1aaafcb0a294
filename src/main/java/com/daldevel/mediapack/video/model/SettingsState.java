package com.daldevel.mediapack.video.model;

// =============================================================================
// 设置项状态
// =============================================================================
public class SettingsState {
    /**
     * UI state of one settings entry. The string fields are null until they are set.
     */
    public boolean enabled;         // 是否启用
    public boolean checked;         // 是否选中
    public String des = null;       // 描述
    public String icon = null;      // 图标标识
    public String title = null;     // 标题
    public String url = null;       // 跳转URL
}
