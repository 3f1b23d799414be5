/*
 * Shows MedicalBean entries as single-choice rows and reports taps through CallBack. The
 * constructor finds the starting highlighted index by classCode. getView colours each row against
 * that index, using white with no right border for the selected row and #F8F8F8 with the border
 * for the rest. A tap updates the index and the stored bean, redraws all rows and then notifies
 * the callback if one is set. The callback can be set after construction; earlier taps only move
 * the highlight.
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
import com.hk1949.jkhydoc.discovery.data.bean.MedicalBean;

import java.util.ArrayList;

public class CatogoryAdapter2 extends BaseAdapter
{

	private ArrayList<MedicalBean> mDatas;
	LayoutInflater mLayoutInflater;
	/**
	 * Highlighted row index; it stays 0 when no classCode matches, so the first row starts
	 * highlighted, and it is unused when the list is empty because getCount is then 0.
	 */
	int choice = 0;
	/**
	 * Starts as the bean given to the constructor and is replaced by each tapped bean.
	 */
	MedicalBean selected_first_bean;
	private CallBack callBack;

	public CatogoryAdapter2(MedicalBean medicalBean, ArrayList<MedicalBean> datas, Activity mActivity)
	{
		this.mDatas = datas;
		this.selected_first_bean = medicalBean;
		mLayoutInflater = mActivity.getLayoutInflater();
		// preselect the item matching the given bean
		for (int i = 0; i < mDatas.size(); i++)
		{
			MedicalBean b = mDatas.get(i);
			// The loop stops at the first equal classCode, so with codes X, Y, Y and a selected Y,
			// choice is 1.
			if (b.classCode.equals(medicalBean.classCode))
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
	public MedicalBean getItem(int position)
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
		// The holder is created only when a row is inflated and read back from the tag when a row
		// is recycled.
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

		// Both states are written on every bind because the view may be recycled from a row in the
		// other state.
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
		// The listener is replaced on each bind so that it captures the position currently bound
		// to this view.
		mViewHolder.lay_itemroot.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				choice = position;
				selected_first_bean = getItem(position);
				// The full redraw clears the old highlight before the callback sees the new
				// selection.
				CatogoryAdapter2.this.notifyDataSetChanged();
				if (callBack != null)
				{
					callBack.select(position, selected_first_bean);
				}
			}
		});
		mViewHolder.tv_catogory_name.setText(getItem(position).className);
		return convertView;
	}

	public void setCallBack(CallBack callBack2)
	{
		this.callBack = callBack2;

	}

	public interface CallBack
	{
		void select(int position, MedicalBean bean);
	}

	/**
	 * Caches the three child views of one row.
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
