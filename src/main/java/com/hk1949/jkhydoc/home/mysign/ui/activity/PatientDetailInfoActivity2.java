/*
 * Shows one signed patient's service order to the doctor: the profile, service dates, price and
 * type, the remark, shortcuts to health-data screens, chat buttons, and a list of medical reports
 * with the latest time first. onCreate accepts either an order passed in the launch intent or only
 * a patient id. With only an id, it first posts the order query and picks the matching order. In
 * both cases doEvent then fills the views and posts the report query, whose response refills
 * recordLists, the list the ReportAdapter reads. Tapping a report row opens a viewer chosen by the
 * row's data source, and the title's right action can close the service after a confirmation.
 */
package com.hk1949.jkhydoc.home.mysign.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.event.RefreshPrivateOrder;
import com.hk1949.jkhydoc.factory.DrawableFactory;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.discomfort.DiscomfortActivity;
import com.hk1949.jkhydoc.home.electrocardio.EcgHistoryActivity;
import com.hk1949.jkhydoc.home.exercise.ui.activity.StepNumActivity;
import com.hk1949.jkhydoc.home.healthmonitor.ui.activity.BFDataAnalysisActivity;
import com.hk1949.jkhydoc.home.healthmonitor.ui.activity.BPDataAnalysisActivity;
import com.hk1949.jkhydoc.home.healthmonitor.ui.activity.BSDataAnalysisActivity;
import com.hk1949.jkhydoc.home.meditionrecord.ui.activity.MedRecordDetailActivity;
import com.hk1949.jkhydoc.home.mysign.data.model.HealthFileBean;
import com.hk1949.jkhydoc.home.mysign.data.model.PrivateDoctorOrderBean;
import com.hk1949.jkhydoc.home.mysign.device.MyRemarksActivity;
import com.hk1949.jkhydoc.home.mysign.dialog.PublicUnOpenedDialog;
import com.hk1949.jkhydoc.home.order.data.net.PrivateOrderUrl;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.HealthRecordBean;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.net.HaPhysicalVisitUrl;
import com.hk1949.jkhydoc.im.IM;
import com.hk1949.jkhydoc.im.IMFactoryProxy;
import com.hk1949.jkhydoc.im.IMUtil;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.patient.ui.activity.PatientBasicInfoActivity;
import com.hk1949.jkhydoc.utils.AgeUtil;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.MyListView;
import com.hk1949.request.CommonJsonResponseListener2;
import com.hk1949.request.JsonRequestProxy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate calls the BaseActivity hooks getAndVerifyLaunchParams, initView, initEvent and
 * initRequest in that order. initValue is not called there; it runs from initViews once an order
 * is known.
 */
public class PatientDetailInfoActivity2 extends BaseActivity {

    private CommonTitle commonTitle;
    private RelativeLayout layoutNote;
    private LinearLayout layoutBpImage;
    private LinearLayout layoutBsImage;
    private LinearLayout layoutXindian;
    private LinearLayout layoutBfImage;
    private LinearLayout layoutExerciseImage;
    private LinearLayout layoutRemindMediction;
    private LinearLayout layoutUnfitImage;
    private LinearLayout layoutPatientInfo;
    private ImageView ivCloseService;
    private ImageView ivImage;
    private TextView tvName;
    private TextView tvOtherInfo;
    private TextView tvMobilePhone;
    private TextView tvServiceDate;
    private TextView tvServiceType;
    private TextView tvServicePrice;
    private TextView tvContent;
    private TextView tvReportHint;
    private MyListView lvReport;
    private Button btnSendMsg;
    private Button btnVideoChat;
    /**
     * Key for the order id handed to MyRemarksActivity.
     */
    public static final String KEY_ORDERIDNO = "key_orderIdNo";
    public static final String KEY_HISTORY = "key_history";
    public static final String KEY_MONITOR_TYPE = "key_monitor_type";
    /**
     * Key for the patient id, read from the launch intent and passed on to DiscomfortActivity and
     * StepNumActivity.
     */
    public static final String KEY_PERSON_ID = "key_person_id";
    /**
     * Receives the order matched by the order query. The report-detail handler reads its first
     * entry when orderBean is null.
     */
    private ArrayList<PrivateDoctorOrderBean> orderLists = new ArrayList<PrivateDoctorOrderBean>();

    private PublicUnOpenedDialog dialog;
    Person mine;
    private boolean fromMysign;             //是否从我的签约中进来
    private IM mIMProxy;
    /**
     * Patient id from the launch intent, or 0 when absent. The order query matches orders by it,
     * and the discomfort and step screens receive it.
     */
    int personId;
    Person person;
    /**
     * The order on screen. It is either passed in as "orderInfo" or found by the order query. Most
     * handlers below dereference it, so they depend on it being set before doEvent runs.
     */
    PrivateDoctorOrderBean orderBean;
    private JsonRequestProxy rq_query_order;
    JsonRequestProxy rq_close_service;
    /**
     * Formats the service start and end dates in initViews; sdf2 formats each report row's date.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");

    ReportAdapter mReportAdapter;
    /**
     * The ReportAdapter holds this same list object, so the report query refills it in place and
     * then notifies the adapter.
     */
    ArrayList<HealthFileBean> recordLists = new ArrayList<>();
    JsonRequestProxy rq_query_report;
    JsonRequestProxy rq_report_detail;
    int pageNo = 1;
    int pageCount = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIMProxy = IMFactoryProxy.getInstance().getIMProxy(this);
        setContentView(R.layout.activity_service_detail_info2);
        // If neither launch path is valid, a toast is shown and the screen finishes without
        // building any views.
        if (getAndVerifyLaunchParams()) {
            initView();
            initEvent();
            initRequest();
            // With only a patient id, the order has to be fetched first. The query's handler calls
            // doEvent once it finds a match.
            if (orderBean == null) {
                rqQueryOrder();
            } else {
                doEvent();
            }
        } else {
            ToastFactory.showToast(getActivity(), "传入的参数为空");
            finish();
        }
    }

    @Override
    protected boolean getAndVerifyLaunchParams() {
        // Reads the order ("orderInfo"), the patient id, the entry flag ("isFlag") and a Person
        // ("person") from the launch intent. Missing values fall back to null, 0 and false.
        Intent launchIntent = getIntent();
        orderBean = (PrivateDoctorOrderBean) launchIntent.getSerializableExtra("orderInfo");
        personId = launchIntent.getIntExtra(KEY_PERSON_ID, 0);
        fromMysign = launchIntent.getBooleanExtra("isFlag", false);
        mine = (Person) launchIntent.getSerializableExtra("person");

        // A launch is valid when it comes from my signing with an order, or from elsewhere with a
        // non-zero person id. Example: isFlag true with no orderInfo fails both checks, even if a
        // person id was sent.
        return verifyParamsFromMySign() || verifyParamsFromMonitor();
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        layoutNote = (RelativeLayout) findViewById(R.id.layout_note);
        layoutBpImage = (LinearLayout) findViewById(R.id.layout_bp_image);
        layoutBsImage = (LinearLayout) findViewById(R.id.layout_bs_image);
        layoutXindian = (LinearLayout) findViewById(R.id.layout_xindian);
        layoutBfImage = (LinearLayout) findViewById(R.id.layout_bf_image);
        layoutExerciseImage = (LinearLayout) findViewById(R.id.layout_exercise_image);
        layoutRemindMediction = (LinearLayout) findViewById(R.id.layout_remind);
        layoutUnfitImage = (LinearLayout) findViewById(R.id.layout_unfit_image);
        layoutPatientInfo = (LinearLayout) findViewById(R.id.layout_patient_info);
        ivCloseService = (ImageView) findViewById(R.id.iv_close_service);
        ivImage = (ImageView) findViewById(R.id.iv_image);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvOtherInfo = (TextView) findViewById(R.id.tv_other_info);
        tvMobilePhone = (TextView) findViewById(R.id.tv_mobile_phone);
        tvServiceDate = (TextView) findViewById(R.id.tv_service_date);
        tvServiceType = (TextView) findViewById(R.id.tv_service_type);
        tvServicePrice = (TextView) findViewById(R.id.tv_service_price);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvReportHint = (TextView) findViewById(R.id.tv_report_hint);
        // Hosts the report rows. initValue makes tvReportHint its empty view.
        lvReport = (MyListView) findViewById(R.id.lv_report);
        btnSendMsg = (Button) findViewById(R.id.btn_chat);
        btnVideoChat = (Button) findViewById(R.id.btn_video);
    }

    @Override
    protected void initValue() {

        // Status 5 hides the title's right action and shows the close icon grayed and disabled,
        // the same look closeResponse sets after a successful close. Any other status shows the
        // title's right icon, which opens the close dialog.
        if (orderBean.getCurrentStatus() == 5) {
            commonTitle.showRight(false);
            ivCloseService.setVisibility(View.VISIBLE);
            ivCloseService.setImageResource(R.drawable.close_service_gray);
            ivCloseService.setEnabled(false);
        } else {
            commonTitle.showRight(true);
            commonTitle.showRightIcon(true);
            commonTitle.setRightIcon(R.drawable.p_patient_serviceing);
        }
        // This runs after the branch above, so for statuses 20 and 21 the close icon is hidden
        // whatever that branch set.
        if(orderBean.getCurrentStatus()==20||orderBean.getCurrentStatus()==21) {
            ivCloseService.setVisibility(View.GONE);
        }

        // The hint text shows only while the adapter has no rows.
        lvReport.setEmptyView(tvReportHint);

    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {

                // Only asks for confirmation; the close request is sent from the dialog's confirm
                // button.
                closeServiceDialog();
            }
        });

        // One Intent is shared by the remark, BP, BS, ECG history, BF and medication handlers
        // below. Each sets its target class before starting, and extras put by earlier taps stay
        // on it.
        final Intent intent = new Intent();
        dialog = new PublicUnOpenedDialog(getActivity(), R.style.dialog_warn);
        layoutNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(getActivity(), MyRemarksActivity.class);
                intent.putExtra(KEY_ORDERIDNO, orderBean.getOrderIdNo());
                intent.putExtra("remarkContent", tvContent.getText().toString());
                // onActivityResult matches request code 1 to take back the edited remark.
                startActivityForResult(intent, 1);
            }
        });

        layoutBpImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                intent.setClass(getActivity(), BPDataAnalysisActivity.class);
                // The patient's Person from the order goes under "key_person" for the analysis
                // screens.
                intent.putExtra("key_person", orderBean.getServiceToPersonInfo());
                startActivity(intent);
            }
        });
        layoutBsImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                intent.putExtra("key_person", orderBean.getServiceToPersonInfo());
                intent.setClass(getActivity(), BSDataAnalysisActivity.class);
                startActivity(intent);
            }
        });
        layoutXindian.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                intent.putExtra("key_person", orderBean.getServiceToPersonInfo());
                intent.setClass(getActivity(), EcgHistoryActivity.class);
                startActivity(intent);
            }
        });
        layoutBfImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                intent.putExtra("key_person", orderBean.getServiceToPersonInfo());
                intent.setClass(getActivity(), BFDataAnalysisActivity.class);
                startActivity(intent);
            }
        });
        layoutRemindMediction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The medication screen reads the patient under "key_to_person" instead of
                // "key_person".
                intent.setClass(getActivity(), MedRecordDetailActivity.class);
                intent.putExtra("key_to_person", orderBean.getServiceToPersonInfo());
                startActivity(intent);
            }
        });
        layoutUnfitImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Builds a fresh Intent carrying only the patient id, not the shared one above.
                Intent intent = new Intent(getActivity(), DiscomfortActivity.class);
                intent.putExtra(KEY_PERSON_ID, personId);
                startActivity(intent);
            }
        });
        layoutExerciseImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), StepNumActivity.class);
                intent.putExtra(KEY_PERSON_ID, personId);
                startActivity(intent);
            }
        });

        layoutPatientInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(),
                        PatientBasicInfoActivity.class);
                // The basic-info screen receives the order's patient as "key_patient".
                intent.putExtra("key_patient", orderBean.getServiceToPersonInfo());
                startActivity(intent);
            }
        });

        btnSendMsg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Without a team group id, the chat is one-to-one with the patient, whose id is
                // first converted to an IM id. With a group id, the team group chat opens, titled
                // "[团队]" followed by the patient's name.
                if (StringUtil.isNull(orderBean.getHuanxinGroupid())) {
                    mIMProxy.startTextSingleChat(
                            IMFactoryProxy
                                    .getInstance()
                                    .getIDConvertor()
                                    .hkToIMofPerson(
                                            String.valueOf(orderBean
                                                    .getServiceToPersonId())),
                            IMUtil.getChatPersonInfo(orderBean
                                    .getServiceToPersonInfo()));
                } else {
                    mIMProxy.startTextGroupChat(
                            orderBean.getHuanxinGroupid(), "[团队]"
                                    + orderBean.getServiceToPersonInfo()
                                    .getPersonName());
                }
            }
        });

        btnVideoChat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // This handler always opens a one-to-one chat. It converts the person id from the
                // patient info, while the text chat above uses getServiceToPersonId.
                mIMProxy.startVideoSingleChat(
                        IMFactoryProxy
                                .getInstance()
                                .getIDConvertor()
                                .hkToIMofPerson(
                                        String.valueOf(orderBean
                                                .getServiceToPersonInfo()
                                                .getPersonIdNo())),
                        IMUtil.getChatPersonInfo(orderBean
                                .getServiceToPersonInfo()));
            }
        });
    }

    @Override
    protected void initRequest() {

    }

    private boolean verifyParamsFromMySign() {
        return fromMysign && orderBean != null;
    }

    private boolean verifyParamsFromMonitor() {
        return !fromMysign && personId != 0;
    }

    /**
     * Needs orderBean to be set. initViews fills the header and creates the adapter before rqQuery
     * posts, so mReportAdapter already exists when the report response arrives.
     */
    private void doEvent() {
        initViews();
        rqQuery();
    }

    private void initViews() {

        // Also keeps the patient in the person field.
        person = orderBean.getServiceToPersonInfo();
        ImageLoader.displayImage(person.getPicPath(), ivImage,
                ImageLoader.getCommon(R.drawable.ease_default_avatar));
        tvName.setText(person.getPersonName());
        tvContent.setText(orderBean.getRemark());
        String phone;
        // A missing phone number becomes an empty string, so the info line never shows "null".
        if (StringUtil.isNull(person.getMobilephone())) {
            phone = "";
        } else {
            phone = person.getMobilephone();
        }
        // With no birth date, the age shows as 0.
        if (person.getDateOfBirth() == null) {
            tvOtherInfo.setText(" " + person.getSex() + " " + 0 + "岁 " + phone);
        } else {
            tvOtherInfo.setText(" " + person.getSex() + " "
                    + AgeUtil.getAge(person.getDateOfBirth()) + "岁  " + phone);
        }
        tvServiceDate.setText("服务时间:"
                + sdf.format(orderBean.getServiceStartDate()) + " - "
                + sdf.format(orderBean.getServiceEndDate()));
        // A missing charge shows as 0.00.
        if (StringUtil.isNull(orderBean.getCharge())) {
            tvServicePrice.setText("0.00元");
        } else {
            tvServicePrice.setText(orderBean.getCharge() + "元");
        }
        if (orderBean.getDoctorService() != null) {
            tvServiceType.setText(orderBean.getDoctorService()
                    .getServiceTypeLable());
        }
        // Both chat buttons get background drawables and text color lists from DrawableFactory,
        // built from white and blue for chat or text_green for video.
        findViewById(R.id.btn_chat).setBackgroundDrawable(DrawableFactory.makeReserveBackground(
                Color.WHITE, getResources().getColor(R.color.blue)));
        findViewById(R.id.btn_video).setBackgroundDrawable(DrawableFactory.makeReserveBackground(
                Color.WHITE, getResources().getColor(R.color.text_green)));
        ((TextView) findViewById(R.id.btn_chat)).setTextColor(DrawableFactory.makeColorStateList(
                getResources().getColor(R.color.blue), Color.WHITE));
        ((TextView) findViewById(R.id.btn_video)).setTextColor(DrawableFactory.makeColorStateList(
                getResources().getColor(R.color.text_green), Color.WHITE));

        // The adapter keeps the recordLists reference, not a copy.
        mReportAdapter = new ReportAdapter(recordLists, getActivity());
        lvReport.setAdapter(mReportAdapter);
        // Runs here instead of in onCreate because it reads orderBean's status, which may only be
        // known after the order query.
        initValue();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds all three query requests at once, reading the token from mUserManager at build time.
     * rqQueryOrder and rqQuery each call it when their own request is still null, so whichever
     * runs first sets up the others too.
     */
    public void initRQs() {

        rq_query_report = new JsonRequestProxy(HaPhysicalVisitUrl.queryReportLists(mUserManager.getToken(getActivity())));
        rq_query_report.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResult(String response) {
                queryResponse(response);
            }

            private void queryResponse(String response) {
                hideProgressDialog();
                // A null result from JsonUtil.getSuccess leaves the list as it was.
                JSONObject jo = JsonUtil.getSuccess(getActivity(), response);
                if (jo != null) {
                    try {
                        JSONObject json = jo.getJSONObject("data");

                        // Cleared before parsing, so a repeated query replaces the rows instead of
                        // appending to them.
                        recordLists.clear();
                        Gson gson = new Gson();
                        JSONArray array = json.getJSONArray("objectList");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject record = array.getJSONObject(i);
                            HealthFileBean health = gson.fromJson(record.toString(), HealthFileBean.class);
                            recordLists.add(health);
                        }
                        // ReportComparator puts the latest physicalDateTime first before the
                        // adapter is told to redraw.
                        Collections.sort(recordLists, new ReportComparator());
                        mReportAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        ToastFactory.showToast(getActivity(), "解析错误");
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(),
                        StringUtil.isNull(erroMessage) ? "网络不好，请重试!"
                                : erroMessage);
            }
        });
        // Created with visit id -1. rqRecord swaps in the tapped row's visit id before each post.
        rq_report_detail = new JsonRequestProxy(HaPhysicalVisitUrl.queryReportByVisitId(mUserManager.getToken(getActivity()), -1));
        rq_report_detail.setJsonResponseListener(new CommonJsonResponseListener2(getActivity()) {

            @Override
            public void onResponse(JSONObject res) {
                hideProgressDialog();
                if (res != null) {
                    try {
                        JSONObject data =res.getJSONObject("data");

                        Gson gson = new Gson();
                        HealthRecordBean mEditBean = gson.fromJson(data.toString(), HealthRecordBean.class);
                        if (mEditBean != null) {
                            // Reports with file attachments open HospitalFileReportActivity. Any
                            // other report opens HospitalReportActivity, which also gets the visit
                            // id and package label.
                            if (mEditBean.getFileInfos() != null && !mEditBean.getFileInfos().isEmpty()) {
                                Intent intent1 = new Intent(getActivity(), HospitalFileReportActivity.class);
                                intent1.putExtra("personInfo", orderBean.getServiceToPersonInfo());
                                intent1.putExtra("bean",mEditBean);
                                startActivity(intent1);
                            } else {
                                Intent intent = new Intent(getActivity(), HospitalReportActivity.class);
                                intent.putExtra("bean",mEditBean);
                                // When orderBean is null, the person comes from the first order
                                // collected by the order query.
                                if (orderBean == null) {
                                    intent.putExtra("person", orderLists.get(0).getServiceToPersonInfo());
                                } else {
                                    intent.putExtra("person", orderBean.getServiceToPersonInfo());
                                }
                                intent.putExtra("visitIdNo",mEditBean.getVisitIdNo());
                                intent.putExtra("physicalPackage",mEditBean.physicalPackage);
                                startActivity(intent);
                            }
                        }
                    } catch (Exception e) {

                    }
                } else {
                    hideProgressDialog();
                    ToastFactory.showToast(getActivity(), "解析错误");
                }
            }
        });


        // Fetches the doctor's private orders; its handler picks the order for personId.
        rq_query_order = new JsonRequestProxy(PrivateOrderUrl.queryPrivateDoctorOrder(mUserManager.getToken(getActivity())));
        rq_query_order.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {

                hideProgressDialog();
                ToastFactory.showToast(getActivity(),
                        StringUtil.isNull(erroMessage) ? "网络不好，请重试!"
                                : erroMessage);
            }

            @Override
            public void onResponseLocal(String response) {
            }

            @Override
            public void onResult(String response) {

                hideProgressDialog();
                queryResponse(response);
            }

            private void queryResponse(String response) {
                JSONObject object = JsonUtil.getSuccess(getActivity(), response);
                if (object != null) {
                    try {
                        JSONArray array = object.getJSONObject("data").getJSONArray("objectList");
                        Gson gson = new Gson();
                        List<PrivateDoctorOrderBean> orders = new ArrayList<PrivateDoctorOrderBean>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject doctorObject = array.getJSONObject(i);
                            PrivateDoctorOrderBean bean = gson.fromJson(doctorObject.toString(),
                                    PrivateDoctorOrderBean.class);
                            orders.add(bean);
                        }
                        // Takes the first order whose patient id equals personId, stores it in
                        // orderBean, person and orderLists, and stops. Orders without patient info
                        // are skipped. Example: personId 42 with orders for patients 7 and 42
                        // selects the second.
                        if (!orders.isEmpty()) {
                            for (PrivateDoctorOrderBean order : orders) {
                                if (order.getServiceToPersonInfo() != null && order.getServiceToPersonInfo().getPersonIdNo() == personId) {
                                    orderBean = order;
                                    person = orderBean.getServiceToPersonInfo();
                                    orderLists.add(orderBean);
                                    break;
                                }
                            }
                            // Every view depends on orderBean, so when nothing matches, as with an
                            // empty list below, the screen shows a toast and finishes.
                            if (orderBean != null) {
                                doEvent();
                            } else {
                                Toast.makeText(getActivity(), "信息为空", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } else {
                            Toast.makeText(getActivity(), "信息为空", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void closeRQs() {
        // The order id is part of the URL, so this request can only be built once orderBean is
        // known. rqClose builds it on first use.
        rq_close_service = new JsonRequestProxy(PrivateOrderUrl.closeFamilyService(mUserManager.getToken(getActivity()),orderBean.getOrderIdNo()));
        rq_close_service.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                ToastFactory.showToast(getActivity(),
                        StringUtil.isNull(erroMessage) ? "网络不好，请重试!"
                                : erroMessage);
            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResult(String response) {
                closeResponse(response);
            }

            private void closeResponse(String response) {

                JSONObject object = JsonUtil.getSuccess(getActivity(), response);
                if (object != null) {
                    // On success, the header switches to the closed look that initValue uses for
                    // status 5. A RefreshPrivateOrder event is then posted on the default
                    // EventBus.
                    commonTitle.showRightIcon(false);
                    ivCloseService.setVisibility(View.VISIBLE);
                    ivCloseService.setImageResource(R.drawable.close_service_gray);
                    ivCloseService.setEnabled(false);
                    EventBus.getDefault().post(new RefreshPrivateOrder());
                } else {
                    // A failed check leaves the header unchanged and shows a toast.
                    ToastFactory.showToast(getActivity(), "服务关闭失败");
                }
            }
        });
    }

    private void rqQueryOrder() {

        // The result handler and the error handler both dismiss this progress dialog.
        showProgressDialog("加载中...");
        // The first call builds all the requests through initRQs. Later calls cancel any pending
        // order query before posting again.
        if (rq_query_order == null) {
            initRQs();
        } else {
            rq_query_order.cancel();
        }
        JSONObject object = new JSONObject();
        try {
            // The body holds the patient id from the launch and the doctor id from mUserManager.
            object.put("personIdNo", personId);
            object.put("doctorIdNo", mUserManager.getDoctorIdNo());
            rq_query_order.post(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void rqQuery() {

        // Builds the requests if none exist yet. Otherwise it cancels a pending report query
        // before posting again.
        if (rq_query_report == null) {
            initRQs();
        } else {
            rq_query_report.cancel();
        }
        JSONObject object = new JSONObject();
        try {
            // Asks for page 1 with a page size of 10000, for orderBean's patient and the current
            // doctor.
            object.put("pageNo", 1);
            object.put("pageCount", 10000);
            object.put("personIdNo", orderBean.getServiceToPersonInfo().getPersonIdNo());
            object.put("doctorIdNo", mUserManager.getDoctorIdNo());
            rq_query_report.post(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Called from a report row whose data source is "0". rq_report_detail already exists by then,
     * because rows only appear after rqQuery has run initRQs.
     */
    private void rqRecord(int visitId) {

        showProgressDialog("加载中...");
        rq_report_detail.setURL(HaPhysicalVisitUrl.queryReportByVisitId(mUserManager.getToken(getActivity()), visitId));
        rq_report_detail.post();
    }

    /**
     * Builds the close request on first use, or cancels a pending one, then sends it with an empty
     * JSON object.
     */
    private void rqClose() {

        if (rq_close_service == null) {
            closeRQs();
        } else {
            rq_close_service.cancel();
        }
        JSONObject json = new JSONObject();
        rq_close_service.get(json);
    }

    /**
     * Close the service dialog warn
     */
    private void closeServiceDialog() {
        // Button 2 confirms: it sends the close request and dismisses the dialog. Button 1 is only
        // given its label here.
        dialog.setTextViewTitle("结束服务");
        dialog.setTextViewContent("您确定要结束服务吗？");
        dialog.setButtonText2("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                rqClose();
                dialog.dismiss();
            }
        });
        dialog.setButtonText1("取消");
        dialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the remark editor started with code 1 is handled. A successful return replaces the
        // shown remark with its "remarkInfo" extra.
        if( requestCode == 1 && resultCode == RESULT_OK ){
            tvContent.setText(data.getStringExtra("remarkInfo"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    /**
     * Puts the later physicalDateTime first. For times 100 and 200, compare(100, 200) returns 1,
     * so 200 sorts ahead. Equal times return 0, and Collections.sort keeps them in their existing
     * order.
     */
    public static class ReportComparator implements Comparator<HealthFileBean> {
        @Override
        public int compare(HealthFileBean lhs, HealthFileBean rhs) {
            return lhs.getPhysicalDateTime() < rhs.getPhysicalDateTime() ? 1
                    : (lhs.getPhysicalDateTime() > rhs.getPhysicalDateTime() ? -1 : 0);
        }
    }

    /**
     * Feeds the shared report list to lvReport, one item_file row per HealthFileBean, using the
     * position as the item id.
     */
    public class ReportAdapter extends BaseAdapter {

        private ArrayList<HealthFileBean> mBeans = new ArrayList<>();
        private Context mContext;
        private LayoutInflater mInflater;

        public ReportAdapter(ArrayList<HealthFileBean> beans, Context context) {
            this.mBeans = beans;
            this.mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return mBeans.size();
        }

        @Override
        public HealthFileBean getItem(int position) {
            return mBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            // Each row is inflated once and then reused. Its ViewHolder is kept in the view's tag,
            // so recycled rows skip the ButterKnife lookup.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_file, null);
                mViewHolder = new ViewHolder(convertView);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            final HealthFileBean bean = getItem(position);
            //机构名
            mViewHolder.tvHospitalName.setText(StringUtil.isNull(bean.getHospitalName()) ? "" : bean.getHospitalName());
            // sdf2 formats the numeric physicalDateTime as yyyy-MM-dd.
            mViewHolder.tvTime.setText(sdf2.format(bean.getPhysicalDateTime()));
            final String dataSource = bean.getDataSource();
            // A known package label gets its matching icon, with the same label as the title. Any
            // other label gets the generic icon, with the label itself as the title.
            if ("体检报告".equals(bean.getPhysicalPackage())) {
                mViewHolder.ivType.setImageResource(R.drawable.p_report_exam);
                mViewHolder.tvTitle.setText("体检报告");
            } else if ("门诊病历".equals(bean.getPhysicalPackage())) {
                mViewHolder.ivType.setImageResource(R.drawable.p_report_menzhen_bingli);
                mViewHolder.tvTitle.setText("门诊病历");
            } else if ("住院病历".equals(bean.getPhysicalPackage())) {
                mViewHolder.ivType.setImageResource(R.drawable.p_report_zhuyuan_bingli);
                mViewHolder.tvTitle.setText("住院病历");
            } else if ("化验单".equals(bean.getPhysicalPackage())) {
                mViewHolder.ivType.setImageResource(R.drawable.p_report_huayandan);
                mViewHolder.tvTitle.setText("化验单");
            } else if ("X光".equals(bean.getPhysicalPackage())) {
                mViewHolder.ivType.setImageResource(R.drawable.p_report_x);
                mViewHolder.tvTitle.setText("X光");
            } else if ("CT".equals(bean.getPhysicalPackage())) {
                mViewHolder.ivType.setImageResource(R.drawable.p_report_ct);
                mViewHolder.tvTitle.setText("CT");
            } else if ("磁共振".equals(bean.getPhysicalPackage())) {
                mViewHolder.ivType.setImageResource(R.drawable.p_report_heci);
                mViewHolder.tvTitle.setText("磁共振");
            } else if ("B超".equals(bean.getPhysicalPackage())) {
                mViewHolder.ivType.setImageResource(R.drawable.p_report_b);
                mViewHolder.tvTitle.setText("B超");
            } else if ("心电图".equals(bean.getPhysicalPackage())) {
                mViewHolder.ivType.setImageResource(R.drawable.p_report_xindian);
                mViewHolder.tvTitle.setText("心电图");
            } else if ("脑电图".equals(bean.getPhysicalPackage())) {
                mViewHolder.ivType.setImageResource(R.drawable.p_report_naodiantu);
                mViewHolder.tvTitle.setText("脑电图");
            } else if ("内镜检查".equals(bean.getPhysicalPackage())) {
                mViewHolder.ivType.setImageResource(R.drawable.p_report_weijing);
                mViewHolder.tvTitle.setText("内镜检查");
            } else if ("红外检查".equals(bean.getPhysicalPackage())) {
                mViewHolder.ivType.setImageResource(R.drawable.p_report_hongwaiguang);
                mViewHolder.tvTitle.setText("红外检查");
            } else {
                mViewHolder.ivType.setImageResource(R.drawable.p_report_other);
                mViewHolder.tvTitle.setText(bean.getPhysicalPackage());
            }


            // A new listener is set on every getView, so a recycled row opens the bean now at its
            // position. Data source "1" opens CheckReportActivity in browse mode, and "2" opens
            // DisplayPaperReportActivity by visit id. "0" first fetches the report through
            // rqRecord, and any other value does nothing.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("1".equals(dataSource)) {
                        Intent intent = new Intent(getActivity(), CheckReportActivity.class);
                        intent.putExtra("personInfo",orderBean.getServiceToPersonInfo());
                        intent.putExtra("fileInfo", bean);
                        intent.putExtra("browseMode", true);
                        startActivity(intent);
                    } else if ("2".equals(dataSource)) {
                        Intent intent = new Intent(getActivity(), DisplayPaperReportActivity.class);
                        intent.putExtra("visitIdNo", bean.getVisitIdNo());
                        intent.putExtra("personInfo",orderBean.getServiceToPersonInfo());
                        startActivity(intent);
                    } else if ("0".equals(dataSource)) {
                        rqRecord(bean.getVisitIdNo());
                    }
                }
            });
            return convertView;
        }

        /**
         * ButterKnife.bind fills these four fields through the ViewHolder_ViewBinding class, and
         * the bind fails if any of the ids is missing from item_file.
         */
        class ViewHolder {
            @BindView(R.id.ivType)
            ImageView ivType;
            @BindView(R.id.tvTitle)
            TextView tvTitle;
            @BindView(R.id.tvTime)
            TextView tvTime;
            @BindView(R.id.tvHospitalName)
            TextView tvHospitalName;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
