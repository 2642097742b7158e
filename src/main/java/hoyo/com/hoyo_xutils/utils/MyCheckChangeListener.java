/*
 * Callback that receives a view, its new checked state and its list position.
 */
package hoyo.com.hoyo_xutils.utils;

import android.view.View;

public interface MyCheckChangeListener {
    public abstract void onCheckChange(View view, boolean isChecked, int position);
}
