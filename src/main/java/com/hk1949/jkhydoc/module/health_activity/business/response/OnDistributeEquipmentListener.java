/*
 * Callback pair reporting whether a device distribution request succeeded or failed.
 */
package com.hk1949.jkhydoc.module.health_activity.business.response;

public interface OnDistributeEquipmentListener {
    void onDistributeEquipmentSuccess();
    void onDistributeEquipmentFail(Exception e);
}
