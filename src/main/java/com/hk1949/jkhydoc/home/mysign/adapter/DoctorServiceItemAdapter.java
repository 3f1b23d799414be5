/*
 * Shows a single-choice list of DoctorServicePrivates entries, each with a select icon, a name, a
 * description, a fee and an add/subtract counter for the quantity. getView recycles rows through a
 * tagged ViewHolder, then initValue copies the model into the views and initEvent attaches fresh
 * listeners bound to the current position. Selection and quantity live in the model objects rather
 * than in the views, so a redraw after notifyDataSetChanged restores them. The SelectItem
 * callback, if one is set, is told of each selection and each counter change.
 */
package com.hk1949.jkhydoc.home.mysign.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;
import com.hk1949.jkhydoc.home.mysign.data.model.DoctorServicePrivates;
import com.hk1949.jkhydoc.utils.NumberUtil;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.IntegerAddSubTextView;

import java.util.ArrayList;
import java.util.List;

public class DoctorServiceItemAdapter extends BaseListAdapter<DoctorServicePrivates> {
    /**
     * Optional receiver of selection and quantity events; both handlers check it for null, so it
     * may be set at any time or never.
     */
    private SelectItem selectItem;

    public interface SelectItem {
        void selectIcon(int postion);

        void serviceNum(int num);
    }

    ;

    public DoctorServiceItemAdapter(Context context, List datas) {
        super(context, datas);
    }

    public void setSelectItem(SelectItem selectItem) {
        this.selectItem = selectItem;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_doctor_service_item, parent, false);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Listeners are reattached on every bind because a recycled row still carries handlers
        // that captured the position it showed before.
        initValue(mViewHolder, position);
        initEvent(mViewHolder, position);
        return convertView;
    }

    private Handler mHandler = new Handler();
    private List<Boolean> mExpandFlag = new ArrayList<Boolean>();
    private List<Boolean> mLineCountsComputedFlag = new ArrayList<Boolean>();
    private List<Integer> mLineCounts = new ArrayList<Integer>();
    private List<Integer> labelPosition;
    private List<ViewTreeObserver.OnPreDrawListener> mOnPreDrawListeners = new ArrayList<ViewTreeObserver.OnPreDrawListener>();

    /**
     * Rebuilds the four per-row lists so that each holds exactly mDatas.size() entries, with the
     * defaults not expanded, line count not computed, line count -1 and no pre-draw listener.
     */
    private void createAllFlags() {
        mExpandFlag.clear();
        for (int i = 0; i < mDatas.size(); i++) {
            mExpandFlag.add(false);
        }
        mLineCountsComputedFlag.clear();
        for (int i = 0; i < mDatas.size(); i++) {
            mLineCountsComputedFlag.add(false);
        }

        mLineCounts.clear();
        for (int i = 0; i < mDatas.size(); i++) {
            mLineCounts.add(-1);
        }
        mOnPreDrawListeners.clear();
        for (int i = 0; i < mDatas.size(); i++) {
            mOnPreDrawListeners.add(null);
        }
    }

    ;

    private void initValue(final ViewHolder mViewHolder, final int position) {
        DoctorServicePrivates doctorServicePrivates = mDatas.get(position);
        if (doctorServicePrivates.isSelected()) {
            mViewHolder.cbSelectIcon.setImageResource(R.drawable.icon_selected);
        } else {
            mViewHolder.cbSelectIcon.setImageResource(R.drawable.icon_unselected);
        }
        mViewHolder.cbSelectIcon.setSelected(doctorServicePrivates.isSelected());
        // The counter is bounded below at 1 and is effectively unbounded above.
        mViewHolder.addSubServiceLength.setMax(Integer.MAX_VALUE);
        mViewHolder.addSubServiceLength.setMin(1);
        // A quantity of 0 is treated as unset and is replaced by 1 in the model as well as in the
        // counter, so later reads of getServiceNum agree with what the row shows.
        if (doctorServicePrivates.getServiceNum() == 0) {
            doctorServicePrivates.setServiceNum(1);
            mViewHolder.addSubServiceLength.setValue(1);
        } else {
            mViewHolder.addSubServiceLength.setValue(doctorServicePrivates.getServiceNum());
        }
        mViewHolder.tvServiceName.setText(doctorServicePrivates.getServiceName());

        // Clearing ellipsize and the line limit resets a recycled row so it shows the full
        // description.
        mViewHolder.tvServiceDescribe.setEllipsize(null);
        mViewHolder.tvServiceDescribe.setMaxLines(Integer.MAX_VALUE);
        if (StringUtil.isNull(doctorServicePrivates.getServiceDescribe())) {
            mViewHolder.tvServiceDescribe.setText("服务描述:" + "无");
        } else {
            mViewHolder.tvServiceDescribe.setText("服务描述:" + doctorServicePrivates.getServiceDescribe());
        }
        // The fee text is chosen in order. A fee of exactly 0 shows free. Otherwise a service
        // length of 0 gives the fee per unit, and any other length puts the length before the
        // unit; for example, length 3 and unit 月 give the formatted fee followed by 元/3月.
        if (doctorServicePrivates.getServiceFee() == 0.00) {
            mViewHolder.tvServiceFee.setText("免费");
        } else if (doctorServicePrivates.getServiceLength() == 0) {
            mViewHolder.tvServiceFee.setText(NumberUtil.formatValue(doctorServicePrivates.getServiceFee()) + "元/" + doctorServicePrivates.getServiceUnits());
        } else {
            mViewHolder.tvServiceFee.setText(NumberUtil.formatValue(doctorServicePrivates.getServiceFee()) + "元/" + doctorServicePrivates.getServiceLength() + doctorServicePrivates.getServiceUnits());
        }
    }

    private class ViewHolder {
        private ImageView cbSelectIcon;
        private TextView tvServiceName;
        private TextView tvServiceFee;
        private TextView tvIsSpread;
        private TextView tvServiceDescribe;
        private com.hk1949.jkhydoc.widget.IntegerAddSubTextView addSubServiceLength;
        private RelativeLayout layoutServiceItem;

        public ViewHolder(View view) {
            cbSelectIcon = (ImageView) view.findViewById(R.id.cb_select_icon);
            tvServiceName = (TextView) view.findViewById(R.id.tv_service_name);
            tvServiceFee = (TextView) view.findViewById(R.id.tv_service_fee);
            tvIsSpread = (TextView) view.findViewById(R.id.tv_is_spread);
            tvServiceDescribe = (TextView) view.findViewById(R.id.tv_service_describe);
            addSubServiceLength = (com.hk1949.jkhydoc.widget.IntegerAddSubTextView) view.findViewById(R.id.service_length);
            layoutServiceItem = (RelativeLayout) view.findViewById(R.id.layout_service_item);
        }
    }

    ;

    private void initEvent(ViewHolder mViewHolder, final int position) {
        mViewHolder.layoutServiceItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single choice: every item is cleared, the tapped one is marked, and
                // notifyDataSetChanged redraws all visible rows so their icons follow the model
                // before the callback runs.
                for (DoctorServicePrivates doctorServicePrivates : mDatas) {
                    doctorServicePrivates.setSelected(false);
                }
                mDatas.get(position).setSelected(true);
                notifyDataSetChanged();
                if (selectItem != null) {
                    selectItem.selectIcon(position);
                }
            }
        });
        mViewHolder.addSubServiceLength.setOnValueChangedListener(new IntegerAddSubTextView.OnValueChangedListener() {
            @Override
            public void onValueChanged(int value) {
                // Stores the counter value in the item this row was bound to and then forwards it;
                // the callback receives only the value, not the position.
                mDatas.get(position).setServiceNum(value);
                if (selectItem != null) {
                    selectItem.serviceNum(value);
                }
            }
        });
    }
}
