/*
 * Serializable wrapper around a public linked list of City records.
 */
package com.hk1949.jkhydoc.home.order.loadingfollowup.data.model;

import com.hk1949.jkhydoc.bean.City;

import java.io.Serializable;
import java.util.LinkedList;

public class CityHistory implements Serializable {

	private static final long serialVersionUID = -3578734314420747195L;
	
	public LinkedList<City> mHistory;

}
