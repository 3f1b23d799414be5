/*
 * Turns a list of QuestionBean into rows that show each name and, depending on isAdd, either an
 * add button or an added label. Rows reuse a ViewHolder kept in the view's tag. Taps on the add
 * button report the row's position to an optional AddClickListener set by the caller.
 */
package com.hk1949.jkhydoc.home.questionnaire.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;
import com.hk1949.jkhydoc.home.questionnaire.data.QuestionBean;

import java.util.List;

public class QuestionAdapter extends BaseListAdapter<QuestionBean> {
    public QuestionAdapter(Context context, List<QuestionBean> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is passed in, and its holder is stored as
        // the tag so recycled rows skip the findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_questionnaire, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        QuestionBean bean = mDatas.get(position);

        viewHolder.tvQuestionName.setText(bean.getName());
        // Both branches set both visibilities, so a recycled row never keeps the add state of the
        // bean it showed before.
        if (bean.isAdd()) {
            viewHolder.tvAdd.setVisibility(View.GONE);
            viewHolder.tvAdded.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvAdd.setVisibility(View.VISIBLE);
            viewHolder.tvAdded.setVisibility(View.GONE);
        }
        // A new listener is set on every call so that it captures this call's position rather than
        // the one the recycled view last had.
        viewHolder.tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no listener has been set, taps on add are ignored.
                if (addClickListener != null) {
                    addClickListener.addQuestion(position);
                }
            }
        });

        return convertView;
    }

    private class ViewHolder {
        private TextView tvQuestionName, tvAdd, tvAdded;

        public ViewHolder(View view) {
            tvQuestionName = (TextView) view.findViewById(R.id.tv_question_name);
            tvAdd = (TextView) view.findViewById(R.id.tv_add);
            tvAdded = (TextView) view.findViewById(R.id.tv_added);
        }
    }

    public interface AddClickListener {
        void addQuestion(int position);
    }

    public AddClickListener addClickListener;

    public void setAddClickListener(AddClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }
}
