package com.hk1949.jkhydoc.home.healthmonitor.ui.activity;

import android.os.Bundle;

import com.hk1949.jkhydoc.home.electrocardio.data.db.EcgDBStorage;
import com.hk1949.jkhydoc.home.electrocardio.data.file.EcgFileHelper;
import com.hk1949.jkhydoc.home.electrocardio.data.model.EcgMeasureRecord;
import com.hk1949.jkhydoc.home.electrocardio.data.model.EcgSectionData;
import com.hk1949.jkhydoc.home.healthmonitor.data.model.NewECGDATA;

import java.util.ArrayList;

/**
 * 心电分析
 */
public class ECGDataDetailActivity extends com.hk1949.jkhydoc.home.electrocardio.ECGDataDetailActivity {


    /**
     * Opened from a record row in ECGDataAnalysisActivity, which passes the record under
     * KEY_ECGDATA. The server record is kept locally as a synced one without parts, so the full
     * ECG detail screen downloads its parts and raw data and shows it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Object data = getIntent().getSerializableExtra(KEY_ECGDATA);
        if (data instanceof NewECGDATA) {
            EcgMeasureRecord record = mDataParser.parseObject(mDataParser.toDataStr(data), EcgMeasureRecord.class);
            record.setEcgParts(new ArrayList<EcgSectionData>());
            record.setSync(1);
            record.setRawDataFilePath(EcgFileHelper.getEcgRawDataFilePath(record.getEcgId()));
            if (EcgDBStorage.queryRecordById(this, record.getEcgId(), false) == null) {
                EcgDBStorage.saveMeasureRecord(this, record);
            }
            getIntent().putExtra(KEY_ECGDATA, record);
        }
        super.onCreate(savedInstanceState);
    }
}
