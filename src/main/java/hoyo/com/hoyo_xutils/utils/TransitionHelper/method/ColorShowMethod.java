/*
 * Animates the target view back by minus the bean's translation and to the reciprocal of its
 * scale, while fading the render view's background between two color resources. All of these run
 * in the shared AnimatorSet. A color field holding a zero resource id falls back to the showmethod
 * start or end color resource.
 */
package hoyo.com.hoyo_xutils.utils.TransitionHelper.method;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.utils.TransitionHelper.bean.InfoBean;
import hoyo.com.hoyo_xutils.utils.TransitionHelper.view.RenderView;

public abstract class ColorShowMethod extends ShowMethod {
    /*背景色过度*/
   private int startColor= R.color.translucent;
    private int endColor= R.color.translucent;

    @Override
    public void translate(InfoBean bean, RenderView mRenderView,View targetView) {


        int startColorValue;
        int endColorValue;
        if (startColor != 0) {
            startColorValue = mRenderView.getResources().getColor(startColor);
        } else {
            startColorValue = mRenderView.getResources().getColor(R.color.showmethod_start_color);
        }

        if (endColor != 0) {
            endColorValue = mRenderView.getResources().getColor(endColor);
        } else {
            endColorValue =mRenderView.getResources().getColor(R.color.showmethod_end_color);
        }
        // The paint gets the end color before the animation starts, so whatever the render view
        // draws with it matches the background's final color. This requires the subclass to have
        // created mPaint.
        mRenderView.setPaintColor(endColorValue);
        ObjectAnimator bgAnim = ObjectAnimator.ofInt(mRenderView, "backgroundColor",
                startColorValue, endColorValue);
        // ofInt alone would interpolate the packed ARGB values as plain integers and give wrong
        // in-between colors. ArgbEvaluator blends each channel separately.
        bgAnim.setEvaluator(new ArgbEvaluator());

        // The scale animators get only an end value, so they start from the view's current scale.
        // For example, a scalling of 2 gives 0.5.
        set.playTogether(ObjectAnimator.ofFloat(targetView, "translationX", 0, -bean.translationX),
                ObjectAnimator.ofFloat(targetView, "translationY", 0, -bean.translationY),
                ObjectAnimator.ofFloat(targetView, "scaleX", (1/bean.scalling)),
                ObjectAnimator.ofFloat(targetView, "scaleY", (1/bean.scalling)), bgAnim);
        set.setInterpolator(new AccelerateInterpolator());
        set.setDuration(duration).start();

    }

}
