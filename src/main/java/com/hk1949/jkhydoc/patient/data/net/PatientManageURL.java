/*
 * Builds patient-group endpoint strings from the inherited health-manager API root: a doctorOrder/
 * base, patientdict/ for groups and patientdetail/ for group members, with the token appended as a
 * plain query parameter.
 */
package com.hk1949.jkhydoc.patient.data.net;

import com.hk1949.jkhydoc.url.URL;

public class PatientManageURL extends URL {

	public static String getPatientManageBaseURL() {
		return getHealthManagerAPI() + getSeparator() + "doctorOrder/";
	}

	public static String getPatientDictURL() {
		return getPatientManageBaseURL() + "patientdict/";
	}

	public static String getPatientDetailURL() {
		return getPatientManageBaseURL() + "patientdetail/";
	}

	/**
	 * 查询所有患者分组
	 * 
	 * @param doctorID
	 *            医生的ID
	 */
	public static String getAllPatientGroupURL(int doctorID, String token) {
		// Example: doctorID 12 and token abc give the API root followed by
		// doctorOrder/patientdict/queryDict/12?token=abc.
		return getPatientDictURL() + "queryDict" + "/" + doctorID + "?token="
				+ token;
	}

	/**
	 * 新增患者分组
	 */
	public static String addPatientGroupURL(String token) {
		return getPatientDictURL() + "addDict" + "?token=" + token;
	}

	/**
	 * 删除分组条目（包括一个患者）
	 */
	public static String deletePatientGroupURL(String token) {
		return getPatientDetailURL() + "delDetail?token=" + token;
	}

	/**
	 * 批量增/改患者到指定分组
	 */
	public static String updatePatientGroupURL(String token) {
		return getPatientDetailURL() + "addDetail?token=" + token;
	}
	
}
