/*
 * Carries a device type code and its per-user settings between Android components as a Parcelable.
 * The four ints are written in a fixed order, and readFromParcel must read them back in that same
 * order. CREATOR rebuilds an instance through the no-argument constructor and readFromParcel.
 */
package com.norvefen.android;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceType implements Parcelable {
	public static final int BPM = 1;
	public static final int BGM = 2;
	public static final int WS = 3;
	public static final int BPM_OR_BGM = 4;
	public static final int THERMO = 5;
	/**
	 * Unlike the final codes 1 to 5, this one is a mutable static.
	 */
	public static int NONE = 99;

	private int iDeviceType;
	public int iTotalUsers = 1;
	public int iMaxRecords = -1;
	public int iCurrentUser = 0; // The user index starts from 0

	public int getDeviceType() {
		return (this.iDeviceType);
	}

	public void setDeviceType(int iDeviceType) {
		this.iDeviceType = iDeviceType;
	}

	public void setCurrentUser(int iCurrentUser) {
		this.iCurrentUser = iCurrentUser;
	}

	public int getCurrentUser() {
		return (this.iCurrentUser);
	}

	public void setTotalUsers(int iTotalUsers) {
		this.iTotalUsers = iTotalUsers;
	}

	public int getTotalUsers() {
		return (this.iTotalUsers);
	}

	public void setMaxRecordsPerUser(int iMaxRecords) {
		this.iMaxRecords = iMaxRecords;
	}

	public int getMaxRecordsPerUser() {
		return (this.iMaxRecords);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// Order: type, current user, total users, max records; changing it here requires the same
		// change in readFromParcel.
		parcel.writeInt(iDeviceType);
		parcel.writeInt(iCurrentUser);
		parcel.writeInt(iTotalUsers);
		parcel.writeInt(iMaxRecords);
	}

	public void readFromParcel(Parcel in) {
		this.iDeviceType = in.readInt();
		this.iCurrentUser = in.readInt();
		this.iTotalUsers = in.readInt();
		this.iMaxRecords = in.readInt();
	}

	public static final Parcelable.Creator<DeviceType> CREATOR = new Parcelable.Creator<DeviceType>() {
		public DeviceType createFromParcel(Parcel in) {
			// Fields start at their defaults (1 user, -1 max records, user 0) and are then
			// overwritten from the parcel.
			DeviceType aDeviceType = new DeviceType();
			aDeviceType.readFromParcel(in);
			return aDeviceType;
		}

		public DeviceType[] newArray(int size) {
			return new DeviceType[size];
		}
	};
}
