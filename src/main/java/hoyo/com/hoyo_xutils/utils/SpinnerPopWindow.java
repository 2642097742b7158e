/*
 * A PopupWindow holding a ListView of strings. refreshData replaces the adapter's backing list in
 * place and notifies the adapter. The adapter's getView restyles every row with the current
 * gravity, colour and 14sp size, so setGravity and setTextcolor only need a notify to take effect.
 * A click dismisses the window, then reports the position to the listener if one is set.
 */
package hoyo.com.hoyo_xutils.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择列表：一列文字，点选一项后回调其位置并关闭
 */
public class SpinnerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    public interface IOnItemSelectListener {
        void onItemClick(int pos);
    }

    /**
     * This is the adapter's own backing list, so it is changed in place and never replaced.
     */
    private final List<String> items = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private IOnItemSelectListener itemListener;
    private int gravity = Gravity.CENTER_VERTICAL | Gravity.START;
    private int textColor = Color.DKGRAY;

    public SpinnerPopWindow(Context context) {
        super(context);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // simple_list_item_1 is a single TextView, so the cast holds. The style is
                // reapplied on every bind, so recycled rows pick up later changes.
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setGravity(gravity);
                tv.setTextColor(textColor);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                return tv;
            }
        };
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setContentView(listView);
        // Focusable lets the popup take key focus from the window below. Outside touchable lets
        // taps outside the content reach the popup.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void refreshData(List<String> list) {
        items.clear();
        // A null list clears the items.
        if (list != null) {
            items.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    public void setItemListener(IOnItemSelectListener listener) {
        itemListener = listener;
    }

    /** 选项文字居中 */
    public void setGravity() {
        gravity = Gravity.CENTER;
        adapter.notifyDataSetChanged();
    }

    /** 选项文字改为白色，用于深色背景 */
    public void setTextcolor() {
        textColor = Color.WHITE;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The window is dismissed before the callback runs, so the listener may refresh or show it
        // again.
        dismiss();
        if (itemListener != null) {
            itemListener.onItemClick(position);
        }
    }
}
