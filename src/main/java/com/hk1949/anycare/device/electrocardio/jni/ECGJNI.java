/*
 * Empty class with no fields, methods or native declarations.
 */
package com.hk1949.anycare.device.electrocardio.jni;

public class ECGJNI {
}
