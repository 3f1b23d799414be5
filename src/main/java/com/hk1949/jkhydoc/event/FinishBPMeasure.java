/*
 * Has no fields, so only its type tells a receiver anything.
 */
package com.hk1949.jkhydoc.event;

public class FinishBPMeasure {		//结束血压测量

}
