package com.norvefen.android.bt.interfaces;

import android.content.Context;
import android.os.Handler;

import java.util.Vector;

/**
 * Contract for discovering, filtering and connecting Bluetooth devices; results reach the Handler
 * given to setHandler.
 */
public interface IBlueToothCommunication {

	/**
	 * Values for setDiscoveryMode and getDiscoveryMode; they do not overlap the connection states
	 * of IBlueToothChatService.
	 */
	public final int DISCOVERY_MODE_FOUND_AND_CANCEL_DISCOVERY = 1001;
	public final int DISCOVERY_MODE_FOUND_AND_FINISH_DISCOVERY = 1002;

	public abstract void setContext(Context aContext);

	public abstract void setHandler(Handler mParentHandler);

	public abstract void setDiscoveryMode(int iMode);

	public abstract int getDiscoveryMode();

	public abstract boolean isBlueToothReady();

	public abstract void setBlueToothDeviceNameFilter(
			Vector<String> vsDeviceNameFilter);

	/**
	 * Declared to throw Exception, so callers must catch or rethrow any checked exception an
	 * implementation raises.
	 */
	public abstract void startCommunication() throws Exception;

	public abstract void stopCommunication();

	public abstract void useBLEonly(boolean bUseBLEonly);

	/**
	 * Method to automatically pair Devices which do not have filter match
	 * 
	 * @param bPair
	 *            true = autopair false= do not autopair
	 * @deprecated use setSkipIfNotPaired instead because setSkipIfNotPaired
	 *             reflect better the logic
	 */
	@Deprecated
	public abstract void setAutoPair(boolean bPair);

	/**
	 * Method to get the Option to pairDevices which do not have filter match
	 * 
	 * @return true = autopair false= do not autopair
	 * 
	 * @deprecated use setSkipIfNotPaired instead because setSkipIfNotPaired
	 *             reflect better the logic
	 */
	@Deprecated
	public abstract boolean getAutoPair();

	/**
	 * Method to skip Devices which do not have filter match
	 * 
	 * @param bSkip
	 *            true = skip false= do not skip
	 */
	public abstract void setSkipIfNotPaired(boolean bSkip);

	/**
	 * Method to get the Option to skip devices which do not have filter match
	 * 
	 * @return true = skip false= do not skip
	 */
	public abstract boolean getSkipIfNotPaired();

	public abstract boolean isRunning();

	public abstract void doDiscovery();

	public abstract void cancelDiscovery();

	public abstract boolean isDiscovering();

}
