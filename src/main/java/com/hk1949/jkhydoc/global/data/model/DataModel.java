/*
 * Abstract Serializable base, so subclasses such as GlobalConfig can be stored.
 */
package com.hk1949.jkhydoc.global.data.model;

import java.io.Serializable;

public abstract class DataModel implements Serializable {
}
