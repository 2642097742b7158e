/*
 * ListView that measures to the full height of its rows and swallows finger drags, so it can sit
 * inside a ScrollView.
 */
package hoyo.com.hoyo_xutils.DefineViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class UIZListView extends ListView {

	public UIZListView(Context context) {
		super(context);
	}

	public UIZListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UIZListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec of Integer.MAX_VALUE >> 2 lets the list take the height of all its rows;
		// the shift keeps the size within the bits MeasureSpec leaves free, since its top two bits
		// hold the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	/*
	 * 在ScrollView中，如需ListView则需要调整ListView而不能根据手指移动
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent motionEvent) {
		// Move events are consumed here and never reach the list, so it does not scroll by itself;
		// all other actions go through the normal dispatch.
		if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
			return true; // 表示不执行点击事件等操作
		}
		return super.dispatchTouchEvent(motionEvent);
	}
}
