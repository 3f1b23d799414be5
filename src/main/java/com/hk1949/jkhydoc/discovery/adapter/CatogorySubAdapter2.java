/*
 * Lists the MedicalBean children of one chosen parent as plain rows and reports taps through
 * CallBack. The constructor reads the full list and keeps, in their original order, only entries
 * whose parentCode equals the parent's classCode. getView shows each className and sets a row-wide
 * listener that reports the position and bean. The caller's list is only read, never changed.
 */
package com.hk1949.jkhydoc.discovery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.discovery.data.bean.MedicalBean;

import java.util.ArrayList;

public class CatogorySubAdapter2 extends BaseAdapter
{

	private ArrayList<MedicalBean> mDatas = new ArrayList<MedicalBean>();
	LayoutInflater mLayoutInflater;
	MedicalBean selected_first_bean;
	private CallBack callBack;

	public CatogorySubAdapter2(MedicalBean selected_first_bean, ArrayList<MedicalBean> second_body_catogeries,
			BaseActivity mActivity)
	{
		mLayoutInflater = mActivity.getLayoutInflater();
		this.selected_first_bean = selected_first_bean;
		// keep only the children of the selected parent
		for (MedicalBean bean : second_body_catogeries)
		{
			// This is an exact match, unlike a prefix test; if no entry matches, mDatas stays
			// empty and getCount returns 0.
			if (bean.parentCode.equals(selected_first_bean.classCode))
			{
				this.mDatas.add(bean);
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
		if (convertView == null)
		{
			convertView = mLayoutInflater.inflate(R.layout.catogory_subitem, null);
			mViewHolder = new ViewHolder();
			mViewHolder.initViews(convertView);
			convertView.setTag(mViewHolder);
		}
		else
		{
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// Held in a final local so the click reports the bean shown by this bind.
		final MedicalBean bean = getItem(position);
		// The listener sits on the whole row and is set again on every bind, so a recycled row
		// reports its new item.
		convertView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (callBack != null)
				{
					callBack.select(position, bean);
				}
			}
		});
		mViewHolder.tv_catogory_name.setText(getItem(position).className);
		return convertView;
	}

	public void setCallBack(CallBack callBack)
	{
		this.callBack = callBack;

	}

	public interface CallBack
	{
		void select(int position, MedicalBean bean);
	}

	/**
	 * Caches the row's child views so recycled rows skip the lookups.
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
