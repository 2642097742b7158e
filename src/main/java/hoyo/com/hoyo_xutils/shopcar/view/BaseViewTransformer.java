/*
 * Gives ViewTransformer a default dim alpha. Subclasses still have to implement transformView.
 */
package hoyo.com.hoyo_xutils.shopcar.view;

import android.view.View;

public abstract class BaseViewTransformer implements ViewTransformer {
    private static final float MAX_DIM_ALPHA = 0.7F;

    @Override
    public float getDimAlpha(float translation, float maxTranslation, float dimMax, BottomSheetLayout bottomSheet, View anchorView) {
        // A linear scale that ignores dimMax, for example half of maxTranslation gives 0.35.
        return translation / maxTranslation * MAX_DIM_ALPHA;
    }
}
