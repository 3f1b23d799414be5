/*
 * Shows a doctor's department name in a TextView by looking up the department code in the shared
 * DepartmentMap. When the map already holds entries, setDep fills the text at once; otherwise it
 * posts a department query. That query's response rebuilds the map and then fills the text for the
 * doctor and view from the latest setDep call. The request is built once in the constructor with a
 * seven-day cache, and cached and network responses go through the same parsing path.
 */
package com.hk1949.jkhydoc.doctor.pub;

import android.text.TextUtils;
import android.widget.TextView;

import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.doctor.data.model.Department;
import com.hk1949.jkhydoc.doctor.data.model.DepartmentMap;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.mysign.data.model.DoctorBean;
import com.hk1949.jkhydoc.url.URL;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.request.JsonRequestProxy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PubDoctorDepartment {

	BaseActivity mActivity;
	TextView tv_dep;

	DoctorBean doctorBean;

	public PubDoctorDepartment(BaseActivity ctx) {
		mActivity = ctx;

		initRQs();
	}

	public void setDep(DoctorBean doctor, TextView deptText) {
		tv_dep = deptText;
		doctorBean = doctor;
		
		// A non-empty map with no name for this code leaves the text unchanged and sends no
		// request.
		if (!DepartmentMap.departmentMap.isEmpty()) {
			if (!TextUtils.isEmpty(DepartmentMap.departmentMap.get(doctor.deptCode)))
				tv_dep.setText(DepartmentMap.departmentMap.get(doctor.deptCode));
		} else
			rqDeps();
	}

	private void rqDeps() {
		JSONObject params = new JSONObject();
		this.rq_deps.post(params);
	}

	private void initRQs() {
		rq_deps = new JsonRequestProxy(mActivity, URL.queryDeps());
		rq_deps.setCache(true);
		// 缓存 7 天
		rq_deps.setCacheTime(604800000L);
		rq_deps.setCacheName("cache_departments");
		rq_deps.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {

			@Override
			public void onResponseSuccess(String response) {
				onResponse(response);
			}

			private void onResponse(String response) {
				JSONObject result = JsonUtil.getSuccess(mActivity, response);
				if (result != null) {
					try {
						JSONArray deps = result.getJSONArray("data");
						// The map is cleared only after "data" parses as an array, so a failed
						// parse keeps the old entries. A JSONException partway through the loop
						// leaves the map partly filled.
						DepartmentMap.departmentMap.clear();
						for (int i = 0; i < deps.length(); i++) {
							JSONObject dep = deps.getJSONObject(i);
							String deptCode = dep.getString("deptCode");
							String deptName = dep.getString("deptName");
							String parentCode = dep.getString("parentCode");
							int codeLevel = dep.getInt("codeLevel");
							
							Department d = new Department();
							d.deptCode = deptCode;
							d.deptName = deptName;
							d.parentCode = parentCode;
							d.codeLevel = codeLevel;
							DepartmentMap.departmentMap.put(d.deptCode,
									d.deptName);
						}

						// These fields come from the latest setDep call, so if setDep ran again
						// before the response arrived, only that doctor and view are updated.
						if (!DepartmentMap.departmentMap.isEmpty()) {
							if (!TextUtils.isEmpty(DepartmentMap.departmentMap
									.get(doctorBean.deptCode)))
								tv_dep.setText(DepartmentMap.departmentMap
										.get(doctorBean.deptCode));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastFactory.showToast(mActivity, "解析失败");
					}
				}
			}

			@Override
			public void onResponseLocal(String response) {
				onResponse(response);
			}

			@Override
			public void onResponseError(String errorMessage) {
				ToastFactory.showToast(mActivity, errorMessage);
			}

			@Override
			public void onResult(String response) {

			}
		});
	}
	private JsonRequestProxy rq_deps;

}
