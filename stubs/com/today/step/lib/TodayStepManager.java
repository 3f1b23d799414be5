// Stand-in for the today-step pedometer library: init starts the step counting service.
package com.today.step.lib;

import android.app.Application;
import android.content.Intent;

public class TodayStepManager {
    public static void init(Application application) {
        application.startService(new Intent(application, TodayStepService.class));
    }
}
