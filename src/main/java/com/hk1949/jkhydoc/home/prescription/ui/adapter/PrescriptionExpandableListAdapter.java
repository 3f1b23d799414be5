/*
 * Binds a list of prescriptions to an ExpandableListView. Each PrescriptionBean is a group row
 * that shows its title, and each entry of its details list is a child row that shows one drug's
 * picture, name, spec and manufacturer. Rows are recycled through convertView, with a holder
 * object kept as the view's default tag. Each row also stores its group and child position under
 * two id-keyed tags. When isSend is true, every group row shows a send button that reports its
 * group position to the listener registered with setSendListener.
 */
package com.hk1949.jkhydoc.home.prescription.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.consultation.data.model.PrescriptionBean;
import com.hk1949.jkhydoc.home.prescription.medicine.data.model.DrugBean;
import com.hk1949.jkhydoc.utils.ImageLoader;

import java.util.List;

public class PrescriptionExpandableListAdapter extends BaseExpandableListAdapter {
    private Activity activity;
    /**
     * The caller's list is kept by reference, not copied, and group positions index straight into
     * it. Every element needs a non-null details list, because child counts and child lookups call
     * into it.
     */
    List<PrescriptionBean> prescriptionLists;
    /**
     * Fixed at construction, so it decides the send button's visibility for every group alike.
     */
    boolean isSend; // 可以开处方

    public PrescriptionExpandableListAdapter(Activity activity, List<PrescriptionBean> prescriptionLists, boolean isSend) {
        this.activity = activity;
        this.prescriptionLists = prescriptionLists;
        this.isSend = isSend;
    }

    @Override
    public int getGroupCount() {
        return prescriptionLists.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with an empty details list still shows, with no children; a null details list
        // makes this call throw.
        return prescriptionLists.get(groupPosition).getDetails().size();
    }

    @Override
    public PrescriptionBean getGroup(int groupPosition) {
        return prescriptionLists.get(groupPosition);
    }

    @Override
    public PrescriptionBean.DetailsBean getChild(int groupPosition, int childPosition) {
        return prescriptionLists.get(groupPosition).getDetails().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves, so group 2 has id 2 and the first child of any group
        // has id 0.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Optional; while it is null, taps on a send button do nothing.
     */
    private OnClickSendListener sendListener;

    public void setSendListener(OnClickSendListener sendListener) {
        this.sendListener = sendListener;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        // Inflation and the findViewById lookups happen only for a new row; a recycled row gets
        // its holder back from the default tag on the else branch.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_prescription_group, parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.initView(convertView);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        // The click listener is set again on every bind because a recycled row may still hold a
        // listener that captured a different group's position.
        if (isSend) {
            groupViewHolder.tvPrescriptionSend.setVisibility(View.VISIBLE);
            groupViewHolder.tvPrescriptionSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at click time, so a listener registered after the rows were drawn is
                    // still reached.
                    if (sendListener != null) {
                        sendListener.OnClickSend(groupPosition);
                    }
                }
            });
        } else {
            groupViewHolder.tvPrescriptionSend.setVisibility(View.GONE);
        }
        groupViewHolder.tvPrescriptionTitle.setText(prescriptionLists.get(groupPosition).getTitle());


        // Group rows store (groupPosition, -1) and child rows store (groupPosition, childPosition)
        // under these two keyed tags, so -1 marks a group row; the third child of group 0 carries
        // 0 and 2. Keyed tags are separate from the holder under the default tag.
        convertView.setTag(R.id.tv_prescription_title, groupPosition);
        convertView.setTag(R.id.tv_prescription_send, -1);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_prescription_child, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.initView(convertView);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // Each child row reads its drug from the detail's DictNew entry; a null entry would throw
        // on the calls below.
        DrugBean drugBean = prescriptionLists.get(groupPosition).getDetails().get(childPosition).getDictNew();
        // The same default drawable is passed for all three images that getCommon takes.
        ImageLoader.displayImage(drugBean.getDrugPic(), childViewHolder.ivDrug, ImageLoader.getCommon
                (R.drawable.default_liebiao_fuwu, R.drawable.default_liebiao_fuwu, R.drawable.default_liebiao_fuwu));
        childViewHolder.tvDrugName.setText(drugBean.getDrugName());
        childViewHolder.tvDrugDosage.setText(drugBean.getSpec());
        childViewHolder.tvDrugCompany.setText(drugBean.getProduceCorporation());

        convertView.setTag(R.id.tv_prescription_title, groupPosition);
        // Child rows keep their real child index here, which tells them apart from group rows.
        convertView.setTag(R.id.tv_prescription_send, childPosition);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list view deliver child clicks for every drug row.
        return true;
    }

    /**
     * Caches the group row's subviews so their lookups run once per inflated view.
     */
    static class GroupViewHolder {
        private TextView tvPrescriptionTitle;
        private TextView tvPrescriptionSend;
        private RelativeLayout layTitle;

        private void initView(View view) {
            this.tvPrescriptionTitle = view.findViewById(R.id.tv_prescription_title);
            this.tvPrescriptionSend = view.findViewById(R.id.tv_prescription_send);
            this.layTitle = view.findViewById(R.id.lay_title);
        }
    }

    /**
     * Caches the four drug subviews of a child row for reuse when the row is recycled.
     */
    static class ChildViewHolder {
        private ImageView ivDrug;
        private TextView tvDrugName;
        private TextView tvDrugDosage;
        private TextView tvDrugCompany;

        private void initView(View view) {
            this.ivDrug = view.findViewById(R.id.iv_drug);
            this.tvDrugName = view.findViewById(R.id.tv_drug_name);
            this.tvDrugDosage = view.findViewById(R.id.tv_drug_dosage);
            this.tvDrugCompany = view.findViewById(R.id.tv_drug_company);
        }
    }

    /**
     * Receives the group position of the prescription whose send button was tapped.
     */
    public interface OnClickSendListener {
        void OnClickSend(int position);
    }

}
