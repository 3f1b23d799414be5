/*
 * Builds the commands sent to the cuff and decodes its replies, without keeping any state. Live
 * replies come as hex text: the caller first sorts a reply by its two-character prefix, then calls
 * the extractor for that kind, which reads fixed character positions. Failure replies carry a byte
 * that is compared with four known codes. Stored records come as an array of shorts and are
 * unpacked nibble by nibble into a BloodPressure.
 */
package com.hk1949.jkhydoc.home.order.bloodpressure.device;

import com.hk1949.jkhydoc.home.order.bloodpressure.data.model.BloodPressure;

import java.util.Calendar;
import java.util.regex.Pattern;

class BloodPressureDataParser {
    private static final byte COMMAND_START = (byte) 0xA0;
    private static final byte COMMAND_STOP = (byte) 0xA3;
    private static final String COMMAND_PREPARE = "BT:9";
    private static final String COMMAND_GET_ALL_DATA = "BT:0";
    private static final String HEX_PREFIX_ERROR = "56";
    private static final String HEX_PREFIX_FINISH = "55";
    private static final String HEX_PREFIX_LOW_POWER = "67";
    private static final String HEX_PREFIX_MEASURE_DATA = "54";
    private static final String HEX_PREFIX_START = "50";
    private static final String HEX_PREFIX_STOP = "53";
    /**
     * Unlike the private prefixes, these are lower-case and public, so callers compare against
     * them directly.
     */
    public static final String[] HEX_PREFIX_SESSION_FINISH = {"f5", "a5"};
    public static final String[] HEX_PREFIX_IGNORE = {"fa", "5a"};

    // 低压或低心率
    private static final byte ERROR_LOW_PRESSURE_OR_LOW_HEART_RATE = 0x00;
    // 充气时间过长
    private static final byte ERROR_LONG_TIME_INFLATE = 0x01;
    // 高压
    private static final byte ERROR_HIGH_PRESSURE = 0x02;
    // 不能检测舒张压和收缩压
    private static final byte ERROR_CANNOT_CHECK_DP_OR_SP_RATE = 0x03;

    private BloodPressureDataParser() {

    }

    /**
     * The prepare and query commands are text, while start and stop are single raw bytes, so each
     * must be sent in its own form.
     */
    public static String getPrepareCommand() {
        return COMMAND_PREPARE;
    }

    public static byte[] getStartCommand() {
        return new byte[]{
                COMMAND_START
        };
    }

    public static byte[] getStopCommand() {
        return new byte[]{
                COMMAND_STOP
        };
    }

    public static String getQueryAllDataCommand() {
        return COMMAND_GET_ALL_DATA;
    }

    /**
     * Prefix tests are case-sensitive and look only at the first two characters; a null string
     * throws.
     */
    public static boolean isError(String hexDataString) {
        return hexDataString.startsWith(HEX_PREFIX_ERROR);
    }

    public static boolean isLowPressureOrLowHeartRate(byte errorCode) {
        return errorCode == ERROR_LOW_PRESSURE_OR_LOW_HEART_RATE;
    }

    public static boolean isLongTimeInflate(byte errorCode) {
        return errorCode == ERROR_LONG_TIME_INFLATE;
    }

    public static boolean isHighPressure(byte errorCode) {
        return errorCode == ERROR_HIGH_PRESSURE;
    }

    public static boolean isCannotCheckDpOrSpRate(byte errorCode) {
        return errorCode == ERROR_CANNOT_CHECK_DP_OR_SP_RATE;
    }

    public static boolean isFinish(String hexDataString) {
        return hexDataString.startsWith(HEX_PREFIX_FINISH);
    }

    public static boolean isLowPower(String hexDataString) {
        return hexDataString.startsWith(HEX_PREFIX_LOW_POWER);
    }

    public static boolean isStart(String hexDataString) {
        return hexDataString.startsWith(HEX_PREFIX_START);
    }

    public static boolean isStop(String hexDataString) {
        return hexDataString.startsWith(HEX_PREFIX_STOP);
    }

    public static boolean isNormalMeasureResult(String hexDataString) {
        return hexDataString.startsWith(HEX_PREFIX_MEASURE_DATA);
    }

    public static int getBloodPressure(String hexDataString) {
        // The remainder after the prefix must be all decimal digits, or the result is 0: "54120"
        // gives 120, "540085" gives 85, "5412a" gives 0. More than ten digits makes
        // Integer.valueOf throw.
        String strValue = hexDataString.substring(HEX_PREFIX_MEASURE_DATA.length());
        int value = 0;
        if (numberPattern.matcher(strValue).matches()) {
            value = Integer.valueOf(strValue);
        }
        return value;
    }

    public static int getHighValue(String hexDataString) {
        // Hundreds digit at index 4, tens and ones at 6 and 7, read as decimal. For "550010208048"
        // this gives 120. The string needs at least eight characters, and a non-digit throws.
        int highValue = Integer.valueOf(
                "" +
                        hexDataString.charAt(4) +
                        hexDataString.charAt(6) +
                        hexDataString.charAt(7));
        return highValue;
    }

    public static int getLowValue(String hexDataString) {
        // Hundreds digit at index 5, tens and ones at 8 and 9; parsed as a float and then
        // truncated, so "550010208048" gives "080", which is 80.
        Float lowValue = Float.parseFloat(
                "" +
                        hexDataString.charAt(5) +
                        hexDataString.charAt(8) +
                        hexDataString.charAt(9));
        int heartRate = Float.valueOf(lowValue).intValue();
        return heartRate;
    }

    public static int getHeartRate(String hexDataString) {
        // Indexes 10 and 11 are read as one hex byte, from 0 to 255; "48" gives 72.
        int heartRate = Integer.valueOf(
                "" +
                        hexDataString.charAt(10) +
                        hexDataString.charAt(11), 16);
        return heartRate;
    }

    /**
     * The record layout is date and time in elements 0 to 3, pressures in 4 to 6, pulse in 7, so
     * the array needs at least eight elements. Each element holds one byte's value.
     */
    public static BloodPressure getBloodPressureForAllDataFormat(short[] result) {
        BloodPressure bloodPressure = new BloodPressure();
        bloodPressure.setDbp(getDbpForAllDataFormat(result));
        bloodPressure.setSbp(getSbpForAllDataFormat(result));
        bloodPressure.setMeasureDatetime(getMeasureDateTimeForAllDataFormat(result));
        bloodPressure.setPulseRate(getPulseRateForAllDataFormat(result));
        return bloodPressure;
    }

    private static int getSbpForAllDataFormat(short[] result) {
        // The high nibble of element 4 gives the hundreds, and element 5 holds tens and ones as
        // two decimal nibbles: 0x10 and 0x25 give 125. Diastolic uses the low nibble of element 4
        // and element 6 the same way: 0x10 and 0x80 give 80.
        return (result[4] / 16) * 100 + (result[5] / 16) * 10 + result[5] % 16;
    }

    private static int getDbpForAllDataFormat(short[] result) {
        return (result[4] % 16) * 100 + (result[6] / 16) * 10 + result[6] % 16;
    }

    private static int getPulseRateForAllDataFormat(short[] result) {
        // The pulse is stored as a plain binary value, not as decimal nibbles.
        return result[7];
    }

    private static long getMeasureDateTimeForAllDataFormat(short[] result) {
        // The high nibble is a year offset from 2015 and the low nibble is the month from 1 to 12:
        // 0x35 gives offset 3 and month 5.
        int year = (result[0] >>> 4) + 2015;
        int month = result[0] & 0xF;
        int day = result[1];
        // Bit 7 is the PM flag and the low four bits are the hour from 1 to 12; bits 4 to 6 are
        // not read. Hour 12 becomes 0, because Calendar.HOUR runs from 0 to 11, so 0x8C means 12
        // noon.
        int amPm = result[2] >>> 7;
        int hour12 = result[2] & 0xF;
        int minutes = result[3];
        // Seconds and milliseconds are set to zero, as the record holds no finer time than minutes.
        Calendar calendar = Calendar.getInstance();
        // The calendar starts from now in the default time zone, and every field that matters is
        // overwritten, so the result is that local clock time.
        calendar.set(Calendar.YEAR, year);
        // Calendar months start at zero.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.AM_PM, amPm > 0 ? Calendar.PM : Calendar.AM);
        calendar.set(Calendar.HOUR, hour12 % 12);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Used only inside getBloodPressure, so declaring it after the methods is fine; matches()
     * requires the whole string to be digits.
     */
    private static Pattern numberPattern = Pattern.compile("[0-9]+");
}
