/*
 * Plays back a stored ECG recording, taken from the "data" argument, as a moving waveform with a
 * running timer and periodic heart metrics. playOrPause starts a background thread in
 * startReadBytes that cuts the raw bytes into 256-byte chunks. The thread posts each chunk's draw
 * data and timer update to the main thread through mHandler, and it also posts the JNI analysis
 * results taken from each 40000-byte window. The thread and the UI share the pause, isStart, reset
 * and destroy flags, and handletReset restores the idle state on the main thread. The fragment
 * registers with EventBus in onCreateView and unregisters in onDestroy; while registered, a
 * grid-height event resizes the scale views.
 */
package com.hk1949.jkhydoc.home.electrocardio.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk1949.anycare.device.electrocardio.data.ECGJNIData;
import com.hk1949.anycare.device.electrocardio.jni.EcgJniNew;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseFragment;
import com.hk1949.jkhydoc.event.ECGOnCaculateHeightFinish;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.electrocardio.ECGDataHelper;
import com.hk1949.jkhydoc.home.electrocardio.MeasuringActivity;
import com.hk1949.jkhydoc.home.electrocardio.business.process.EcgDataProcessor;
import com.hk1949.jkhydoc.home.electrocardio.data.model.EcgMeasureRecord;
import com.hk1949.jkhydoc.home.electrocardio.data.model.EcgSectionData;
import com.hk1949.jkhydoc.home.electrocardio.widget.ECGConst;
import com.hk1949.jkhydoc.home.electrocardio.widget.ECGDrawer;
import com.hk1949.jkhydoc.home.electrocardio.widget.ECGStandardView;
import com.hk1949.jkhydoc.utils.DecimalUtil;
import com.hk1949.jkhydoc.utils.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ECGWaveFragment extends BaseFragment implements View.OnClickListener {
    
    ECGStandardView ecgStandardView1, ecgStandardView2, ecgStandardView3;
    ECGDrawer mECGDrawer;
    /**
     * Holds 3 only until onCreateView replaces it with the record's mode, which then drives the
     * labels, the visible scale views and the top spacer height.
     */
    int measureMode = 3;
    TextView tvTimer, tvHeartRate, tvQRS, tvPR, tvQT, tvST;
    TextView tvSituation;
    ImageView ivQiehuan, ivStop, ivPlay;

    View vTopSpace;
    View ECGBackgroudView;
    EcgMeasureRecord mData;

    /**
     * Starts true, so playback is treated as paused until playOrPause clears it; it is atomic
     * because the read thread polls it while click handlers set it.
     */
    AtomicBoolean pause = new AtomicBoolean(true);
    /**
     * Set by playOrPause when playback begins and cleared only in handletReset; it tells
     * resetECGData and playOrPause whether a read thread is running.
     */
    boolean isStart = false;
    /**
     * Set by onBackPressed and read by the read thread and its posted runnables, so both stop
     * touching the drawer after the screen is left.
     */
    boolean destroy = false;
    Thread readThread;
    /**
     * The same native instance is started per playback, used for analysis on the read thread, and
     * stopped in handletReset.
     */
    EcgJniNew mECGJNI = new EcgJniNew();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_ecg_wave, container, false);
        EventBus.getDefault().register(this);
        // Assumes the arguments hold a serialized EcgMeasureRecord under "data"; measureMode and
        // all later playback read from it.
        mData = (EcgMeasureRecord) getArguments().getSerializable("data");
        measureMode = mData.getMeasureMode();
        initView(root);
        initValue();
        return root;
    }

    @Override
    protected void initView(View root) {
        mECGDrawer = (ECGDrawer) root.findViewById(R.id.ecgDrawer);
        mECGDrawer.setMode(measureMode);
        mECGDrawer.setTopGridNum(4);
        ecgStandardView1 = (ECGStandardView) root.findViewById(R.id.ecgStandardView1);
        ecgStandardView2 = (ECGStandardView) root.findViewById(R.id.ecgStandardView2);
        ecgStandardView3 = (ECGStandardView) root.findViewById(R.id.ecgStandardView3);
        tvTimer = (TextView) root.findViewById(R.id.tvTimer);
        tvHeartRate = (TextView) root.findViewById(R.id.tvHeartRate);
        tvQRS = (TextView) root.findViewById(R.id.tvQRS);
        tvPR = (TextView) root.findViewById(R.id.tvPR);
        tvQT = (TextView) root.findViewById(R.id.tvQT);
        tvST = (TextView) root.findViewById(R.id.tvST);

        tvSituation = (TextView) root.findViewById(R.id.tvSituations);
        ivQiehuan = (ImageView) root.findViewById(R.id.ivQiehuan);
        ivStop = (ImageView) root.findViewById(R.id.ivStop);
        ivPlay = (ImageView) root.findViewById(R.id.ivPlayOrPause);
        vTopSpace = root.findViewById(R.id.vTopSpace);
        ECGBackgroudView = root.findViewById(R.id.ECGBackgroudView);
    }

    @Override
    protected void initValue() {
        // Duration is in milliseconds; the timer starts at zero spent out of the whole-second
        // total.
        long second = mData.getMeasureDuration() / 1000;
        updateTime(0, second);
        ivQiehuan.setOnClickListener(this);
        ivStop.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        // Modes 1 and 2 show all three scale views with limb-lead marks and allow switching. Mode
        // 0 hides the first view and gives the other two a 10-grid height starting at grid 6. Any
        // other mode leaves only the second view visible.
        if (measureMode == 1 || measureMode == 2) {
            ivQiehuan.setVisibility(View.VISIBLE);
            ivQiehuan.setOnClickListener(this);
            ecgStandardView1.setMarkText("|");
            ecgStandardView2.setMarkText("||");
            ecgStandardView3.setMarkText("|||");
        } else {
            ivQiehuan.setVisibility(View.GONE);
            if (measureMode == 0) {
                ecgStandardView1.setMarkText(" ");
                ecgStandardView1.setVisibility(View.GONE);
                ecgStandardView2.setTotalHeightGridNum(10);
                ecgStandardView2.setBeginGridNum(6);
                ecgStandardView3.setBeginGridNum(6);
                ecgStandardView3.setTotalHeightGridNum(10);
                ecgStandardView2.setMarkText("MV1");
                ecgStandardView3.setMarkText("MV2");
            } else {
                ecgStandardView1.setMarkText(" ");
                ecgStandardView1.setVisibility(View.INVISIBLE);
                ecgStandardView2.setMarkText(" ");
                ecgStandardView3.setMarkText(" ");

                ecgStandardView3.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initRequest() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onBackPressed() {
        destroy = true;
        if (mECGDrawer != null) {
            mECGDrawer.destroy();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Formats spent and total seconds as HH:MM:SS/HH:MM:SS, zero-padding each field and capping
     * hours at "99". For example, total 3725 gives hours 1 → "01", minutes 62 % 60 → "02" and
     * seconds 5 → "05", so the total reads "01:02:05".
     */
    private void updateTime(long spend, long total) {
        long totalHour = total / 3600;
        long totalMinutes = total / 60;
        String strtotalHour;
        if (totalHour >= 99) {
            strtotalHour = "99";
        } else {
            if (totalHour < 10) {
                strtotalHour = "0" + totalHour;
            } else {
                strtotalHour = totalHour + "";
            }
        }
        String strtotalMinutes;
        if (totalMinutes % 60 < 10) {
            strtotalMinutes = "0" + totalMinutes % 60;
        } else {
            strtotalMinutes = (totalMinutes % 60) + "";
        }
        String strtotalSeconds;
        if (total % 60 < 10) {
            strtotalSeconds = "0" + total % 60;
        } else {
            strtotalSeconds = (total % 60) + "";
        }


        long spendHour = spend / 3600;
        long spendMinutes = spend / 60;
        String strspendHour;
        String strspendMinutes;
        String strspendSeconds;
        if (spendHour >= 99) {
            strspendHour = "99";
        } else {
            if (spendHour < 10) {
                strspendHour = "0" + spendHour;
            } else {
                strspendHour = spendHour + "";
            }
        }
        if (spendMinutes % 60 < 10) {
            strspendMinutes = "0" + spendMinutes % 60;
        } else {
            strspendMinutes = (spendMinutes % 60) + "";
        }

        if (spend % 60 < 10) {
            strspendSeconds = "0" + spend % 60;
        } else {
            strspendSeconds = (spend % 60) + "";
        }
        tvTimer.setText(strspendHour + ":" + strspendMinutes + ":" + strspendSeconds + "/" + strtotalHour + ":" + strtotalMinutes + ":" + strtotalSeconds);
    }

    public void setDrawerVisible(int visible) {
        if (mECGDrawer != null) {
            mECGDrawer.setVisible(visible);
        }
    }

    /**
     * While playing, this only raises reset and rewinds the timer; the read thread sees the flag,
     * leaves its loop, and handletReset clears the drawer. When idle, it clears the drawer
     * directly. A second call during the same playback does nothing.
     */
    public void resetECGData() {
        if (isStart && !reset) {
            reset = true;
            updateTime(0, mData.getMeasureDuration() / 1000);
        } else if (!isStart) {
            reset = true;
            mECGDrawer.reset();
            updateTime(0, mData.getMeasureDuration() / 1000);
        }
    }
    boolean reset = false;
    private Handler mHandler = new Handler();
    private void startReadBytes() {
        mECGJNI.start(MeasuringActivity.SAMPLING);
        readThread = new Thread() {
            @Override
            public void run() {
                // A fresh helper per playback, so no buffered draw state carries over from a
                // previous run.
                ECGDataHelper mECGDataHelper = new ECGDataHelper(128);
                byte[] bytes = mData.getRawData();
                //进行数据校验,数据长度必须是256的整数倍
                if (bytes.length % 256 == 0) {
                    Logger.e("共要发送" + bytes.length / 256 + "条数据");
                    for (int i = 0; i < bytes.length / 256; i++) {
                        //进度
                        final float rate = DecimalUtil.divide(i + 1, (float) bytes.length / 256);
                        Logger.e("i = " + i + " rate " + rate);
                        byte[] child = new byte[256];
                        for (int j = 0; j < child.length; j++) {
                            int index = i * 256 + j;
                            child[j] = bytes[index];
                            ////////////////////////以下是处理分析算法的
                            if (((index + 1) % 40000) == 0) {
                                int begin = index + 1 - 40000;
                                byte[] anylysisBytes = new byte[40000];
                                for (int k = 0; k < anylysisBytes.length; k++) {
                                    anylysisBytes[k] = bytes[begin + k];
                                }
                                ECGJNIData ecgjniData = mECGJNI.analyse(anylysisBytes);
                                if (ecgjniData != null && ecgjniData.getRes() != null) {
                                    final EcgSectionData sectionData = EcgDataProcessor.createEcgSectionDataFromECGJNIData(ecgjniData);
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Zero values are skipped, so the previous reading
                                            // stays on screen; the situation text is always
                                            // replaced.
                                            if (sectionData.getHeartRate() != 0) {
                                                tvHeartRate.setText(String.valueOf(sectionData.getHeartRate()));
                                            }
                                            if (sectionData.getQrsWidth() != 0) {
                                                tvQRS.setText(sectionData.getQrsWidth() + "ms");
                                            }
                                            if (sectionData.getPrInterval() != 0) {
                                                tvPR.setText(sectionData.getPrInterval() + "ms");
                                            }
                                            if (sectionData.getQtInterval() != 0) {
                                                tvQT.setText(sectionData.getQtInterval() + "ms");
                                            }
                                            if (sectionData.getStHeight() != 0d) {
                                                tvST.setText(sectionData.getStHeight() + "mV");
                                            }
                                            tvSituation.setText(EcgDataProcessor.getSituation(sectionData.getInfo()));
                                        }
                                    });
                                }
                            }
                        }

                        // Checked after the chunk is copied but before it is drawn, so a stop
                        // request drops the current chunk and falls through to handletReset.
                        if(reset){
                            break;
                        }
                        final short[][] data = mECGDataHelper.getDrawData(child);
                        if (destroy) {
                            Logger.e("界面已销毁，退出循环1");
                            break;
                        }

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The elapsed time is derived from rate, not from wall-clock time,
                                // so pauses do not advance it.
                                updateTime((long)DecimalUtil.multiply(rate, (mData.getMeasureDuration() / 1000)), mData.getMeasureDuration() / 1000);
                                if (destroy) {
                                    Logger.e("界面已销毁3");
                                    return;
                                }
                                if (mECGDrawer != null) {
                                    mECGDrawer.draw(data);
                                }

                            }
                        });

                        // The drawer gets a visibility notice from this thread on each paused
                        // chunk, and again after the wait once playback has resumed.
                        if (pause.get()) {
                            mECGDrawer.setVisibilityOnChildThread();
                        }
                        // Polls every 100 ms while paused. Leaving this wait on reset or destroy
                        // only ends the wait; the outer loop stops at its own checks on the next
                        // chunk.
                        while (pause.get()) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if(reset){
                                break;
                            }
                            if (destroy) {
                                Logger.e("界面已销毁，退出循环2");
                                break;
                            }
                        }

                        if (!pause.get()) {
                            mECGDrawer.setVisibilityOnChildThread();
                        }

                        try {
                            //如果采样率是500hz，休息95ms
                            if (MeasuringActivity.SAMPLING == 500) {
                                Thread.sleep(95);
                            }
                            //其它采样率，休息44ms
                            else {
                                Thread.sleep(44);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached when the data runs out or when the loop breaks on reset or destroy;
                    // the cleanup itself runs on the main thread.
                    handletReset();
                    Logger.e("绘制完成");

                } else {
                    handletReset();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastFactory.showToast(getActivity(), "数据校验失败，无效的数据");
                            getActivity().finish();
                        }
                    });
                }
            }
        };
        readThread.start();
    }
    /**
     * The cleanup is posted to the main thread and acts only while isStart is true. It stops the
     * native analyser, drops the thread reference and clears the pause, destroy and reset flags.
     * It clears the drawer only when a reset was requested, so a natural end leaves the last
     * waveform visible.
     */
    protected void handletReset(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isStart) {
                    mECGJNI.stop();
                    readThread = null;
                    isStart = false;
                    pause.set(false);
                    destroy = false;
                    if(reset){
                        mECGDrawer.reset();
                    }
                    ivPlay.setImageResource(R.drawable.btn_bofang);
                    reset = false;
                }
            }
        });


    }

    /**
     * Delivered on the main thread after the drawing code has computed ECGConst.GRID_HEIGHT.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onECGOnCaculateHeightFinish(ECGOnCaculateHeightFinish obj) {
        onCaculateHeightFinish();
    }

    private void onCaculateHeightFinish() {
        Logger.e("已算出每个格子高度为 " + ECGConst.GRID_HEIGHT);

        // A new layout pass makes the scale views measure against the new grid height.
        if (ecgStandardView1 != null) {
            ecgStandardView1.requestLayout();
        }
        if (ecgStandardView2 != null) {
            ecgStandardView2.requestLayout();
        }
        if (ecgStandardView3 != null) {
            ecgStandardView3.requestLayout();
        }
        // The spacer is set to 4 grids, and in mode 3 it is overwritten with 2. For example, with
        // a grid height of 20 px it becomes 80 px, or 40 px in mode 3.
        if (vTopSpace != null) {
            ViewGroup.LayoutParams params = vTopSpace.getLayoutParams();
            int count = 4;
            params.height = ECGConst.GRID_HEIGHT * count;
            vTopSpace.setLayoutParams(params);
        }
        if (measureMode == 3 && vTopSpace != null) {
            ViewGroup.LayoutParams params = vTopSpace.getLayoutParams();
            int count = 2;
            params.height = ECGConst.GRID_HEIGHT * count;
            vTopSpace.setLayoutParams(params);
        }
        // A grid height of -1 means the screen is too short to draw the chart. The toast suggests
        // portrait mode when the device is in landscape, and the activity is then closed.
        if (ECGConst.GRID_HEIGHT == -1) {
            if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) {
                ToastFactory.showToast(getActivity(), "您的设备高度过小，无法为您展示测量结果。");
            } else {
                ToastFactory.showToast(getActivity(), "您的设备高度过小，请切换为竖屏重试。");
            }
            getActivity().finish();
        }
    }

    public void initRQs() {

    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.e("ECGWaveFragment onPause");
        // Leaving the screen stops any running playback through the same path as the stop button.
        resetECGData();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.e("ECGWaveFragment onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.e("ECGWaveFragment onStop");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivQiehuan:
                changeStandardView();
                break;
            case R.id.ivStop:
                resetECGData();
                break;
            case R.id.ivPlayOrPause:
                playOrPause();
                break;
        }

    }

    /**
     * Once playback has started, this only toggles pause and swaps the icon. The first call starts
     * the read thread, clears the drawer and then unpauses; btn_zanting is shown while playing and
     * btn_bofang while paused or idle.
     */
    public void playOrPause() {
        Logger.e("playOrPause");
        if (isStart) {
            if (pause.get()) {
                pause.set(false);
                ivPlay.setImageResource(R.drawable.btn_zanting);
            } else {
                ivPlay.setImageResource(R.drawable.btn_bofang);
                pause.set(true);
            }
        } else {
            isStart = true;
            reset = false;
            ivPlay.setImageResource(R.drawable.btn_zanting);
            startReadBytes();
            mECGDrawer.reset();
            pause.set(false);
        }
    }

    /**
     * Reads the drawer's mode after changeMode flips it: mode 1 gets the I/II/III marks and any
     * other mode gets aVR/aVL/aVF; invalidate redraws the marks.
     */
    private void changeStandardView() {
        mECGDrawer.changeMode();
        if (mECGDrawer.getMode() == 1) {
            ecgStandardView1.setMarkText("|");
            ecgStandardView2.setMarkText("||");
            ecgStandardView3.setMarkText("|||");
        } else {
            ecgStandardView1.setMarkText("aVR");
            ecgStandardView2.setMarkText("aVL");
            ecgStandardView3.setMarkText("aVF");
        }
        ecgStandardView1.invalidate();
        ecgStandardView2.invalidate();
        ecgStandardView3.invalidate();
    }

    /**
     * Toggles pause only when playback is already running; it never starts playback.
     */
    public void playOrPauseAfterStart() {
        if (isStart) {
            playOrPause();
        }
    }

    /**
     * Pauses only a running, unpaused playback, so calling it repeatedly is harmless.
     */
    public void PauseAfterStart() {
        if (isStart && !pause.get()) {
            playOrPause();
        }
    }
}
