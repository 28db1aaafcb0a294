/*
 * Plain data holder for one row of the watch history, as AppUtils.getVideoHistory returns it; the
 * class has fields only and no behaviour.
 */
package com.daldevel.mediapack.video.model;

// =============================================================================
// 观看记录条目（AppUtils.getVideoHistory）
// =============================================================================
public class HistoryItem {
    public int webId;                   // 网站编号
    public String webName = null;       // 网站名称
    public String webIcon = null;       // 网站图标
    public String title = null;         // 标题
    public String url = null;           // 视频地址
    public String time = null;          // 观看时间
}
