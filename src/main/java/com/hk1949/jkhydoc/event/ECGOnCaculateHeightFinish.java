package com.hk1949.jkhydoc.event;

/**
 * Has no fields; only the event type itself carries meaning.
 */
public class ECGOnCaculateHeightFinish {	//ECG测量完成 收到通道一计算 的心率血压秒数
}
