package com.hk1949.jkhydoc.utils;

import java.util.Calendar;

public class AgeUtil {

    /**
     * 周岁：今年生日未到则减一
     */
    public static int getAge(long birthMills) {
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthMills);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age < 0 ? 0 : age;
    }
}
