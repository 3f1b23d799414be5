package com.norvefen.tools;

/**
 * Firmware version text as the device answers "BT:V".
 */
public class FirmwareVersion {
    private String sVersionInfo;

    public void setVersionInfo(String sVersionInfo) {
        this.sVersionInfo = sVersionInfo;
    }

    public String getVersionInfo() {
        return sVersionInfo;
    }
}
