/*
 * Holds the details of an available update, filled from the version response and passed to the
 * update listener and the download step.
 */
package com.hk1949.jkhydoc.version;

public class VersionUpdate{
    public String newVersionCode;
    public String updateDesc;
    public String url;
    /**
     * Defaults to true when the response gives no value.
     */
    public boolean shouldAlert;
    public VersionUpdate(String updateDesc,String newVersionCode,String url,boolean shouldAlert){
        this.newVersionCode = newVersionCode;
        this.updateDesc = updateDesc;
        this.url = url;
        this.shouldAlert = shouldAlert;
    }
}
