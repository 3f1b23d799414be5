/*
 * Shows a list of BodyBean entries as single-choice rows, with one row highlighted and taps
 * reported through CallBack. The constructor picks the starting highlighted index from the bean
 * passed in. getView paints each row from that index: a white background with the right border
 * hidden when selected, and #F8F8F8 with the border shown otherwise. A tap moves the index, stores
 * the tapped bean, redraws every row and only then calls the callback. If setCallBack has not been
 * called yet, taps still move the highlight but nothing is reported.
 */
package com.hk1949.jkhydoc.discovery.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.discovery.data.bean.BodyBean;

import java.util.ArrayList;

public class CatogoryAdapter extends BaseAdapter
{

	private ArrayList<BodyBean> mDatas;
	LayoutInflater mLayoutInflater;
	/**
	 * Index of the highlighted row; it stays 0 when no entry matches the given bean, so the first
	 * row is highlighted by default.
	 */
	int choice = 0;
	/**
	 * The last chosen bean; it starts as the constructor argument and is replaced on each tap.
	 */
	BodyBean selected_first_bean;
	private CallBack callBack;

	public CatogoryAdapter(BodyBean selected_first_bean, ArrayList<BodyBean> datas, Activity mActivity)
	{
		this.mDatas = datas;
		this.selected_first_bean = selected_first_bean;
		mLayoutInflater = mActivity.getLayoutInflater();
		// preselect the item matching the given bean
		for (int i = 0; i < mDatas.size(); i++)
		{
			BodyBean b = mDatas.get(i);
			// Entries are matched by partCode only and the first equal code wins, so with codes A,
			// B, B and a selected B, choice becomes 1.
			if (b.partCode.equals(selected_first_bean.partCode))
			{
				choice = i;
				break;
			}
		}
	}

	@Override
	public int getCount()
	{
		return mDatas.size();
	}

	@Override
	public BodyBean getItem(int position)
	{
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder mViewHolder;
		// A recycled row reuses the holder kept in its tag, so findViewById runs once per inflated
		// row.
		if (convertView == null)
		{
			convertView = mLayoutInflater.inflate(R.layout.catogory_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.initViews(convertView);
			convertView.setTag(mViewHolder);
		}
		else
		{
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// Both branches must set colour and border on every bind, since a recycled view may still
		// show another row's state.
		if (position == choice)
		{
			mViewHolder.lay_itemroot.setBackgroundColor(Color.WHITE);
			mViewHolder.v_right_border.setVisibility(View.GONE);
		}
		else
		{
			mViewHolder.lay_itemroot.setBackgroundColor(Color.parseColor("#F8F8F8"));
			mViewHolder.v_right_border.setVisibility(View.VISIBLE);
		}
		// A new listener is set on every bind so that a recycled row reports the position it now
		// shows, not the one it was first built for.
		mViewHolder.lay_itemroot.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				choice = position;
				selected_first_bean = getItem(position);
				// Redrawing all rows makes the previously highlighted row turn grey and show its
				// border again before the callback runs.
				CatogoryAdapter.this.notifyDataSetChanged();
				if (callBack != null)
				{
					callBack.select(position, selected_first_bean);
				}
			}
		});
		mViewHolder.tv_catogory_name.setText(getItem(position).partName);
		return convertView;
	}

	public void setCallBack(CallBack callBack2)
	{
		this.callBack = callBack2;

	}

	public interface CallBack
	{
		void select(int position, BodyBean bean);
	}

	/**
	 * Holds the child views of one row so later binds skip the lookups.
	 */
	private class ViewHolder
	{
		public View lay_itemroot;
		public TextView tv_catogory_name;
		public View v_right_border;

		public void initViews(View rootView)
		{
			lay_itemroot = rootView.findViewById(R.id.lay_itemroot);
			tv_catogory_name = (TextView) rootView.findViewById(R.id.tv_catogory_name);
			v_right_border = rootView.findViewById(R.id.v_right_border);
		}
	}
}
