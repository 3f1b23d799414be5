/*
 * Decodes a 17-byte body-scale measurement into user, gender, age, height, weight, body fat, BMR,
 * MR, muscle ratio and bone weight. It also derives BMI, inches and pounds from the stored metric
 * fields. In calculateWTRecord, a slot whose bytes are all 0xFF is stored as 0. The two-byte
 * fractional fields are big-endian tenths, while BMR is a whole number.
 */
package com.norvefen.tools.wt.hl620;

import com.norvefen.tools.DataFormatException;
import com.norvefen.tools.WDecimal;

public class WTRecord
{
	public static final int FEMALE = 0;
	public static final int MALE = 1;
	
	public static WTRecord calculateWTRecord(byte[] byteArray) throws DataFormatException
	{
		// Bytes 0 and 5 are never read, and a null array throws NullPointerException here.
		if(byteArray.length != 17)
		{
			throw new DataFormatException("data format error");
		}
		WTRecord aWTRecord = new WTRecord();
		
		// The stored user is one more than the byte, so byte 0 becomes user 1.
		aWTRecord.setUser((byteArray[1] & 0xFF)+1);
		aWTRecord.setGender(byteArray[2] & 0xFF);
		aWTRecord.setAge(byteArray[3] & 0xFF);
		// 0xFF marks an unknown height, which is stored as 0.
		if((byteArray[4]&0xFF) == 0xFF)
		{
			aWTRecord.setHeightCM(0);
		}
		else
		{
			aWTRecord.setHeightCM(byteArray[4] & 0xFF);
		}
		 
		// Bytes 6 and 7 count tenths, so 0x02, 0xBC is 700, giving 70.0 kg.
		aWTRecord.setWeightKG((float)WDecimal.divide((byteArray[6] & 0xFF)* 256 + 
				(byteArray[7] & 0xFF), 10.0, 1));
		
		if((byteArray[8]& 0xFF) == 0xFF && (byteArray[9] & 0xFF) == 0xFF)
		{
			aWTRecord.setBodyFat(0);
		}
		else
		{
			aWTRecord.setBodyFat((float)WDecimal.divide((byteArray[8] & 0xFF)* 256 + 
					(byteArray[9] & 0xFF), 10.0, 1));
		}
		
		if((byteArray[10]& 0xFF) == 0xFF && (byteArray[11] & 0xFF) == 0xFF)
		{
			aWTRecord.setBMR(0);
		}
		else
		{
			aWTRecord.setBMR((byteArray[10] & 0xFF)* 256 + 
					(byteArray[11] & 0xFF));
		}
		
		if((byteArray[12]& 0xFF) == 0xFF && (byteArray[13] & 0xFF) == 0xFF)
		{
			aWTRecord.setMR(0);
		}
		else
		{
			aWTRecord.setMR((float)WDecimal.divide((byteArray[12] & 0xFF)* 256 + 
					(byteArray[13] & 0xFF), 10.0, 1));
		}
		
		if((byteArray[14]& 0xFF) == 0xFF && (byteArray[15] & 0xFF) == 0xFF)
		{
			aWTRecord.setMuscleRatio(0);
		}
		else
		{
			aWTRecord.setMuscleRatio((float)WDecimal.divide((byteArray[14] & 0xFF)* 256 + 
					(byteArray[15] & 0xFF), 10.0, 1));
		} 
		
		// Bone weight is one byte of tenths, so the largest decoded value is 25.4 from 254.
		if((byteArray[16] & 0xFF) == 0xFF)
		{
			aWTRecord.setBoneWeight(0);
		}
		else
		{
			aWTRecord.setBoneWeight((float)WDecimal.divide((byteArray[16] & 0xFF), 10.0, 1));
		}
		
		return aWTRecord;
	}
	
	private int iUser;
	
	public int getUser()
	{
		return this.iUser;
	}
	
	public void setUser(int iUser)
	{
		this.iUser = iUser;
	}
	
	private int iGender;
	
	public int getGender()
	{
		return this.iGender;
	}
	
	public void setGender(int iGender)
	{
		this.iGender = iGender;
	}
	
	private int iAge;
	
	public int getAge()
	{
		return this.iAge;
	}
	
	public void setAge(int iAge)
	{
		this.iAge = iAge;
	}
	
	private int iHeightCM;
	
	public int getHeightCM()
	{
		return this.iHeightCM;
	}
	
	public void setHeightCM(int iCM)
	{
		// 0xFF leaves the previous height unchanged, so the raw unknown marker never becomes 255
		// cm.
		if(iCM != 0xFF)
		{
			this.iHeightCM = iCM;
		}
	}
	
	public float getHeightInch()
	{
		// Divides centimetres by 2.54, so 0 cm gives 0 inches.
		return (float)WDecimal.divide(this.iHeightCM,2.54,2);
	}
	
	public void setHeightInch(float fInch)
	{
		// Converts to centimetres and truncates: 70.5 inches is 179.07, stored as 179.
		this.iHeightCM = (int)((double)fInch*2.54);
	}
	
	private float fWeightKG;
	
	public float getWeightKG()
	{
		return this.fWeightKG;
	}
	
	public void setWeightKG(float fWeightKG)
	{
		this.fWeightKG = fWeightKG;
	}
	
	public float getWeightLBS()
	{
		// Divides kilograms by 0.454, the inverse of setWeightLBS, which multiplies pounds by
		// 0.454.
		return (float)WDecimal.divide(this.fWeightKG,0.454,2);
	}
	
	public void setWeightLBS(float fWeightLBS)
	{
		this.fWeightKG = (float)((double)fWeightLBS*0.454);
	}
	
	private float fMuscleRatio;
	
	public float getMuscleRatio()
	{
		return this.fMuscleRatio;
	}
	
	public void setMuscleRatio(float fMuscleRatio)
	{
		this.fMuscleRatio = fMuscleRatio;
	}
	
	private float fBodyFat;
	
	public float getBodyFat()
	{
		return this.fBodyFat;
	}
	
	public void setBodyFat(float fBodyFat)
	{
		this.fBodyFat = fBodyFat;
	}
	
	private float fBoneWeight;
	
	public float getBoneWeight()
	{
		return this.fBoneWeight;
	}
	
	public void setBoneWeight(float fBoneWeight)
	{
		this.fBoneWeight = fBoneWeight;
	}
	
	private float fMR;
	
	public float getMR()
	{
		return this.fMR;
	}
	
	public void setMR(float fMR)
	{
		this.fMR = fMR;
	}
	
	private int iBMR;
	
	public int getBMR()
	{
		return this.iBMR;
	}
	
	public void setBMR(int iBMR)
	{
		this.iBMR = iBMR;
	}
	
	public float getBMI()
	{
		float fBMI = 0.0f;
		
		// Returns 0 unless both height and weight are positive. Otherwise 175 cm and 70 kg give
		// 1.75 squared, 3.0625, and a BMI of about 22.86.
		if(getHeightCM() > 0 && getWeightKG() > 0.0f)
		{
			//BMI = weight(kg)/(height(m)*height(m))
			
			double dHeightM = WDecimal.divide(getHeightCM(),100.0,2)*
						      WDecimal.divide(getHeightCM(),100.0,2);
			
			fBMI = (float)WDecimal.divide(getWeightKG(),dHeightM,2);
		}
		return fBMI;
	}
}
