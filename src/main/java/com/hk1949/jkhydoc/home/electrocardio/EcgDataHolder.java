/*
 * Process-wide holder for one EcgMeasureRecord, which lets ECGDataDetailActivity hand its record
 * to the report screen without an intent extra.
 */
package com.hk1949.jkhydoc.home.electrocardio;

import com.hk1949.jkhydoc.home.electrocardio.data.model.EcgMeasureRecord;

public final class EcgDataHolder {

    private static EcgDataHolder ecgDataHolder;

    /**
     * Created lazily with a double-checked lock; after recycle() the next call builds a new holder
     * that holds no record.
     */
    public static EcgDataHolder getInstance() {
        if (ecgDataHolder == null) {
            synchronized (EcgDataHolder.class) {
                if (ecgDataHolder == null) {
                    ecgDataHolder = new EcgDataHolder();
                }
            }
        }
        return ecgDataHolder;
    }
    public static void recycle(){
        ecgDataHolder=null;
    }

    private EcgMeasureRecord sessionGlobalEcgData;



    public void setSessionGlobalEcgData(EcgMeasureRecord sessionGlobalEcgData) {
        this.sessionGlobalEcgData = sessionGlobalEcgData;
    }

    public EcgMeasureRecord getSessionGlobalEcgData() {
        return sessionGlobalEcgData;
    }
}
