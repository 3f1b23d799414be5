/*
 * Restores a measurement record whose sections or raw data are missing locally, by fetching the
 * record detail from the server and downloading its raw data file. tryInflate stores the listener
 * and asks EcgDataRequester for the detail using the local record's id. On success, the file at
 * the fetched record's URL is downloaded to the path EcgFileHelper derives from the id. The
 * fetched record is then marked with sync 1 and written to the database, and the downloaded flag
 * is set. Each outcome reaches InflateListener on the main thread after a 100 ms delay.
 */
package com.hk1949.jkhydoc.home.electrocardio.business.process;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hk1949.jkhydoc.home.electrocardio.business.request.EcgDataRequester;
import com.hk1949.jkhydoc.home.electrocardio.business.response.OnQueryRecordFromRomoteListener;
import com.hk1949.jkhydoc.home.electrocardio.data.db.EcgDBStorage;
import com.hk1949.jkhydoc.home.electrocardio.data.file.EcgFileHelper;
import com.hk1949.jkhydoc.home.electrocardio.data.model.EcgMeasureRecord;
import com.hk1949.jkhydoc.utils.DownloadUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class EcgLocalInflater {

    /**
     * Only its ecg id is used; the record that gets saved is the fetched one, not this one.
     */
    private final EcgMeasureRecord measureRecord;
    private Handler handler;

    private Context context;
    private String token;
    /**
     * Set only after the file download and the database update finish; finished() reports it.
     */
    private AtomicBoolean downloaded;
    private EcgDataRequester ecgDataRequester;
    private InflateListener inflateListener;

    public EcgLocalInflater(Context context, String token, EcgMeasureRecord measureRecord) {
        handler = new Handler(Looper.getMainLooper());
        downloaded = new AtomicBoolean(false);
        this.measureRecord = measureRecord;
        this.context = context;
        this.token = token;
        ecgDataRequester = new EcgDataRequester();
    }

    public void tryInflate(InflateListener inflateListener) {
        this.inflateListener = inflateListener;
        retriveFromNet();
    }

    /**
     * True when the record has no sections or an empty raw data array.
     */
    public static boolean needInflate(EcgMeasureRecord ecgMeasureRecord) {
        return emptyData(ecgMeasureRecord);
    }

    public boolean finished() {
        return downloaded.get();
    }

    private static boolean emptyData(EcgMeasureRecord ecgMeasureRecord) {
        return ecgMeasureRecord.getEcgParts().isEmpty() || ecgMeasureRecord.getRawData().length == 0;
    }

    private void retriveFromNet() {
        ecgDataRequester.queryRecordDetailFromRemote(token, measureRecord.getEcgId(), new OnQueryRecordFromRomoteListener() {
            @Override
            public void onQueryRecordFromRomoteSuccess(EcgMeasureRecord recordDetail) {
                downloadEcgFile(recordDetail);
            }

            @Override
            public void onQueryRecordFromRomoteFail(Exception e) {
                // The runnable reads inflateListener when it runs, so a listener replaced through
                // setInflateListener within the 100 ms gets the result, and a null listener gets
                // nothing.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (inflateListener != null) {
                            inflateListener.onFail();
                        }
                    }
                }, 100);
            }
        });
    }

    private void downloadEcgFile(final EcgMeasureRecord recordDetail) {
        DownloadUtil.download(recordDetail.getEcgFileUrl(),
                EcgFileHelper.getEcgRawDataFilePath(recordDetail.getEcgId()),
                true, new DownloadUtil.DownloadCallBack() {
            @Override
            public void onUpdateProgress(int progress) {

            }

            @Override
            public void onFinished() {
                // The path is recomputed from the same id used as the download target, and sync
                // moves from the 0 that createEcgMeasureRecord sets to 1.
                recordDetail.setRawDataFilePath(EcgFileHelper.getEcgRawDataFilePath(recordDetail.getEcgId()));
                recordDetail.setSync(1);
                EcgDBStorage.updateMeasureRecord(context, recordDetail);

                // Set before the success callback is posted, so finished() already returns true
                // when onSuccess runs.
                downloaded.set(true);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (inflateListener != null) {
                            inflateListener.onSuccess();
                        }
                    }
                }, 100);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(Exception e) {
                // A download error reports onFail in the same way as a failed detail query, with
                // no retry, and leaves downloaded false.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (inflateListener != null) {
                            inflateListener.onFail();
                        }
                    }
                }, 100);
            }
        });
    }

    public void setInflateListener(InflateListener inflateListener) {
        this.inflateListener = inflateListener;
    }

    public interface InflateListener {
        void onSuccess();
        void onFail();
    }
}
