// Stand-in for the customised Android-Week-View 1.2.x (com.alamkanak.weekview): WeekViewEvent, one
// event of the week view (id, name, start, end, colour) with, in this fork, a caller's tag.
package com.alamkanak.weekview;

import java.util.Calendar;

public class WeekViewEvent {
    private final long mId;
    private final String mName;
    private final Calendar mStartTime, mEndTime;
    private int mColor;
    private Object mTag;

    public WeekViewEvent(long id, String name, Calendar startTime, Calendar endTime) {
        mId = id;
        mName = name;
        mStartTime = startTime;
        mEndTime = endTime;
    }

    public long getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public Calendar getStartTime() {
        return mStartTime;
    }

    public Calendar getEndTime() {
        return mEndTime;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }
}
