/*
 * Binds each Collect, which holds a year, month and day plus a list of CollectContent entries, to
 * a row that shows the formatted date above a nested ListView of those entries. getView reuses row
 * views through a ViewHolder tag, fills the date and a new CollectInfoItemAdapter on every bind,
 * then wires click and long-click on the nested list. Taps are passed to the public
 * itemClickListener field, set through setItemClickListener; while it is null, taps do nothing.
 */
package com.hk1949.jkhydoc.mine.collect.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;
import com.hk1949.jkhydoc.mine.collect.data.model.Collect;
import com.hk1949.jkhydoc.mine.collect.data.model.CollectContent;
import com.hk1949.jkhydoc.utils.DateUtil;
import com.hk1949.jkhydoc.utils.Logger;

import java.util.Calendar;
import java.util.List;

public class CollectItemAdapter
	extends BaseListAdapter<Collect> {

	public CollectItemAdapter(Context context, List<Collect> datas) {
		super(context, datas);
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder mViewHolder;
		// A row is inflated only when no recycled view is offered; the holder is kept as the
		// view's tag so later binds skip the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_collect_item, parent, false);
			mViewHolder = new ViewHolder(convertView);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder)convertView.getTag();
		}

		initValue(mViewHolder, position);
		initEvent(mViewHolder, position, mDatas.get(position));
		return convertView;
	}

	private void initValue(ViewHolder mViewHolder, int position) {
		Collect collect = mDatas.get(position);
		// The calendar starts from the current moment and only year, month and day are
		// overwritten, so the time of day comes from now; the yyyy-MM-dd pattern drops it anyway.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, collect.getYear());
		cal.set(Calendar.MONTH, collect.getMonth());
		cal.set(Calendar.DAY_OF_MONTH, collect.getDay());
		mViewHolder.tvCollectTime.setText(DateUtil.getFormatDate(cal.getTimeInMillis(), "yyyy-MM-dd"));
		// A fresh nested adapter is built on every bind because the recycled row may have shown a
		// different Collect before.
		CollectInfoItemAdapter infoItemAdapter = new CollectInfoItemAdapter(mContext, collect.getCollectItems());
		mViewHolder.lvInfos.setAdapter(infoItemAdapter);
		infoItemAdapter.notifyDataSetChanged();

		initEvent(mViewHolder, position, collect);
	}

	private void initEvent(ViewHolder mViewHolder, final int position, final Collect collect) {

		// Listeners are set again on each bind so the captured collect matches the row this
		// recycled view now shows.
		mViewHolder.lvInfos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (itemClickListener != null) {
					Logger.e("gjj III_III", " position value:" + position + " id value:" + id);
					// This position is the listener's own parameter, the index inside the nested
					// list, so it picks the entry from this Collect's items rather than the outer
					// row.
					itemClickListener.lookDetailInfo(position, collect.getCollectItems().get(position));
				}
			}
		});

		mViewHolder.lvInfos.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (itemClickListener != null)
					itemClickListener.deleteCollect(position, collect.getCollectItems().get(position));
				// Returning true consumes the long press, so no ordinary item click follows it.
				return true;
			}
		});
	}

	private class ViewHolder {
		private TextView tvCollectTime;
		private ListView lvInfos;

		public ViewHolder(View view) {
			tvCollectTime = (TextView)view.findViewById(R.id.tv_collect_time);
			lvInfos = (ListView)view.findViewById(R.id.lv_infos);
		}
	}

	/**
	 * Both callbacks receive the index within one day's nested list together with the entry at
	 * that index.
	 */
	public static interface ItemClickListener {
		public void lookDetailInfo(int position, CollectContent collectContent);

		public void deleteCollect(int position, CollectContent collectContent);
	}

	public ItemClickListener itemClickListener;
}
