package com.daldevel.mediapack.video.model;

import java.io.Serializable;

/**
 * Serializable holder for one coupon's id, title, content and url.
 */
public class VipCouponData implements Serializable {
    public int id;
    public String title;
    public String content;
    public String url;
}
