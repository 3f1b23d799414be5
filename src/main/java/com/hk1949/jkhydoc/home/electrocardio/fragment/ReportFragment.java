/*
 * Fills a report screen from one ECG measurement record passed in the arguments. onCreateView
 * reads the record and binds the text views. loadData then writes the start time, a clamped
 * hh:mm:ss duration and the interval values. It also tallies how often each condition name appears
 * across the record's sections.
 */
package com.hk1949.jkhydoc.home.electrocardio.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseFragment;
import com.hk1949.jkhydoc.home.electrocardio.business.process.EcgDataProcessor;
import com.hk1949.jkhydoc.home.electrocardio.data.model.EcgMeasureRecord;
import com.hk1949.jkhydoc.home.electrocardio.data.model.EcgSectionData;
import com.hk1949.jkhydoc.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ReportFragment extends BaseFragment {

    TextView tvTimeValue;
    TextView tvDuration;
    TextView tvBPM;
    TextView tvPR;
    TextView tvQRS;
    TextView tvQT;
    TextView tvST;
    TextView tvSituation;

    EcgMeasureRecord mData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ecg_report,container,false);
        // This may be null, and loadData then leaves every view with its layout text.
        mData = (EcgMeasureRecord) getArguments().getSerializable("data");
        initView(rootView);
        loadData(mData);
        return rootView;
    }

    @Override
    protected void initView(View rootView) {
        tvTimeValue = (TextView) rootView.findViewById(R.id.tvTimeValue);
        tvDuration = (TextView) rootView.findViewById(R.id.tvDuration);
        tvBPM = (TextView) rootView.findViewById(R.id.tvBPM);
        tvPR = (TextView) rootView.findViewById(R.id.tvPR);
        tvQRS = (TextView) rootView.findViewById(R.id.tvQRS);
        tvQT = (TextView) rootView.findViewById(R.id.tvQT);
        tvST = (TextView) rootView.findViewById(R.id.tvST);
        tvSituation = (TextView) rootView.findViewById(R.id.tvSituation);
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initRequest() {

    }

    private void loadData(EcgMeasureRecord data){
        if (data == null){
            return;
        }
        // Uses the device's default time zone, and Date treats the record time as epoch
        // milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        tvTimeValue.setText(sdf.format(new Date(data.getMeasureDatetime())));
        String sHour;
        String sMin;
        String sSec;
        // The duration is in milliseconds, and hour and min are both totals, so minutes and
        // seconds are shown modulo 60. For example, 3,725,000 ms gives 3725 s, hour 1 and min 62,
        // printed as "01:02:05".
        long second = data.getMeasureDuration()/1000;
        long hour = second/3600;
        long min = second/60;

        // Hours are capped at "99" so the field stays two digits, and single digits get a leading
        // zero.
        if (hour>=99){
            sHour = "99";
        }else if (hour<10){
            sHour = "0"+hour;
        }else {
            sHour = hour+"";
        }
        // Taking min%60 removes the whole hours already counted in hour.
        if (min%60<10){
            sMin = "0"+min%60;
        }else{
            sMin = ""+min%60;
        }
        if (second%60<10){
            sSec = "0"+second%60;
        }else{
            sSec = ""+second%60;
        }

        tvDuration.setText("检测持续时间:"+sHour+":"+sMin+":"+sSec);
        tvBPM.setText("心率:"+data.getHeartRate()+"次/分钟");
        tvQRS.setText("QRS宽度:"+data.getQrsWidth()+"ms");
        tvPR.setText("PR间期:"+data.getPrInterval()+"ms");
        tvQT.setText("QT间期:"+data.getQtInterval()+"ms");
        tvST.setText("ST高度:"+data.getStHeight()+"mV");

        List<EcgSectionData> mECGAnalysisList = data.getEcgParts();
        if (mECGAnalysisList!=null){
            Logger.e("共有节点 "+mECGAnalysisList.size());
            HashMap<String,Integer> map = new HashMap<>();
            for (EcgSectionData anylysis : mECGAnalysisList){
                // Only the low 13 bits of info are passed to getSituation, whose trimmed text is
                // treated as a comma-separated list of condition names.
                String situations = EcgDataProcessor.getSituation(anylysis.getInfo() & 0x1fff).trim();
                if (!TextUtils.isEmpty(situations)){
                    String[] strs = situations.split(",");
                    Logger.e("situations = "+situations+" ");
                    for (int i=0;i<strs.length;i++){
                        Logger.e("key = "+strs[i]+" ");
                        // Counts each name across all sections, starting at 1 the first time it
                        // appears.
                        map.put(strs[i],map.get(strs[i])==null?1:map.get(strs[i])+1);
                    }
                }
            }
            // Cleared before appending so only this tally shows; if the section list is null, the
            // view keeps its earlier text.
            tvSituation.setText("");
            // The display order follows HashMap iteration, not section order.
            for (String key : map.keySet()){
                Logger.e(key+":"+map.get(key)+"次");
                tvSituation.append(key+":"+map.get(key)+"次\n");
            }

        }

    }
}
