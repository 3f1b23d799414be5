/*
 * Binds each health education item to a list row showing its name, an add label, its source and
 * its date. The add label is styled by the item's collect flag and hidden in every row when the
 * adapter's type equals HealthEducationActivity.TYPE_MY. Tapping the label on an uncollected row
 * reports the row position through an optional ItemClickListener.
 */
package com.hk1949.jkhydoc.home.healtheducation.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.healtheducation.data.model.Education;
import com.hk1949.jkhydoc.home.healtheducation.ui.activity.HealthEducationActivity;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;
import com.hk1949.jkhydoc.utils.DateUtil;
import com.hk1949.jkhydoc.utils.StringUtil;

import java.util.List;

public class EducationItemAdapter extends BaseListAdapter<Education.MyAndSysEducation> {
    /**
     * Mode string compared with HealthEducationActivity.TYPE_MY; that value hides the add label in
     * every row.
     */
    private String educationType;
    /**
     * Optional; when it is null, taps on the add label do nothing.
     */
    public ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * datas is a raw List; rows read its elements as MyAndSysEducation by position.
     */
    public EducationItemAdapter(Context context, List datas, String type) {
        super(context, datas);
        this.educationType = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        // 每次都重新创建条目视图，不复用 convertView
        if (true) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_education_item, parent, false);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Each newly inflated row gets both its values and its click listener for the current
        // position.
        initValue(mViewHolder, position);
        initEvent(mViewHolder, position);
        return convertView;
    }

    private void initValue(ViewHolder mViewHolder, int position) {
        Education.MyAndSysEducation data = mDatas.get(position);
        mViewHolder.tvEducationName.setText(data.getPropagandaEducationName());

        // Only an isCollect value of 1 counts as collected; any other value gets the blue add
        // styling.
        if (data.getIsCollect() == 1) { //已收藏则显示灰色的“已添加”
            mViewHolder.tvAdd.setText("已添加");
            mViewHolder.tvAdd.setTextColor(mContext.getResources().getColor(R.color.gray_2));
            mViewHolder.tvAdd.setBackground(null);
        } else {  //未收藏则显示"添加"按钮
            mViewHolder.tvAdd.setText("添加");
            mViewHolder.tvAdd.setTextColor(mContext.getResources().getColor(R.color.white));
            mViewHolder.tvAdd.setBackgroundResource(R.color.blue_1);
        }

        // Visibility is set after the styling, so in "mine" mode rows are styled and then hidden.
        if (HealthEducationActivity.TYPE_MY.equals(educationType)) {
            mViewHolder.tvAdd.setVisibility(View.GONE);
        } else {
            mViewHolder.tvAdd.setVisibility(View.VISIBLE);
        }

        // A null or empty source leaves only the prefix "来源:".
        mViewHolder.tvEducationSource.setText("来源:" + (StringUtil.isNull(data.getEduFrom()) ? "" : data.getEduFrom()));
        // The modify time is converted from the full date-time pattern to the date-only pattern,
        // which drops the time of day.
        mViewHolder.tvEducationTime.setText("发布时间:" + DateUtil.getFormatDate(data.getModifyTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
    }

    private void initEvent(final ViewHolder mViewHolder, final int position) {
        mViewHolder.tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Only an isCollect value of 0 triggers the callback, so taps on collected
                    // rows are ignored; this adapter never calls clickCancelCollcet.
                    if (mDatas.get(position).getIsCollect() == 0) {  //添加健康宣教
                        itemClickListener.clickAddCollect(position);
                    }
                }
            }
        });
    }

    public interface ItemClickListener {
        void clickAddCollect(int position);

        void clickCancelCollcet(int position);
    }

    /**
     * Holds a row's subviews, looked up once per inflated row and stored as that row's tag.
     */
    public class ViewHolder {
        private TextView tvEducationName;
        private ImageView ivCollect;
        private TextView tvAdd;
        private TextView tvEducationSource;
        private TextView tvEducationTime;

        public ViewHolder(View view) {
            tvEducationName = (TextView) view.findViewById(R.id.tv_education_name);
            ivCollect = (ImageView) view.findViewById(R.id.iv_collect);
            tvAdd = (TextView) view.findViewById(R.id.tv_add);
            tvEducationSource = (TextView) view.findViewById(R.id.tv_education_source);
            tvEducationTime = (TextView) view.findViewById(R.id.tv_education_time);
        }
    }
}
