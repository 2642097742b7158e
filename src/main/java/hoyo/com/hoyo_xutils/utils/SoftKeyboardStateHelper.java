/*
 * Registers itself for the root view's global layout callbacks when constructed. On each layout
 * pass it compares the root view's height with the visible window frame. When the gap crosses
 * 100dp it flips an open/closed flag, and listeners hear only these changes, never each layout
 * pass. Listeners are called over a copy of the list, so a listener may add or remove listeners
 * during a callback.
 */
package hoyo.com.hoyo_xutils.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听软键盘的弹出与收起：窗口可见区域比根布局矮出一截时视为键盘已弹出
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened();

        void onSoftKeyboardClosed();
    }

    private final List<SoftKeyboardStateListener> listeners = new ArrayList<>();
    private final View activityRootView;
    /**
     * This starts false, so if the keyboard is already up at construction, the first layout pass
     * reports it as opened.
     */
    private boolean isSoftKeyboardOpened;

    public SoftKeyboardStateHelper(View activityRootView) {
        this.activityRootView = activityRootView;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(r);
        // If the root view is 1920 px tall and the visible frame is 1200 px, the gap is 720 px.
        int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
        // 高出 100dp 以上才算键盘，状态栏、导航栏的差值不算
        int threshold = (int) (100 * activityRootView.getResources().getDisplayMetrics().density);
        // At density 3 the threshold is 300 px, so a 720 px gap marks the keyboard as opened.
        if (!isSoftKeyboardOpened && heightDiff > threshold) {
            isSoftKeyboardOpened = true;
            for (SoftKeyboardStateListener listener : new ArrayList<>(listeners)) {
                listener.onSoftKeyboardOpened();
            }
        } else if (isSoftKeyboardOpened && heightDiff < threshold) {
            isSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener listener : new ArrayList<>(listeners)) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    /**
     * Removal is by index in add order, and indices shift down after each removal.
     */
    public void removeSoftKeyboardStateListener(int index) {
        listeners.remove(index);
    }
}
