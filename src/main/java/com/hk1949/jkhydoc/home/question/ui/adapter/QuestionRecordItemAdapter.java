/*
 * Binds questionnaire fill records to list rows, showing for each the filler's avatar, name, age
 * with sex, and the date the questionnaire was written. getView inflates a row only when no
 * recycled view is handed in, and otherwise reuses the ViewHolder kept in the view's tag.
 * initValue then sets every field from the record at that position.
 */
package com.hk1949.jkhydoc.home.question.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;
import com.hk1949.jkhydoc.home.question.data.model.QuestionRecord;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.AgeUtil;
import com.hk1949.jkhydoc.utils.DateUtil;
import com.hk1949.jkhydoc.utils.ImageLoader;

import java.util.List;

public class QuestionRecordItemAdapter extends BaseListAdapter<QuestionRecord> {

    public QuestionRecordItemAdapter(Context context, List<QuestionRecord> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_question_record_item, parent, false);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Every field is rewritten on each call, so a recycled row never keeps the previous
        // record's values.
        initValue(mViewHolder, position);
        return convertView;
    }

    private void initValue(ViewHolder mViewHolder, int position) {
        Person person = mDatas.get(position).getPersonBasicInfo();
        ImageLoader.displayImage(person.getPicPath(), mViewHolder.ivIcon, ImageLoader.getCommon(R.drawable.default_wode_touxiang));
        mViewHolder.tvName.setText(person.getPersonName());
        // getDateOfBirth() must not be null, since longValue() is called on it; the text is the
        // age from AgeUtil, then "岁 ", then the sex, so an age of 35 gives "35岁 " followed by the
        // sex value.
        mViewHolder.tvOtherInfo.setText(AgeUtil.getAge(person.getDateOfBirth().longValue()) + "岁 " + person.getSex());
        // The write time is formatted with the pattern yyyy-MM-dd and placed after the fill-date
        // label.
        mViewHolder.tvServiceDate.setText("填写日期：" + DateUtil.getFormatDate(mDatas.get(position).getQuestionnairesWriteTime(), "yyyy-MM-dd"));
    }

    public class ViewHolder {
        private ImageView ivIcon;
        private TextView tvName;
        private TextView tvOtherInfo;
        private TextView tvServiceDate;

        ViewHolder(View view) {
            ivIcon = (ImageView) view.findViewById(R.id.iv_Icon);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvOtherInfo = (TextView) view.findViewById(R.id.tv_other_info);
            tvServiceDate = (TextView) view.findViewById(R.id.tv_service_date);
        }
    }
}
