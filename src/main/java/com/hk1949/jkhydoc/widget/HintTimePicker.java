/*
 * Shows a popup list of reminder-offset choices, from no reminder up to one week ahead, and
 * reports the tapped row to a Callback. The constructor inflates the layout, fills items from the
 * static Item.texts table and binds the list to MyAdapter, then sets up the window. Each row's
 * click listener passes the matching Item to the callback. The popup does not dismiss itself when
 * a choice is made, so closing it is left to the callback.
 */
package com.hk1949.jkhydoc.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;

import java.util.ArrayList;

public class HintTimePicker extends PopupWindow {
	private LayoutInflater mInflater;
	View rootView;
	private Context context;
	ArrayList<Item> items = new ArrayList<Item>();
	ListView lv_hint_time;
	MyAdapter mAdapter;

	public HintTimePicker(Context context, int initPos) {
		this.context = context;
		initWindow();
	}

	private void initWindow() {
		mInflater = LayoutInflater.from(context);
		rootView = mInflater.inflate(R.layout.hint_time_picker, null);
		lv_hint_time = (ListView) rootView.findViewById(R.id.lv_hint_time);
		initListView();
		// 设置PopupWindow的View
		this.setContentView(rootView);
		// 设置PopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置PopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		ColorDrawable dw = new ColorDrawable(0xffffffff);
		// 设置PopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 返回或者点击空白位置稍失
		this.setFocusable(true);
	}

	private void initListView() {
		// The list is filled before the adapter is attached, so the list sees all ten rows on its
		// first layout without a data-change notification.
		initDatas();
		mAdapter = new MyAdapter();
		lv_hint_time.setAdapter(mAdapter);
	}

	private void initDatas() {
		// Each label is stored with its index, so item.pos can look up the matching entry in
		// Item.times.
		for (int i = 0; i < Item.texts.length; i++) {
			Item item = new Item();
			item.pos = i;
			item.text = Item.texts[i];
			items.add(item);
		}
	}

	public static class Item {
		public int pos;
		public String text;
		/**
		 * Labels line up by index with times: index 6 is one hour, or 60 minutes, and index 9 is
		 * one week, 1440 * 7 = 10080 minutes.
		 */
		public static String[] texts = new String[] {"不提醒", "活动开始前", "5分钟前",
				"10分钟前", "15分钟前", "30分钟前", "1小时前", "1天前", "2天前", "1周前" };
		// 提前提醒的分钟数，Long.MAX_VALUE 表示不提醒
		public static long[] times = new long[] {Long.MAX_VALUE, 0, 5, 10, 15, 30, 60,
				1440, 2880, 1440 * 7 };
	}

	public static interface Callback {
		public void choose(Item item);
	}

	Callback mCallback;

	public void setCallBack(Callback callback) {
		mCallback = callback;
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Item getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder mViewHolder;
			// Rows are reused through the holder stored as the view's tag, so findViewById runs
			// only when a row view is first inflated.
			if (convertView == null) {
				convertView = mInflater
						.inflate(R.layout.single_textview, null);
				mViewHolder = new ViewHolder();
				mViewHolder.initViews(convertView);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			mViewHolder.textView.setText(getItem(position).text);
			mViewHolder.textView.setGravity(Gravity.CENTER);
			// A new listener is set on every bind and replaces the one from the row's previous
			// position, so a recycled view reports the item it currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Without a callback, a tap does nothing.
					if (mCallback != null) {
						mCallback.choose(getItem(position));
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			public TextView textView;

			public void initViews(View convertView) {
				this.textView = (TextView) convertView
						.findViewById(R.id.textView);
			}
		}
	}
}
