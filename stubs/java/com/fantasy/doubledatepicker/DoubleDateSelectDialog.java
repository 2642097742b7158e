// Stand-in for the DoubleDatePicker library's DoubleDateSelectDialog: two DatePickers bounded by min and max, reporting both dates as yyyy-M-d.
package com.fantasy.doubledatepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DoubleDateSelectDialog extends Dialog {

    public interface OnDateSelectFinished {
        void onSelectFinished(String startDate, String endDate);
    }

    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
    private final DatePicker startPicker;
    private final DatePicker endPicker;
    private OnDateSelectFinished onDateSelectFinished;

    // Dates are given as yyyy-M-d; the default date starts both pickers, or the max date when there is none.
    public DoubleDateSelectDialog(Context context, String minDate, String maxDate, String defaultDate) {
        super(context);
        setTitle("选择日期");
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        startPicker = addPicker(layout, "开始日期", minDate, maxDate, defaultDate);
        endPicker = addPicker(layout, "结束日期", minDate, maxDate, defaultDate);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button sure = new Button(context);
        sure.setText("确定");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onDateSelectFinished != null) {
                    onDateSelectFinished.onSelectFinished(text(startPicker), text(endPicker));
                }
            }
        });
        LinearLayout.LayoutParams weight = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(cancel, weight);
        buttons.addView(sure, weight);
        layout.addView(buttons);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(layout);
        setContentView(scroll);
    }

    public void setOnDateSelectFinished(OnDateSelectFinished onDateSelectFinished) {
        this.onDateSelectFinished = onDateSelectFinished;
    }

    private DatePicker addPicker(LinearLayout layout, String label, String minDate, String maxDate, String defaultDate) {
        TextView title = new TextView(getContext());
        title.setText(label);
        layout.addView(title);
        DatePicker picker = new DatePicker(getContext());
        Date min = parse(minDate);
        Date max = parse(maxDate);
        if (min != null) {
            picker.setMinDate(min.getTime());
        }
        if (max != null) {
            picker.setMaxDate(max.getTime());
        }
        Date start = parse(defaultDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start != null ? start : max != null ? max : new Date());
        picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        layout.addView(picker);
        return picker;
    }

    private Date parse(String date) {
        try {
            return date == null ? null : format.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    private String text(DatePicker picker) {
        return picker.getYear() + "-" + (picker.getMonth() + 1) + "-" + picker.getDayOfMonth();
    }
}
