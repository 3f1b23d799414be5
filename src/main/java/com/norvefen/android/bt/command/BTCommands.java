package com.norvefen.android.bt.command;

import android.os.Handler;

import com.norvefen.android.bt.BTInfo;
import com.norvefen.android.bt.BlueToothDeviceConnection;
import com.norvefen.android.bt.interfaces.IBlueToothChatService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A set of commands sent to the device as one job. BlueToothDeviceConnection writes the commands,
 * feeds every received byte to getData until the set reports the transfer completed, and calls
 * handleTimeout when getTimeout() ms pass without the set finishing. Results go to the callback
 * handler as messages.
 */
public abstract class BTCommands {
    protected Handler mCallBackHandler = null;
    protected boolean bFinished = false;
    protected BTInfo aBTInfo = null;
    protected IBlueToothChatService aBTChat = null;
    protected BlueToothDeviceConnection aCurrentConnection = null;
    protected List<BTCommand> aCommandList = new ArrayList<BTCommand>();
    /** the commands as they were when the transfer began; the working list is emptied as it is sent */
    private List<BTCommand> aOriginalCommandList = new ArrayList<BTCommand>();
    private int iTimeout = 0;
    private boolean bTransferData = false;
    private long lLastDataTransferTimeStamp = 0;

    public void addCommand(BTCommand aCommand) {
        aCommandList.add(aCommand);
        aOriginalCommandList.add(aCommand);
    }

    public List<BTCommand> getCommandList() {
        return aCommandList;
    }

    public Iterable<BTCommand> getOriginallCommandList() {
        return aOriginalCommandList;
    }

    public void setTimeout(int iTimeout) {
        this.iTimeout = iTimeout;
    }

    public int getTimeout() {
        return iTimeout;
    }

    public boolean getFinished() {
        return bFinished;
    }

    public void setFinished(boolean bFinished) {
        this.bFinished = bFinished;
    }

    public boolean getTransferDataStatus() {
        return bTransferData;
    }

    public void setTransferDataStatus(boolean bTransferData) {
        this.bTransferData = bTransferData;
    }

    /**
     * Called once when the connection starts sending this set: keeps the commands as sent and
     * starts the idle clock.
     */
    public void beginTransferData() {
        aOriginalCommandList = new ArrayList<BTCommand>(aCommandList);
        updateLastDataTransferTimeStamp();
    }

    public void updateLastDataTransferTimeStamp() {
        lLastDataTransferTimeStamp = Calendar.getInstance().getTimeInMillis();
    }

    public long getLastDataTransferTimeStamp() {
        return lLastDataTransferTimeStamp;
    }

    public void setBTChat(IBlueToothChatService aBTChat) {
        this.aBTChat = aBTChat;
    }

    public void setCurrentConnection(BlueToothDeviceConnection aConnection) {
        this.aCurrentConnection = aConnection;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[commands=" + aCommandList.size() + ", timeout="
                + iTimeout + ", finished=" + bFinished + "]";
    }

    public abstract void setCallBackHandler(Handler aCallBack);

    /**
     * One received byte; obj is the UUID of the characteristic it came from (BLE) or null (SPP).
     */
    public abstract void getData(int iData, Object obj);

    public abstract void sendExtraCommands(Object aExceptionObject);

    public abstract boolean isDataTransferingCompleted();

    public abstract void setBTInfo(BTInfo aInfo);

    public abstract BTInfo getBTInfo();

    public abstract void handleTimeout();
}
