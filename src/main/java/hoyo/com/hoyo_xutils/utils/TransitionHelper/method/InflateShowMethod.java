/*
 * Animates the target view back by minus the bean's translation, and scales it from 1 down to
 * 1/scalling, with no background change. The layout inflated in the constructor is exposed for
 * subclasses to use.
 */
package hoyo.com.hoyo_xutils.utils.TransitionHelper.method;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import hoyo.com.hoyo_xutils.utils.TransitionHelper.bean.InfoBean;
import hoyo.com.hoyo_xutils.utils.TransitionHelper.view.RenderView;

/**
 *  目标丕是图片
 */
public abstract class InflateShowMethod extends ShowMethod {


    /**
     * Inflated once per instance with a null parent, so the root's XML layout parameters are not
     * applied until the view is added somewhere.
     */
    public final View inflateView;

    public InflateShowMethod(Activity activity, int layoutId) {
        final LayoutInflater inflate = LayoutInflater.from(activity);
        inflateView = inflate.inflate(layoutId, null);

    }

    @Override
    public void translate(InfoBean bean, RenderView mRenderView, View targetView) {


        // Unlike the color variant, scale starts explicitly from 1, so a view left at another
        // scale jumps to 1 first.
        set.playTogether(ObjectAnimator.ofFloat(targetView, "translationX", 0, -bean.translationX),
                ObjectAnimator.ofFloat(targetView, "translationY", 0, -bean.translationY),
                ObjectAnimator.ofFloat(targetView, "scaleX", 1, (1/bean.scalling)),
                ObjectAnimator.ofFloat(targetView, "scaleY", 1, (1/bean.scalling)));
        set.setInterpolator(new AccelerateInterpolator());
        set.setDuration(duration).start();

    }


}
