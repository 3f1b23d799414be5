/*
 * Lists the BodyBean children of one chosen parent as plain tappable rows, with no highlighted
 * state. The constructor copies the given entries and drops every entry whose partCode does not
 * start with the parent's partCode. getView binds the name and sets a listener on the whole row.
 * The listener passes the row's position and bean to the callback, if one is set.
 */
package com.hk1949.jkhydoc.discovery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.discovery.data.bean.BodyBean;

import java.util.ArrayList;

public class CatogorySubAdapter extends BaseAdapter
{

	/**
	 * This is the adapter's own list, so filtering it never changes the caller's list.
	 */
	private ArrayList<BodyBean> mDatas = new ArrayList<BodyBean>();
	LayoutInflater mLayoutInflater;
	BodyBean selected_first_bean;
	private CallBack callBack;

	public CatogorySubAdapter(BodyBean selected_first_bean, ArrayList<BodyBean> second_body_catogeries,
			BaseActivity mActivity)
	{
		this.mDatas.addAll(second_body_catogeries);
		mLayoutInflater = mActivity.getLayoutInflater();
		this.selected_first_bean = selected_first_bean;
		// keep only the entries whose code starts with the selected parent's code
		ArrayList<BodyBean> delete = new ArrayList<BodyBean>();
		for (BodyBean bean : mDatas)
		{
			// This is a prefix test. With parent code "01", entry "0102" is kept and "0201" is
			// dropped, and an entry equal to "01" is kept too, since a string starts with itself.
			if (!bean.partCode.startsWith(selected_first_bean.partCode))
			{
				delete.add(bean);
			}
		}
		mDatas.removeAll(delete);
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

		// Captured as final so the listener reports the bean bound at this time.
		final BodyBean bean = getItem(position);
		// The listener goes on the whole row view and is replaced on each bind, so recycled rows
		// report their current item.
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
	 * Looks up the row's child views once, when the row is inflated.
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
