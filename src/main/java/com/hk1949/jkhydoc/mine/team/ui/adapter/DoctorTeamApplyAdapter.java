/*
 * Lists requests to join a doctor team, each with approve and refuse actions. An item's applicant
 * details are not held as fields; they are parsed from the item's contentUrl string by the shared
 * DataParser into a DoctorInfo on every bind. Each tap passes the applicant's group id and the
 * item's message id to a single listener set by the host, which performs the action.
 */
package com.hk1949.jkhydoc.mine.team.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk1949.baselib.dataparse.DataParser;
import com.hk1949.baselib.dataparse.DataParserFactory;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;
import com.hk1949.jkhydoc.mine.team.data.model.DoctorTeamApplyBean;
import com.hk1949.jkhydoc.utils.ImageLoader;

import java.util.List;

public class DoctorTeamApplyAdapter extends BaseListAdapter<DoctorTeamApplyBean> {
    /**
     * Optional; taps are ignored while it is null.
     */
    private OnDocTeamApplyListener onDocTeamApplyListener;

    public DoctorTeamApplyAdapter(Context context, List<DoctorTeamApplyBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // Rows are recycled: a new row gets a ViewHolder stored as its tag, and reused rows read
        // it back.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_team_approve, parent, false);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        initValue(mViewHolder, position);
        return convertView;
    }

    private void initValue(ViewHolder mViewHolder, int position) {
        final DoctorTeamApplyBean doctorTeamApplyBean = mDatas.get(position);
        String contentUrl = doctorTeamApplyBean.getContentUrl();
        DataParser mDataParser = DataParserFactory.getDataParser();
        // Parsing runs on every bind and its result must be non-null, since its getters are called
        // directly.
        final DoctorTeamApplyBean.DoctorInfo doctorInfo = mDataParser.parseObject(contentUrl,
                DoctorTeamApplyBean.DoctorInfo.class);
        ImageLoader.displayImage(doctorInfo.getPicPath(), mViewHolder.ivPic,
                ImageLoader.getCommon(R.drawable.default_wode_touxiang));
        mViewHolder.tvTitle.setText(doctorTeamApplyBean.getTitle());
        // Hospital and department are joined with a separator; string concatenation prints "null"
        // for a missing part.
        mViewHolder.tvContent.setText(doctorInfo.getHospitalName() + "丨" + doctorInfo.getDeptName());
        // Listeners are replaced on every bind, so a recycled row reports its current item and not
        // the one it was built for.
        mViewHolder.tvApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDocTeamApplyListener != null) {
                    // The first argument is the group id from the parsed info; the second is the
                    // request item's message id.
                    onDocTeamApplyListener.onApproveClick(doctorInfo.getGroupIdNo(), doctorTeamApplyBean
                            .getDoctorMessageId());
                }
            }
        });
        mViewHolder.tvRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDocTeamApplyListener != null) {
                    onDocTeamApplyListener.onRefuseClick(doctorInfo.getGroupIdNo(), doctorTeamApplyBean
                            .getDoctorMessageId());
                }
            }
        });
    }

    public void setOnDocTeamApplyListener(OnDocTeamApplyListener onDocTeamApplyListener) {
        this.onDocTeamApplyListener = onDocTeamApplyListener;
    }

    class ViewHolder {
        private ImageView ivPic;
        private TextView tvTitle;
        private TextView tvContent;
        private TextView tvApprove;
        private TextView tvRefuse;

        ViewHolder(View view) {
            ivPic = (ImageView) view.findViewById(R.id.iv_pic);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            tvApprove = (TextView) view.findViewById(R.id.tv_approve);
            tvRefuse = (TextView) view.findViewById(R.id.tv_refuse);
        }
    }

    /**
     * Host callbacks for the two buttons; both receive the team group id, then the id of the
     * request message.
     */
    public interface OnDocTeamApplyListener {
        public void onApproveClick(int doctorTeamId, int DoctorTeamApplyBeanId);

        public void onRefuseClick(int doctorTeamId, int DoctorTeamApplyBeanId);
    }

}
