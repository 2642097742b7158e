package hoyo.com.hoyo_xutils.shopcar.view;

import android.view.View;

/**
 * Lets the bottom sheet move or fade an anchor view as the sheet slides.
 */
interface ViewTransformer {
    /**
     * Called when a translation occurs.
     */
    void transformView(float translation, float maxTranslation, float ratio,
                       BottomSheetLayout bottomSheet, View anchorView);

    /**
     * Called when dim alpha of the dimmed view changes.
     */
    float getDimAlpha(float translation, float maxTranslation, float dimMax,
                           BottomSheetLayout bottomSheet, View anchorView);
}
