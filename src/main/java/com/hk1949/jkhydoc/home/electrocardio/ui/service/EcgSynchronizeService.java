/*
 * Runs ECG data synchronization in the background. syncEcgToNetwork checks for a network, then
 * starts this IntentService with ACTION_ECG_SYNC and the person id as an extra. onHandleIntent
 * runs on the service's worker thread and passes the context, the current user token and that id
 * to EcgLocalNetSynchronizer.
 */
package com.hk1949.jkhydoc.home.electrocardio.ui.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.hk1949.jkhydoc.home.electrocardio.business.process.EcgLocalNetSynchronizer;
import com.hk1949.jkhydoc.user.UserManager;
import com.hk1949.jkhydoc.utils.NetworkUtil;

public class EcgSynchronizeService extends IntentService {
    public static final String ACTION_ECG_SYNC = "com.hk1949.jkhydoc.home.electrocardio.ui.service.ACTION_ECG_SYNC";
    public static final String KEY_PERSON_ID_NO = "key_person_id_no";
    public EcgSynchronizeService() {
        super("Ecg Synchronize");
    }

    public EcgSynchronizeService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.e("EcgSync 002"," getAction value:"+intent.getAction());
        // Intents with any other action are logged and ignored.
        if (ACTION_ECG_SYNC.equals(intent.getAction())) {
            Log.i("EcgSync", "同步心电数据");
            EcgLocalNetSynchronizer ecgLocalNetSynchronizer = new EcgLocalNetSynchronizer();
            // If the person id extra is missing, it arrives as -1.
            ecgLocalNetSynchronizer.localNetSynchronize(this, UserManager.getInstance().getToken(this), intent.getIntExtra(KEY_PERSON_ID_NO, -1));
        }
    }

    public static void syncEcgToNetwork(Context context,int personIdNo){
        // With no network the call does nothing, and no intent is queued for later.
        if(NetworkUtil.hasNetwork(context)) {
            Log.e("EcgSync 000","启动同步服务-心电");
            Intent intent = new Intent(context, EcgSynchronizeService.class);
            intent.setAction(EcgSynchronizeService.ACTION_ECG_SYNC);
            Log.e("EcgSync 001"," getAction value:"+intent.getAction());
            intent.putExtra(EcgSynchronizeService.KEY_PERSON_ID_NO,personIdNo);
            context.startService(intent);

        }
    }
}
