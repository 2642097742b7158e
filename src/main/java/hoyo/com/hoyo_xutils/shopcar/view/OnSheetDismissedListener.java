/*
 * Callback taking the BottomSheetLayout that was dismissed.
 */
package hoyo.com.hoyo_xutils.shopcar.view;

interface OnSheetDismissedListener {
    void onDismissed(BottomSheetLayout bottomSheetLayout);
}
