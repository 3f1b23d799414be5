/*
 * Callback pair reporting whether a device retrieval request succeeded or failed.
 */
package com.hk1949.jkhydoc.module.health_activity.business.response;

public interface OnRetrieveDeviceEquipmentListener {
    void onRetrieveDeviceEquipmentSuccess();
    void onRetrieveDeviceEquipmentFail(Exception e);
}
