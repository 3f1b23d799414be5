/*
 * Turns the RR intervals of one ECG measurement record into two scatter plots. The first plots
 * each interval against the next one, and the second plots each change between intervals against
 * the following change. onCreateView finds both plot views first and then reads the record from
 * the "data" argument, because loadData writes straight into those views.
 */
package com.hk1949.jkhydoc.home.electrocardio.fragment;

import android.graphics.PointF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseFragment;
import com.hk1949.jkhydoc.home.electrocardio.business.process.EcgDataProcessor;
import com.hk1949.jkhydoc.home.electrocardio.data.model.EcgMeasureRecord;
import com.hk1949.jkhydoc.home.electrocardio.widget.ECGHeartRateView;
import com.hk1949.jkhydoc.home.electrocardio.widget.ECGRRView;
import com.hk1949.jkhydoc.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 散点图
 */
public class ScatterDiagramFragment extends BaseFragment {

    ECGRRView mECGRRView;
    ECGHeartRateView mECGHeartRateView;

    EcgMeasureRecord mData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ecg_scatterdiagram, container, false);
        initView(rootView);
        mData = (EcgMeasureRecord) getArguments().getSerializable("data");
        loadData(mData);
        return rootView;
    }

    @Override
    protected void initView(View rootView) {
        mECGRRView = (ECGRRView) rootView.findViewById(R.id.rrView);
        mECGHeartRateView = (ECGHeartRateView) rootView.findViewById(R.id.heartRateView);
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

    /**
     * For n intervals the loop builds n-1 pairs and n-2 difference pairs. With the values 800,
     * 820, 790 and 810 it gives (800,820), (820,790) and (790,810), plus (20,-30) and (-30,20).
     * With fewer than two values the loop does not run and both lists stay empty.
     */
    private void loadData(EcgMeasureRecord data) {
        ArrayList<PointF> points = new ArrayList<>();
        ArrayList<PointF> points2 = new ArrayList<>();
        List<Integer> values = EcgDataProcessor.getRR(data);
        for (int i = 0; i < values.size() - 1; i++) {
            PointF p = new PointF();
            p.x = values.get(i).floatValue();
            p.y = values.get(i + 1).floatValue();
            points.add(p);
            // This guard skips the difference pair at the last index, where i + 2 would run past
            // the end of the list.
            if (i < values.size() - 2) {
                PointF p2 = new PointF();
                p2.x = values.get(i + 1).floatValue() - values.get(i).floatValue();
                p2.y = values.get(i + 2).floatValue() - values.get(i + 1).floatValue();
                Logger.e("p2 x " + p2.x + " y " + p2.y);
                points2.add(p2);
            }
        }
        Logger.e("共有节点 " + points.size());
        mECGRRView.setPoints(points);
        // Both views get the same duration label, which is the record's duration divided by 1000.
        // invalidate makes each view redraw with its new points.
        mECGRRView.setDuration(String.valueOf(mData.getMeasureDuration() / 1000));
        mECGRRView.invalidate();

        Logger.e("共有节点2 " + points2.size());
        mECGHeartRateView.setPoints(points2);
        mECGHeartRateView.setDuration(String.valueOf(mData.getMeasureDuration() / 1000));
        mECGHeartRateView.invalidate();
    }
}
