/*
 * Opens the patient detail screen when the title or the other party's avatar is clicked in a
 * single chat. Each handler converts the IM user ID to a health-cloud person ID and sends it as an
 * int extra. Group chat clicks do nothing.
 */
package com.hk1949.jkhydoc.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.hk1949.jkhydoc.home.mysign.ui.activity.PatientDetailInfoActivity2;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.StringUtil;

public class OnChatEventListenerImpl implements OnChatEventListener {
    private IDConvertor idConvertor;

    public OnChatEventListenerImpl() {
        // Fetched once at construction, so the converter backing the shared IMFactoryProxy is used
        // for this listener's whole life.
        idConvertor = IMFactoryProxy.getInstance().getIDConvertor();
    }

    @Override
    public void onSingleChatTitleClick(String destIMUserId, Context context) {
        // A non-Activity context cannot start the screen without a new-task flag, so the click is
        // silently ignored.
        if (context instanceof Activity) {
            Activity sourceActivity = (Activity) context;
            String patientID = idConvertor.imToHKofPerson(destIMUserId);
            Person patient = new Person();
            // Integer.valueOf throws if the converted ID is null or not a decimal number, for
            // example when a doctor's IM ID is passed.
            patient.setPersonIdNo(Integer.valueOf(patientID));
            Intent intent = new Intent(sourceActivity, PatientDetailInfoActivity2.class);
            intent.putExtra("key_person_id", patient.getPersonIdNo());
            sourceActivity.startActivity(intent);
        }
    }

    /**
     * 只有点击对方头像时才进入患者详情
     */
    @Override
    public void onSingleChatAvatarClick(String sendMessageFrom, String destIMUserId, Context context) {
        // When the sender differs from the chat partner, the clicked avatar is the local user's
        // own, so nothing opens.
        if (!StringUtil.equals(sendMessageFrom, destIMUserId)) {
            return;
        }
        if (context instanceof Activity) {
            Activity sourceActivity = (Activity) context;
            String patientID = idConvertor.imToHKofPerson(destIMUserId);
            Person patient = new Person();
            patient.setPersonIdNo(Integer.valueOf(patientID));
            Intent intent = new Intent(sourceActivity, PatientDetailInfoActivity2.class);
            intent.putExtra("key_person_id", patient.getPersonIdNo());
            sourceActivity.startActivity(intent);
        }
    }

    /**
     * Group title and avatar clicks are deliberately no-ops.
     */
    @Override
    public void onGroupChatTitleClick(String groupId, Context context) {

    }

    @Override
    public void onGroupChatAvatarClick(String sendMessageFrom, String groupId, Context context) {

    }
}
