/*
 * Common base of the parameter builders; it holds only a protected DEBUG flag, set to false.
 */
package com.hk1949.jkhydoc.business.params;

public class ParamCreator {
    protected static final boolean DEBUG = false;
}
