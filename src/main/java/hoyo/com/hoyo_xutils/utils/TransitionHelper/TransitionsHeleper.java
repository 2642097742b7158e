/*
 * A process-wide singleton that carries transition data from one activity to the next.
 * startActivity records the source view's on-screen rect and the image URL, then launches the
 * intent with the window animation turned off. The new activity calls setShowMethod and then show,
 * which takes both values and clears them. Once the target view is laid out, show computes the
 * offset and scale from source to target. It then overlays a RenderView with an ImageView copy
 * placed over the source rect and lets the ShowMethod animate it. When its animator set ends, the
 * overlay is removed and the real target is loaded.
 */
package hoyo.com.hoyo_xutils.utils.TransitionHelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import hoyo.com.hoyo_xutils.utils.TransitionHelper.bean.InfoBean;
import hoyo.com.hoyo_xutils.utils.TransitionHelper.method.ShowMethod;
import hoyo.com.hoyo_xutils.utils.TransitionHelper.view.RenderView;

/**
 * 图片放大过渡：startActivity 记下来源视图和图片，新界面 show 时让图片的副本从来源位置放大到目标位置
 */
public class TransitionsHeleper {

    private static TransitionsHeleper instance;
    private InfoBean infoBean;
    private ShowMethod showMethod;

    /**
     * Created lazily without locking, so this is meant for main-thread use.
     */
    public static TransitionsHeleper getInstance() {
        if (instance == null) {
            instance = new TransitionsHeleper();
        }
        return instance;
    }

    public void startActivity(Activity activity, Intent intent, View sourceView, String imgUrl) {
        InfoBean bean = new InfoBean();
        bean.setImgUrl(imgUrl);
        // Without a source view the rect stays empty, and show then skips the animation.
        bean.sourceRect = new Rect();
        if (sourceView != null) {
            sourceView.getGlobalVisibleRect(bean.sourceRect);
        }
        infoBean = bean;
        activity.startActivity(intent);
        // Zero for both animations means the copy's animation is the only visible transition.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * This must be called before each show, because show clears it.
     */
    public TransitionsHeleper setShowMethod(ShowMethod showMethod) {
        this.showMethod = showMethod;
        return this;
    }

    public void show(final Activity activity, final ImageView targetView) {
        // Both values are cleared at once so they cannot leak into a later show. With no method
        // set, nothing is loaded, not even the target.
        final InfoBean bean = infoBean == null ? new InfoBean() : infoBean;
        final ShowMethod method = showMethod;
        infoBean = null;
        showMethod = null;
        if (method == null) {
            return;
        }
        // Posting waits until targetView has been laid out, so its global rect is filled in.
        targetView.post(new Runnable() {
            @Override
            public void run() {
                Rect target = new Rect();
                targetView.getGlobalVisibleRect(target);
                // If either rect is empty there is nothing to animate between, so the target is
                // loaded directly.
                if (bean.sourceRect == null || bean.sourceRect.isEmpty() || target.isEmpty()) {
                    method.loadTargetView(bean, targetView);
                    return;
                }
                // A source centre of (200,300) and a target centre of (540,800) give translationX
                // -340 and translationY -500.
                bean.translationX = bean.sourceRect.centerX() - target.centerX();
                bean.translationY = bean.sourceRect.centerY() - target.centerY();
                // The scale comes from widths only. For example, a 300 px source and a 1080 px
                // target give about 0.278.
                bean.scalling = (float) bean.sourceRect.width() / target.width();
                final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
                // This overlay paints its colour as a plain background and does nothing for the
                // circle animation.
                final RenderView renderView = new RenderView(activity) {
                    @Override
                    public void setPaintColor(int paintColor) {
                        setBackgroundColor(paintColor);
                    }

                    @Override
                    public void startCircleAnim(InfoBean bean) {
                    }
                };
                ImageView copy = new ImageView(activity);
                copy.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Global rects are measured from the screen, so the content view's own rect is
                // subtracted to place the copy inside it.
                Rect origin = new Rect();
                content.getGlobalVisibleRect(origin);
                // The copy starts at the source's size and position, where the tapped image was.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(bean.sourceRect.width(), bean.sourceRect.height());
                lp.leftMargin = bean.sourceRect.left - origin.left;
                lp.topMargin = bean.sourceRect.top - origin.top;
                renderView.addView(copy, lp);
                content.addView(renderView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                method.loadCopyView(bean, copy);
                // The overlay must come off before the target is loaded, or the copy would sit
                // over the final image.
                method.set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        content.removeView(renderView);
                        method.loadTargetView(bean, targetView);
                    }
                });
                method.translate(bean, renderView, copy);
            }
        });
    }
}
