/*
 * Presents DepBean entries as single-choice rows, highlighting one and reporting taps through
 * CallBack. The inflater comes from any Context, and the starting highlighted index is the first
 * entry whose deptCode equals the given bean's. Each bind paints the row white without a right
 * border when it is the chosen index, and #F8F8F8 with the border otherwise. A tap moves the
 * index, stores the bean, redraws every row and then calls the callback if it was set. Without a
 * callback the highlight still moves.
 */
package com.hk1949.jkhydoc.discovery.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.discovery.data.bean.DepBean;

import java.util.ArrayList;

public class CatogoryAdapter3 extends BaseAdapter
{

	private ArrayList<DepBean> mDatas;
	LayoutInflater mLayoutInflater;
	/**
	 * Highlighted row index; if no deptCode matches, it keeps 0 and the first row is shown as
	 * selected.
	 */
	int choice = 0;
	/**
	 * Holds the constructor's bean until the first tap, then the most recently tapped bean.
	 */
	DepBean selected_first_bean;
	private CallBack callBack;

	public CatogoryAdapter3(DepBean selected_first_bean, ArrayList<DepBean> datas, Context context)
	{
		this.mDatas = datas;
		this.selected_first_bean = selected_first_bean;
		mLayoutInflater = LayoutInflater.from(context);
		// preselect the item matching the given bean
		for (int i = 0; i < mDatas.size(); i++)
		{
			DepBean b = mDatas.get(i);
			// The match uses deptCode and takes the first hit, so codes P, Q, Q with a selected Q
			// give choice 1.
			if (b.deptCode.equals(selected_first_bean.deptCode))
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
	public DepBean getItem(int position)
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
		// Inflation and view lookups happen only for new rows; recycled rows get their holder from
		// the tag.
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

		// Every bind sets both background and border, since a recycled view can carry the other
		// state.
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
		// Setting the listener on each bind keeps a recycled row reporting its current position.
		mViewHolder.lay_itemroot.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				choice = position;
				selected_first_bean = getItem(position);
				// Redrawing before the callback lets the old row lose its highlight first.
				CatogoryAdapter3.this.notifyDataSetChanged();
				if (callBack != null)
				{
					callBack.select(position, selected_first_bean);
				}
			}
		});
		mViewHolder.tv_catogory_name.setText(getItem(position).deptName);
		return convertView;
	}

	public void setCallBack(CallBack callBack2)
	{
		this.callBack = callBack2;

	}

	public interface CallBack
	{
		void select(int position, DepBean bean);
	}

	/**
	 * Keeps the three child views of a row layout.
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
