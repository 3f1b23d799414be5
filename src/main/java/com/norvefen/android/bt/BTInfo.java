/*
 * Holds one Bluetooth device's name, address, advertisement bytes and type so it can travel
 * through Android Parcels and Bundles, as the activity's handlers read it under the "BTInfo" key.
 * The four data fields are written and read in one fixed order by writeToParcel and
 * readFromParcel. CREATOR rebuilds an instance with the no-argument constructor followed by
 * readFromParcel. The attached chat-service object lives only in memory: it is not written to the
 * Parcel, so an instance rebuilt from a Parcel has it null.
 */
package com.norvefen.android.bt;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import com.norvefen.android.bt.interfaces.IBlueToothChatService;

/**
 * 藍芽裝置資訊<br/>
 * <br/>
 * 可透過此類別(方便序列化)服動作間傳遞藍芽裝置資訊.<br/>
 */
public class BTInfo implements Parcelable {
	/**
	 * 未知的裝置類型
	 */
	public static final int DEVICE_TYPE_UNKNOWN = BluetoothDevice.DEVICE_TYPE_UNKNOWN;

	/**
	 * Classic 傳統藍芽裝置
	 */
	public static final int DEVICE_TYPE_CLASSIC = BluetoothDevice.DEVICE_TYPE_CLASSIC;

	/**
	 * Bluetooth Low Energy Support 4.0 藍芽具備裝置
	 */
	public static final int DEVICE_TYPE_LE = BluetoothDevice.DEVICE_TYPE_LE;

	/**
	 * 傳統與新的藍芽功能同時具備之裝置
	 */
	public static final int DEVICE_TYPE_DUAL = BluetoothDevice.DEVICE_TYPE_DUAL;

	private String sDeviceName; // 裝置名稱
	private String sDeviceAddress; // 裝置位址
	/**
	 * Raw advertisement bytes, stored and returned as the same array reference by the setter and
	 * getter; may be null.
	 */
	private byte[] scanRecord; // 裝置BLE廣播資訊
	/**
	 * Meant to hold one of the DEVICE_TYPE_ constants above, which mirror the BluetoothDevice
	 * values; it is 0, the unknown type, until setType is called.
	 */
	private int iType; // 裝置的藍芽類型
	private IBlueToothChatService mBTChat = null; // 自定義的藍芽控制物件

	/**
	 * 產生一個BTInfo物件
	 * 
	 * @see #setCustomBlueToothChatService(IBlueToothChatService)
	 */
	public BTInfo() {
	}

	/**
	 * 設定裝置藍芽類型
	 * 
	 * @param iBluetoothType
	 *            BluetoothDevice.DEVICE_TYPE_UNKNOWN<br/>
	 *            BluetoothDevice.DEVICE_TYPE_CLASSIC<br/>
	 *            BluetoothDevice.DEVICE_TYPE_LE<br/>
	 *            BluetoothDevice.DEVICE_TYPE_DUAL
	 */
	public void setType(int iBluetoothType) {
		this.iType = iBluetoothType;
	}

	/**
	 * 裝置之藍芽類型
	 * 
	 * @return BluetoothDevice.DEVICE_TYPE_UNKNOWN<br/>
	 *         BluetoothDevice.DEVICE_TYPE_CLASSIC<br/>
	 *         BluetoothDevice.DEVICE_TYPE_LE<br/>
	 *         BluetoothDevice.DEVICE_TYPE_DUAL
	 */
	public int getType() {
		return iType;
	}

	/**
	 * 取得BLE廣播之傳送資訊
	 * 
	 * @return BLE廣播之傳送資訊
	 */
	public byte[] getAdvertisementRecord() {
		return this.scanRecord;
	}

	/**
	 * 設定BLE廣播之傳送資訊
	 * 
	 * @param scanRecord
	 *            要設定之傳送資訊
	 */
	public void setAdvertisementRecord(byte[] scanRecord) {
		this.scanRecord = scanRecord;
	}

	/**
	 * 取得裝置名稱
	 * 
	 * @return
	 */
	public String getDeviceName() {
		return this.sDeviceName;
	}

	/**
	 * 取得裝置的MAC位址
	 * 
	 * @return
	 */
	public String getDeviceAddress() {
		return this.sDeviceAddress;
	}

	/**
	 * 設定裝置名稱
	 * 
	 * @param sDeviceName
	 */
	public void setDeviceName(String sDeviceName) {
		this.sDeviceName = sDeviceName;
	}

	/**
	 * 設定裝置的MAC位址
	 * 
	 * @param sDeviceAddress
	 */
	public void setDeviceAddress(String sDeviceAddress) {
		this.sDeviceAddress = sDeviceAddress;
	}

	/*
	 * 序列化部份
	 */
	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The field order here must match readFromParcel exactly: name, address, record bytes,
		// type. Reordering either side misreads every later field.
		parcel.writeString(sDeviceName);
		parcel.writeString(sDeviceAddress);
		// 寫入長度與內容 (null 時寫入 -1), 讀取時可完整還原
		parcel.writeByteArray(this.scanRecord);
		parcel.writeInt(this.iType);
	}

	public void readFromParcel(Parcel in) {
		sDeviceName = in.readString();
		sDeviceAddress = in.readString();
		// createByteArray reads the length written by writeByteArray, so a null record comes back
		// as null and an empty one as an empty array.
		this.scanRecord = in.createByteArray();
		this.iType = in.readInt();
	}

	public static final Parcelable.Creator<BTInfo> CREATOR = new Creator<BTInfo>() {
		@Override
		public BTInfo createFromParcel(Parcel in) {
			// Builds an empty instance and fills it from the Parcel, so the chat-service field
			// stays null.
			BTInfo aBTInfo = new BTInfo();
			aBTInfo.readFromParcel(in);
			return aBTInfo;
		}

		@Override
		public BTInfo[] newArray(int size) {
			return new BTInfo[size];
		}
	};

	/**
	 * 設定自定義的藍芽控制物件
	 * 
	 * @param CustomBTChat
	 * @see #getCustomBlueToothChatService()
	 */
	public void setCustomBlueToothChatService(IBlueToothChatService CustomBTChat) {
		this.mBTChat = CustomBTChat;
	}

	/**
	 * 取得設定之自定義的藍芽控制物件
	 * 
	 * @return
	 * @see #setCustomBlueToothChatService(IBlueToothChatService)
	 */
	public IBlueToothChatService getCustomBlueToothChatService() {
		return this.mBTChat;
	}
}
