/*
 * Shows one list row per repair record, with its number, date and content text; rows whose item id
 * is -1 can be edited and every other row is read-only. Tapping the date area of an editable row
 * opens a date picker that writes the chosen date into both the item and the row's text. Typed
 * content is not saved per keystroke: it is copied into the item when the soft keyboard closes,
 * using the position stored in the EditText's tag while binding. Until setData is called the
 * adapter shows an empty list.
 */
package hoyo.com.hoyo_xutils.WaterGuardManagent;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.bean.RepairFilterItem;
import hoyo.com.hoyo_xutils.utils.SoftKeyboardStateHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RepairFilterAdapter extends BaseAdapter {
    /**
     * Holds the caller's list itself rather than a copy, so date and content edits made in rows
     * change the caller's items directly.
     */
    private List<RepairFilterItem> list;
    private final LayoutInflater inflater;
    private final Context context;
    private final SoftKeyboardStateHelper softKeyBoard;
    private final View view;

    public RepairFilterAdapter(Context context, View view) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = new ArrayList<RepairFilterItem>();
        this.view=view;
        softKeyBoard= new SoftKeyboardStateHelper(view);
    }
    /**
     * Removes a listener by id from the helper created in the constructor.
     */
    public void deleteListener(int listenerId){
        softKeyBoard.removeSoftKeyboardStateListener(listenerId);
    }
    /**
     * Replaces the whole list and redraws; a null list makes the next getCount throw.
     */
    public void setData(List<RepairFilterItem> list) {
        this.list = list;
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
        RepairHolder holder=new RepairHolder();
        if (null==convertView){
            convertView=inflater.inflate(R.layout.sevice_recording,null);
            holder.grade=(TextView)convertView.findViewById(R.id.grade);
            holder.repair_date=(TextView)convertView.findViewById(R.id.repair_date);
            holder.repair_content=(EditText)convertView.findViewById(R.id.repair_content);
            holder.ll_repair_date=(LinearLayout)convertView.findViewById(R.id.ll_repair_date);
            convertView.setTag(holder);
            // One helper and listener are made per inflated row view; the listener saves to the
            // position kept in the EditText's tag while the row is shown, and deleteListener
            // cannot remove it.
            new SoftKeyboardStateHelper(view).addSoftKeyboardStateListener(new KeyBoardListener(holder.repair_content,position));
        }else {
            holder=(RepairHolder)convertView.getTag();
        }
        // Rows are numbered from one, so position 0 shows "1,".
        holder.grade.setText((position+1)+",");
        holder.repair_date.setText(list.get(position).getDate());
        holder.repair_content.setText(list.get(position).getContent());
        // The tag set here is what onSoftKeyboardClosed reads to find the item to write to;
        // clearing it on read-only rows stops a recycled view from writing into the item it showed
        // before.
        if (-1==list.get(position).getId()){
            holder.repair_content.setEnabled(true);
            holder.repair_content.setTag(position);
            holder.ll_repair_date.setOnClickListener(new RepairClickListener(holder.repair_date,position));
        }else {
            holder.repair_content.setEnabled(false);
            holder.repair_content.setTag(null);
            holder.ll_repair_date.setOnClickListener(null);
        }
        return convertView;
    }
    class RepairHolder{
        TextView grade;
        TextView repair_date;
        EditText repair_content;
        LinearLayout ll_repair_date;
    }
    /**
     * Writes a picked date into one row; the position is fixed when the listener is made during
     * binding, and a new listener is made on each bind.
     */
    class RepairClickListener implements View.OnClickListener{
        TextView textView=new TextView(context);
        final int position;
        public RepairClickListener(TextView textView,int position){
            this.textView=textView;
            this.position=position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.ll_repair_date:
                    // The picker opens at today's date, not at the date the row already holds.
                    Calendar calendar = Calendar.getInstance();
                    DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            RepairFilterItem item = list.get(position);
                            // DatePicker months start at zero, hence the +1; nothing is
                            // zero-padded, so monthOfYear 2 with day 5 gives "-3-5" after the
                            // year.
                            item.setDate(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
                            textView.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
                        }
                    },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
                    dialog.show();
                    break;
            }
        }
    }
    class KeyBoardListener implements SoftKeyboardStateHelper.SoftKeyboardStateListener{
        final EditText editText;
        final int posi;
        public KeyBoardListener(EditText editText,int posi){
            this.editText=editText;
            this.posi=posi;
        }
        @Override
        public void onSoftKeyboardOpened() {

        }

        @Override
        public void onSoftKeyboardClosed() {
            // Any exception while saving is printed and swallowed, leaving the item unchanged.
            try{
                String text = editText.getText().toString();
                boolean notNull = null != text;
                boolean notEmp = 0 != text.length();
                Object tag = editText.getTag();
                // Saves only non-empty text, only when the tag holds a position (that is, an
                // editable row) and only while the field is on screen; single & evaluates all four
                // checks.
                if (notNull&notEmp&(tag instanceof Integer)&editText.isShown()){
                    list.get((Integer) tag).setContent(text);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

}
