/*
 * Shows a three-level drug class tree fetched from the server and hands the class the user picks
 * back to the calling screen. The response, from the network or a cached copy, is parsed into
 * FirstCatogery, SecondCatogery and ThirdCatogery objects in mDatas. Entries whose parent is not
 * yet in the tree are parked in mClass and retried in two later passes. init() then builds one tab
 * per top-level entry and points the ExpandableListView at selected_catogery, the second-level
 * list of the selected tab, which mAdapter reads. Tapping a group without children, or any child,
 * returns classCode and className with RESULT_OK and finishes.
 */
package com.hk1949.jkhydoc.discovery.activity;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.discovery.data.net.DrugUrl;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.request.JsonRequestProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMedicineActivity extends BaseActivity{
	
	int pageNo = 1;
	int pageCount = 30;
	int totalPage = 0;
	
	JsonRequestProxy rq_catogery;
	/**
	 * Top-level entries in response order, filled only by the parse callback; a tab's index, its
	 * tag and its slot in fViews all equal its index here.
	 */
	ArrayList<FirstCatogery> mDatas = new ArrayList<FirstCatogery>();
	HorizontalScrollView hscrollview;
	LinearLayout lay_firstcatogeries;
	ExpandableListView listview;
	View lay_headviewroot;
	
	
	/**
	 * Tab views kept parallel to mDatas so updateFirstCatogery can re-mark the underline by index.
	 */
	ArrayList<View> fViews = new ArrayList<View>();
	
	/**
	 * Second-level entries of the selected tab; the adapter reads only this list, so group
	 * positions index straight into it.
	 */
	ArrayList<SecondCatogery> selected_catogery = new ArrayList<SecondCatogery>();
	
	/**
	 * The first tab is selected on opening, and init() shows mDatas.get() at this index.
	 */
	int  selected_firstcatogery_index = 0;

	/**
	 * Second- and third-level entries whose parent was not in the tree when first read; the retry
	 * passes remove each one that gets attached, and any left over are logged and never shown.
	 */
	private ArrayList<ClassItem> mClass = new ArrayList<ClassItem>();

	@Override
	protected void initView() {

	}

	@Override
	protected void initValue() {

	}

	@Override
	protected void initEvent() {

	}

	@Override
	protected void initRequest() {

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_medicine);
		// 设置返回键
		findViewById(R.id.iv_top_left_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lay_headviewroot = findViewById(R.id.lay_headviewroot);

		// Views must be looked up before the request is sent, since the response callback calls
		// init(), which uses lay_firstcatogeries and listview.
		initViews();
		
		initRQs();
		
		rqAllCatogery();
	}
	
	/**
	 * Builds the tab strip and wires the list. It needs at least one top-level entry, because
	 * mDatas.get(selected_firstcatogery_index) runs after the loop whatever the list size.
	 */
	private void init(){
		
		fViews.clear();
		for(int i = 0; i < mDatas.size(); i++){
			
			FirstCatogery f = mDatas.get(i);
			
			View fView = getLayoutInflater().inflate(R.layout.medicine_firstcatogery_item, null);
			
			TextView tv_name = (TextView) fView.findViewById(R.id.tv_name);
			View v_tab_bottom = fView.findViewById(R.id.v_tab_bottom);
			View v_right_line = fView.findViewById(R.id.v_right_line);
			// Same visibility rule that updateFirstCatogery applies, with index 0 as the
			// selection.
			if(i == 0){
				v_tab_bottom.setVisibility(View.VISIBLE);
			}else{
				v_tab_bottom.setVisibility(View.INVISIBLE);
			}

			tv_name.setText(f.name);
			
			fViews.add(fView);
			
			lay_firstcatogeries.addView(fView);
			
			// The click listener reads this tag back to learn which tab was tapped, since every
			// tab gets its own listener but shares the same code.
			fView.setTag(new Integer(i));
			
			fView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					selected_firstcatogery_index = (Integer) v.getTag();
					
					updateFirstCatogery();
					
					// Scroll offset is the tab width times the index plus 1 px per preceding tab,
					// capped at the strip's measured width; for 120 px tabs and index 3 it is
					// 120*3 + 3 = 363.
					int offset = v.getMeasuredWidth()*selected_firstcatogery_index + 1*selected_firstcatogery_index;
					if(offset  > lay_firstcatogeries.getMeasuredWidth()){
						offset = lay_firstcatogeries.getMeasuredWidth();
					}
					hscrollview.scrollTo(offset, 0);
					
					selected_catogery.clear();
					selected_catogery.addAll(mDatas.get(selected_firstcatogery_index).childs);
					// Setting the adapter again is what makes the list redraw for the new tab,
					// because mAdapter's registerDataSetObserver keeps no observer.
					listview.setAdapter(mAdapter);
				}
			});
		}
		
		selected_catogery.addAll(mDatas.get(selected_firstcatogery_index).childs);
		
		listview.setAdapter(mAdapter);
		
		// Returning true consumes the click so the group does not expand; returning false leaves
		// the list to expand or collapse groups that have children.
		listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				
				
				// A second-level entry with no third-level children is itself a pickable class, so
				// the group click returns it directly.
				if(selected_catogery.get(groupPosition).childs.size() == 0){
					Intent intent = new Intent();
					intent.putExtra("classCode", selected_catogery.get(groupPosition).classCode);
					intent.putExtra("className", selected_catogery.get(groupPosition).name);
					setResult(RESULT_OK, intent);
					finish();
					return true;
				}
				
				return false;
			}
		});
		
		// Every child is a third-level class, so a child click always returns it and closes the
		// screen.
		listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				
				
				Intent intent = new Intent();
				intent.putExtra("classCode", selected_catogery.get(groupPosition).childs.get(childPosition).classCode);
				intent.putExtra("className", selected_catogery.get(groupPosition).childs.get(childPosition).name);
				setResult(RESULT_OK, intent);
				finish();
				return true;
			}
		});
		
	}
	
    /**
     * Loops over mDatas.size() but indexes fViews, so the two lists must stay the same length, as
     * init() keeps them.
     */
    private void updateFirstCatogery(){
		
		for(int i = 0; i < mDatas.size(); i++){
			
			View fView = fViews.get(i);
			View v_tab_bottom = fView.findViewById(R.id.v_tab_bottom);
			if(i == selected_firstcatogery_index){
				v_tab_bottom.setVisibility(View.VISIBLE);
			}else{
				v_tab_bottom.setVisibility(View.INVISIBLE);
			}
		}
		
	}
	
	private void initRQs(){
		
		rq_catogery = new JsonRequestProxy(getActivity(), DrugUrl.queryAllClass());
		// Both the cached and the live result go through the same onResponse below; 86400000 ms is
		// 24 × 60 × 60 × 1000, that is 24 hours.
		rq_catogery.setCache(true);
		// 缓存一天
		rq_catogery.setCacheTime(86400000L);
		rq_catogery.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
			
			@Override
			public void onResponseSuccess(String response) {
				onResponse(response);
			}
			
			@Override
			public void onResponseLocal(String response) {
				onResponse(response);
			}
			
			private void onResponse(String response){
				// The dialog is hidden before parsing so that it is also dismissed when the body
				// is rejected or parsing throws.
				hideProgressDialog();
				 JSONObject responseJSON = JsonUtil.getSuccess(getActivity(), response);
			       if (responseJSON != null) {
			    	   try {
			    		   
			               // Any missing key or wrong type throws JSONException, which ends the
			               // whole parse in the catch below; entries added before that stay in
			               // mDatas and init() is not called.
			               JSONArray data = responseJSON.getJSONArray("data");
							for(int i = 0; i < data.length(); i++){
								JSONObject obj = data.getJSONObject(i);
								
								String classCode = obj.getString("classCode");
								String className = obj.getString("className");
								int codeLevel = obj.getInt("codeLevel");
								String parentCode = obj.getString("parentCode");
								boolean endSign = obj.getBoolean("endSign");
								
								// Level-1 entries become tabs in the order the response lists
								// them.
								if(1 == codeLevel){
									
									FirstCatogery f = new FirstCatogery();
									f.name = className;
									f.classCode = classCode;
									
									mDatas.add(f);
								}else{
									// A level-2 entry attaches to the first top-level entry whose
									// classCode equals its parentCode.
									if(2 == codeLevel){
										
										boolean added = false;
										for(FirstCatogery f : mDatas){
											if(f.classCode.equals(parentCode)){
												
												SecondCatogery s = new SecondCatogery();
												s.classCode = classCode;
												s.name = className;
												f.childs.add(s);
												
												added = true;
												
												
												break;
											}
										}
										
										// Its parent may come later in the response, so the entry
										// waits in mClass for the retry passes.
										if(!added){
											//把二级暂时放入到另一个缓冲里面

											ClassItem item = new ClassItem();
											item.classCode = classCode;
											item.className = className;
											item.codeLevel = codeLevel;
											item.endSign = endSign;
											item.parentCode = parentCode;
											
											mClass.add(item);
										}
										
									}else if(3 == codeLevel){
										
										boolean added = false;
										
										aLabel:
										for(FirstCatogery f : mDatas){
											// The top-level entry is chosen by classCode prefix,
											// then the second level by an exact parentCode match;
											// if several top-level codes are prefixes, each is
											// tried in order until one holds the parent.
											if(classCode.startsWith(f.classCode)){
												
												
												for(SecondCatogery s : f.childs){
													if(s.classCode.equals(parentCode)){
														
														ThirdCatogery t = new ThirdCatogery();
														t.classCode = classCode;
														t.name = className;
														added = true;
														
														s.childs.add(t);
														
														// Leaves both loops at once so that the entry is
														// added only once.
														break aLabel;
													}
												}
												
											}
										}
										
										if(!added){
											
											//把三级暂时放入到另一个缓冲里面
											
											ClassItem item = new ClassItem();
											item.classCode = classCode;
											item.className = className;
											item.codeLevel = codeLevel;
											item.endSign = endSign;
											item.parentCode = parentCode;
											
											mClass.add(item);
											
										}
										
									}else{
										// Levels other than 1, 2 and 3 are only logged and
										// dropped.
										Logger.e("错误1发生");
									}
								}
							}
							
							Logger.e("剩余未分类1 "+mClass.size());
							for(ClassItem item : mClass){
								Logger.e("code "+item.classCode+ " name "+item.className+" parent "+item.parentCode);
							}
							
							// Second pass: all level-1 entries now exist, so parked level-2
							// entries can attach; a parked level-3 entry listed before its parked
							// level-2 parent still fails here. Example: the order [L3 x under y,
							// L2 y under z, L1 z] parks x and y, this pass places y but not x, and
							// the third pass places x.
							aLabel:
							for(Iterator<ClassItem> iterator = mClass.iterator(); iterator.hasNext();){
								ClassItem item = iterator.next();
								if(2 == item.codeLevel){
									
									for(FirstCatogery f : mDatas){
										if(f.classCode.equals(item.parentCode)){
											
											SecondCatogery s = new SecondCatogery();
											s.classCode = item.classCode;
											s.name = item.className;
											f.childs.add(s);
											
											// Removing through the iterator avoids the
											// ConcurrentModificationException that a for-each loop
											// over mClass would throw.
											iterator.remove();
											
											break;
										}
									}
									
								}else if(3 == item.codeLevel){
									
									for(FirstCatogery f : mDatas){
										
										if(item.classCode.startsWith(f.classCode)){
											
											for(SecondCatogery s : f.childs){
												if(s.classCode.equals(item.parentCode)){
													
													ThirdCatogery t = new ThirdCatogery();
													t.classCode = item.classCode;
													t.name = item.className;
													
													s.childs.add(t);
													
													iterator.remove();
													
													// Jumps to the next parked item, so the outer loop
													// cannot reach iterator.remove() a second time for
													// the same item.
													continue aLabel;
												}
											}
											
										}
										
									}
									
									
								}else{
									Logger.e("错误2发生");
								}
								
							}
							
							Logger.e("剩余未分类2 "+mClass.size());

							// Third pass: retries level-3 entries now that every second-level
							// entry that could be placed is in the tree.
							aLabel:
							for(Iterator<ClassItem> iterator = mClass.iterator(); iterator.hasNext();){
								ClassItem item = iterator.next();
								
								if(3 == item.codeLevel){
									
									for(FirstCatogery f : mDatas){
										
										if(item.classCode.startsWith(f.classCode)){
											
											for(SecondCatogery s : f.childs){
												if(s.classCode.equals(item.parentCode)){
													
													ThirdCatogery t = new ThirdCatogery();
													t.classCode = item.classCode;
													t.name = item.className;
													
													s.childs.add(t);
													
													iterator.remove();
													
													continue aLabel;
												}
											}
											
										}
										
									}
									
									
								}else{
									// Any level-2 entry still parked here has no matching
									// top-level parent, so it is only logged.
									Logger.e("错误3发生");
								}
								
							}
							
							Logger.e("剩余未分类3 "+mClass.size());
							
							// Tabs and lists are built only after all three passes, so they show
							// the complete tree.
							init();
			    		   
			    		   
						} catch (JSONException e) {
							e.printStackTrace();
							ToastFactory.showToast(getActivity(), "解析失败");
						}
			       }
				
			}
			
			@Override
			public void onResponseError(String erroMessage) {
				// The server's error text is shown as it is, after the dialog is dismissed.
				hideProgressDialog();
				ToastFactory.showToast(getActivity(), erroMessage);
			}
			
			@Override
			public void onResult(String response) {
				
			}
		});
		
	}
	
	private void rqAllCatogery(){
		
		showProgressDialog("");
		// Any request still in flight is cancelled first, so only one response feeds the parse;
		// the dialog shown above is hidden in whichever callback runs.
		rq_catogery.cancel();
		
		HashMap<String, String> params = new HashMap<String, String>();
		
		rq_catogery.post(params);
		
	}

	private void initViews() {
		findViewById(R.id.iv_top_right2).setVisibility(View.GONE);

		listview = (ExpandableListView) findViewById(R.id.listview);
		// The default expand arrow is removed; getGroupView draws a +/- marker in its place.
		listview.setGroupIndicator(null);
		
		hscrollview = (HorizontalScrollView) findViewById(R.id.hscrollview);
		lay_firstcatogeries = (LinearLayout) findViewById(R.id.lay_firstcatogeries);
	}
	
	private ArrayList<FirstCatogery> getFakeCatogeries(){
		
		ArrayList<FirstCatogery> datas = new ArrayList<FirstCatogery>();
		
		FirstCatogery f1 = new FirstCatogery();
		f1.name = "中药";
		FirstCatogery f2 = new FirstCatogery();
		f2.name = "西药";
		FirstCatogery f3 = new FirstCatogery();
		f3.name = "合剂";
		FirstCatogery f4 = new FirstCatogery();
		f4.name = "口服";
		
		datas.add(f1);
		datas.add(f2);
		datas.add(f3);
		datas.add(f4);
		
		for(int i = 0; i < datas.size(); i++){
			
			FirstCatogery fc = datas.get(i);
			fc.childs = new ArrayList<SecondCatogery>();
			
			for(int j = i+10; j < i+20; j++){
				
				SecondCatogery s = new SecondCatogery();
				s.name = "二级类别 "+i+" "+j;
				s.childs = new ArrayList<ThirdCatogery>();
				fc.childs.add(s);
				
				for(int n = j+10;n < j+20; n++){
					
					ThirdCatogery t = new ThirdCatogery();
					t.name = "三级类别 "+i+" "+j +" "+n;
					
					s.childs.add(t);
				}
				
			}
			
		}
		
		return datas;
		
	}
	
	private class FirstCatogery{
		
		public String classCode;
		
		public String name;
		
		/**
		 * Created non-null so the parse can add children without checking.
		 */
		public ArrayList<SecondCatogery> childs = new ArrayList<GroupMedicineActivity.SecondCatogery>();
		
		
	}
	
	private class SecondCatogery{
		
		public String classCode;
		
		public String name;
		
		public ArrayList<ThirdCatogery> childs = new ArrayList<GroupMedicineActivity.ThirdCatogery>();
		
		
	}
	
	private class ThirdCatogery{
		
		public String classCode;
		
		public String name;
		
	}
	
	/**
	 * Raw fields of a parked entry, kept until a retry pass can build the matching tree object.
	 */
	private class ClassItem{
		
		public String classCode;
		
		public String className;
		
		public int codeLevel;
		
		public boolean endSign;
		
		public String parentCode;
		
	}
	
	/**
	 * Reads only selected_catogery. Item lookups return null and every id is 0, so the list relies
	 * on positions alone.
	 */
	private BaseExpandableListAdapter mAdapter = new BaseExpandableListAdapter() {
		
		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			
		}
		
		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			
		}
		
		@Override
		public void onGroupExpanded(int groupPosition) {
			
		}
		
		@Override
		public void onGroupCollapsed(int groupPosition) {
			
		}
		
		@Override
		public boolean isEmpty() {
			return false;
		}
		
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
		@Override
		public boolean hasStableIds() {
			return false;
		}
		
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			
			// A recycled row keeps its old text, so every field is set again below, including the
			// empty marker for leaf groups.
			if(null == convertView){
				convertView = getLayoutInflater().inflate(R.layout.medicine_second_catogery, null);
			}
			
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_marker = (TextView) convertView.findViewById(R.id.tv_marker);
			
			SecondCatogery s = selected_catogery.get(groupPosition);
			
			tv_name.setText(s.name);
			
			// The marker shows "-" when the group is expanded and "+" when it is collapsed; it
			// stays empty for groups with no children, since tapping those closes the screen.
			if(!s.childs.isEmpty()){
				if(listview.isGroupExpanded(groupPosition)){
					tv_marker.setText("-");
				}else{
					tv_marker.setText("+");
				}
			}else{
				tv_marker.setText("");
			}
			
			return convertView;
		}
		
		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}
		
		@Override
		public int getGroupCount() {
			return selected_catogery.size();
		}
		
		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}
		
		@Override
		public long getCombinedGroupId(long groupId) {
			return 0;
		}
		
		@Override
		public long getCombinedChildId(long groupId, long childId) {
			return 0;
		}
		
		@Override
		public int getChildrenCount(int groupPosition) {
			return selected_catogery.get(groupPosition).childs.size();
		}
		
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			

			if(null == convertView){
				convertView = getLayoutInflater().inflate(R.layout.medicine_third_catogery, null);
			}
			
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			
			// The child position indexes the third-level list of the group at the same position in
			// selected_catogery.
			ThirdCatogery t = selected_catogery.get(groupPosition).childs.get(childPosition);
			tv_name.setText(t.name);
			
			return convertView;
		}
		
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}
		
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}
		
		@Override
		public boolean areAllItemsEnabled() {
			return true;
		}
	};
	

}
