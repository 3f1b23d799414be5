package com.hk1949.jkhydoc.event;

/**
 * Has no fields; only the event type itself carries meaning.
 */
public class EventECGSocketBroken {	//ECG Socket失去连接

}
