/*
 * Backs a list of chosen patients, drawing each as an avatar, a name and a delete icon, followed
 * by one trailing "添加患者" cell. getCount adds one cell for that entry and caps the total at 9.
 * getView treats the position equal to the list size as the add cell. Delete taps are reported by
 * position to the OnPicEventListener registered through setmOnPicEventListener.
 */
package com.hk1949.jkhydoc.home.dailyarrange.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.ImageLoader;

import java.util.List;

/**
 * 患者头像列表适配器，末项为添加患者
 */
public class AddUserPicAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Activity mContext;

	public void setmOnPicEventListener(OnPicEventListener mOnPicEventListener) {
		this.mOnPicEventListener = mOnPicEventListener;
	}

	private OnPicEventListener mOnPicEventListener;
	/**
	 * Kept by reference, so changes the owner makes to this list show up the next time the views
	 * are rebuilt.
	 */
	private List<Person> mPicPaths;

	public AddUserPicAdapter(Activity context, List<Person> picLists) {
		mContext = context;
		mPicPaths = picLists;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// For example, 3 patients give 4 cells, the fourth being the add cell. With 8 patients
		// there are 9 cells and the add cell is last. With 9 or more patients there are 9 cells
		// and no add cell at all.
		return mPicPaths.size() + 1 < 10 ? mPicPaths.size() + 1 : 9;
	}

	@Override
	public Person getItem(int position) {
		return mPicPaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_remind_upload_item, parent, false);
			holder.initView(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The add cell hides its delete icon, so only patient cells can report a delete tap.
		if (position == mPicPaths.size()) {

			ImageLoader.displayImage("drawable://2130838661",
					holder.ivPic,
					ImageLoader.getCommon(R.drawable.p_add_patient));
			holder.ivDelete.setVisibility(View.INVISIBLE);
			holder.tvName.setText("添加患者");
		} else {
			holder.ivDelete.setVisibility(View.VISIBLE);

			ImageLoader.displayImage(mPicPaths.get(position).getPicPath(),
					holder.ivPic,
					ImageLoader.getCommon(R.drawable.p_add_patient));
			holder.tvName.setText(mPicPaths.get(position).getPersonName());
		}
		// The listener is reattached on every bind, so a recycled view reports the position it
		// currently shows.
		holder.ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnPicEventListener != null) {
					mOnPicEventListener.onDeletePic(position);
				}
			}
		});
		return convertView;
	}

	public class ViewHolder {
		private ImageView ivPic;
		private ImageView ivDelete;
		private TextView tvName;

		public void initView(View v) {
			ivPic = (ImageView) v.findViewById(R.id.iv_pic);
			ivDelete = (ImageView) v.findViewById(R.id.iv_delete);
			tvName = (TextView) v.findViewById(R.id.tv_name);
		}

	}

	public interface OnPicEventListener {
		void onDeletePic(int position);
	}

}
