/*
 * Shows one sheet view at a time, pinned to the bottom of this FrameLayout. A full-size
 * translucent black layer sits under the sheet and closes both views when tapped. Showing a new
 * sheet first removes the previous pair.
 */
package hoyo.com.hoyo_xutils.shopcar.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 底部弹出层：showWithSheetView 把视图贴在底部并在其后加一层遮罩，点遮罩或再次调用 dismissSheet 收起
 */
public class BottomSheetLayout extends FrameLayout {

    /**
     * Both views are set and cleared together. A non-null sheetView is what marks the sheet as
     * showing.
     */
    private View dimView;
    private View sheetView;

    public BottomSheetLayout(Context context) {
        super(context);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isSheetShowing() {
        return sheetView != null;
    }

    public void showWithSheetView(View view) {
        // The earlier pair is cleared so that only one dim layer and one sheet are ever attached.
        dismissSheet();
        dimView = new View(getContext());
        // An alpha of 150 out of 255 is about 59 percent black.
        dimView.setBackgroundColor(Color.argb(150, 0, 0, 0));
        dimView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSheet();
            }
        });
        // The dim layer is added before the sheet, so the sheet draws on top and gets touches
        // first. Being clickable, the dim layer takes touches outside the sheet.
        addView(dimView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        sheetView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void dismissSheet() {
        if (sheetView != null) {
            removeView(dimView);
            removeView(sheetView);
            dimView = null;
            sheetView = null;
        }
    }
}
