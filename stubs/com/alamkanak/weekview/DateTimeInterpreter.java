// Stand-in for Android-Week-View 1.2.x (com.alamkanak.weekview): DateTimeInterpreter, the texts of the day headers and hour labels.
package com.alamkanak.weekview;

import java.util.Calendar;

public interface DateTimeInterpreter {
    String interpretDate(Calendar date);

    String interpretTime(int hour);
}
