/*
 * Shows one editable row per filter level, with a name field and a filter life counted in months.
 * The name is saved into the item when the soft keyboard closes, through one listener per row view
 * that is registered on a shared keyboard helper and pointed at the row's position at each bind.
 * Tapping the life area opens a popup list shared by all rows: one of the first twelve entries
 * stores that count straight away, while any later entry unlocks the life field for typing. A
 * typed life is parsed, stored and the field locked again when the keyboard closes. Rows and
 * listeners find their item by position, so setData must supply the list first.
 */
package hoyo.com.hoyo_xutils.WaterGuardManagent;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.bean.SetFilterItem;
import hoyo.com.hoyo_xutils.utils.SoftKeyboardStateHelper;
import hoyo.com.hoyo_xutils.utils.SpinnerPopWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SetFilterAdapter extends BaseAdapter {
    private List<SetFilterItem> list;
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * One popup serves every row; each click replaces its item listener, so a choice always goes
     * to the row tapped last.
     */
    private final SpinnerPopWindow mSpinner;
    /**
     * Popup entries come from R.array.months, and their order decides the index handled in
     * onItemClick.
     */
    private final List<String> month = new ArrayList<String>();
    private final View view;
    /**
     * Every keyboard listener of this adapter is registered here, one per row view for names plus
     * at most one per life field.
     */
    private final SoftKeyboardStateHelper softKeyBoard;
    /**
     * Used to show the keyboard when a life field is unlocked for typing.
     */
    private final InputMethodManager imm;
    public SetFilterAdapter(Context context,View view) {
        this.context = context;
        this.view=view;
        inflater = LayoutInflater.from(context);
        this.list = new ArrayList<SetFilterItem>();
        mSpinner = new SpinnerPopWindow(context);
        mSpinner.setGravity();
        Collections.addAll(month,context.getResources().getStringArray(R.array.months));
        mSpinner.refreshData(month);
        softKeyBoard= new SoftKeyboardStateHelper(view);
        imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
    /**
     * Keeps the given list itself, so edits in rows change the caller's items; a null list makes
     * the next getCount throw.
     */
    public void setData(List<SetFilterItem> list){
        this.list=list;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they do not follow an item when the list is replaced.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SetHolder holder = new SetHolder();
        if (null==convertView){
            convertView=inflater.inflate(R.layout.set_filter_layout,null);
            holder.grade=(TextView)convertView.findViewById(R.id.filter_grade);
            holder.filterLife=(EditText) convertView.findViewById(R.id.filter_life);
            holder.filterName=(EditText)convertView.findViewById(R.id.filter_name);
            holder.ll_filter_life=(LinearLayout)convertView.findViewById(R.id.ll_filter_life);
            convertView.setTag(holder);
            // The name listener is created only when a view is inflated and stays registered with
            // the shared helper; the holder keeps it so each later bind can retarget it.
            holder.nameListener=new KeyBoardListener(holder.filterName,position);
            softKeyBoard.addSoftKeyboardStateListener(holder.nameListener);
        }else {
            holder=(SetHolder) convertView.getTag();
        }
        // Formats position + 1 into the row label, so the first row is labelled with 1.
        holder.grade.setText(String.format("第%d级：", position + 1));
        holder.filterName.setText(list.get(position).getFilterName());
        // A life of 0 is shown as an empty field rather than "0".
        if (0==list.get(position).getFilterLife()){
            holder.filterLife.setText("");
        }else {
            holder.filterLife.setText(""+list.get(position).getFilterLife());
        }
        // A new click listener is made on every bind so its fixed position matches the item the
        // view now shows.
        holder.ll_filter_life.setOnClickListener(new SetFilterClickL(holder.filterLife,position));
        holder.filterName.setEnabled(true);
        // Both fields carry the current position as their plain tag; the keyboard listeners
        // compare it with their own posi and skip a view that has been recycled to another row.
        holder.filterName.setTag(position);
        holder.filterLife.setTag(position);
        // Each row adds one listener to the shared helper when it is inflated; it is pointed at
        // the row's current position on every bind.
        holder.nameListener.posi=position;
        return convertView;
    }
    class SetHolder{
        TextView grade;
        EditText filterLife;
        EditText filterName;
        LinearLayout ll_filter_life;
        KeyBoardListener nameListener;
    }
    /**
     * Opens the month popup for one row's life field; editText and position are fixed per bind.
     */
    class  SetFilterClickL implements View.OnClickListener{
        EditText editText = new EditText(context);
        final int position;
        public SetFilterClickL(EditText editText,int position){
            this.editText=editText;
            this.position=position;
        }

        @Override
        public void onClick(final View v) {
            switch (v.getId()){
                case R.id.ll_filter_life:
                    // The item listener is set before the popup is shown, replacing the one left
                    // by any earlier row.
                    mSpinner.setItemListener(new SpinnerPopWindow.IOnItemSelectListener() {
                        @Override
                        public void onItemClick(int v) {
                            // The first twelve entries are month counts; any later entry lets the user type the life in
                            if (v<12){
                                SetFilterItem item = list.get(position);
                                // Index 0 stores a life of 1 and index 11 a life of 12; the field
                                // shows the same number.
                                item.setFilterLife(v+1);
                                editText.setText(""+(v+1));
                            }else {
                                editText.setEnabled(true);
                                editText.setFocusable(true);
                                editText.setFocusableInTouchMode(true);
                                // The keyboard is toggled only if the field actually received
                                // focus.
                                if (editText.requestFocus()){
                                    imm.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN, InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                                // The life listener is kept under a keyed tag so each life field
                                // registers only one listener with the shared helper, however
                                // often the typing entry is picked; later picks just move it to
                                // the new position.
                                KeyBoardListener lifeListener = (KeyBoardListener) editText.getTag(R.id.filter_life);
                                if (lifeListener == null) {
                                    lifeListener = new KeyBoardListener(editText,position,false);
                                    editText.setTag(R.id.filter_life, lifeListener);
                                    softKeyBoard.addSoftKeyboardStateListener(lifeListener);
                                }
                                lifeListener.posi = position;
                            }
                        }
                    });
                    // Opens only when not already showing, as wide as the root view and anchored
                    // to the bottom of the window.
                    if (mSpinner != null && !mSpinner.isShowing()) {
                        mSpinner.setWidth(v.getRootView().getWidth());
                        mSpinner.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        mSpinner.setBackgroundDrawable(context.getResources().getDrawable(R.color.line_background));
                        mSpinner.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                    }
                    break;
                // A click from any other view id closes the popup instead.
                default:
                    hideSpinWindow();
                    break;
            }
        }
    }
    /**
     * Saves one row field when the keyboard closes; isName chooses between the name and the life
     * field, and posi is moved at bind time or when the typing entry is picked.
     */
    class KeyBoardListener implements SoftKeyboardStateHelper.SoftKeyboardStateListener{
        final EditText editText;
        int posi;
        final boolean isName;
        /**
         * This form always makes a name listener.
         */
        public KeyBoardListener(EditText editText,int posi){
            this.editText=editText;
            this.posi=posi;
            this.isName=true;
        }
        /**
         * Passing false makes a life listener, which parses the field's text as a whole number.
         */
        public KeyBoardListener(EditText editText,int posi,boolean isName){
            this.editText=editText;
            this.posi=posi;
            this.isName=isName;
        }
        @Override
        public void onSoftKeyboardOpened() {

        }

        @Override
        public void onSoftKeyboardClosed() {
            // Any exception is printed and swallowed, so a failed save leaves the item unchanged.
            try {
                if (isName) {
                    String s = editText.getText().toString();
                    boolean notNull = null != s;
                    boolean notEmp = 0 != s.length();
                    // Empty text is skipped, so a field cannot be cleared this way; so is a
                    // field whose row has since been bound to another position or is not shown.
                    if (notNull&notEmp&&editText.getTag().equals(posi)&&editText.isShown()){
                        SetFilterItem item = list.get(posi);
                        item.setFilterName(s);
                    }
                }else {
                    String s = editText.getText().toString();
                    boolean notNull= null!=s;
                    boolean notEmp= 0!=s.length();
                    if (notNull&notEmp&&editText.getTag().equals(posi)&&editText.isShown()){
                        SetFilterItem item = list.get(posi);
                        // Text that is not a whole number throws here; the catch below prints it,
                        // the item keeps its old life and the field stays editable.
                        item.setFilterLife(Integer.valueOf(s));
                        // Once a typed life is stored the field is locked until the typing entry
                        // is picked again.
                        editText.setEnabled(false);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Does nothing when the popup is already closed.
     */
    private void hideSpinWindow() {
        if (mSpinner != null && mSpinner.isShowing()) {
            mSpinner.dismiss();
        }
    }
}
