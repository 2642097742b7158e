/*
 * Abstract RelativeLayout base for the animation overlay. It holds a Paint whose color strategies
 * set, and leaves the circle animation to subclasses.
 */
package hoyo.com.hoyo_xutils.utils.TransitionHelper.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import hoyo.com.hoyo_xutils.utils.TransitionHelper.bean.InfoBean;

/**
 * 画圆  背景渐变色
 */
public abstract class RenderView extends RelativeLayout {
    /**
     * Never created here. A subclass must assign it before setPaintColor is called, or that call
     * throws a NullPointerException.
     */
    Paint mPaint;

    private int paintColor;

    public RenderView(Context context) {
        super(context);
    }

    public RenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    /**
     * Stores the color and applies it to the paint right away. ColorShowMethod calls this with its
     * end color.
     */
    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
        mPaint.setColor(paintColor);
    }

    //开启动画
    public abstract void startCircleAnim(InfoBean bean);


}
