/*
 * Lets the user pick a city from one list that shows recently chosen cities above all cities
 * returned by a server search, and returns the pick as the activity result. onCreate reads the
 * remoteMedicineSign flag, builds the adapter over the shared historyCities and allCities lists,
 * loads saved history from the cache, creates the request and sends an unfiltered search. Each
 * change in the search box sends a new search that cancels the pending one. Each response replaces
 * allCities in sorted order. Clicking a row sets the result, moves that city to the front of the
 * history, saves the history and finishes.
 */
package com.hk1949.jkhydoc.home.order.loadingfollowup.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.bean.City;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.CityHistory;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.net.LocationUrl;
import com.hk1949.jkhydoc.utils.CacheUtil;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.request.JsonRequestProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseCityActivity extends BaseActivity {

	EditText et_search;
	ListView listView;
	CommonTitle commonTitle;
	CityListAdapter mCityListAdapter;
	boolean physicalServiceSign;
	boolean remoteMedicineSign;
	private static final String CITY_HISTORY_CHACHE_NAME="cache_city_history";
	
	private List<City> allCities = new ArrayList<City>();
	private LinkedList<City> historyCities=new LinkedList<City>();
	
	
	private JsonRequestProxy rqAllCities;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_city);
		
		// When the extra is absent this defaults to true, so the search then includes
		// remoteMedicineSign.
		remoteMedicineSign = getIntent().getBooleanExtra("remoteMedicineSign", true);
		
		// The order matters: initValue needs the ListView from initView, and rqAllCities("") needs
		// the request proxy created by initRQs.
		initView();
		initValue();
		initEvent();
		initData();
		initRQs();
		rqAllCities("");
	}
	@Override
	protected void initView() {
		commonTitle=(CommonTitle)findViewById(R.id.ct_title);
		listView=(ListView)findViewById(R.id.listView);
		et_search=(EditText)findViewById(R.id.etSearch);

		
	}
	@Override
	protected void initValue() {
		// The adapter holds these two lists by reference, so filling them later only needs
		// notifyDataSetChanged.
		mCityListAdapter = new CityListAdapter(getActivity(),historyCities,allCities);
		listView.setAdapter(mCityListAdapter);
	}
	@Override
	protected void initRequest() {
		
	}
	@Override
	protected void initEvent() {
		commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
		et_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Searching runs on the server for each change to the text, not on the local list.
				rqAllCities(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {};

			private void filterAndNotifyDataChange(CharSequence s) {
		}});
	}
	
	private void initData(){
		// When nothing is cached this is null and the history stays empty.
		CityHistory mCityHistory=(CityHistory) CacheUtil.getInstance(getActivity()).readObject(CITY_HISTORY_CHACHE_NAME);
		Logger.e("mCityHistory is null?"+(null==mCityHistory));
		if(null!=mCityHistory){
			Logger.e("mCityHistory size "+mCityHistory.mHistory.size());
			historyCities.addAll(mCityHistory.mHistory);
		}
	}
	
	/**
	 * An empty search text leaves out the "search" key, and each flag is sent only when true.
	 * Cancelling before posting keeps only the latest search in flight. Any exception while
	 * building or sending the request is swallowed.
	 */
	private void rqAllCities(String searchName){
		try{
			JSONObject params = new JSONObject();
			if(!TextUtils.isEmpty(searchName))
				params.put("search", searchName);
			if(physicalServiceSign)
				params.put("physicalServiceSign", physicalServiceSign);
			if(remoteMedicineSign)
				params.put("remoteMedicineSign", remoteMedicineSign);
			rqAllCities.cancel();
			rqAllCities.post(params);
		}catch (Exception e) {}
	}
	
	private void initRQs(){
		rqAllCities = new JsonRequestProxy(getActivity(), LocationUrl.searchCities());
		rqAllCities.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {

			@Override
			public void onResponseSuccess(String result) {}

			@Override
			public void onResponseLocal(String local) {}

			@Override
			public void onResult(String result) {
			      hideProgressDialog();
			      // When this returns null the list is left unchanged.
			      JSONObject res = JsonUtil.getSuccess(getActivity(), result);
			      if ( res != null )
			      {
			    	  try{
			    		  JSONArray data = res.getJSONArray("data");
			    		  Gson gson = new Gson();
			    		  // The list is cleared before parsing, so a JSONException partway through
			    		  // leaves only the cities parsed so far and skips the refresh.
			    		  allCities.clear();
			    		  for(int i=0;i<data.length();i++){
			    			  JSONObject obj = data.getJSONObject(i);
			    			  String log=obj.toString();
			    			  City city = gson.fromJson(log,City.class);
			    			  allCities.add(city);
			    		  }
			    		  // The order comes from City's own compareTo.
			    		  Collections.sort(allCities);
			    		  
			    		  mCityListAdapter.notifyDataSetChanged();
			    	  }catch(JSONException e){
			    		  e.printStackTrace();
			    		  ToastFactory.showToast(getActivity(), "解析错误");
			    	  }
			      }
			}

			@Override
			public void onResponseError(String errMessage) {
				hideProgressDialog();
				ToastFactory.showToast(getActivity(), errMessage);
			}
		});
	}
	
	private class CityListAdapter extends BaseAdapter{

		Context mContext;
		LinkedList<City> history;
		List<City> mDatas;
		public CityListAdapter(Context context,LinkedList<City> history,List<City > datas){
			this.mContext=context;
			this.history=history;
			this.mDatas=datas;
		}
		@Override
		public int getCount() {
			// For example, with 3 history cities and 20 others there are 23 rows: positions 0 to 2
			// are history and position 3 is allCities index 0.
			return history.size()+mDatas.size();
		}

		@Override
		public City getItem(int position) {

			if (position<history.size())
				return history.get(position);
			return mDatas.get(position-history.size());
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder mViewHolder = null;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				convertView = inflater.inflate(R.layout.item_city, null);

				mViewHolder = new ViewHolder();
				mViewHolder.catalog = (TextView) convertView
						.findViewById(R.id.catalog);
				mViewHolder.lay_catalog=convertView.findViewById(R.id.lay_catalog);
				mViewHolder.title = (TextView) convertView
						.findViewById(R.id.title);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			// A header shows on the first row and on the first all-cities row. With no history
			// both are position 0, so only one header appears, labelled all cities.
			if (position==0||position==history.size()) {
				mViewHolder.lay_catalog.setVisibility(View.VISIBLE);
			}else{
				mViewHolder.lay_catalog.setVisibility(View.GONE);
			}
			
			if(position==0&&!history.isEmpty())
				mViewHolder.catalog.setText("最近搜索");
			else if(position==0&&history.isEmpty()){
				mViewHolder.catalog.setText("所有城市");
			}
			else if(position==history.size())
				mViewHolder.catalog.setText("所有城市");
			mViewHolder.title.setText(getItem(position).getCityName());

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The intent only carries the chosen city back as the result; nothing is
					// started with it.
					Intent intent = new Intent(getActivity(), ChooseHospitalActivity.class);
					intent.putExtra("city", getItem(position));
					getActivity().setResult(RESULT_OK, intent);
					
					City clickedCity=getItem(position);
					// An entry with the same name is removed so the city is not listed twice. The
					// break stops the for-each loop right after the removal, before it can iterate
					// over the changed list.
					for(City c: historyCities){
						if(c.getCityName().equals(getItem(position).getCityName())){
							historyCities.remove(c);
							break;
						}
					}
					
					// 最多保留10条历史记录
					if(historyCities.size()>=10)
							historyCities.removeLast();
					// Trimming the last entry when there are 10 or more before adding at the front
					// keeps the history at no more than 10.
					historyCities.addFirst(clickedCity);
					
			        CityHistory historyCache = new CityHistory();
			        // The cached object refers to the same list the adapter shows.
			        historyCache.mHistory = historyCities ;
			        CacheUtil.getInstance(getActivity()).saveObject(historyCache, CITY_HISTORY_CHACHE_NAME);
			        
					finish();
				}
			});

			return convertView;
		}

		/**
		 * Holds each row's looked-up views in its tag, so recycled rows skip findViewById.
		 */
		class ViewHolder {
			public TextView catalog;// 目录
			public View lay_catalog;
			public TextView title;

		}
	}

}
