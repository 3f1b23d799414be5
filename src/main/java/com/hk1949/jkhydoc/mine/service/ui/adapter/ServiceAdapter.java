/*
 * Binds a list of doctor services to list rows, showing name, description, a type icon, a fee line
 * and open or closed status. getView reuses recycled rows through a ViewHolder stored in the view
 * tag. It reattaches the click handlers on each bind so they carry the current position. Taps and
 * long presses are forwarded to a single OnItemClickListener as click or delete with that
 * position.
 */
package com.hk1949.jkhydoc.mine.service.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.mine.service.data.model.MyService;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 服务列表适配器
 */
public class ServiceAdapter  extends BaseAdapter {

    /**
     * Used only to obtain the LayoutInflater in the constructor.
     */
    private Context context;

    /**
     * The service list.核心数据
     */
    List<MyService> services = new ArrayList<>();

    /**
     * The M inflater.填布局的转换器
     */
    private LayoutInflater mInflater;

    /**
     * The On item click listener.
     * Listener触发
     */
    private OnItemClickListener onItemClickListener;

    /**
     * Instantiates a new service adapter.构造函数
     */
    public ServiceAdapter(Context context, List<MyService> services) {
        // The constructor keeps the caller's list reference, so changes the caller makes to that
        // list appear after notifyDataSetChanged.
        this.context = context;
        this.services = services;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Sets on item click listener.点击事件监听
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Positions passed here index the list given to the constructor.
     */
    public interface OnItemClickListener {

        public void click(int position);
        public void delete(int position);
    }

    @Override
    public int getCount() {
        return services.size();
    }

    @Override
    public MyService getItem(int position) {
        return services.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift when items are inserted or removed.
        return position;
    }

    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        private TextView tvServiceName; //服务名称
        private TextView tvServiceStatus; //服务状态
        private TextView tvServiceDescribe; //服务描述
        private TextView tvServiceFee; //服务费用
        /** 服务周期 */
        private ImageView iv_service_period;

        ViewHolder(View view) {
            iv_service_period = (ImageView) view.findViewById(R.id.iv_service_period);
            tvServiceName = (TextView) view.findViewById(R.id.tv_service_name);
            tvServiceStatus = (TextView) view.findViewById(R.id.tv_service_status);
            tvServiceDescribe = (TextView) view.findViewById(R.id.tv_service_describe);
            tvServiceFee = (TextView) view.findViewById(R.id.tv_service_fee);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder mViewHolder;

         /* 缓存技术*/
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_service_item, null);
            mViewHolder = new ViewHolder(convertView);
            // The holder is stored in the tag so the else branch can read it back when this row is
            // recycled.
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        /* 参数设置*/
        MyService service = getItem(position);
        mViewHolder.tvServiceName.setText(service.getServiceName());
        mViewHolder.tvServiceDescribe.setText("服务描述:" + service.getServiceDescribe());

        // Only types 4, 5 and 6 set an icon or fee text; a row of any other type keeps whatever
        // its recycled view last showed.
        if (service.getServiceType() == 4) {  //图文咨询
            mViewHolder.iv_service_period.setImageResource(R.drawable.p_service_consult);
        } else if (service.getServiceType() == 5) {   //家庭医生
            mViewHolder.iv_service_period.setImageResource(R.drawable.p_service_family);
        } else if (service.getServiceType() == 6) {  //随诊服务
            mViewHolder.iv_service_period.setImageResource(R.drawable.p_service_follow);
        }

        if (service.getServiceType() == 4) {
            // Types 4 and 6 use the same format, e.g. fee 50 and unit "次" give "包次服务:50元/次".
            mViewHolder.tvServiceFee.setText("包" + service.getServiceUnits() + "服务:" + service.getServiceFee() + "元/" + service.getServiceUnits());
        } else if ( service.getServiceType() == 6) {
            mViewHolder.tvServiceFee.setText("包" + service.getServiceUnits() + "服务:" + service.getServiceFee() + "元/" + service.getServiceUnits());
        } else if (service.getServiceType() == 5) {
            // Type 5 adds the length, e.g. fee 300, length 1 and unit "年" give "服务费用:300元/1年".
            mViewHolder.tvServiceFee.setText("服务费用:" + service.getServiceFee() + "元/" + service.getServiceLength() + service.getServiceUnits());
        }

        //serviceStatus (BOOLEAN) :1 已开启，0 已关闭
        if(service.getServiceStatus()){
            mViewHolder.tvServiceStatus.setText("已开启");
        }else{
            mViewHolder.tvServiceStatus.setText("已关闭");
        }

        // Set on every bind because a recycled row would otherwise report the position it held
        // before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.click(position);
                }
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.delete(position);
                }
                // Returning true consumes the long press, so the plain click does not also fire.
                return true;
            }
        });
        /* 返回结果*/
        return convertView;
    }
}
