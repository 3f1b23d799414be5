/*
 * Displays one service order passed in the launch intent and opens chats with the person being
 * served. onCreate stops with a toast when no Order extra is present. Otherwise the views are
 * bound, filled from the order in initValue, and wired so that the message and video buttons call
 * the IM proxy.
 */
package com.hk1949.jkhydoc.home.order.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.home.mysign.data.model.PrivateDoctorOrderBean;
import com.hk1949.jkhydoc.im.IM;
import com.hk1949.jkhydoc.im.IMFactoryProxy;
import com.hk1949.jkhydoc.im.IMUtil;
import com.hk1949.jkhydoc.model.DoctorService;
import com.hk1949.jkhydoc.model.Order;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.DateUtil;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.utils.ToastUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;

public class OrderDetailActivity extends BaseActivity {

    public static final String KEY_ORDER = "key_order";

    private CommonTitle mCtTitle;
    private RelativeLayout mRlOrderInfo;
    private TextView mTvServiceType;
    private TextView mTvServiceTime;
    private TextView mTvSigner;
    private TextView mTvPhone;
    private TextView mTvGender;
    private TextView mTvIdentity;
    private RelativeLayout mRlPrice;
    private TextView mTvPrice;
    private Button mBtnSendMsg;
    private Button mBtnVideoChat;
    private Order mOrder;
    private TextView mTvOrderTime;
    private IM mIMProxy;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        mIMProxy = IMFactoryProxy.getInstance().getIMProxy(this);
        // When the Order extra is missing, no view is bound; the screen shows a toast and closes.
        if (getAndVerifyLaunchParams()) {
            initView();
            initValue();
            initEvent();
            initRequest();
        } else {
            ToastUtil.showToast(this, "没有可展示的订单数据");
            finish();
        }
    }

    @Override
    protected boolean getAndVerifyLaunchParams() {
        super.getAndVerifyLaunchParams();
        // Returns true only when the intent carries a non-null Order.
        mOrder = (Order) getIntent().getSerializableExtra(KEY_ORDER);
        return mOrder != null;
    }

    @Override
    protected void initView() {
        mCtTitle = (CommonTitle) findViewById(R.id.ct_title);
        mRlOrderInfo = (RelativeLayout) findViewById(R.id.rl_order_info);
        mRlPrice = (RelativeLayout) findViewById(R.id.rl_price);
        mTvServiceType = (TextView) findViewById(R.id.tv_service_type);
        mTvServiceTime = (TextView) findViewById(R.id.tv_service_time);
        mTvSigner = (TextView) findViewById(R.id.tv_signer);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mTvGender = (TextView) findViewById(R.id.tv_gender);
        mTvIdentity = (TextView) findViewById(R.id.tv_identity);
        mTvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mBtnSendMsg = (Button) findViewById(R.id.btn_send_msg);
        mBtnVideoChat = (Button) findViewById(R.id.btn_video_chat);
        mBtnSendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean only holds the served person. When that person is null the click does
                // nothing.
                PrivateDoctorOrderBean bean = new PrivateDoctorOrderBean();
                bean.setServiceToPersonInfo(mOrder.getServiceToPersonInfo());
                if (bean.getServiceToPersonInfo() == null) {
                    return;
                }
                // With no group id, a one-to-one text chat starts with the person's id, converted
                // to an IM account by the ID convertor. Otherwise a group chat opens on the group
                // id, titled "[团队]" plus the person's name.
                if (StringUtil.isNull(mOrder.getHuanxinGroupid())) {
                    mIMProxy.startTextSingleChat(
                            IMFactoryProxy.getInstance().getIDConvertor().hkToIMofPerson(
                                    String.valueOf(bean.getServiceToPersonInfo().getPersonIdNo())
                            ), IMUtil.getChatPersonInfo(bean.getServiceToPersonInfo())

                    );
                }else {
                    mIMProxy.startTextGroupChat(
                            mOrder.getHuanxinGroupid(), "[团队]"+mOrder.getServiceToPersonInfo().getPersonName());
                }

            }
        });
        mBtnVideoChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Video chat is always one-to-one, even when the order has a group id.
                if (mOrder.getServiceToPersonInfo() == null) {
                    return;
                }
                mIMProxy.startVideoSingleChat(
                        IMFactoryProxy.getInstance().getIDConvertor().hkToIMofPerson(
                                String.valueOf(mOrder.getServiceToPersonInfo().getPersonIdNo())
                        ), IMUtil.getChatPersonInfo(mOrder.getServiceToPersonInfo())

                );
            }
        });
    }

    @Override
    protected void initValue() {
        // The service type is filled only when a DoctorService is present, and the person fields
        // only when a person is present; otherwise those views keep their layout defaults.
        DoctorService service = mOrder.getDoctorService();
        if (service != null)
            mTvServiceType.setText(service.getServiceTypeLable());
        Person person = mOrder.getServiceToPersonInfo();
        if (person != null) {
            mTvSigner.setText(person.getPersonName());
            mTvPhone.setText(person.getMobilephone());
            mTvGender.setText(person.getSex());
            mTvIdentity.setText(person.getIdNo());
        }
        // Service period shown as the start and end dates, each formatted yyyy/MM/dd and joined by
        // " - ".
        mTvServiceTime.setText(
                DateUtil.getFormatDate(mOrder.getServiceStartDate(), "yyyy/MM/dd") + " - " +
                        DateUtil.getFormatDate(mOrder.getServiceEndDate(), "yyyy/MM/dd")
        );
        // Charge with the yuan suffix appended, e.g. a charge of 100 shows "100元".
        mTvPrice.setText(mOrder.getCharge() + "元");
        // Order time is shown as a full timestamp down to seconds.
        mTvOrderTime.setText(DateUtil.getFormatDate(mOrder.getOrderDateTime(), "yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    protected void initEvent() {
        mCtTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
    }

    @Override
    protected void initRequest() {

    }
}
