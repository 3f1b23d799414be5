package com.hk1949.jkhydoc.event;

/**
 * Has no fields; only the event type itself carries meaning.
 */
public class ECGOnCaculateHeightFinish2 {	//ECG测量完成 收到通道二计算 的心率秒数
}
