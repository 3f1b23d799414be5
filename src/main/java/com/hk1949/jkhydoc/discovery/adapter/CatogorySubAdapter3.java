/*
 * Lists the DepBean sub-entries of one chosen parent as plain rows and reports taps through
 * CallBack. The constructor takes an inflater from any Context and keeps, in input order, the
 * entries whose parentCode equals the parent's deptCode. getView writes deptName and attaches a
 * listener to the whole row. The listener hands the position and bean to the callback when one is
 * set.
 */
package com.hk1949.jkhydoc.discovery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.discovery.data.bean.DepBean;

import java.util.ArrayList;

public class CatogorySubAdapter3 extends BaseAdapter
{

	private ArrayList<DepBean> mDatas = new ArrayList<DepBean>();
	LayoutInflater mLayoutInflater;
	DepBean selected_first_bean;
	private CallBack callBack;

	/**
	 * @param second_body_catogeries
	 *            所有的二级子科室
	 */
	public CatogorySubAdapter3(DepBean selected_first_bean, ArrayList<DepBean> second_body_catogeries, Context context)
	{
		mLayoutInflater = LayoutInflater.from(context);
		this.selected_first_bean = selected_first_bean;
		for (DepBean bean : second_body_catogeries)
		{
			// Exact equality on the codes; entries of other parents are skipped, and the source
			// list itself is left unchanged.
			if (bean.parentCode.equals(selected_first_bean.deptCode))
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

		// A final local lets the listener report the bean bound here.
		final DepBean bean = getItem(position);
		// The listener is replaced on each bind so that recycled rows report their current item.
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
		mViewHolder.tv_catogory_name.setText(getItem(position).deptName);
		return convertView;
	}

	public void setCallBack(CallBack callBack)
	{
		this.callBack = callBack;

	}

	public interface CallBack
	{
		void select(int position, DepBean bean);
	}

	/**
	 * Holds only the root and the name view of a row.
	 */
	private class ViewHolder
	{
		public View lay_itemroot;
		public TextView tv_catogory_name;

		public void initViews(View rootView)
		{
			lay_itemroot = rootView.findViewById(R.id.lay_itemroot);
			tv_catogory_name = (TextView) rootView.findViewById(R.id.tv_catogory_name);
		}
	}
}
