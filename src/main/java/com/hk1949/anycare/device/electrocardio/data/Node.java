package com.hk1949.anycare.device.electrocardio.data;

/**
 * Plain holder of ECG wave features with public mutable fields and no validation. Unset fields
 * stay at Java defaults, 0 or 0.0, which cannot be told apart from a real zero. Positions,
 * intervals, counts and flags are ints; peak values and heights are doubles.
 */
public class Node {

	/** ST段高度 **/
	public double ST_height;
	/**
	 * 正常心电图的数据特征
	 */
	/** 参考电压（ mV） **/
	public double reference_voltage;
	/** 平均RR间期 **/
	public int RR_interval_pre_mean;
	/** 心率 **/
	public int heart_rate;
	
	/** 正常R波振幅（U） **/
	public int R_AM_NORMAL;
	/** 最小正常QRS波高 **/
	public int QRS_NORMAL;
	/** 最大正常Q波时间（ms） **/
	public int Q_TIME_NORMAL;
	/** 正常P波最大振幅（U） **/
	public int P_AM_NORMAL;
	/** 最大正常P波时间（ms） **/
	public int P_TIME_NORMAL;
	/** 正常ST段抬高（U） **/
	public int ST_NORMAL;
	/** 正常RR间期（ bps） **/
	public int RR_NORMAL;
	
	/** 最大正常S波振幅（u） **/
	public int S_AM_NORMAL;
	/** 最大正常Q波振幅（u） **/
	public int Q_AM_NORMAL;
	/** 最大正常T波振幅（u） **/
	public int T_AM_NORMAL;
	
	/** 右相邻QRS波间距 **/
	public int QRSperiod;
	/** 前P波间距 **/
	public int Pperiod;
	/** 前Q波间距 **/
	public int Qperiod;
	/** 右相邻RR间期 **/
	public int RR_interval;
	
	/** P波峰值位置 **/
	public int Ppeak_pos;
	/** 前Q波峰值位置 **/
	public int Qpeak_pos;
	/** 右相邻R波峰值位置 **/
	public int Rpeak_pos;
	/** S波峰值位置 **/
	public int Speak_pos;	
	/** 右相邻T波峰值的位置 **/
	public int Tpeak_pos;
	/** P波峰值 **/
	public double Ppeak_value;
	/** 前Q波峰值 **/
	public double Qpeak_value;
	/** 右相邻R波峰值 **/
	public double Rpeak_value;
	/** S波峰值 **/
	public double Speak_value;
	/** 右相邻T波峰值 **/
	public double Tpeak_value;
	
	/** 前P波起始位置 **/
	public int Pstart_pos;
	/** 前Q波起始位置 **/
	public int Qstart_pos;
	/** PR间期（U） **/
	public int PR_interval;
	/** QT间期（U） **/
	public int QT_interval;
	/** 与下一周期P波的起点的距离 **/
	public int PP_interval;
	/** 与下一周期R波峰值距离 **/
	public int PP_peak_interval;
	
	/** 前P波结束位置 **/
	public int Pend_pos;
	/** 前Q波结束位置 **/
	public int Qend_pos;
	/** 右相邻S波结束的位置 **/
	public int Send_pos;
	/** P波双峰标识符 **/
	public int P_BIPEAK;
	/** T波双峰标识符 **/
	public int T_BIPEAK;
	/** T波反向标志位 **/
	public int T_INVERSE;
	
	/** 右相邻T波终点的位置 **/
	public int Tend_pos;
	
	/** P波数量 **/
    public int NO_P_WAVE;
    /** R波数量 **/
    public int NO_R_WAVE;
    /** Q波数量 **/
    public int NO_Q_WAVE;
    /** S波数量 **/
    public int NO_S_WAVE;
    /** T波数量 **/
    public int NO_T_WAVE;
}
