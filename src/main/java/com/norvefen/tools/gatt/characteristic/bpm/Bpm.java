/*
 * Decodes a blood pressure measurement byte array into a Bpm. decodeBpm reads the flags byte
 * through BpmFlagInfo, which picks the pressure unit and which optional fields follow. A position
 * cursor then walks, in fixed order, the three pressure values, an optional 7-byte timestamp,
 * pulse rate, user ID and 2-byte measurement status. Fields the flags leave out, and the pressure
 * fields of the unit not used, keep NOT_PRESENT. main builds a sample array and prints what
 * decodes.
 */
package com.norvefen.tools.gatt.characteristic.bpm;

import com.norvefen.tools.gatt.characteristic.date_time.DateTime;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Bpm {
    /**
     * Sentinel that each numeric field holds until decodeBpm sets it.
     */
    public static final int NOT_PRESENT = -1;
    public static final int USER_UNKNOWN = 255;	//The user ID is unknown to the Server.

    private BpmFlagInfo aBpmFlagInfo = null;
    private int iSys = NOT_PRESENT;
    private int iDia = NOT_PRESENT;
    private int iMap = NOT_PRESENT;
    private float fSysKpa = NOT_PRESENT;
    private float fDiaKpa = NOT_PRESENT;
    private float fMapKpa = NOT_PRESENT;

    private DateTime aDateTime = null;
    private int iPulseRate = NOT_PRESENT;
    private int iUserID = NOT_PRESENT;
    private byte[] byteMeasurementStatus;


    /**
     * Returns null for a null array. An array shorter than the flags call for throws an index
     * exception, since nothing here catches it.
     */
    public static Bpm decodeBpm(byte[] byteBpm) {
        Bpm aBpm = null;
        if (byteBpm == null) { return null; }
        // Byte 0 is the flags, so fields start at 1. Each optional block moves the cursor by its
        // size, so later fields shift forward when earlier ones are absent.
        int iPosition = 1;
        aBpm = new Bpm();

        //Decode Bpm FlagInfo 1 byte
        BpmFlagInfo aBpmFlagInfo = BpmFlagInfo.decodeBpmFlagInfo(byteBpm[0]);
        aBpm.setBpmFlagInfo(aBpmFlagInfo);

        //Decode blood pressure values 6 bytes
         if (aBpm.getBpmFlagInfo().getBloodPressureUnit() == BpmFlagInfo.BLOOD_PRESSURE_UNIT_MMHG) {
            // Little-endian 16-bit values: bytes 0x2D, 0x01 give 45 + 256 = 301.
            aBpm.setSystolic((byteBpm[1]&0xFF) + ((byteBpm[2]&0xFF)*256));
            aBpm.setDiastolic((byteBpm[3]&0xFF) + ((byteBpm[4]&0xFF)*256));
            aBpm.setMap((byteBpm[5]&0xFF) + ((byteBpm[6]&0xFF)*256));
         } else if (aBpm.getBpmFlagInfo().getBloodPressureUnit() == BpmFlagInfo.BLOOD_PRESSURE_UNIT_KPA) {
            BigDecimal aBD = new BigDecimal((byteBpm[1]&0xFF) + ((byteBpm[2]&0xFF)*256));
            aBD.divide(new BigDecimal(1000),3,RoundingMode.DOWN);
            // The raw integer is divided by 1000 and cut to three decimals, so 1333 becomes 1.333
            // kPa.
            aBpm.setSystolicKpa(aBD.divide(new BigDecimal(1000),3,RoundingMode.DOWN).floatValue());

            aBD = new BigDecimal((byteBpm[3]&0xFF) + ((byteBpm[4]&0xFF)*256));
            aBD.divide(new BigDecimal(1000),3,RoundingMode.DOWN);
            aBpm.setDiastolicKpa(aBD.divide(new BigDecimal(1000),3,RoundingMode.DOWN).floatValue());

            aBD = new BigDecimal((byteBpm[5]&0xFF) + ((byteBpm[6]&0xFF)*256));
            aBD.divide(new BigDecimal(1000),3,RoundingMode.DOWN);
            aBpm.setMapKpa(aBD.divide(new BigDecimal(1000),3,RoundingMode.DOWN).floatValue());
        }

        // The three pressure values take 6 bytes in either unit, so the cursor is 7 after this.
        iPosition += 6;

        //Decode Time Stamp 7 bytes
        if (aBpm.getBpmFlagInfo().getTimeStampPresent()) {
            // The cursor is always 7 here, so the end index 14 selects exactly bytes 7..13.
            aBpm.setDateTime(DateTime.decodeDateTime(subbytes(byteBpm,iPosition,14)));
            iPosition += 7;
        }

        //Decode Pulse Rate 2 bytes
        if (aBpm.getBpmFlagInfo().getPulseRatePresent()) {
            // Starts at byte 14 when a timestamp is present, and at byte 7 otherwise.
            aBpm.setPulseRate((byteBpm[iPosition]&0xFF) + ((byteBpm[iPosition+1]&0xFF)*256));
            iPosition += 2;
        }

        //Decode User ID 1 byte
        if (aBpm.getBpmFlagInfo().getUserIdPresent()) {
            aBpm.setUserID(byteBpm[iPosition]&0xFF);
            iPosition++;
        }

        //Decode Measurement Status 2 bytes
        if (aBpm.getBpmFlagInfo().getMeasurementStatusPresent()) {
            // The two status bytes are copied as they are. The cursor is not moved because no
            // field follows.
            aBpm.setMeasurementStatus(subbytes(byteBpm,iPosition,iPosition+2));
        }
        return aBpm;
    }

    public void setSystolic(int iSys) {
        this.iSys = iSys;
    }

    public int getSystolic() {
        return iSys;
    }

    public void setDiastolic(int iDia) {
        this.iDia = iDia;
    }

    public int getDiastolic() {
        return iDia;
    }

    public void setMap(int iMap) {
        this.iMap = iMap;
    }

    public int getMap() {
        return iMap;
    }

    public void setSystolicKpa(float fSysKpa) {
        this.fSysKpa = fSysKpa;
    }

    public float getSystolicKpa() {
        return fSysKpa;
    }

    public void setDiastolicKpa(float fDiaKpa) {
        this.fDiaKpa = fDiaKpa;
    }

    public float getDiastolicKpa() {
        return fDiaKpa;
    }

    public void setMapKpa(float fMapKpa) {
        this.fMapKpa = fMapKpa;
    }

    public float getMapKpa() {
        return fMapKpa;
    }

    public void setDateTime(DateTime aDateTime) {
        this.aDateTime = aDateTime;
    }

    public DateTime getDateTime() {
        return aDateTime;
    }

    public void setPulseRate(int iPulseRate) {
        this.iPulseRate = iPulseRate;
    }

    public int getPulseRate() {
        return iPulseRate;
    }

    public void setUserID(int iUserID) {
        this.iUserID = iUserID;
    }

    public int getUserID() {
        return iUserID;
    }

    public void setMeasurementStatus(byte[] byteMeasurementStatus) {
        this.byteMeasurementStatus = byteMeasurementStatus;
    }

    public byte[] getMeasurementStatus() {
        return byteMeasurementStatus;
    }

    public void setBpmFlagInfo(BpmFlagInfo aBpmFlagInfo) {
        this.aBpmFlagInfo = aBpmFlagInfo;
    }

    public BpmFlagInfo getBpmFlagInfo() {
        return aBpmFlagInfo;
    }

    /**
     * Flags 0x1F set all five flag bits, so the array needs 1 + 6 + 7 + 2 + 1 + 2 = 19 bytes. The
     * kPa branch runs, so systolic 301 prints as 0.301 and diastolic 272 prints as 0.272.
     */
    public static void main(String arg[]) {
        byte[] byteBpm = new byte[19];
        byteBpm[0] = 0x1F; //flag Info
        byteBpm[1] = 0x2D; //sys_mmhg = 301
        byteBpm[2] = 0x01;
        byteBpm[3] = 0x10; //dio_mmhg = 272
        byteBpm[4] = 0x01;
       byteBpm[7] = (byte)0xdf;
        byteBpm[8] = 0x07;
        byteBpm[9] = 0x01;
        byteBpm[10] = 0x01;
        byteBpm[11] = 0x0c;
        byteBpm[13] = 0x3a;
        // Byte 16 is the user ID, so it prints 1; the pulse rate bytes 14 and 15 stay 0.
        byteBpm[16] = 0x01;

        Bpm aBpm = decodeBpm(byteBpm);
        if (aBpm.getBpmFlagInfo().getBloodPressureUnit() == BpmFlagInfo.BLOOD_PRESSURE_UNIT_MMHG) {
            System.out.println("BPM Systolic="+aBpm.getSystolic());
            System.out.println("BPM Diastolic="+aBpm.getDiastolic());
            System.out.println("BPM MAP="+aBpm.getMap());
        } else
        if (aBpm.getBpmFlagInfo().getBloodPressureUnit() == BpmFlagInfo.BLOOD_PRESSURE_UNIT_KPA) {
            System.out.println("BPM Systolic(kPa)="+aBpm.getSystolicKpa());
            System.out.println("BPM Diastolic(kPa)="+aBpm.getDiastolicKpa());
            System.out.println("BPM MAP(kPa)="+aBpm.getMapKpa());            
        }

        if (aBpm.getBpmFlagInfo().getTimeStampPresent()) {
            // A year of 0 prints the date without a year.
            if (aBpm.getDateTime().getYear() == 0) {
                System.out.println("BPM Date time="+aBpm.getDateTime().getMonth()+"/"+
                        aBpm.getDateTime().getDay()+" "+
                        aBpm.getDateTime().getHour()+":"+
                        aBpm.getDateTime().getMinutes()+":"+
                        aBpm.getDateTime().getSeconds());
            } else {
                System.out.println("BPM Date time="+aBpm.getDateTime().getYear()+"/"+
                                    aBpm.getDateTime().getMonth()+"/"+
                                    aBpm.getDateTime().getDay()+" "+
                                    aBpm.getDateTime().getHour()+":"+
                                    aBpm.getDateTime().getMinutes()+":"+
                                    aBpm.getDateTime().getSeconds());                
            }
        }

        if (aBpm.getBpmFlagInfo().getPulseRatePresent()) {
            System.out.println("BPM pulse rate="+aBpm.getPulseRate());
        }

        if (aBpm.getBpmFlagInfo().getUserIdPresent()) {
            System.out.println("BPM User ID="+aBpm.getUserID());
        }
    }

	public static byte[] subbytes(byte[] source, int srcBegin) {
		return subbytes(source, srcBegin, source.length);
	}

	/**
	 * Copies srcBegin up to srcEnd-1 into a new array, and bounds outside the source throw.
	 */
	public static byte[] subbytes(byte[] source, int srcBegin, int srcEnd) {
		byte destination[];

		destination = new byte[srcEnd - srcBegin];
		getBytes(source, srcBegin, srcEnd, destination, 0);

		return destination;
	}

	public static void getBytes(byte[] source, int srcBegin, int srcEnd, byte[] destination,
			int dstBegin) {
		System.arraycopy(source, srcBegin, destination, dstBegin, srcEnd - srcBegin);
	}
}
