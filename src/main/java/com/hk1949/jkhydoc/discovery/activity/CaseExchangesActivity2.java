/*
 * Shows a paged, pull-to-refresh list of clinical cases fetched from the server, optionally
 * filtered by a department picked in a popup. onCreate builds the views, wires the title bar,
 * creates both request proxies and then asks for page 1. Each case response clears the list on
 * page 1, appends the parsed rows and advances pageNo while more pages remain. The department list
 * is fetched on the first right-title click, split into first and second levels and shown in the
 * popup; picking a department stores it in selected_dep, resets pageNo to 1 and reloads the cases.
 */
package com.hk1949.jkhydoc.discovery.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.discovery.adapter.CatogoryAdapter3;
import com.hk1949.jkhydoc.discovery.adapter.CatogorySubAdapter3;
import com.hk1949.jkhydoc.discovery.data.bean.DepBean;
import com.hk1949.jkhydoc.discovery.data.net.ClinicCaseUrl;
import com.hk1949.jkhydoc.discovery.data.net.DeptUrl;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.healthmonitor.data.net.RawResourcesUrl;
import com.hk1949.jkhydoc.mine.collect.ui.activity.CollectionHelper;
import com.hk1949.jkhydoc.model.CaseBean;
import com.hk1949.jkhydoc.url.URL;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.request.JsonRequestProxy;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类：病例交流
 */
public class CaseExchangesActivity2 extends BaseActivity {

	/**
	 * Anchor view below which the department popup drops down.
	 */
	View lay_headviewroot;

	PullToRefreshListView listview;
	MyAdapter mAdapter;

	JsonRequestProxy rq_cases;
	/**
	 * Backing list shared by reference with MyAdapter, so changes here appear after
	 * notifyDataSetChanged.
	 */
	ArrayList<CaseBean> mDatas = new ArrayList<CaseBean>();

	/**
	 * Department used as the case filter; while null no deptCode is sent.
	 */
	DepBean selected_dep;
	JsonRequestProxy rq_deps;

	// 分页查询的起始页
	int pageNo = 1;
	// 分页查询的每页查询数
	int pageCount = 30;
	private CommonTitle commonTitle;

	@Override
	protected void initView() {
		commonTitle = (CommonTitle) findViewById(R.id.ct_title);
	}

	@Override
	protected void initValue() {

	}

	@Override
	protected void initEvent() {
		commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
			@Override
			public void onLeftClick() {
				finish();
			}

			@Override
			public void onRightClick() {
				// The department menu is empty until a load succeeds, so the first click fetches
				// it and the popup is then opened from the response handler.
				if (dep_first_menu.isEmpty()) {
					rqDeps();
				} else {
					chooseDep(lay_headviewroot);
				}
			}
		});
	}

	@Override
	protected void initRequest() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case_exchange2);
		// initViews runs first because listview and mAdapter, which the case response handler
		// uses, are created there.
		initViews();
		initView();
		initEvent();
		initRQs();

		// The dialog is hidden again in both the result and the error callback of the case
		// request.
		showProgressDialog("");
		rqCases();
	}

	private void initRQs() {
		rq_cases = new JsonRequestProxy(ClinicCaseUrl.queryCases());
		rq_cases.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
			@Override
			public void onResult(String response) {
				// Ends the refresh animation and the dialog before parsing, so they stop even when
				// parsing fails below.
				listview.onRefreshComplete();
				hideProgressDialog();

				JSONObject jsonOBJ = JsonUtil.getSuccess(getActivity(), response);
				if (jsonOBJ != null) {
					try {
						// 总记录数
						JSONObject data = jsonOBJ.getJSONObject("data");
						int totalRecord = data.getInt("totalRecord");

						// 计算可查询到的总页数
						int totalPage = (int) Math.ceil((double) totalRecord / pageCount);

						/*
						 * 如果为首页，清除上次的查询记录，等待下一页的新记录。
						 */
						if (pageNo == 1)
							mDatas.clear();

						/*
						 * 还有下一页时页码加一并允许上拉加载，否则只允许下拉刷新。
						 */
						if (pageNo < totalPage) {
							// Example: totalRecord 65 with pageCount 30 gives totalPage ceil(2.17)
							// = 3; after page 1, pageNo becomes 2 and pull-up is enabled; after
							// page 3, pageNo stays 3 and only pull-down remains.
							pageNo++;
							listview.setMode(PullToRefreshBase.Mode.BOTH);
						} else {
							listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}

						// An empty page only adds a toast; the adapter is still notified, so a
						// cleared first page shows as an empty list.
						JSONArray objectList = data.getJSONArray("objectList");
						if (objectList.length() == 0)
							ToastFactory.showToast(getActivity(), "未查询到该科室病例");

						for (int i = 0; i < objectList.length(); i++) {
							JSONObject obj = objectList.getJSONObject(i);
							// Each object must carry all four keys; getInt and getString throw
							// JSONException on a missing key, which stops parsing the rest of the
							// page.
							int caseIdNo = obj.getInt("caseIdNo");
							String caseTitle = obj.getString("caseTitle");
							String casePic = obj.getString("casePic");
							String caseOrganization = obj.getString("caseOrganization");

							CaseBean bean = new CaseBean();
							bean.caseIdNo = caseIdNo;
							bean.caseTitle = caseTitle;
							bean.casePic = casePic;
							bean.caseOrganization = caseOrganization;
							mDatas.add(bean);
						}

						mAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						ToastFactory.showToast(getActivity(), "解析失败");
					}

				}
			}

			// Case responses are handled only in onResult; the other success callbacks are left
			// empty.
			@Override
			public void onResponseSuccess(String response) {

			}

			@Override
			public void onResponseLocal(String response) {

			}

			@Override
			public void onResponseError(String erroMessage) {
				// Clears the refresh state and dialog so the list can be pulled again after a
				// failure.
				listview.onRefreshComplete();
				hideProgressDialog();

				ToastFactory.showToast(getActivity(), erroMessage, "获取失败");
			}
		});

		// 获得科室分类信息
		rq_deps = new JsonRequestProxy(getActivity(), DeptUrl.queryDeps());
		// Department responses are cached under cache_departments for 604800000 ms, which is 7
		// days.
		rq_deps.setCache(true);
		rq_deps.setCacheTime(604800000L);
		rq_deps.setCacheName("cache_departments");
		rq_deps.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
			@Override
			public void onResponseSuccess(String response) {
				onResponse(response);
			}

			// onResponseSuccess and onResponseLocal share this parser.
			private void onResponse(String response) {
				hideProgressDialog();
				JSONObject responseJSON = JsonUtil.getSuccess(getActivity(), response);
				if (responseJSON != null) {
					try {
						// Both menus are rebuilt from scratch on every response, so a repeated
						// load does not duplicate entries.
						dep_first_menu.clear();
						dep_second_menu.clear();
						JSONArray data = responseJSON.getJSONArray("data");
						for (int i = 0; i < data.length(); i++) {
							JSONObject depJson = data.getJSONObject(i);
							String deptCode = depJson.getString("deptCode");
							String deptName = depJson.getString("deptName");
							String parentCode = depJson.getString("parentCode");
							int codeLevel = depJson.getInt("codeLevel");
							String clinicalDocSign = depJson.getString("clinicalDocSign");

							DepBean bean = new DepBean();
							bean.deptCode = deptCode;
							bean.deptName = deptName;
							bean.parentCode = parentCode;
							bean.codeLevel = codeLevel;

							// Only entries with clinicalDocSign "1" are kept, level 1 into the
							// first menu and level 2 into the second; any other codeLevel is
							// dropped.
							if (codeLevel == 1) {
								if ("1".equals(clinicalDocSign)) {
									// clinicalDocSign 为 "1" 时才显示
									dep_first_menu.add(bean);
								}
							} else if (codeLevel == 2) {
								if ("1".equals(clinicalDocSign)) {
									// clinicalDocSign 为 "1" 时才显示
									dep_second_menu.add(bean);
								}
							}
						}

						// The first top-level department is preselected and handed to the popup
						// adapters; with no qualifying departments nothing opens and the next
						// click fetches again.
						if (!dep_first_menu.isEmpty()) {
							selected_dep_bean = dep_first_menu.get(0);
							chooseDep(lay_headviewroot);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						ToastFactory.showToast(getActivity(), "解析失败");
					}
				}
			}

			@Override
			public void onResponseLocal(String response) {
				onResponse(response);
			}

			@Override
			public void onResponseError(String erroMessage) {
				hideProgressDialog();
				ToastFactory.showToast(getActivity(), erroMessage);
			}

			@Override
			public void onResult(String response) {

			}
		});
	}

	private void chooseDep(View v) {
		View content = getActivity().getLayoutInflater().inflate(R.layout.popup_window_dep_for_disease, null);
		final PopupWindow mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		mPopupWindow.setContentView(content);
		initPopViews2(mPopupWindow, content);
		mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
		// The empty BitmapDrawable background together with setOutsideTouchable lets a touch
		// outside dismiss the popup.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.update();
		mPopupWindow.showAsDropDown(v);
	}

	private void rqDeps() {
		showProgressDialog("");
		// Cancels any pending department request before posting a new one with no parameters.
		rq_deps.cancel();
		HashMap<String, String> params = new HashMap<String, String>();
		rq_deps.post(params);
	}

	private void initViews() {
		lay_headviewroot = findViewById(R.id.lay_headviewroot);
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts from page 1 so the handler clears the old rows; pull-up
				// reuses pageNo, which the last response already advanced.
				pageNo = 1;
				rqCases();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				rqCases();
			}
		});
		mAdapter = new MyAdapter(getActivity(), mDatas);
		listview.setAdapter(mAdapter);
	}

	private void rqCases() {
		// Cancelling first avoids two overlapping page requests when the user pulls again or
		// changes department.
		rq_cases.cancel();

		HashMap<String, String> params = new HashMap<String, String>();
		// deptCode is sent only when a selected department has a non-empty code; otherwise the
		// filter is left out.
		if (selected_dep != null) {
			if (!TextUtils.isEmpty(selected_dep.deptCode))
				params.put("deptCode", selected_dep.deptCode);
		}
		params.put("pageCount", "" + pageCount);
		params.put("pageNo", "" + pageNo);

		rq_cases.post(params);
	}

	/**
	 * Renders each CaseBean as a row with picture, title and organization, and opens its detail
	 * page on click.
	 */
	private class MyAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		ArrayList<CaseBean> mDatas;

		public MyAdapter(Activity activity, ArrayList<CaseBean> datas) {
			mInflater = activity.getLayoutInflater();
			mDatas = datas;
		}

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public CaseBean getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder mChildViewHolder;
			// Rows are inflated once and then recycled; the ViewHolder kept in the tag avoids
			// repeated findViewById lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.caseexchanges_child_item, null);
				mChildViewHolder = new ViewHolder();
				mChildViewHolder.initViews(convertView);
				convertView.setTag(mChildViewHolder);
			} else {
				mChildViewHolder = (ViewHolder) convertView.getTag();
			}

			final CaseBean bean = getItem(position);
			mChildViewHolder.tv_child_title.setText(bean.caseTitle);
			Calendar.getInstance();
			mChildViewHolder.tv_child_content.setText(bean.caseOrganization);
			ImageLoader.displayImage(bean.casePic, mChildViewHolder.iv_pic, ImageLoader.getCommon(R.drawable.default_liebiao_fuwu));

			// The listener is set again on every bind so a recycled row opens the case it now
			// shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 跳转到病例详情
					Intent intent = new Intent(getActivity(), SharedWebViewer.class);
					// Passes the collection type, case id, title and a detail URL built from the
					// id to SharedWebViewer.
					intent.putExtra("type", URL.getEnumValue(CollectionHelper.CollectEnum.ClinicCase));
					intent.putExtra("id", bean.caseIdNo);
					intent.putExtra("title", bean.caseTitle);// 设置headline
					intent.putExtra("URL",RawResourcesUrl.getClinicCaseDetail("" + bean.caseIdNo));
					startActivity(intent);
				}
			});

			return convertView;
		}

		private class ViewHolder {

			public ImageView iv_pic;
			public TextView tv_child_title;
			public TextView tv_child_content;

			public void initViews(View rootView) {
				iv_pic = (ImageView) rootView.findViewById(R.id.iv_pic);
				tv_child_title = (TextView) rootView.findViewById(R.id.tv_child_title);
				tv_child_content = (TextView) rootView.findViewById(R.id.tv_child_content);
			}
		}

	}

	// 科室分类菜单
	private ArrayList<DepBean> dep_first_menu = new ArrayList<DepBean>();// 一级科室分类
	private ArrayList<DepBean> dep_second_menu = new ArrayList<DepBean>();// 二级科室分类
	/**
	 * Top-level department chosen in the popup; it is kept between popup openings and passed to
	 * both adapters.
	 */
	private DepBean selected_dep_bean;

	/**
	 * Wires one popup instance: lv_catogory lists the first-level menu and lv_catogory_sub the
	 * second-level menu for the chosen parent.
	 */
	private void initPopViews2(final PopupWindow mPopupWindow, View popViews) {

		View v_remain = popViews.findViewById(R.id.v_remain);
		v_remain.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the spare area dismisses the popup; returning false leaves the event
				// unconsumed.
				mPopupWindow.dismiss();
				return false;
			}
		});

		final ListView lv_catogory_sub = (ListView) popViews.findViewById(R.id.lv_catogory_sub);
		final CatogorySubAdapter3 mCatogorySubAdapter = new CatogorySubAdapter3(selected_dep_bean, dep_second_menu, getActivity());
		lv_catogory_sub.setAdapter(mCatogorySubAdapter);
		mCatogorySubAdapter.setCallBack(new CatogorySubAdapter3.CallBack() {
			@Override
			public void select(int pos, DepBean bean) {
				selected_dep = bean;
				mPopupWindow.dismiss();
				pageNo = 1;
				rqCases();
			}
		});

		ListView lv_catogory = (ListView) popViews.findViewById(R.id.lv_catogory);
		final CatogoryAdapter3 mCatogoryAdapter = new CatogoryAdapter3(selected_dep_bean, dep_first_menu, getActivity());
		lv_catogory.setAdapter(mCatogoryAdapter);
		mCatogoryAdapter.setCallBack(new CatogoryAdapter3.CallBack() {
			@Override
			public void select(int pos, DepBean bean) {
				selected_dep_bean = bean;

				// A second-level department belongs to the chosen parent when its deptCode starts
				// with the parent's code, e.g. 0102 under 01; one match is enough to rebuild the
				// sub list and keep the popup open.
				boolean hasChild = false;
				for (DepBean b : dep_second_menu) {
					if (b.deptCode.startsWith(selected_dep_bean.deptCode)) {
						hasChild = true;
						CatogorySubAdapter3 mCatogorySubAdapter = new CatogorySubAdapter3(selected_dep_bean, dep_second_menu, getActivity());
						mCatogorySubAdapter.setCallBack(new CatogorySubAdapter3.CallBack() {
							@Override
							public void select(int pos, DepBean bean) {
								selected_dep = bean;
								mPopupWindow.dismiss();
								pageNo = 1;
								rqCases();
							}
						});
						lv_catogory_sub.setAdapter(mCatogorySubAdapter);
						break;
					}
				}

				// A top-level department with no children is applied directly as the filter and
				// the popup closes.
				if (!hasChild) {
					mPopupWindow.dismiss();
					selected_dep = bean;
					pageNo = 1;
					rqCases();
				}
			}
		});
	}
}
