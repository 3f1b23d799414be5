/*
 * Shows a pull-to-refresh list of hospitals for one province and city, lets the user switch city,
 * and hands the picked hospital on to doctor selection. onCreate seeds the codes from
 * HomeFragment, builds both request proxies, then fires the hospital-list request and a dictionary
 * request for hospital type and level labels. The hospital reply refills hospitalLists and the
 * dictionary reply refills typeMap and levelMap; each ends by notifying the adapter, so rows show
 * correct labels whichever reply lands first. A city picked in ChooseCityActivity returns through
 * onActivityResult under request code 2, replacing the codes and reloading.
 */
package com.hk1949.jkhydoc.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.bean.City;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.fragment.HomeFragment;
import com.hk1949.jkhydoc.global.data.net.HospitalUrl;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.Hospital;
import com.hk1949.jkhydoc.home.order.loadingfollowup.ui.activity.ChooseCityActivity;
import com.hk1949.jkhydoc.url.URL;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.request.CommonJsonResponseListener2;
import com.hk1949.request.JsonRequestProxy;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseHospitalActivity extends BaseActivity{

	private TextView txTopTitle;
	private LinearLayout layRightText;
	private TextView txRightText;

	private String provinceCode;
	private String cityCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_hospital2);

		// The codes are copied once from HomeFragment; a city chosen later changes only these
		// copies, not HomeFragment's values.
		provinceCode = HomeFragment.provinceCode;
		cityCode = HomeFragment.cityCode;

		// The adapter is set before initEvent and initRQs because the refresh listener and both
		// response handlers call into listAdapter.
		ptrListView = (PullToRefreshListView) this.findViewById(R.id.ptrListView);
		listAdapter = new HospitalListAdapter();
		ptrListView.setAdapter(listAdapter);

		this.initView();
		this.initValue();
		this.initEvent();

		// initRQs must run before rqHospital and rqTypeAndLevel, since both post through the
		// proxies it creates; calling them first would dereference null.
		this.initRQs();

		this.rqHospital();
		this.rqTypeAndLevel();
	}

	@Override
	protected void initView() {
		txTopTitle = (TextView) this.findViewById(R.id.tx_top_title);
		txRightText = (TextView) this.findViewById(R.id.tv_right_text);
		layRightText = (LinearLayout) this.findViewById(R.id.lay_right_text);

		txRightText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dingwei, 0, 0, 0);
	}

	@Override
	protected void initValue() {
		txTopTitle.setText("咨询医生");
		txRightText.setText(HomeFragment.cityName);
	}

	@Override
	protected void initEvent() {
		this.findViewById(R.id.iv_top_left_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layRightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),ChooseCityActivity.class);
				// Request code 2 is the value onActivityResult checks for the city result.
				intent.putExtra("remoteMedicineSign",true);
				intent.putExtra("physicalServiceSign",false);
				getActivity().startActivityForResult(intent,2);
			}
		});
		// Only pull-down reloads; pull-up is a no-op because the hospital list is fetched whole,
		// with no paging.
		ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
				rqHospital();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {}
		});
	}
	@Override
	protected void initRequest() {}

	/**
	 * Posts the JSON array ["hospital_type","hospital_level"]; the response handler expects a data
	 * object holding one array of value/label pairs per key.
	 */
	private void rqTypeAndLevel(){
		JSONArray array = new JSONArray();
		array.put("hospital_type");
		array.put("hospital_level");
		rqDict.post(array.toString());
	}

	JsonRequestProxy rqDict;
	private void initRQs(){

		rqDict = new JsonRequestProxy(URL.getClinicalPics());
		rqDict.setJsonResponseListener(new CommonJsonResponseListener2(getActivity()){
			@Override
			public void onResponse(JSONObject res) {
				if(res != null){
					try {
						JSONObject data = res.getJSONObject("data");
						JSONArray hospital_type = data.getJSONArray("hospital_type");
						// Cleared before refilling so a repeated reply replaces the labels instead
						// of merging; pairs with an empty label or value are skipped, and a
						// repeated value keeps the last label seen.
						typeMap.clear();
						for (int i=0;i<hospital_type.length();i++){
							JSONObject obj = hospital_type.getJSONObject(i);
							String value = obj.optString("value");
							String label = obj.optString("label");
							if (!StringUtil.isNull(label) && !StringUtil.isNull(value)){
								typeMap.put(value,label);
							}
						}

						// If hospital_level is absent, getJSONArray throws here, typeMap stays
						// refilled while levelMap keeps its old entries, and the adapter is not
						// notified.
						JSONArray hospital_level = data.getJSONArray("hospital_level");
						levelMap.clear();
						for (int i=0;i<hospital_level.length();i++){
							JSONObject obj = hospital_level.getJSONObject(i);
							String value = obj.optString("value");
							String label = obj.optString("label");
							if (!StringUtil.isNull(label) && !StringUtil.isNull(value)){
								levelMap.put(value,label);
							}
						}
						listAdapter.notifyDataSetChanged();
						Logger.e("refresh");
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onResponseError(String erroMessage) {
				super.onResponseError(erroMessage);
			}
		});

		// The hospital proxy gets the activity as context; success and error both hide the
		// progress dialog and stop the refresh spinner.
		rq_hospital = new JsonRequestProxy(getActivity(),HospitalUrl.getAllHospital());
		rq_hospital.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
			@Override
			public void onResponseSuccess(String response) {}

			@Override
			public void onResult(String response) {
				hideProgressDialog();
				ptrListView.onRefreshComplete();
				hospitalOnResponse(response);
			}

			@Override
			public void onResponseError(String erroMessage) {
				ToastFactory.showToast(getActivity(), erroMessage);
				hideProgressDialog();
				ptrListView.onRefreshComplete();
			}

			@Override
			public void onResponseLocal(String response) {}
		});
	}
	private JsonRequestProxy rq_hospital;
	/**
	 * Cancelling first stops a slower earlier reply, such as one for the previously chosen city,
	 * from overwriting the list for the new city. The progress dialog is shown even when building
	 * the params throws.
	 */
	public void rqHospital(){
		rq_hospital.cancel();
		JSONObject params = new JSONObject();
		try {
			params.put("provinceCode",provinceCode);
			params.put("cityCode",cityCode);
			params.put("remoteMedicineSign",true);
			rq_hospital.post(params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showProgressDialog("加载中...");
	}
	PullToRefreshListView ptrListView;
	private void hospitalOnResponse(String response) {
		// When getSuccess yields null, the current list is left untouched and the adapter is not
		// notified.
		JSONObject jo = JsonUtil.getSuccess(getActivity(),response);
		if(jo != null){
			try {
				// The list is emptied before parsing and the finally block always notifies, so a
				// bad entry leaves a partial list: if the third entry lacks hospitalIdNo, getInt
				// throws, two rows show and the parse-error toast appears.
				hospitalLists.clear();
				JSONArray jsonData = jo.optJSONArray("data");
				if (jsonData != null) {
					for (int i = 0; i < jsonData.length(); i++) {
						JSONObject object = jsonData.getJSONObject(i);
						// id
						int hospitalIdNo = object.getInt("hospitalIdNo");

						String hospitalCode = object.optString("hospitalCode");
						// 医院名称
						String hospitalName = object.optString("hospitalName");
						// 医院等级
						String hospitalLevel = object.optString("hospitalLevel");
						// 医院类型
						String hospitalType = object.optString("hospitalType");
						// 省
						String province = object.optString("province");
						// 市
						String city = object.optString("city");
						// 县
						String county = object.optString("county");
						// 照片
						String picPath = object.optString("picPath");

						// picPath is set on the field directly; every other value goes through a
						// setter.
						Hospital hospital = new Hospital();
						hospital.picPath = picPath;
						hospital.setCity(city);
						hospital.setCounty(county);
						hospital.setProvince(province);
						hospital.setHospitalCode(hospitalCode);
						hospital.setHospitalIdNo(hospitalIdNo);
						hospital.setHospitalLevel(hospitalLevel);
						hospital.setHospitalName(hospitalName);
						hospital.setHospitalType(hospitalType);
						hospital.setAddress(object.optString("address"));

						hospitalLists.add(hospital);
					}
				}
			} catch (JSONException e) {
				ToastFactory.showToast(getActivity(),"解析错误");
				e.printStackTrace();
			} finally {
				listAdapter.notifyDataSetChanged();
			}
		}
	}

	private ArrayList<Hospital> hospitalLists = new ArrayList<Hospital>();
	HospitalListAdapter listAdapter;
	HashMap<String,String> typeMap = new HashMap<String, String>();
	HashMap<String,String> levelMap = new HashMap<String, String>();
	/**
	 * Reads hospitalLists, typeMap and levelMap in place, so rows reflect whatever those hold at
	 * the next notifyDataSetChanged.
	 */
	private class HospitalListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return hospitalLists.size();
		}

		@Override
		public Hospital getItem(int position) {
			return hospitalLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so item ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder;
			if (convertView == null) {
				// Inflating with a null parent drops the root layout params of the item layout;
				// the ViewHolder is stored as the tag so recycled rows skip the lookups.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_hospital_listview, null);
				mViewHolder = new ViewHolder();
				mViewHolder.tvHosName = (TextView) convertView.findViewById(R.id.tvHosName);
				mViewHolder.tvRank = (TextView) convertView.findViewById(R.id.tvRank);
				mViewHolder.tvType = (TextView) convertView.findViewById(R.id.tvType);
				mViewHolder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
				mViewHolder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			final Hospital bean = getItem(position);
			ImageLoader.displayImage(bean.getPicPath(),mViewHolder.ivPic,R.drawable.default_shangpin);
			mViewHolder.tvHosName.setText(bean.getHospitalName());
			// Type and level are codes looked up in the dictionary maps; a code with no label
			// shows blank, so a hospitalType of "2" stays empty until a dictionary reply puts a
			// label for "2" into typeMap.
			Logger.e("type "+(StringUtil.isNull(typeMap.get(bean.getHospitalType())) ? "":typeMap.get(bean.getHospitalType())));
			Logger.e("rank "+(StringUtil.isNull(levelMap.get(bean.getHospitalLevel())) ? "":levelMap.get(bean.getHospitalLevel())));
			mViewHolder.tvType.setText(StringUtil.isNull(typeMap.get(bean.getHospitalType())) ? "":typeMap.get(bean.getHospitalType()));
			mViewHolder.tvRank.setText(StringUtil.isNull(levelMap.get(bean.getHospitalLevel())) ? "":levelMap.get(bean.getHospitalLevel()));
			mViewHolder.tvAddress.setText(bean.getAddress());

			// The click listener is reattached on every bind because recycled views would
			// otherwise keep the hospital of an earlier position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ChooseDoctorActivity.class);
					// Forwards the city name as shown plus the current codes and hospital
					// identity, then finishes so this list is not left on the back stack.
					intent.putExtra("cityName",txRightText.getText().toString());
					intent.putExtra("cityCode",cityCode);
					intent.putExtra("provinceCode",provinceCode);
					intent.putExtra("hospitalId",bean.getHospitalIdNo());
					intent.putExtra("hospitalName",bean.getHospitalName());
					intent.putExtra("hospitalCode",bean.getHospitalCode());
					startActivity(intent);
					finish();
				}
			});
			return convertView;

		}

		class ViewHolder {
			public TextView tvHosName;
			public TextView tvRank;
			public TextView tvType;
			public TextView tvAddress;
			public ImageView ivPic;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for request code 2 is handled; a missing city extra leaves codes,
		// title and list unchanged.
		if (requestCode==2 && resultCode==RESULT_OK){
			City city = (City) data.getSerializableExtra("city");

			if (city!=null){
				provinceCode = city.getProvince();
				cityCode = city.getCityCode();
				txRightText.setText(city.getCityName());
				rqHospital();
			}

		}
	}

}
