// Stand-in for Android-Week-View 1.2.x (com.alamkanak.weekview): WeekView, columns of the visible days
// with an hour scale, showing the events the month-change listener returns for their months; taps
// and long presses on an event go to the listeners. It scrolls vertically through the 24 hours.
package com.alamkanak.weekview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class WeekView extends View {

    public interface MonthChangeListener {
        /** newMonth counts from 1 (January). */
        List<WeekViewEvent> onMonthChange(int newYear, int newMonth);
    }

    public interface EventClickListener {
        void onEventClick(WeekViewEvent event, RectF eventRect);
    }

    public interface EventLongPressListener {
        void onEventLongPress(WeekViewEvent event, RectF eventRect);
    }

    /**
     * Nothing in this stub sets or calls this listener, because the view never scrolls sideways;
     * the library's WeekView scrolls horizontally between days, has a setter for this listener,
     * and calls it when the first visible day changes.
     */
    public interface ScrollListener {
        void onFirstVisibleDayChanged(Calendar newFirstVisibleDay, Calendar oldFirstVisibleDay);
    }

    private int mNumberOfVisibleDays = 3;
    private int mColumnGap;
    private int mTextSize, mEventTextSize;
    private int mEventTextColor = Color.BLACK;
    private final int mHourHeight, mPadding;
    private float mScrollY;
    private Calendar mFirstVisibleDay;
    private MonthChangeListener mMonthChangeListener;
    private EventClickListener mEventClickListener;
    private EventLongPressListener mEventLongPressListener;
    private DateTimeInterpreter mDateTimeInterpreter;
    private final List<WeekViewEvent> mEvents = new ArrayList<>();
    private final Set<Integer> mLoadedMonths = new HashSet<>();
    private final List<RectF> mRects = new ArrayList<>();
    private final List<WeekViewEvent> mRectEvents = new ArrayList<>();
    private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller mScroller;
    private final GestureDetector mGestures;

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        // The attribute set goes only to View here, so this stub always starts from the fixed
        // defaults below. The library's WeekView reads its styleable XML attributes from it, such
        // as hour height, text sizes, column gap and number of visible days.
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mColumnGap = (int) (10 * density);
        mTextSize = mEventTextSize = (int) (12 * getResources().getDisplayMetrics().scaledDensity);
        mHourHeight = (int) (50 * density);
        mPadding = (int) (6 * density);
        mFirstVisibleDay = midnight(Calendar.getInstance());
        mScroller = new OverScroller(context);
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (Math.abs(dy) > Math.abs(dx)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Only the vertical distance moves the view in this stub; the library's WeekView
                // also moves between days on a horizontal drag or fling.
                scrollToY(mScrollY + dy);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                mScroller.fling(0, (int) mScrollY, 0, (int) -vy, 0, 0, 0, (int) maxScrollY());
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                int i = eventAt(e.getX(), e.getY());
                if (i >= 0 && mEventClickListener != null) {
                    mEventClickListener.onEventClick(mRectEvents.get(i), mRects.get(i));
                }
                return i >= 0;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int i = eventAt(e.getX(), e.getY());
                if (i >= 0 && mEventLongPressListener != null) {
                    performHapticFeedback(HAPTIC_FEEDBACK_ENABLED);
                    mEventLongPressListener.onEventLongPress(mRectEvents.get(i), mRects.get(i));
                }
            }
        });
    }

    public void setMonthChangeListener(MonthChangeListener listener) {
        mMonthChangeListener = listener;
        mLoadedMonths.clear();
        mEvents.clear();
        invalidate();
    }

    public void setOnEventClickListener(EventClickListener listener) {
        mEventClickListener = listener;
    }

    public void setEventLongPressListener(EventLongPressListener listener) {
        mEventLongPressListener = listener;
    }

    public void setDateTimeInterpreter(DateTimeInterpreter interpreter) {
        mDateTimeInterpreter = interpreter;
        invalidate();
    }

    public void setNumberOfVisibleDays(int number) {
        mNumberOfVisibleDays = Math.max(1, number);
        invalidate();
    }

    public void setColumnGap(int columnGap) {
        mColumnGap = columnGap;
        invalidate();
    }

    /** Size in pixels of the header and hour texts. */
    public void setTextSize(int textSize) {
        mTextSize = textSize;
        invalidate();
    }

    /** Size in pixels of the event names. */
    public void setEventTextSize(int eventTextSize) {
        mEventTextSize = eventTextSize;
        invalidate();
    }

    public void setEventTextColor(int eventTextColor) {
        mEventTextColor = eventTextColor;
        invalidate();
    }

    /** Shows the given day as the first visible day. */
    public void goToDate(Calendar date) {
        mFirstVisibleDay = midnight((Calendar) date.clone());
        invalidate();
    }

    private static Calendar midnight(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    private String interpretDate(Calendar day) {
        return mDateTimeInterpreter != null ? mDateTimeInterpreter.interpretDate(day)
                : new SimpleDateFormat("EEE M/dd", Locale.getDefault()).format(day.getTime());
    }

    private String interpretTime(int hour) {
        return mDateTimeInterpreter != null ? mDateTimeInterpreter.interpretTime(hour) : String.format(Locale.US, "%02d:00", hour);
    }

    private float headerHeight() {
        mPaint.setTextSize(mTextSize);
        return mPaint.getFontSpacing() + 2 * mPadding;
    }

    private float headerColumnWidth() {
        mPaint.setTextSize(mTextSize);
        float w = 0;
        for (int h = 0; h < 24; h++) {
            w = Math.max(w, mPaint.measureText(interpretTime(h)));
        }
        return w + 2 * mPadding;
    }

    private float maxScrollY() {
        return Math.max(0, 24 * mHourHeight + headerHeight() - getHeight());
    }

    private void scrollToY(float y) {
        mScrollY = Math.max(0, Math.min(maxScrollY(), y));
        invalidate();
    }

    private Calendar day(int index) {
        Calendar day = (Calendar) mFirstVisibleDay.clone();
        day.add(Calendar.DAY_OF_MONTH, index);
        return day;
    }

    /** Asks the listener for the events of each visible day's month not asked for yet. */
    private void loadEvents() {
        for (int i = 0; i < mNumberOfVisibleDays && mMonthChangeListener != null; i++) {
            Calendar day = day(i);
            int key = day.get(Calendar.YEAR) * 12 + day.get(Calendar.MONTH);
            if (!mLoadedMonths.add(key)) {
                continue;
            }
            // Each month is asked for once, and only months that a visible day falls in. The
            // library asks for the previous, current and next month around the first visible day.
            List<WeekViewEvent> events = mMonthChangeListener.onMonthChange(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1);
            for (WeekViewEvent event : events == null ? new ArrayList<WeekViewEvent>() : events) {
                boolean known = false;
                for (WeekViewEvent e : mEvents) {
                    known |= e.getId() == event.getId()
                            && e.getStartTime().getTimeInMillis() == event.getStartTime().getTimeInMillis();
                }
                if (!known) {
                    mEvents.add(event);
                }
            }
        }
    }

    /** Places the events of the visible days; events that overlap share their day's width. */
    private void layoutEvents() {
        loadEvents();
        mRects.clear();
        mRectEvents.clear();
        float left = headerColumnWidth();
        float dayWidth = (getWidth() - left - mColumnGap * (mNumberOfVisibleDays - 1)) / (float) mNumberOfVisibleDays;
        float top = headerHeight() - mScrollY;
        for (int i = 0; i < mNumberOfVisibleDays; i++) {
            long dayStart = day(i).getTimeInMillis(), dayEnd = day(i + 1).getTimeInMillis();
            List<WeekViewEvent> dayEvents = new ArrayList<>();
            for (WeekViewEvent e : mEvents) {
                if (e.getStartTime().getTimeInMillis() < dayEnd && e.getEndTime().getTimeInMillis() > dayStart) {
                    int at = 0;
                    while (at < dayEvents.size() && dayEvents.get(at).getStartTime().before(e.getStartTime())) {
                        at++;
                    }
                    dayEvents.add(at, e);
                }
            }
            List<Long> columnEnds = new ArrayList<>();
            int[] columns = new int[dayEvents.size()];
            for (int k = 0; k < dayEvents.size(); k++) {
                long start = dayEvents.get(k).getStartTime().getTimeInMillis();
                int c = 0;
                while (c < columnEnds.size() && columnEnds.get(c) > start) {
                    c++;
                }
                if (c == columnEnds.size()) {
                    columnEnds.add(0L);
                }
                columnEnds.set(c, dayEvents.get(k).getEndTime().getTimeInMillis());
                columns[k] = c;
            }
            float x = left + i * (dayWidth + mColumnGap);
            for (int k = 0; k < dayEvents.size(); k++) {
                WeekViewEvent e = dayEvents.get(k);
                float w = dayWidth / columnEnds.size();
                float from = (Math.max(e.getStartTime().getTimeInMillis(), dayStart) - dayStart) / 3600000f;
                float to = (Math.min(e.getEndTime().getTimeInMillis(), dayEnd) - dayStart) / 3600000f;
                mRects.add(new RectF(x + columns[k] * w, top + from * mHourHeight, x + (columns[k] + 1) * w - 1,
                        top + Math.max(to * mHourHeight, from * mHourHeight + mPaint.getFontSpacing())));
                mRectEvents.add(e);
            }
        }
    }

    private int eventAt(float x, float y) {
        layoutEvents();
        if (y < headerHeight()) {
            return -1;
        }
        for (int i = mRects.size() - 1; i >= 0; i--) {
            if (mRects.get(i).contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollToY(mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestures.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        layoutEvents();
        float left = headerColumnWidth(), header = headerHeight();
        float dayWidth = (getWidth() - left - mColumnGap * (mNumberOfVisibleDays - 1)) / (float) mNumberOfVisibleDays;
        Calendar today = midnight(Calendar.getInstance());

        canvas.save();
        canvas.clipRect(0, header, getWidth(), getHeight());
        for (int i = 0; i < mNumberOfVisibleDays; i++) {
            if (day(i).equals(today)) {
                mPaint.setColor(Color.rgb(239, 247, 254));
                float x = left + i * (dayWidth + mColumnGap);
                canvas.drawRect(x, header, x + dayWidth, getHeight(), mPaint);
            }
        }
        mPaint.setTextSize(mTextSize);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        for (int h = 0; h < 24; h++) {
            float y = header + h * mHourHeight - mScrollY;
            mPaint.setColor(Color.rgb(230, 230, 230));
            canvas.drawLine(left, y, getWidth(), y, mPaint);
            mPaint.setColor(Color.DKGRAY);
            canvas.drawText(interpretTime(h), left - mPadding, y + mPaint.getFontSpacing(), mPaint);
        }
        mPaint.setTextSize(mEventTextSize);
        for (int i = 0; i < mRects.size(); i++) {
            RectF r = mRects.get(i);
            WeekViewEvent e = mRectEvents.get(i);
            mPaint.setColor(e.getColor() != 0 ? e.getColor() : Color.rgb(159, 198, 231));
            canvas.drawRect(r, mPaint);
            if (e.getName() != null && r.width() > 2 * mPadding) {
                mPaint.setColor(mEventTextColor);
                StaticLayout text = new StaticLayout(e.getName(), mPaint, (int) r.width() - 2 * mPadding,
                        Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
                canvas.save();
                canvas.clipRect(r);
                canvas.translate(r.left + mPadding, r.top + mPadding);
                text.draw(canvas);
                canvas.restore();
            }
        }
        canvas.restore();

        mPaint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, getWidth(), header, mPaint);
        mPaint.setTextSize(mTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < mNumberOfVisibleDays; i++) {
            mPaint.setColor(day(i).equals(today) ? Color.rgb(39, 137, 228) : Color.BLACK);
            canvas.drawText(interpretDate(day(i)), left + i * (dayWidth + mColumnGap) + dayWidth / 2,
                    mPadding - mPaint.ascent(), mPaint);
        }
        mPaint.setTextAlign(Paint.Align.LEFT);
    }
}
