/*
 * Base for the transition strategies. Each instance owns one AnimatorSet and a fixed duration that
 * subclasses fill and start in translate. Loading the copy view is required, while loading the
 * target view does nothing by default.
 */
package hoyo.com.hoyo_xutils.utils.TransitionHelper.method;

import android.animation.AnimatorSet;
import android.view.View;
import android.widget.ImageView;

import hoyo.com.hoyo_xutils.utils.TransitionHelper.bean.InfoBean;
import hoyo.com.hoyo_xutils.utils.TransitionHelper.view.RenderView;

public abstract class ShowMethod {


     public final AnimatorSet set;

    {
        // Created in an instance initializer, so every subclass instance has its own set before
        // any constructor body runs.
        set = new AnimatorSet();
    }


    /**
     * Milliseconds. Package-private, and read by subclasses when they start the set.
     */
    final int duration = 480;


    /**
     * 加载目标数据 可为空
     *
     * @param imageView
     */
    public void loadTargetView(InfoBean bean, ImageView imageView) {

    }

    /**
     * 加载复制数据
     *
     * @param imageView
     */

    public abstract void loadCopyView(InfoBean bean, ImageView imageView);

    /**
     * 动画实现
     */
    public abstract void translate(InfoBean bean, RenderView mRenderView, View targetView);

}
