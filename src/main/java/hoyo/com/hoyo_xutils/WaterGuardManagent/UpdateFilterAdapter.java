/*
 * Shows one row per filter replacement record with its number, date and replaced grade. Rows whose
 * item id is -1 get click listeners on their date and grade areas; one listener class serves both
 * and chooses its action by the clicked view's id. The date area opens a date picker and the grade
 * area opens a popup list shared by all rows, and each choice is written into both the item and
 * the row's text. Items are found by the position captured at bind time, so setData must supply
 * the list before rows are shown.
 */
package hoyo.com.hoyo_xutils.WaterGuardManagent;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.bean.UpdateFilterItem;
import hoyo.com.hoyo_xutils.utils.SpinnerPopWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class UpdateFilterAdapter extends BaseAdapter {
    /**
     * Holds the caller's list itself rather than a copy, so picks made in rows change the caller's
     * items directly.
     */
    private List<UpdateFilterItem> list;
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * One popup serves every row; each grade click replaces its item listener, so a pick goes to
     * the row tapped last.
     */
    private final SpinnerPopWindow mSpinner;
    /**
     * Popup entries come from R.array.grades; the entry at index v stands for grade v + 1.
     */
    private final List<String> grade=new ArrayList<String>();
    public UpdateFilterAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = new ArrayList<UpdateFilterItem>();
        mSpinner = new SpinnerPopWindow(context);
        mSpinner.setGravity();
        Collections.addAll(grade,context.getResources().getStringArray(R.array.grades));
        mSpinner.refreshData(grade);
    }
    /**
     * Replaces the whole list and redraws; a null list makes the next getCount throw.
     */
    public void setData(List<UpdateFilterItem> list) {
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
        UpdateHolder holder=new UpdateHolder();
        if (null==convertView){
            convertView=inflater.inflate(R.layout.filter_replace_recording,null);
            holder.grade=(TextView)convertView.findViewById(R.id.grade);
            holder.update_date=(TextView)convertView.findViewById(R.id.update_date);
            holder.update_grade=(TextView)convertView.findViewById(R.id.update_grade);
            holder.ll_update_date=(LinearLayout)convertView.findViewById(R.id.ll_update_date);
            holder.ll_update_grade=(LinearLayout)convertView.findViewById(R.id.ll_update_grade);
            convertView.setTag(holder);
        }else {
            holder=(UpdateHolder)convertView.getTag();
        }

        // Rows are numbered from one, so position 0 shows "1,".
        holder.grade.setText((position+1)+",");
        holder.update_date.setText(list.get(position).getDate());
        // A grade of 0 is shown as empty text rather than "0".
        if (0!=list.get(position).getGrade()){
            holder.update_grade.setText(""+list.get(position).getGrade());
        }else {
            holder.update_grade.setText("");
        }
        // Listeners are only set for id -1; a recycled view has the listeners from its
        // earlier row cleared, so a saved row does not react to clicks.
        if (-1==list.get(position).getId()){
            // Each area gets its own listener holding the TextView it updates; both share the
            // row's position.
            holder.ll_update_date.setOnClickListener(new UpdateClickListener(holder.update_date,position));
            holder.ll_update_grade.setOnClickListener(new UpdateClickListener(holder.update_grade,position));
        }else {
            holder.ll_update_date.setOnClickListener(null);
            holder.ll_update_grade.setOnClickListener(null);
        }
        return convertView;
    }
    class UpdateHolder{
        TextView grade;
        TextView update_date;
        TextView update_grade;
        LinearLayout ll_update_date;
        LinearLayout ll_update_grade;
    }

    /**
     * Handles taps on a row's date or grade area, updating the given TextView and the item at the
     * fixed position.
     */
    class UpdateClickListener implements View.OnClickListener{
        TextView textView=new TextView(context);
        final int position;
        public UpdateClickListener(TextView textView,int position){
            this.textView=textView;
            this.position=position;
        }

        @Override
        public void onClick(final View v) {
            switch (v.getId()){
                case R.id.ll_update_date:
                    // The picker opens at today's date, not at the date the row already holds.
                    Calendar calendar = Calendar.getInstance();
                    DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // DatePicker months start at zero, hence the +1; nothing is
                            // zero-padded, so monthOfYear 0 with day 7 gives "-1-7" after the
                            // year.
                            textView.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
                            list.get(position).setDate(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
                        }
                    },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
                    dialog.show();
                    break;
                case R.id.ll_update_grade:
                    // The item listener is set before the popup is shown, replacing the one left
                    // by any earlier row.
                    mSpinner.setItemListener(new SpinnerPopWindow.IOnItemSelectListener() {
                        @Override
                        public void onItemClick(int v) {
                            // Popup index 2 shows and stores grade 3.
                            textView.setText(""+(v+1));
                            list.get(position).setGrade(v+1);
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
                default:hideSpinWindow();
                    break;
            }
        }
    }
    /**
     * Converts a dp value to pixels with the display metrics of the view's resources; for example
     * 10 dp at a density of 2 gives 20 px.
     */
    protected float dpToPx(View v,float dp){
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, v.getResources().getDisplayMetrics());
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
