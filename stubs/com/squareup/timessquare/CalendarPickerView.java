// Stand-in for the customised android-times-square (com.squareup.timessquare): CalendarPickerView, a
// scrolling list of month grids from the minimum date's month to the maximum date's, where a tap on a
// selectable day (minDate inclusive to maxDate exclusive) selects it and reports it to the listener.
package com.squareup.timessquare;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Lists one month grid per row, with Sunday-first weeks and fixed Chinese weekday and month
 * titles. The library takes the first weekday and the labels from the locale. Only SINGLE
 * selection exists here; the library also offers MULTIPLE and RANGE.
 */
public class CalendarPickerView extends ListView {

    public enum SelectionMode {
        SINGLE
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);

        void onDateUnselected(Date date);
    }

    private static final String WEEKDAYS = "日一二三四五六";

    private final List<Calendar> months = new ArrayList<>();
    private final MonthAdapter adapter = new MonthAdapter();
    private Calendar minCal, maxCal, selectedCal;
    private SelectionMode selectionMode = SelectionMode.SINGLE;
    private boolean displayOnly;
    private OnDateSelectedListener dateListener;

    private final OnClickListener cellClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Date date = (Date) v.getTag();
            // A tap on a day outside the range is dropped silently. The library passes such a tap
            // to its invalid-date listener, which by default shows a toast.
            if (displayOnly || date == null || !isSelectable(midnight(date))) {
                return;
            }
            Calendar old = selectedCal;
            selectedCal = midnight(date);
            validateAndUpdate();
            if (dateListener != null) {
                if (old != null && !old.equals(selectedCal)) {
                    dateListener.onDateUnselected(old.getTime());
                }
                dateListener.onDateSelected(date);
            }
        }
    };

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setBackgroundColor(Color.WHITE);
    }

    /**
     * Shows the months from minDate to maxDate; days from minDate up to, not including, maxDate can
     * be selected unless displayOnly is true.
     */
    public FluentInitializer init(Date minDate, Date maxDate, boolean displayOnly) {
        if (minDate == null || maxDate == null) {
            throw new IllegalArgumentException("minDate and maxDate must be non-null.");
        }
        if (minDate.after(maxDate)) {
            throw new IllegalArgumentException("minDate must be before maxDate.");
        }
        this.displayOnly = displayOnly;
        minCal = midnight(minDate);
        maxCal = midnight(maxDate);
        selectedCal = null;
        months.clear();
        Calendar last = Calendar.getInstance();
        last.setTime(maxDate);
        last.add(Calendar.MINUTE, -1);
        Calendar month = midnight(minDate);
        month.set(Calendar.DAY_OF_MONTH, 1);
        while (month.get(Calendar.YEAR) * 12 + month.get(Calendar.MONTH)
                <= last.get(Calendar.YEAR) * 12 + last.get(Calendar.MONTH)) {
            months.add((Calendar) month.clone());
            month.add(Calendar.MONTH, 1);
        }
        validateAndUpdate();
        return new FluentInitializer();
    }

    public class FluentInitializer {
        public FluentInitializer inMode(SelectionMode mode) {
            selectionMode = mode;
            validateAndUpdate();
            return this;
        }

        /** Selects the date, without calling the listener, and scrolls to its month. */
        public FluentInitializer withSelectedDate(Date selectedDate) {
            // A null date, or one outside minDate to maxDate, is ignored here. The library's
            // withSelectedDate throws IllegalArgumentException for it.
            if (selectedDate != null && isSelectable(midnight(selectedDate))) {
                selectedCal = midnight(selectedDate);
                validateAndUpdate();
                Calendar first = months.get(0);
                setSelection((selectedCal.get(Calendar.YEAR) - first.get(Calendar.YEAR)) * 12
                        + selectedCal.get(Calendar.MONTH) - first.get(Calendar.MONTH));
            }
            return this;
        }
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    /** Binds the month list if needed and redraws it. */
    public void validateAndUpdate() {
        if (getAdapter() == null) {
            setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    private boolean isSelectable(Calendar day) {
        return minCal != null && !day.before(minCal) && day.before(maxCal);
    }

    private static Calendar midnight(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    private class MonthAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return months.size();
        }

        @Override
        public Object getItem(int position) {
            return months.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout view = convertView instanceof LinearLayout ? (LinearLayout) convertView : newMonthView();
            Calendar month = months.get(position);
            ((TextView) view.getChildAt(0)).setText(
                    new SimpleDateFormat("yyyy年M月", Locale.getDefault()).format(month.getTime()));
            Calendar day = (Calendar) month.clone();
            day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
            Calendar today = midnight(new Date());
            for (int r = 0; r < 6; r++) {
                CalendarRowView row = (CalendarRowView) view.getChildAt(r + 2);
                row.setVisibility(r == 0 || day.get(Calendar.MONTH) == month.get(Calendar.MONTH) ? VISIBLE : GONE);
                for (int c = 0; c < 7; c++) {
                    CalendarCellView cell = (CalendarCellView) row.getChildAt(c);
                    boolean inMonth = day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
                    boolean selectable = inMonth && isSelectable(day);
                    boolean selected = inMonth && day.equals(selectedCal);
                    cell.setText(inMonth ? String.valueOf(day.get(Calendar.DAY_OF_MONTH)) : "");
                    cell.setTag(inMonth ? day.getTime() : null);
                    cell.setEnabled(selectable);
                    cell.setClickable(selectable);
                    cell.setSelected(selected);
                    cell.setToday(inMonth && day.equals(today));
                    cell.setTextColor(selected ? Color.WHITE : selectable ? Color.parseColor("#333333") : Color.parseColor("#CCCCCC"));
                    day.add(Calendar.DAY_OF_MONTH, 1);
                }
            }
            return view;
        }

        private LinearLayout newMonthView() {
            Context context = getContext();
            float density = getResources().getDisplayMetrics().density;
            LinearLayout view = new LinearLayout(context);
            view.setOrientation(LinearLayout.VERTICAL);
            view.setPadding(0, (int) (8 * density), 0, (int) (8 * density));
            TextView title = new TextView(context);
            title.setGravity(Gravity.CENTER);
            title.setTextSize(17);
            title.setTextColor(Color.parseColor("#333333"));
            view.addView(title);
            for (int r = 0; r < 7; r++) {
                CalendarRowView row = new CalendarRowView(context);
                for (int c = 0; c < 7; c++) {
                    TextView cell = r == 0 ? new TextView(context) : new CalendarCellView(context);
                    cell.setGravity(Gravity.CENTER);
                    cell.setHeight((int) ((r == 0 ? 28 : 44) * density));
                    if (r == 0) {
                        cell.setText(WEEKDAYS.substring(c, c + 1));
                        cell.setTextColor(Color.parseColor("#999999"));
                    } else {
                        cell.setTextSize(16);
                        cell.setOnClickListener(cellClickListener);
                    }
                    row.addView(cell);
                }
                view.addView(row);
            }
            return view;
        }
    }
}
