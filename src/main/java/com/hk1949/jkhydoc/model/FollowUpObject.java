/*
 * Empty Serializable type carrying nothing beyond its fixed serialVersionUID.
 */
package com.hk1949.jkhydoc.model;

import java.io.Serializable;

public class FollowUpObject implements Serializable {

	private static final long serialVersionUID = 8202947995657667295L;

}
