/*
 * Lists SignPerson family members with avatar, name and relation, the first service package's name
 * and description, and a delete button. getView builds the holder, initValue fills the views and
 * decides whether delete is visible, and initEvent routes delete taps and row taps to the
 * ItemListener by position. The isShow field is overwritten on every bind and only carries the
 * decision for the row currently being filled.
 */
package com.hk1949.jkhydoc.home.mysign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;
import com.hk1949.jkhydoc.home.mysign.data.model.PrivateDoctorOrderBean;
import com.hk1949.jkhydoc.home.mysign.data.model.SignPerson;
import com.hk1949.jkhydoc.utils.ImageLoader;

import java.util.List;

public class FamilyMemberSignAdapter extends BaseListAdapter<SignPerson> {
    private boolean isShow = true;

    public FamilyMemberSignAdapter(Context context, List datas) {
        super(context, datas);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        if (mViewHolder == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.family_member_sign_item, parent, false);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        initValue(mViewHolder, position);
        initEvent(mViewHolder, position);
        return convertView;
    }

    public class ViewHolder {
        private ImageView ivIcon;
        private TextView tvName;
        private TextView tvPackage;
        private TextView tvServiceInfo;
        private Button btnDelete;
        private RelativeLayout layoutRoot;

        public ViewHolder(View view) {
            ivIcon = (ImageView) view.findViewById(R.id.iv_Icon);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvPackage = (TextView) view.findViewById(R.id.tv_package);
            tvServiceInfo = (TextView) view.findViewById(R.id.tv_service_info);
            btnDelete = (Button) view.findViewById(R.id.btn_delete);
            layoutRoot = (RelativeLayout) view.findViewById(R.id.layout_root);
        }
    }

    ;
    private void initValue(ViewHolder mViewHolder, final int position) {
        SignPerson familyMember = mDatas.get(position);
        ImageLoader.displayImage(
                familyMember.getPicPath(),
                mViewHolder.ivIcon,
                ImageLoader.getCommon(R.drawable.default_wode_touxiang));
        //设置人员名称和关系
        mViewHolder.tvName.
                setText(familyMember.getPersonName() + "(" + familyMember.getRelation() + ")");
        // Only the first order in getServicePrivateOrders is shown; a null or empty list shows
        // placeholder text for both the package and the description.
        if (familyMember.getServicePrivateOrders() == null
                || familyMember.getServicePrivateOrders().size() == 0) {
            mViewHolder.tvPackage.setText("服务包：无，请点击进行添加");
            mViewHolder.tvServiceInfo.setText("服务描述：无");
        } else {
            mViewHolder.tvPackage.setText("服务包：" + familyMember.getServicePrivateOrders().get(0)
                    .getDoctorService().getServiceName());
            mViewHolder.tvServiceInfo.setText("服务描述：" + familyMember.getServicePrivateOrders().get(0)
                    .getDoctorService().getServiceDescribe());
        }
        // Delete is hidden exactly when isFromNet() is true and isAddPackage() is false. The two
        // halves differ only in isHavePackage(), so that flag never changes the result, and every
        // other combination shows the button.
        if (familyMember.isFromNet() && familyMember.isHavePackage()
                && !familyMember.isAddPackage() ||
                familyMember.isFromNet() && !familyMember.isHavePackage()
                        && !familyMember.isAddPackage()) {
            isShow = false;
        } else {
            isShow = true;
        }
        mViewHolder.btnDelete.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Both handlers capture the position of this bind and do nothing when no ItemListener has been
     * set.
     */
    private void initEvent(ViewHolder mViewHolder, final int position) {
        mViewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.deleteMemberSign(position);
                }
            }
        });
        mViewHolder.layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.jumpTo(position);
                }
            }
        });
    }

    /**
     * Callbacks for the host: deleteMemberSign fires for the delete button, and jumpTo fires for a
     * tap anywhere on the row root.
     */
    public interface ItemListener {
        void deleteMemberSign(int position);

        void jumpTo(int position);
    }

    /**
     * This field is public as well as settable through setItemListener; it is read at click time,
     * so replacing it also affects rows already shown.
     */
    public ItemListener itemListener;

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }
}
