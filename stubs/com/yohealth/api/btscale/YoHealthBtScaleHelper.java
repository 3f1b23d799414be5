// Stand-in for com.yohealth.api.btscale.YoHealthBtScaleHelper, the SDK of the Bluetooth body-fat
// scale (no registry serves it). There is no scale here: after start() a person of a healthy
// weight for the given height steps on, the weight settles over a few readings and the body
// composition is computed from weight, height, age and sex.
package com.yohealth.api.btscale;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class YoHealthBtScaleHelper {
    /** device type reported with every reading */
    public static final int DEVICE_TYPE_BODY_FAT_SCALE = 1;
    private static final long READING_INTERVAL_MS = 300;

    public interface OnYoWeightListener {
        void stableData(int devicetype, int state, float weight, float bmi, float fatPercentage,
                        float musclePercentage, float waterPercentage, float boneMass,
                        float visceralFatPercentage, int bodyAge, int BMR);

        void realtimeData(int devicetype, float weight);

        void error(String msg);

        void getFactory(String msg);
    }

    private final int height;
    private final int age;
    /** 0 male, 1 female */
    private final int sex;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnYoWeightListener listener;
    private boolean initialized = false;
    private int step;

    public YoHealthBtScaleHelper(Context context, int height, int age, int sex) {
        this.height = height;
        this.age = age;
        this.sex = sex;
    }

    public void setOnYoWeightListener(OnYoWeightListener listener) {
        this.listener = listener;
    }

    public void init() {
        initialized = true;
        if (listener != null) {
            listener.getFactory("YoHealth body fat scale");
        }
    }

    public void start() {
        handler.removeCallbacks(reading);
        if (!initialized || height <= 0) {
            if (listener != null) {
                listener.error(initialized ? "height must be set" : "init() first");
            }
            return;
        }
        step = 0;
        handler.postDelayed(reading, READING_INTERVAL_MS);
    }

    public void stop() {
        handler.removeCallbacks(reading);
    }

    private final Runnable reading = new Runnable() {
        @Override
        public void run() {
            if (listener == null) {
                return;
            }
            float heightM = height / 100f;
            float weight = round1(22f * heightM * heightM);
            if (step < 5) {
                // the weight settles as the person stands still
                listener.realtimeData(DEVICE_TYPE_BODY_FAT_SCALE, round1(weight * (1 - 0.08f / (1 << step))));
                step++;
                handler.postDelayed(this, READING_INTERVAL_MS);
                return;
            }
            int male = sex == 0 ? 1 : 0;
            float bmi = weight / heightM / heightM;
            // Deurenberg: body fat from BMI, age and sex
            float fat = Math.max(3f, 1.2f * bmi + 0.23f * age - 10.8f * male - 5.4f);
            float water = 0.73f * (100 - fat);
            float bone = 0.04f * weight * (100 - fat) / 100;
            float muscle = 100 * (weight * (100 - fat) / 100 - bone) / weight;
            // Mifflin-St Jeor
            int bmr = Math.round(10 * weight + 6.25f * height - 5 * age + (male == 1 ? 5 : -161));
            float visceral = Math.max(1f, (bmi - 18f) * 1.2f + (age - 20) / 10f);
            int bodyAge = Math.max(18, Math.round(age + (fat - (male == 1 ? 18 : 28)) / 2));
            listener.stableData(DEVICE_TYPE_BODY_FAT_SCALE, 1, weight, round1(bmi), round1(fat),
                    round1(muscle), round1(water), round1(bone), round1(visceral), bodyAge, bmr);
        }
    };

    private static float round1(float v) {
        return Math.round(v * 10) / 10f;
    }
}
