/*
 * Mutable data passed from TransitionsHeleper to a ShowMethod: the image URL, the source
 * rectangle, and the offset and scale that show computes.
 */
package hoyo.com.hoyo_xutils.utils.TransitionHelper.bean;

import android.graphics.Rect;

/**
 * 过渡动画的数据：图片地址、来源视图在屏幕上的位置，以及从来源到目标的位移和缩放
 */
public class InfoBean {

    private String imgUrl;
    //来源视图在屏幕上的区域
    public Rect sourceRect;
    //来源中心减目标中心
    public float translationX;
    public float translationY;
    //来源宽度与目标宽度之比
    public float scalling = 1;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
