/*
 * Decodes the flags byte that opens a blood pressure measurement. Bit 0 picks kPa over mmHg, and
 * bits 1 to 4 mark which optional fields follow. It also totals the record's byte length for those
 * flags, which equals the number of bytes Bpm.decodeBpm reads for the same flags.
 */
package com.norvefen.tools.gatt.characteristic.bpm;

public class BpmFlagInfo {
	public static final int BLOOD_PRESSURE_UNIT_MMHG = 1;
	public static final int BLOOD_PRESSURE_UNIT_KPA = 2;

	private int iBloodPressureUnit = BLOOD_PRESSURE_UNIT_MMHG;
	private boolean bTimeStampPresent = false;
	private boolean bPulseRatePresent = false;
	private boolean bUserIdPresent = false;
	private boolean bMeasurementStatus = false;
	/**
	 * Byte count of one record for the decoded flags, from 7 up to 19.
	 */
	private int iBpmRecordlength;

	public int getBpmRecordLength() {
		return iBpmRecordlength;
	}

	public void setBpmRecordLength(int iBpmRecordlength) {
		this.iBpmRecordlength = iBpmRecordlength;
	}

	public void setBloodPressureUnit(int iBloodPressureUnit) {
		this.iBloodPressureUnit = iBloodPressureUnit;
	}

	public int getBloodPressureUnit() {
		return iBloodPressureUnit;
	}

	public void setTimeStampPresent(boolean bTimeStampPresent) {
		this.bTimeStampPresent = bTimeStampPresent;
	}

	public boolean getTimeStampPresent() {
		return bTimeStampPresent;
	}

	public void setPulseRatePresent(boolean bPulseRatePresent) {
		this.bPulseRatePresent = bPulseRatePresent;
	}

	public boolean getPulseRatePresent() {
		return bPulseRatePresent;
	}

	public void setUserIdPresent(boolean bUserIdPresent) {
		this.bUserIdPresent = bUserIdPresent;
	}

	public boolean getUserIdPresent() {
		return bUserIdPresent;
	}

	public void setMeasurementStatusPresent(boolean bMeasurementStatus) {
		this.bMeasurementStatus = bMeasurementStatus;
	}

	public boolean getMeasurementStatusPresent() {
		return bMeasurementStatus;
	}
	    
	public static BpmFlagInfo decodeBpmFlagInfo(byte data) {
		// Base of 7 bytes: the flags byte plus three 2-byte pressure values.
		int iBpmRecordLength = 7; // 7 bytes

		BpmFlagInfo aBpmFlagInfo = new BpmFlagInfo();

		// Bits are tested from 4 down to 0, and bits 5 to 7 are ignored. Example: 0x1F sets all
		// four optional fields, giving 7 + 2 + 1 + 2 + 7 = 19, while 0x00 gives 7 and mmHg.
		if (((data>>4)&0x01) == 0x01) {
			aBpmFlagInfo.setMeasurementStatusPresent(true);
			iBpmRecordLength += 2; // 2 bytes
		} else {
			aBpmFlagInfo.setMeasurementStatusPresent(false);
		}

		if (((data>>3)&0x01) == 0x01) {
			aBpmFlagInfo.setUserIdPresent(true);
			iBpmRecordLength += 1; // 1 bytes
		} else {
			aBpmFlagInfo.setUserIdPresent(false);
		}

		if (((data>>2)&0x01) == 0x01) {
			aBpmFlagInfo.setPulseRatePresent(true);
			iBpmRecordLength += 2; // 2 bytes
		} else {
			aBpmFlagInfo.setPulseRatePresent(false);
		}

		if (((data>>1)&0x01) == 0x01) {
			aBpmFlagInfo.setTimeStampPresent(true);
			iBpmRecordLength += 7; // 7 bytes
		} else {
			aBpmFlagInfo.setTimeStampPresent(false);
		}

		// A clear bit 0 sets mmHg explicitly, the same as the field's starting value.
		if ((data&0x01) == 0x01) {
			aBpmFlagInfo.setBloodPressureUnit(BpmFlagInfo.BLOOD_PRESSURE_UNIT_KPA); // Kpa
		} else {
			aBpmFlagInfo.setBloodPressureUnit(BpmFlagInfo.BLOOD_PRESSURE_UNIT_MMHG); // mmHg
		}

		aBpmFlagInfo.setBpmRecordLength(iBpmRecordLength);
		return aBpmFlagInfo;
	}
}
