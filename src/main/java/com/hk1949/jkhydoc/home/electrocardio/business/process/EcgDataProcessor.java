/*
 * Turns one analysis result from the native ECG library into a stored section, bundles sections
 * into a measurement record, and reads the pipe-joined series back out.
 * createEcgSectionDataFromECGJNIData packs the result array and per-node values into an
 * EcgSectionData as '|'-separated strings. createEcgMeasureRecord then stamps every section with
 * one new record id and the person's id, and copies headline values from a single chosen section.
 * getRR, getHeartRate and getStHeight reverse that packing, first sorting the record's sections by
 * serial number in place. getSituation renders the info bit mask as a comma-separated list of
 * labels.
 */
package com.hk1949.jkhydoc.home.electrocardio.business.process;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.hk1949.anycare.device.electrocardio.data.ECGJNIData;
import com.hk1949.jkhydoc.home.electrocardio.MeasuringActivity;
import com.hk1949.jkhydoc.home.electrocardio.data.file.EcgFileHelper;
import com.hk1949.jkhydoc.home.electrocardio.data.model.EcgMeasureRecord;
import com.hk1949.jkhydoc.home.electrocardio.data.model.EcgSectionData;
import com.hk1949.jkhydoc.home.electrocardio.widget.ECGDrawer;
import com.hk1949.jkhydoc.model.Person;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public final class EcgDataProcessor {

    /**
     * Reads fixed positions of the result array: indexes 10, 11, 2, 13, 8 and 100 feed the
     * section's summary fields, and index 15 holds the count of RR entries that start at index 16.
     * Interval values are multiplied by fs, the integer quotient 1000 /
     * MeasuringActivity.SAMPLING. For example, a SAMPLING of 250 gives an fs of 4, so a raw 40
     * becomes 160. Both timestamps get the same current time.
     */
    public static EcgSectionData createEcgSectionDataFromECGJNIData(ECGJNIData ecgjniData) {
        int fs = 1000 / MeasuringActivity.SAMPLING;
        EcgSectionData sectionData = new EcgSectionData();
        sectionData.setPartId(UUID.randomUUID().toString());
        sectionData.setHeartRate(ecgjniData.getRes()[10]);
        sectionData.setPrInterval(ecgjniData.getRes()[11] * fs);
        sectionData.setQrsWidth(ecgjniData.getRes()[2] * fs);
        sectionData.setQtInterval(ecgjniData.getRes()[13] * fs);
        // The index 8 value is multiplied by ECGDrawer.CONST1 first and then truncated to three
        // decimals.
        sectionData.setStHeight(scale(ecgjniData.getRes()[8] * ECGDrawer.CONST1, 3));
        sectionData.setInfo(ecgjniData.getRes()[100]);

        // Entries from index 16 up to 16 + count - 1 are copied, each multiplied by fs; a count of
        // 0 leaves rrData as an empty string.
        int[] rrs = new int[ecgjniData.getRes()[15]];
        for (int j = 0; j < ecgjniData.getRes()[15]; j++) {
            rrs[j] = ecgjniData.getRes()[16 + j] * fs;
        }
        StringBuilder rrsb = new StringBuilder();
        for (int j = 0; j < rrs.length; j++) {
            rrsb.append(rrs[j]).append("|");
        }
        // Drops the trailing '|', so three values give "a|b|c". The length check is needed because
        // deleteCharAt on an empty builder would throw.
        if (rrsb.length() != 0)
            rrsb.deleteCharAt(rrsb.length() - 1);
        sectionData.setRrData(rrsb.toString());

        StringBuilder stsb = new StringBuilder();
        StringBuilder heartRateSb = new StringBuilder();
        for (int j = 0; j < ecgjniData.getNodes().size(); j++) {
            double stHeight = ecgjniData.getNodes().get(j).ST_height;

            // Only ST values from -3.0 to 3.0 inclusive are kept, truncated to two decimals, while
            // every node's heart rate is kept. So stData can hold fewer entries than heartData,
            // and their positions need not line up.
            if (stHeight >= -3.0 && stHeight <= 3.0)
                stsb.append(scale(stHeight, 2)).append("|");
            heartRateSb.append(ecgjniData.getNodes().get(j).heart_rate).append("|");
        }
        if (stsb.length() != 0)
            stsb.deleteCharAt(stsb.length() - 1);
        if (heartRateSb.length() != 0)
            heartRateSb.deleteCharAt(heartRateSb.length() - 1);

        sectionData.setStData(stsb.toString());
        sectionData.setHeartData(heartRateSb.toString());
        long currentTime = System.currentTimeMillis();
        sectionData.setMeasureDatetime(currentTime);
        sectionData.setModifyDatetime(currentTime);
        return sectionData;
    }

    /**
     * Truncates toward zero to the given number of decimals instead of rounding: scale(1.239, 2)
     * gives 123 / 100 = 1.23, and scale(-1.239, 2) gives -1.23. The int cast limits srcValue *
     * 10^scale to the int range.
     */
    private static double scale(double srcValue, int scale) {
        int newScale = (int) Math.pow(10f, scale);
        return (int) (srcValue * newScale) / 1.0 / newScale;
    }

    /**
     * Changes the passed sections, giving each one the new record's id and the person's id number,
     * and stores that same list and the raw byte array in the record. Headline values come from
     * findValidSection; with no sections they stay at the record's defaults. The raw data file
     * path is derived from the new id, and sync starts at 0.
     */
    public static EcgMeasureRecord createEcgMeasureRecord(List<EcgSectionData> ecgSectionDates,
                                                          byte[] rawDataList,
                                                          Person measurePerson,
                                                          long measureDuration,
                                                          int measureMode, String ecgFileUrl) {
        EcgMeasureRecord ecgMeasureRecord = new EcgMeasureRecord();
        ecgMeasureRecord.setEcgId(UUID.randomUUID().toString());

        for (int i = 0; i < ecgSectionDates.size(); i++) {
            ecgSectionDates.get(i).setEcgId(ecgMeasureRecord.getEcgId());
            ecgSectionDates.get(i).setPersonIdNo(measurePerson.getPersonIdNo());
        }


        ecgMeasureRecord.setPersonIdNo(measurePerson.getPersonIdNo());
        ecgMeasureRecord.setPersonInfo(measurePerson);

        if (!ecgSectionDates.isEmpty()) {
            EcgSectionData validSection = findValidSection(ecgSectionDates);
            if (validSection != null) {
                ecgMeasureRecord.setHeartRate(validSection.getHeartRate());
                ecgMeasureRecord.setPrInterval(validSection.getPrInterval());
                ecgMeasureRecord.setQrsWidth(validSection.getQrsWidth());
                ecgMeasureRecord.setQtInterval(validSection.getQtInterval());
                ecgMeasureRecord.setStHeight(validSection.getStHeight());
                ecgMeasureRecord.setInfo(validSection.getInfo());
            }
        }

        long currentTime = System.currentTimeMillis();
        ecgMeasureRecord.setMeasureDatetime(currentTime);
        ecgMeasureRecord.setModifyDatetime(currentTime);
        ecgMeasureRecord.setMeasureDuration(measureDuration);
        ecgMeasureRecord.setMeasureMode(measureMode);
        ecgMeasureRecord.setFs(MeasuringActivity.SAMPLING);
        // gd is stored as the reciprocal of CONST1; for example, a CONST1 of 0.005 would store
        // 200.
        double gd = new BigDecimal(String.valueOf(ECGDrawer.CONST1)).doubleValue();
        ecgMeasureRecord.setGd(1.0 / gd);
        ecgMeasureRecord.setvBase(0.0);
        ecgMeasureRecord.setEcgFileUrl(ecgFileUrl);
        ecgMeasureRecord.setEcgParts(ecgSectionDates);
        ecgMeasureRecord.setRawData(rawDataList);
        ecgMeasureRecord.setRawDataFilePath(EcgFileHelper.getEcgRawDataFilePath(ecgMeasureRecord.getEcgId()));
        ecgMeasureRecord.setSync(0);


        return ecgMeasureRecord;
    }

    /**
     * Scans from the last section backwards and returns the first one with any nonzero heart rate,
     * QRS width, PR, QT or ST height, which is the latest such section in list order. If all of
     * them are zero it falls back to the first section. It returns null only for a null or empty
     * list.
     */
    @Nullable
    private static EcgSectionData findValidSection(List<EcgSectionData> ecgSectionDates) {
        if (ecgSectionDates != null && !ecgSectionDates.isEmpty()) {
            for (int i = ecgSectionDates.size() - 1; i >= 0; i--) {
                EcgSectionData sectionData = ecgSectionDates.get(i);
                if (sectionData.getHeartRate() != 0 ||
                        sectionData.getQrsWidth() != 0 ||
                        sectionData.getPrInterval() != 0 ||
                        sectionData.getQtInterval() != 0 ||
                        sectionData.getStHeight() != 0) {
                    return sectionData;
                }
            }
            return ecgSectionDates.get(0);
        } else return null;
    }

    /**
     * Tests each flag against info and joins the labels of the set flags with commas, in ascending
     * flag order. Bit 512 and bits above 8192 add nothing, and an info of 0 gives an empty string.
     * For example, an info of 3 yields the labels for flags 1 and 2 with one comma between them.
     */
    public static String getSituation(int info) {
        List<String> mDataDes = new ArrayList<>();
        if (checkBit(info, 1)) {
            mDataDes.add("心动过缓");
        }
        if (checkBit(info, 2)) {
            mDataDes.add("心动过速");
        }
        if (checkBit(info, 4)) {
            mDataDes.add("窦性停搏");
        }
        if (checkBit(info, 8)) {
            mDataDes.add("漏搏");
        }
        if (checkBit(info, 16)) {
            mDataDes.add("房性早搏");
        }
        if (checkBit(info, 32)) {
            mDataDes.add("室性早搏");
        }
        if (checkBit(info, 64)) {
            mDataDes.add("室速");
        }
        if (checkBit(info, 128)) {
            mDataDes.add("RonT");
        }
        if (checkBit(info, 256)) {
            mDataDes.add("室性扑动");
        }
        if (checkBit(info, 1024)) {
            mDataDes.add("窦性心律不齐");
        }
        if (checkBit(info, 2048)) {
            mDataDes.add("QRS宽度异常");
        }
        if (checkBit(info, 4096)) {
            mDataDes.add("QRS连续增宽");
        }
        if (checkBit(info, 8192)) {
            mDataDes.add("波形幅度过小或其他异常,自动检测失败");
        }

        StringBuffer sb = new StringBuffer();
        for (int i=0; i<mDataDes.size(); i++) {
            sb.append(mDataDes.get(i));
            if (i!=mDataDes.size()-1) {
                sb.append(",");
            }
        }

        return sb.toString();
    }

    /**
     * True only when every bit of bit is also set in code; callers pass single-bit values.
     */
    private static boolean checkBit(int code, int bit) {
        if ((code & bit) == bit) {
            return true;
        }
        return false;
    }

    /**
     * Sorts the record's own section list by serial number in place, so callers see the reordered
     * list afterwards, then joins each section's RR values in that order. A null or empty rrData
     * splits to a single empty string, which the emptiness check skips. A non-numeric entry makes
     * Integer.valueOf throw NumberFormatException. Unlike the two methods below, record is used
     * without a null check.
     */
    public static List<Integer> getRR(EcgMeasureRecord record) {
        List<Integer> mRr = new ArrayList<>();

        Collections.sort(record.getEcgParts(), new Comparator<EcgSectionData>() {
            @Override
            public int compare(EcgSectionData o1, EcgSectionData o2) {
                return o1.getSerialNo() - o2.getSerialNo();
            }
        });

        for (int i = 0; i < record.getEcgParts().size(); i++) {
            String rrs = record.getEcgParts().get(i).getRrData();
            if (rrs == null)
                rrs = "";
            String[] rrStrings = rrs.split("\\|");
            if (rrStrings != null && rrStrings.length != 0) {
                for (int j = 0; j < rrStrings.length; j++) {
                    if (!TextUtils.isEmpty(rrStrings[j])) {
                        mRr.add(Integer.valueOf(rrStrings[j]));
                    }
                }
            }
        }
        return mRr;
    }

    public static List<Integer> getHeartRate(EcgMeasureRecord record) {
        List<Integer> mHr = new ArrayList<>();
        if (record != null) {
            Collections.sort(record.getEcgParts(), new Comparator<EcgSectionData>() {
                @Override
                public int compare(EcgSectionData o1, EcgSectionData o2) {
                    return o1.getSerialNo() - o2.getSerialNo();
                }
            });
            for (int i = 0; i < record.getEcgParts().size(); i++) {
                String strs = record.getEcgParts().get(i).getHeartData();
                if (strs == null)
                    strs = "";
                String[] heartRates = strs.split("\\|");
                if (heartRates != null && heartRates.length != 0) {
                    for (int j = 0; j < heartRates.length; j++) {
                        String aString = heartRates[j];
                        // Zero heart-rate entries are skipped, so the series "72|0|75" yields 72
                        // and 75.
                        if (!TextUtils.isEmpty(aString) && !"0".equals(aString))
                            mHr.add(Integer.valueOf(aString));
                    }
                }
            }
        }
        return mHr;
    }

    /**
     * Sorts and splits the same way as getRR and keeps every non-empty entry as a Double, zeros
     * included; a null record gives an empty list.
     */
    public static List<Double> getStHeight(EcgMeasureRecord record) {
        List<Double> mStHeight = new ArrayList<>();
        if (record != null) {
            Collections.sort(record.getEcgParts(), new Comparator<EcgSectionData>() {
                @Override
                public int compare(EcgSectionData o1, EcgSectionData o2) {
                    return o1.getSerialNo() - o2.getSerialNo();
                }
            });
            for (int i = 0; i < record.getEcgParts().size(); i++) {
                String strs = record.getEcgParts().get(i).getStData();
                if (strs == null) {
                    strs = "";
                }
                String[] stHeights = strs.split("\\|");
                if (stHeights != null && stHeights.length != 0) {
                    for (int j = 0; j < stHeights.length; j++) {
                        String aString = stHeights[j];
                        if (!TextUtils.isEmpty(aString))
                            mStHeight.add(Double.valueOf(aString));
                    }
                }
            }
        }
        return mStHeight;
    }
}
