/*
 * Shows a searchable list of hospitals for the chosen province and city, and returns the one the
 * user taps to the calling screen as a result. onCreate reads the area codes and service flags
 * from the launching Intent, loads the recent-hospital list from the cache and then runs an
 * unfiltered query. Each query goes through the single rq_hospital proxy, whose listener refills
 * hospitalLists. The adapter shows historyHospitals first and hospitalLists after it, both as the
 * same list objects the activity owns. Tapping a row moves that hospital to the front of the
 * recent list, saves the list to the cache and finishes the activity.
 */
package com.hk1949.jkhydoc.home.order.loadingfollowup.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.bean.City;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.global.data.net.HospitalUrl;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.Hospital;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.HospitalHistory;
import com.hk1949.jkhydoc.utils.CacheUtil;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.jkhydoc.utils.KeyBoardUtil;
import com.hk1949.request.JsonRequestProxy;
import com.hk1949.request.JsonRequestProxy.JsonResponseListener;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseHospitalActivity extends BaseActivity{
	
	/**
	 * Cache key under which the recent-hospital list is read in initData and written when a row is
	 * tapped.
	 */
	private static final String HOSPITAL_HISTORY_CHACHE_NAME = "cache_hospital_history";
	
	/**
	 * Recently chosen hospitals, newest first, capped at 10 by the row click handler; shared by
	 * reference with the adapter and the cached HospitalHistory.
	 */
	private LinkedList<Hospital> historyHospitals = new LinkedList<Hospital>();
	/**
	 * Latest server result; cleared and refilled on every successful response, shown after the
	 * history rows.
	 */
	private ArrayList<Hospital> hospitalLists = new ArrayList<Hospital>();
	
	/**
	 * Each service flag is sent with the query only when true, so a false value puts no filter on
	 * the results.
	 */
	boolean remoteMedicineSign;
	boolean physicalServiceSign;
	int flag;
	String provinceCode;
	String cityCode;
	private String cityName = "南京";
	
	View layout_head;
	TextView tv_hospital;
	TextView tv_location;
	View layout_department;
	View layout_location;
	EditText et_search;
	ListView listView;
	HospitalListAdapter mHospitalListAdapter;
	int mode = 1;
	private JsonRequestProxy rq_hospital;
	private TextView tvPlaceName;
	private ImageView mIvSearch;

	/**
	 * initData and initRQs must run before initValue and the first rqHospital, because the adapter
	 * wraps historyHospitals and the query posts through rq_hospital.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		provinceCode = getIntent().getStringExtra("provinceCode");
		cityCode = getIntent().getStringExtra("cityCode");

		remoteMedicineSign = getIntent().getBooleanExtra("remoteMedicineSign",
				false);
		physicalServiceSign = getIntent().getBooleanExtra(
				"physicalServiceSign", false);
		flag = getIntent().getIntExtra("flag", -1);
		setContentView(R.layout.activity_choose_hospital);
		initData();
		initRQs();
		initView();
		initValue();		
		initEvent();

		mode = 1;
		rqHospital("");
	}
	@Override
	protected void initView() {
		((TextView)findViewById(R.id.tx_top_title)).setText("选择医院");
		listView = (ListView) findViewById(R.id.lv_hospitals);
		tvPlaceName = (TextView) findViewById(R.id.tv_right_text);
		mIvSearch = (ImageView) findViewById(R.id.iv_search);
		et_search = (EditText) findViewById(R.id.et_search_content);
	}
	@Override
	protected void initValue() {
		mHospitalListAdapter = new HospitalListAdapter(getActivity(), historyHospitals, hospitalLists);
		listView.setAdapter(mHospitalListAdapter);
	}
	@Override
	protected void initEvent() {
		findViewById(R.id.iv_top_left_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ChooseHospitalActivity.this.finish();
			}
		});
		// Each keystroke starts a new query; rqHospital cancels the one still running, so only the
		// latest text's response fills the list.
		et_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				rqHospital(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}

			private void filterAndNotifyDataChange(CharSequence s) {
			}
		});
		// Opens city selection with request code 2, which onActivityResult checks for; the flags
		// sent here are fixed and do not copy this screen's own flags.
		findViewById(R.id.lay_right_text).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),ChooseCityActivity.class);
				intent.putExtra("remoteMedicineSign", false);
				intent.putExtra("physicalServiceSign", true);
				getActivity().startActivityForResult(intent, 2);
			}
		});
		mIvSearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KeyBoardUtil.hideKeyboard(getActivity());
				rqHospital(et_search.getText().toString());
			}
		});
	}
	@Override
	protected void initRequest() {
	
	}
	
	/**
	 * Builds the query from the current area codes, the optional search text and the service
	 * flags, then posts it; the listener set in initRQs handles the reply.
	 */
	public void rqHospital(String searchName) {
		showProgressCancelableDialog("请稍等...");
		// Drops any response still pending, so an older query cannot overwrite the list after a
		// newer one has started.
		rq_hospital.cancel();
		JSONObject params = new JSONObject();
		try {
			// A missing Intent extra gives a null code, and JSONObject.put with a null value
			// removes the key, so that code is simply not sent.
			params.put("provinceCode", provinceCode);
			params.put("cityCode", cityCode);
			Log.e("WR", "provinceCode:"+provinceCode+" cityCode:"+cityCode);
			// An empty search string sends no "search" key, which is how onCreate and a city
			// change ask for the unfiltered list.
			if(!TextUtils.isEmpty(searchName)) {
				params.put("search", searchName);
			}
			if (this.physicalServiceSign) {
				params.put("physicalServiceSign", this.physicalServiceSign);
			}
			if (this.remoteMedicineSign) {
				params.put("remoteMedicineSign", this.remoteMedicineSign);
			}
			rq_hospital.post(params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Restores the recent list saved by an earlier selection; if nothing is cached, the history
	 * section stays empty.
	 */
	private void initData() {
		HospitalHistory mHospitalHistory = (HospitalHistory) CacheUtil
				.getInstance(getActivity()).readObject(
						HOSPITAL_HISTORY_CHACHE_NAME);
		if (mHospitalHistory != null) {
			historyHospitals.addAll(mHospitalHistory.mHistory);
		}
	}

	private void initRQs() {
		rq_hospital = new JsonRequestProxy(getActivity(),
				HospitalUrl.getAllHospital());
		rq_hospital
				.setJsonResponseListener(new JsonResponseListener() {

						@Override
						public void onResult(String response) {
							hospitalOnResponse(response);
						}

						// Hides the progress dialog first so it closes even when the reply is
						// rejected or fails to parse.
						private void hospitalOnResponse(String response) {
							hideProgressDialog();
							JSONObject jo = JsonUtil.getSuccess(getActivity(),
									response);
							if (jo != null) {
								try {
									// Clearing before parsing means a parse failure part-way
									// leaves only the hospitals read so far, which the catch block
									// then displays.
									hospitalLists.clear();
									JSONArray jsonData = jo
											.getJSONArray("data");
									for (int i = 0; i < jsonData.length(); i++) {
										JSONObject object = jsonData
												.getJSONObject(i);
										// getInt throws when hospitalIdNo is missing, unlike the
										// optString fields, which fall back to an empty string, so
										// one bad record lands in the catch block.
										int hospitalIdNo = object
												.getInt("hospitalIdNo");
										String hospitalCode = object
												.optString("hospitalCode");
										String hospitalName = object
												.optString("hospitalName");
										String hospitalLevel = object
												.optString("hospitalLevel");
										String hospitalType = object
												.optString("hospitalType");
										
										
										String province = object
												.optString("province");
										String city = object.optString("city");
										String county = object.optString("county");
										
										Hospital hospital = new Hospital();
										hospital.setCity(city);
										hospital.setCounty(county);
										hospital.setProvince(province);
										hospital.setHospitalCode(hospitalCode);
										hospital.setHospitalIdNo(hospitalIdNo);
										hospital.setHospitalLevel(hospitalLevel);
										hospital.setHospitalName(hospitalName);
										hospital.setHospitalType(hospitalType);
										hospitalLists.add(hospital);
									}
									mHospitalListAdapter.notifyDataSetChanged();
								} catch (JSONException e) {
									mHospitalListAdapter.notifyDataSetChanged();
									ToastFactory.showToast(getActivity(),
											"解析错误");
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onResponseSuccess(String response) {

						}

						@Override
						public void onResponseLocal(String response) {
						}

						@Override
						public void onResponseError(String erroMessage) {
							hideProgressDialog();
							ToastFactory.showToast(getActivity(),
									erroMessage);
						}
					});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reacts only to the city screen's result (request code 2) and only when a different city
		// code comes back; choosing the same city keeps the current list.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			City city = (City) data.getSerializableExtra("city");
			if (!city.getCityCode().equals(cityCode)) {
				cityCode = city.getCityCode();
				cityName = city.getCityName();
				tvPlaceName.setText(cityName);
				// The recent list is emptied only in memory; the cache keeps its old contents
				// until the next selection saves this list.
				historyHospitals.clear();
				hospitalLists.clear();
				mHospitalListAdapter.notifyDataSetChanged();
				rqHospital("");
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a pending query so its listener does not update the views of a destroyed
		// activity.
		rq_hospital.cancel();
	}

	private class HospitalListAdapter extends BaseAdapter {
		Context mContext;
		LinkedList<Hospital> history;
		ArrayList<Hospital> mDatas;

		public HospitalListAdapter(Context context,
				LinkedList<Hospital> history, ArrayList<Hospital> datas) {
			this.mContext = context;
			this.history = history;
			this.mDatas = datas;
		}

		/**
		 * History rows come first. For example, 3 recent and 5 fetched hospitals give 8 rows,
		 * where positions 0–2 are history and 3–7 map to mDatas 0–4.
		 */
		public int getCount() {
			return history.size() + mDatas.size();
		}

		public Hospital getItem(int position) {
			return (position < history.size()) ? history.get(position) : mDatas
					.get(position - history.size());
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder mViewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_city, null);
				mViewHolder = new ViewHolder();
				mViewHolder.catalog = (TextView) convertView
						.findViewById(R.id.catalog);
				mViewHolder.lay_catalog = convertView
						.findViewById(R.id.lay_catalog);
				mViewHolder.title = (TextView) convertView
						.findViewById(R.id.title);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			// A section header shows on the first row and on the first fetched row. With no
			// history, both tests hit position 0, and the next branch labels it as local
			// hospitals.
			if (position == 0 || position == history.size()) {
				mViewHolder.lay_catalog.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.lay_catalog.setVisibility(View.GONE);
			}
			if (position == 0 && !(history.isEmpty())) {
				mViewHolder.catalog.setText("最近搜索");
			} else if (position == 0 && history.isEmpty()) {
				mViewHolder.catalog.setText("本地医院");
			} else if (position == history.size()) {
				mViewHolder.catalog.setText("所有医院");
			}

			// Recycled rows keep their old catalog text, but it only shows where the visibility
			// check above makes the header visible, and there the text has just been set again.
			mViewHolder.title.setText(getItem(position).getHospitalName());
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Hospital presentItem = getItem(position);
					intent.putExtra("hospital", presentItem);
					ChooseHospitalActivity.this.setResult(RESULT_OK, intent);
					// Move the chosen hospital to the front of the recent list, keeping at most 10 entries
					for (Hospital hospital : history) {
						if (hospital.getHospitalName().equals(
								presentItem.getHospitalName())) {
							// Breaking right after the removal keeps the for-each iterator from
							// advancing over the changed list, which would throw
							// ConcurrentModificationException.
							history.remove(hospital);
							break;
						}
					}
					// A re-chosen entry was already removed above, so the list only shrinks for a
					// new one. For example, with 10 entries a new pick drops the oldest (9) and is
					// then added to the front (10).
					if (history.size() >= 10) {
						history.removeLast();
					}
					history.addFirst(presentItem);
					HospitalHistory historyCache = new HospitalHistory();
					// The saved object holds the same list the adapter and activity use, so later
					// changes to it also change this cached object.
					historyCache.mHistory = history;
					CacheUtil.getInstance(getActivity()).saveObject(
							historyCache, HOSPITAL_HISTORY_CHACHE_NAME);
					ChooseHospitalActivity.this.finish();
				}
			});
			return convertView;
		}

		class ViewHolder {
			public TextView title;

			public TextView catalog;

			public View lay_catalog;
		}
	}
}
