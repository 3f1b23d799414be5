// Stand-in for the today-step pedometer library: counts today's steps from the device's step
// counter sensor (steps since boot, minus the reading kept as today's start). With no such sensor
// the count stays 0.
package com.today.step.lib;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TodayStepService extends Service implements SensorEventListener {
    private static final String PREFS = "today_step";
    private static final String KEY_DAY = "day";
    private static final String KEY_BASE = "base";

    private SensorManager mSensorManager;
    private int mTodaySteps;

    private final ISportStepInterface.Stub mBinder = new ISportStepInterface.Stub() {
        @Override
        public int getCurrentTimeSportStep() {
            return mTodaySteps;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (counter != null) {
            mSensorManager.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sinceBoot = (int) event.values[0];
        String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        SharedPreferences sp = getSharedPreferences(PREFS, MODE_PRIVATE);
        int base = sp.getInt(KEY_BASE, 0);
        // A new day, or a reboot that reset the counter, starts the count again from this reading.
        if (!today.equals(sp.getString(KEY_DAY, null)) || sinceBoot < base) {
            base = sinceBoot;
            sp.edit().putString(KEY_DAY, today).putInt(KEY_BASE, base).apply();
        }
        mTodaySteps = sinceBoot - base;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroy() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        super.onDestroy();
    }
}
