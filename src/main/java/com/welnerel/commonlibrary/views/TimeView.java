/*
 * Month picker that shows a month string between previous and next buttons, backed by a
 * TimeComponent built from a format the caller gives. setTimeCallbackAndFormat must run before
 * either button is pressed, because both click handlers use timeComponent and timeCallback, which
 * stay null until then. Each press replaces the shown text with a string from TimeComponent, then
 * passes the year and month strings it returns to the callback.
 */
package com.welnerel.commonlibrary.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnerel.commonlibrary.R;
import com.welnerel.others.TimeComponent;

import java.text.ParseException;

/**
 * 月份封装控件
 */
public class TimeView extends LinearLayout {
    private Context mContext;
    private final LayoutInflater mLayoutInflater;
    private Button leftBtn;
    private final Button rightBtn;
    private TextView currentMonth;
    private TimeComponent timeComponent;

    private TimeCallback timeCallback;

    public TimeView(Context context) {
        this(context, null);
    }

    public TimeView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        mLayoutInflater = LayoutInflater.from(mContext);
        mLayoutInflater.inflate(R.layout.time_view, this, true);

        leftBtn = (Button) findViewById(R.id.pre_month);
        rightBtn = (Button) findViewById(R.id.next_month);
        currentMonth = (TextView) findViewById(R.id.current_month);

        init();
    }

    private void init() {
        // Placeholder text shown until setTimeCallbackAndFormat sets the current month.
        currentMonth.setText("0000-00");
        leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentMonth.setText(timeComponent.getPreMonthStr());
                // Year and month are read after getPreMonthStr, so the callback gets whatever
                // state that call leaves in timeComponent.
                timeCallback.timeChanged(timeComponent.getOnlyYearStr(), timeComponent.getOnlyMonthStr());//通知年月改变
            }
        });

        rightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentMonth.setText(timeComponent.getNextMonthStr());
                timeCallback.timeChanged(timeComponent.getOnlyYearStr(), timeComponent.getOnlyMonthStr());//通知年月改变
            }
        });
    }

    /**
     * Each call builds a new TimeComponent and shows its current month string; if its constructor
     * throws ParseException, timeCallback is already replaced while timeComponent and the text
     * keep their old values.
     */
    public void setTimeCallbackAndFormat(TimeCallback timeCallback, String format) throws ParseException {
        this.timeCallback = timeCallback;
        timeComponent = new TimeComponent(format);
        currentMonth.setText(timeComponent.getCurrentMonthStr());
    }

    public TimeComponent getTimeComponent() {
        return this.timeComponent;
    }

    public interface TimeCallback {
        void timeChanged(String year, String month);
    }
}
