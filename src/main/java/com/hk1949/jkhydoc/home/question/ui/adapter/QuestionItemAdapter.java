/*
 * Binds questionnaire rows in a list. Each row shows the questionnaire's name and, unless the
 * adapter was built for the user's own list, either an add button or an added label, chosen by
 * whether the item's remark is null. getView inflates a fresh row, then initValue sets the texts
 * and visibilities and initEvent attaches the add-button handler for that position. Add taps reach
 * the host only through ItemClickListener, which the host sets with setItemClickListener; until
 * then taps do nothing.
 */
package com.hk1949.jkhydoc.home.question.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;
import com.hk1949.jkhydoc.home.question.data.model.Question;

import java.util.List;

public class QuestionItemAdapter extends BaseListAdapter<Question> {

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Null until setItemClickListener is called, and add taps are dropped while it is null.
     */
    public ItemClickListener itemClickListener;
    private boolean isMyQ = false;//是否来自我的问卷列表

    public QuestionItemAdapter(Context context, List datas, boolean isMyQ) {
        super(context, datas);
        this.isMyQ = isMyQ;
    }

    /**
     * Leaves isMyQ false, so every row shows either the add button or the added label.
     */
    public QuestionItemAdapter(Context context, List datas) {
        super(context, datas);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        // 每次都重新创建条目视图，不复用 convertView
        if (true) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_question_item, parent, false);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        initValue(mViewHolder, position);
        initEvent(mViewHolder, position);
        return convertView;
    }

    private void initValue(ViewHolder mViewHolder, int position) {

        Question question = mDatas.get(position);
        mViewHolder.tvQuestionName.setText(question.getQuestionnairesName());
        // Own-list mode hides both controls, whatever the remark holds.
        if (isMyQ) {
            mViewHolder.tvAdd.setVisibility(View.GONE);
            mViewHolder.tvAdded.setVisibility(View.GONE);
        } else {
            // A non-null remark counts as already added, so only the added label shows; a null
            // remark shows only the add button, so exactly one of the two is visible.
            if (question.getQuestionnairesRemark() != null) {
                mViewHolder.tvAdd.setVisibility(View.GONE);
                mViewHolder.tvAdded.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.tvAdd.setVisibility(View.VISIBLE);
                mViewHolder.tvAdded.setVisibility(View.GONE);
            }
        }
    }

    private void initEvent(ViewHolder mViewHolder, final int position) {
        mViewHolder.tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remark is read again at tap time from mDatas, so a row whose item gained a
                // remark since binding no longer triggers an add.
                if (itemClickListener != null && mDatas.get(position).getQuestionnairesRemark() == null) {
                    itemClickListener.clickaddQuestion(position);
                }
            }
        });
    }

    public class ViewHolder {

        private TextView tvQuestionName;
        private TextView tvAdd;
        private TextView tvAdded;

        public ViewHolder(View view) {
            tvQuestionName = (TextView) view.findViewById(R.id.tv_question_name);
            tvAdd = (TextView) view.findViewById(R.id.tv_add);
            tvAdded = (TextView) view.findViewById(R.id.tv_added);
        }
    }

    /**
     * Implemented by the host screen; clickaddQuestion gets the row position, which indexes the
     * same list the adapter was built with.
     */
    public interface ItemClickListener {
        /**
         * 添加问卷
         *
         * @param index 问卷在列表中的位置
         */
        void clickaddQuestion(int index);
    }
}
