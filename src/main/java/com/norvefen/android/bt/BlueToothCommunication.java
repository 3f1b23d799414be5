/*
 * Finds nearby classic Bluetooth devices whose names contain a filter string and reports them to a
 * caller's handler as messages. The caller sets a context, a handler and a name filter.
 * startCommunication then registers a broadcast receiver, turns Bluetooth on if needed and runs
 * doDiscovery. The receiver routes found-device, discovery-finished and adapter-on broadcasts back
 * into found, discoveryFinished and doDiscovery. These share the found-device list and the
 * bDeviceFound flag, and stopCommunication unregisters the receiver and resets the run state.
 */
package com.norvefen.android.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norvefen.android.bt.interfaces.IBlueToothCommunication;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Singleton classic Bluetooth discovery. Devices whose name contains one of the filter names are
 * reported to the handler: 1004 with the list under "ONLINE_DEVICE_LIST" (the first match in mode
 * 1001, all matches when discovery ends in mode 1002), 1007 when none matched, 1011 when
 * discovery ends, 1006 when Bluetooth is off (discovery starts once it is on), 1009 when there is
 * no adapter, 10001/10002 on start and stop.
 */
public class BlueToothCommunication implements IBlueToothCommunication {
    protected static final String TAG = "H&L-BaseLib-BlueTooth";
    /**
     * The one instance, created lazily by getInstance; every caller shares its context, handler,
     * filter and results.
     */
    private static BlueToothCommunication aBlueToothCommunication = null;

    private Context aContext;
    private Handler mHandler;
    private BluetoothAdapter mBluetoothAdapter;
    private Vector<String> aFilter;
    private int iDiscoveryMode = DISCOVERY_MODE_FOUND_AND_CANCEL_DISCOVERY;
    /**
     * When true, found drops any device that is not bonded.
     */
    private boolean bSkipIfNotPaired = false;
    /**
     * Set while a discovery session runs; a second startCommunication returns early, and the
     * receiver acts on finish and adapter-on broadcasts only while it is true.
     */
    private boolean bRun = false;
    /**
     * True once a result has been reported in the current round; found then ignores further
     * devices, and discoveryFinished sends 1007 only while it is false.
     */
    private boolean bDeviceFound = false;
    private boolean bReceiverRegistered = false;
    /**
     * Devices matched in the current round, kept unique by address; cleared at each doDiscovery
     * and on stop.
     */
    private final ArrayList<BTInfo> aOnlineDeviceList = new ArrayList<BTInfo>();

    private BlueToothCommunication() {
    }

    /**
     * Synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized BlueToothCommunication getInstance() {
        if (aBlueToothCommunication == null) {
            aBlueToothCommunication = new BlueToothCommunication();
        }
        return aBlueToothCommunication;
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                found((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction()) && bRun) {
                discoveryFinished();
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction()) && bRun
                    && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
                // Reached after startCommunication called enable() on a disabled adapter;
                // discovery begins only once the adapter reports STATE_ON.
                doDiscovery();
            }
        }
    };

    @Override
    public void setContext(Context aContext) {
        this.aContext = aContext;
    }

    @Override
    public void setHandler(Handler mParentHandler) {
        mHandler = mParentHandler;
    }

    @Override
    public void setDiscoveryMode(int iMode) {
        iDiscoveryMode = iMode;
    }

    @Override
    public int getDiscoveryMode() {
        return iDiscoveryMode;
    }

    @Override
    public boolean isBlueToothReady() {
        // Refreshes mBluetoothAdapter on each call; startCommunication relies on this to set the
        // adapter before anything uses it.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter != null;
    }

    @Override
    public void setBlueToothDeviceNameFilter(Vector<String> vsDeviceNameFilter) {
        aFilter = vsDeviceNameFilter;
    }

    @Override
    public void startCommunication() throws Exception {
        // Checked before any state changes, so a failed call leaves the object idle.
        if (aContext == null || mHandler == null) {
            throw new Exception("context or handler cannot be null");
        }
        if (bRun) {
            return;
        }
        if (!isBlueToothReady()) {
            send(1009, null);
            return;
        }
        bRun = true;
        // Registers only once, so a restart after stopCommunication does not register the same
        // receiver twice.
        if (!bReceiverRegistered) {
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            aContext.registerReceiver(mReceiver, filter);
            bReceiverRegistered = true;
        }
        send(10001, null);
        if (!mBluetoothAdapter.isEnabled()) {
            send(1006, null);
            // No discovery here; the receiver starts it when the adapter-on broadcast arrives.
            mBluetoothAdapter.enable();
        } else {
            doDiscovery();
        }
    }

    @Override
    public void stopCommunication() {
        if (bReceiverRegistered) {
            aContext.unregisterReceiver(mReceiver);
            bReceiverRegistered = false;
        }
        cancelDiscovery();
        aOnlineDeviceList.clear();
        bRun = false;
        send(10002, null);
    }

    /**
     * Paired devices that match are reported at once; the others come from discovery.
     */
    @Override
    public void doDiscovery() {
        // Starting a round forgets earlier results, so a device reported before can be reported
        // again.
        bDeviceFound = false;
        aOnlineDeviceList.clear();
        if (mBluetoothAdapter == null) {
            return;
        }
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
        // Paired devices are checked first. In found-and-cancel mode a matching paired device sets
        // bDeviceFound and no scan runs; in the other mode paired matches stay in the list and the
        // scan still runs to add more.
        for (BluetoothDevice device : mBluetoothAdapter.getBondedDevices()) {
            found(device);
        }
        if (!bDeviceFound) {
            mBluetoothAdapter.startDiscovery();
        }
    }

    private void found(BluetoothDevice device) {
        // A null name or a name outside the filter is dropped, and so is every device after the
        // first report in found-and-cancel mode.
        if (device == null || bDeviceFound || !matches(device.getName())) {
            return;
        }
        if (bSkipIfNotPaired && device.getBondState() != BluetoothDevice.BOND_BONDED) {
            return;
        }
        // The same device can come both from the bonded set and from repeated found broadcasts;
        // matching on address, case ignored, keeps it once.
        for (BTInfo aInfo : aOnlineDeviceList) {
            if (aInfo.getDeviceAddress().equalsIgnoreCase(device.getAddress())) {
                return;
            }
        }
        BTInfo aBTInfo = new BTInfo();
        aBTInfo.setDeviceName(device.getName());
        aBTInfo.setDeviceAddress(device.getAddress());
        aBTInfo.setType(device.getType());
        aOnlineDeviceList.add(aBTInfo);
        Log.i(TAG, "found " + device.getName() + " " + device.getAddress());
        // Found-and-cancel mode reports at once with a one-element list; the other mode waits for
        // discoveryFinished.
        if (iDiscoveryMode == DISCOVERY_MODE_FOUND_AND_CANCEL_DISCOVERY) {
            bDeviceFound = true;
            cancelDiscovery();
            sendDeviceList();
        }
    }

    private void discoveryFinished() {
        // Only finish-discovery mode sends the collected list here, and only when it is not empty.
        if (iDiscoveryMode == DISCOVERY_MODE_FOUND_AND_FINISH_DISCOVERY && !aOnlineDeviceList.isEmpty()) {
            bDeviceFound = true;
            sendDeviceList();
        }
        // 1011 goes out on every finish; if a report was already sent this round, no 1007 follows.
        send(1011, null);
        if (!bDeviceFound) {
            send(1007, null);
        }
    }

    /**
     * Case-sensitive substring match against each filter entry. For example, "BP-A100" matches the
     * filter "BP". A null name, a null filter or an empty filter yields false.
     */
    private boolean matches(String sName) {
        if (sName == null || aFilter == null) {
            return false;
        }
        for (String sFilter : aFilter) {
            if (sName.contains(sFilter)) {
                return true;
            }
        }
        return false;
    }

    private void sendDeviceList() {
        Bundle aBundle = new Bundle();
        // Sends a copy, so the list the handler receives is not changed when the next round clears
        // aOnlineDeviceList.
        aBundle.putParcelableArrayList("ONLINE_DEVICE_LIST", new ArrayList<BTInfo>(aOnlineDeviceList));
        send(1004, aBundle);
    }

    private void send(int what, Bundle aBundle) {
        // Without a handler, every report is silently dropped.
        if (mHandler != null) {
            Message aMessage = mHandler.obtainMessage(what);
            if (aBundle != null) {
                aMessage.setData(aBundle);
            }
            mHandler.sendMessage(aMessage);
        }
    }

    @Override
    public void useBLEonly(boolean bUseBLEonly) {
        // Classic discovery only; BLE devices are found by BlueToothLeCommunication.
    }

    @Override
    @Deprecated
    public void setAutoPair(boolean bPair) {
        // Inverse mapping: auto-pair true means unpaired devices are not skipped.
        setSkipIfNotPaired(!bPair);
    }

    @Override
    @Deprecated
    public boolean getAutoPair() {
        return !bSkipIfNotPaired;
    }

    @Override
    public void setSkipIfNotPaired(boolean bSkip) {
        bSkipIfNotPaired = bSkip;
    }

    @Override
    public boolean getSkipIfNotPaired() {
        return bSkipIfNotPaired;
    }

    @Override
    public boolean isRunning() {
        return bRun;
    }

    @Override
    public void cancelDiscovery() {
        // The null check covers calls made before isBlueToothReady has set the adapter.
        if (mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
    }

    @Override
    public boolean isDiscovering() {
        return mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering();
    }
}
