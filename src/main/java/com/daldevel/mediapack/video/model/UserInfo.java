package com.daldevel.mediapack.video.model;

// =============================================================================
// 登录用户信息（AppUtils.getUserInfo）
// =============================================================================
public class UserInfo {
    /**
     * Every field stays at its default until filled; token null or empty means logged out.
     */
    public String userId = null;        // 用户编号
    public String weixin = null;        // 微信昵称
    public String nickName = null;      // 昵称
    public String mobile = null;        // 手机号
    public String avatarUrl = null;     // 头像地址
    /**
     * Empty when nobody is logged in.
     */
    public String token = null;         // 登录令牌
    /**
     * Milliseconds: after a redeem it equals the backend deadline times 1000.
     */
    public long vipExpireTime;          // VIP到期时间（毫秒）
    public int days;                    // VIP剩余天数
    public int vipLevel;                // 等级
}
