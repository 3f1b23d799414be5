/*
 * Shows a three-level province, city and county picker whose data is loaded from the server as
 * soon as the dialog is constructed. The constructor posts a request; a successful response is
 * parsed into the nested Provinces, Province, City and County objects, and only then is the layout
 * inflated and the three wheels wired up. Province and city wheel listeners rebuild the dependent
 * wheels' adapters, using the two scrolling flags so that a drag triggers a single rebuild when it
 * ends. The confirm button reads the three current wheel positions back into names and codes and
 * passes them to the registered OnDataChangedListener.
 */
package com.hk1949.jkhydoc.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.byl.datepicker.wheelview.OnWheelChangedListener;
import com.byl.datepicker.wheelview.OnWheelScrollListener;
import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.AbstractWheelTextAdapter;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.url.URL;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.request.JsonRequestProxy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseCityDialog extends Dialog {

	/**
	 * Kept as a BaseActivity rather than a plain Context because the response callbacks call
	 * hideProgressDialog on it.
	 */
	private BaseActivity mContext;

	private Button btn_yes, btn_no;

	private LayoutInflater inflater;

	private OnDataChangedListener mOnDataChangedListener;

	private WheelView wvProvince, wvCity, wvZone;

	/**
	 * Each flag is true while its wheel is being dragged, so the changed listeners skip rebuilding
	 * during a drag.
	 */
	private boolean city_scrolling, province_scrolling;

	/**
	 * Holds the parsed province tree that every adapter and the confirm handler index into; its
	 * list stays unset until a response parses without error.
	 */
	private Provinces provinces = new Provinces();
	/**
	 * These hold the last confirmed selection, and each one is overwritten on every confirm before
	 * the listener is called.
	 */
	private String province = "";
	private String city = "";
	private String zone = "";
	private String provinceCode = "";
	private String cityCode = "";
	private String zoneCode = "";

	private JsonRequestProxy rq_location;
	/**
	 * initRQs must run before rqLocations, because rqLocations uses the proxy that initRQs
	 * creates. Until the response is parsed, no content view is set.
	 */
	public ChooseCityDialog(BaseActivity context, int theme) {
		super(context, theme);
		this.mContext = context;
		initRQs();
		rqLocations();
	}
	
	private void rqLocations(){
		// Cancels any request still in flight so that only one location response is handled.
		rq_location.cancel();
		HashMap<String, String> maps = new HashMap<String, String>();
		rq_location.post(maps);
	}
	
	private void initRQs() {
		rq_location = new JsonRequestProxy(getContext(),
				URL.queryAllProvince());
		rq_location
				.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
					@Override
					public void onResponseSuccess(String message) {
					}

					@Override
					public void onResult(String result) {
						// The progress dialog is hidden on both the result and the error path.
						mContext.hideProgressDialog();
						onResponse(result);
					}

					@Override
					public void onResponseError(String erroMessage) {
						mContext.hideProgressDialog();
						ToastFactory.showToast(getContext(), erroMessage);
					}

					@Override
					public void onResponseLocal(String message) {
					}
					
					// Expects a data array of provinces, each with provinceCode, provinceName and
					// a citys array; each city has cityCode, cityName and a countys array of
					// countyCode and countyName. Nothing is built when getSuccess returns null.
					private void onResponse(String result){
						JSONObject jo = JsonUtil.getSuccess(mContext, result);
						if(jo != null){
							try {
								JSONArray data = jo.getJSONArray("data");
								ArrayList<Province> pros = new ArrayList<Province>();
								for (int i = 0; i < data.length(); i++) {
									JSONObject location = data.getJSONObject(i);
									String provinceCode = location.getString("provinceCode");
									String provinceName = location.getString("provinceName");
									Province province = new Province();
									province.setCode(provinceCode);
									province.setProvince(provinceName);
									JSONArray jsoncity = location.getJSONArray("citys");
									ArrayList<City> cities = new ArrayList<City>();
									for(int j=0; j<jsoncity.length(); j++){
										JSONObject joCities = jsoncity.getJSONObject(j);
										String cityCode = joCities.getString("cityCode");
										String cityName = joCities.getString("cityName");
										City city = new City();
										city.setCode(cityCode);
										city.setCity(cityName);
										JSONArray countys = joCities.getJSONArray("countys");
										ArrayList<County> counties = new ArrayList<County>();
										for(int q=0; q<countys.length(); q++){
											JSONObject countyBean = countys.getJSONObject(q);
											County county = new County();
											county.setName(countyBean.getString("countyName"));
											county.setCode(countyBean.getString("countyCode"));
											counties.add(county);
										}
										city.setCityList(counties);
										cities.add(city);
									}
									province.setCityList(cities);
									pros.add(province);
								}
								// The list is assigned only after every entry has parsed, so a
								// JSONException part-way leaves provinces unchanged and skips
								// initView.
								provinces.setProvinces(pros);
								initView();
							} catch (JSONException e) {
								ToastFactory.showToast(getContext(), "解析错误");
								e.printStackTrace();
							}
						}
					}
				});
	}
	
	/**
	 * Called once per successful parse. It sets the content view, then sizes the window, then
	 * wires the buttons and wheels.
	 */
	private void initView() {
		inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.dialog_choose_city, null);
		this.setContentView(view, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
		WindowManager windowManager = getWindow().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// Sets the dialog to 90% of the screen width. For example, 1080 px gives (int)(972.0) =
		// 972 px.
		p.width = (int)(dm.widthPixels*0.9);
		getWindow().setAttributes(p);
		btn_no = (Button) view.findViewById(R.id.btn_no);
		btn_yes = (Button) view.findViewById(R.id.btn_yes);
		btn_no.setOnClickListener(new MyListeners());
		btn_yes.setOnClickListener(new MyListeners());
		initWheel(view);
	}

	/**
	 * The city and zone wheels start on province 0 and city 0 to match the province wheel's
	 * initial position.
	 */
	private void initWheel(View view) {
		wvProvince = (WheelView) view.findViewById(R.id.wv_province);
		wvCity = (WheelView) view.findViewById(R.id.wv_city);
		wvZone = (WheelView) view.findViewById(R.id.wv_zone);
		wvProvince.setViewAdapter(new ProvinceAdapter(mContext));
		wvCity.setViewAdapter(new CityAdapter(mContext, 0));
		wvZone.setViewAdapter(new ZoneAdapter(mContext, 0, 0));

		wvProvince.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// While the province wheel is dragged, this is skipped and the rebuild happens in
				// onScrollingFinished instead.
				if (!province_scrolling) {
					updateCities(newValue);
					// updateCities has just reset the city wheel to item 0, so the zones are built
					// for the first city of the new province.
					updateZones(wvProvince.getCurrentItem(),
							wvCity.getCurrentItem());
				}
			}
		});

		wvCity.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!city_scrolling)
					updateZones(wvProvince.getCurrentItem(),
							wvCity.getCurrentItem());
			}
		});

		wvProvince.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				province_scrolling = true;
			}

			// Rebuilds cities and zones once for the province where the drag stopped.
			public void onScrollingFinished(WheelView wheel) {
				province_scrolling = false;
				updateCities(wvProvince.getCurrentItem());
				updateZones(wvProvince.getCurrentItem(), wvCity.getCurrentItem());
			}
		});

		wvCity.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				city_scrolling = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				city_scrolling = false;
				Logger.e("is province scrolling " + province_scrolling);
				// If the province wheel is still being dragged, its own finish handler rebuilds
				// the zones, so this one does not.
				if (!province_scrolling) {
					updateZones(wvProvince.getCurrentItem(),
							wvCity.getCurrentItem());
				}
			}
		});
	}

	/**
	 * Lists the counties of one city. The province and city indices are fixed when the adapter is
	 * created, so a new adapter is needed for every selection change.
	 */
	private class ZoneAdapter extends AbstractWheelTextAdapter {
		private int province_index, city_index;

		protected ZoneAdapter(Context context, int province_index,
				int city_index) {
			super(context);
			this.province_index = province_index;
			this.city_index = city_index;
			setTextSize(20);
			setTextColor(Color.parseColor("#333333"));
		}

		@Override
		public int getItemsCount() {
			// Returns 0 when the city list is null or empty, when the chosen city entry is null,
			// or when that city's county list is null. The emptiness check comes before
			// get(city_index) so an empty list is not indexed.
			if (provinces.getProvinces().get(province_index).getCityList() == null
					|| provinces.getProvinces().get(province_index)
							.getCityList().isEmpty())
				return 0;
			else if (provinces.getProvinces().get(province_index)
					.getCityList().get(city_index) == null)
				return 0;
			if (provinces.getProvinces().get(province_index)
					.getCityList().get(city_index).getCityList() == null)
				return 0;
			else
				return provinces.getProvinces().get(province_index)
						.getCityList().get(city_index).getCityList().size();
		}

		@Override
		protected CharSequence getItemText(int pos) {
			CharSequence title = provinces.getProvinces()
					.get(province_index).getCityList().get(city_index)
					.getCityList().get(pos).getName();
			return title;
		}
	}

	/**
	 * Lists the cities of the province at index, and reports 0 items when that province has no
	 * city list.
	 */
	private class CityAdapter extends AbstractWheelTextAdapter {
		private int index;

		protected CityAdapter(Context context, int index) {
			super(context);
			this.index = index;
			setTextSize(20);
			setTextColor(Color.parseColor("#333333"));
		}

		@Override
		public int getItemsCount() {
			if (provinces.getProvinces().get(index).getCityList() == null)
				return 0;
			else
				return provinces.getProvinces().get(index).getCityList().size();
		}

		@Override
		protected CharSequence getItemText(int pos) {
			CharSequence title = provinces.getProvinces().get(index)
					.getCityList().get(pos).getCity();
			return title;
		}
	}

	/**
	 * Lists every parsed province by name, all drawn at text size 20 in the same grey as the other
	 * wheels.
	 */
	private class ProvinceAdapter extends AbstractWheelTextAdapter {
		protected ProvinceAdapter(Context context) {
			super(context);
			setTextSize(20);
			setTextColor(Color.parseColor("#333333"));
		}

		@Override
		public int getItemsCount() {
			return provinces.getProvinces().size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			CharSequence title = provinces.getProvinces()
					.get(index).getProvince();
			return title;
		}
	}

	/**
	 * Replaces the adapter rather than updating it, because CityAdapter captures the province
	 * index at construction, and then resets the wheel to its first city.
	 */
	private void updateCities(int index) {
		wvCity.setViewAdapter(new CityAdapter(mContext, index));
		wvCity.setCurrentItem(0);
	}

	/**
	 * Same pattern for counties: a fresh adapter for the given province and city, positioned at
	 * its first entry.
	 */
	private void updateZones(int pro_index, int city_index) {
		wvZone.setViewAdapter(new ZoneAdapter(mContext, pro_index, city_index));
		wvZone.setCurrentItem(0);
	}

	public void setOnDataChangedListener(OnDataChangedListener listener) {
		this.mOnDataChangedListener = listener;
	}

	/**
	 * On confirm, onDataChanged receives the names and onCodeChanged receives the matching codes,
	 * in that order.
	 */
	public static interface OnDataChangedListener {
		public void onDataChanged(String province, String city, String zone);
		public void onCodeChanged(String provinceCode, String cityCode, String countyCode);
	}

	private final class MyListeners implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_yes:
				// Dismisses before notifying, so the listener runs with the dialog already closed.
				if (ChooseCityDialog.this.isShowing()) {
					ChooseCityDialog.this.dismiss();
				}
				if (mOnDataChangedListener != null) {
					// Each level is resolved in its own try block, so a failed lookup blanks only
					// that level and the ones below it. For example, a province with no cities
					// yields its name and code but empty city and zone strings.
					try{
						province = provinces.getProvinces()
								.get(wvProvince.getCurrentItem()).getProvince();
						provinceCode = provinces.getProvinces()
								.get(wvProvince.getCurrentItem()).getCode();
					}catch(Exception e){
						province = "";
						provinceCode = "";
					}
					try{
						city = provinces.getProvinces()
								.get(wvProvince.getCurrentItem()).getCityList().get(wvCity.getCurrentItem()).getCity();
						cityCode = provinces.getProvinces()
								.get(wvProvince.getCurrentItem()).getCityList().get(wvCity.getCurrentItem()).getCode();
					}catch(Exception e){
						city = "";
						cityCode = "";
					}
					try{
						zone = provinces.getProvinces()
								.get(wvProvince.getCurrentItem()).getCityList().get(wvCity.getCurrentItem()).getCityList().get(wvZone.getCurrentItem()).getName();
						zoneCode = provinces.getProvinces()
								.get(wvProvince.getCurrentItem()).getCityList().get(wvCity.getCurrentItem()).getCityList().get(wvZone.getCurrentItem()).getCode();
					}catch(Exception e){
						zone = "";
						zoneCode = "";
					}
					mOnDataChangedListener.onDataChanged(province, city, zone);
					mOnDataChangedListener.onCodeChanged(provinceCode, cityCode ,zoneCode);
				}
				break;
			case R.id.btn_no:
				if (ChooseCityDialog.this.isShowing()) {
					ChooseCityDialog.this.dismiss();
				}
				break;
			}
		}
	}

	/**
	 * Wrapper for the province list, used as the root of the parsed tree.
	 */
	public static class Provinces implements Serializable {
		private List<Province> provinces;

		public List<Province> getProvinces() {
			return provinces;
		}

		public void setProvinces(List<Province> provinces) {
			this.provinces = provinces;
		}
	}

	/**
	 * One province; getProvince and setProvince read and write the name field, and cityList holds
	 * its cities.
	 */
	public static class Province implements Serializable {
		private String name;
		private String code;
		private List<City> cityList;
		
		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getProvince() {
			return name;
		}

		public void setProvince(String province) {
			this.name = province;
		}

		public List<City> getCityList() {
			return cityList;
		}

		public void setCityList(List<City> provinceList) {
			this.cityList = provinceList;
		}
	}

	/**
	 * One city. Its cityList holds County entries, not cities.
	 */
	public static class City implements Serializable {
		private String city;
		private String code;
		private List<County> cityList;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public List<County> getCityList() {
			return cityList;
		}

		public void setCityList(List<County> cityList) {
			this.cityList = cityList;
		}
	}

	/**
	 * One county, the leaf level, holding just a name and a code.
	 */
	public static class County implements Serializable {
		private String name;
		private String code;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
