/*
 * Shows the doctor's signed private-doctor orders in a paged pull-to-refresh list. Three drop-down
 * popups narrow the list by patient scope, service type and sign status, and a search box filters
 * by text. Every change goes through rqQuery, which builds a JSON body from patientId, consultId,
 * signId, searchName and pageNo, then posts it through one reused JsonRequestProxy. The response
 * handler fills orderLists, the list shared with MySignItemAdapter, and advances pageNo. A filter
 * pick, a search, a pull-down or a RefreshPrivateOrder event resets pageNo to 1, so the next
 * response replaces the list instead of appending to it. The activity registers with EventBus in
 * onCreate and unregisters in onDestroy.
 */
package com.hk1949.jkhydoc.home.mysign.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.event.RefreshPrivateOrder;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.mysign.adapter.CurrentSignAdapter;
import com.hk1949.jkhydoc.home.mysign.adapter.DoctorConsultAdapter;
import com.hk1949.jkhydoc.home.mysign.adapter.MySignItemAdapter;
import com.hk1949.jkhydoc.home.mysign.adapter.PatientSignAdapter;
import com.hk1949.jkhydoc.home.mysign.data.model.AllConsultBean;
import com.hk1949.jkhydoc.home.mysign.data.model.AllPatientBean;
import com.hk1949.jkhydoc.home.mysign.data.model.AllSignBean;
import com.hk1949.jkhydoc.home.mysign.data.model.PrivateDoctorOrderBean;
import com.hk1949.jkhydoc.home.order.data.net.PrivateOrderUrl;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.ClearEditText;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.request.JsonRequestProxy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的签约
 */

public class MySignActivity extends BaseActivity {
    private CommonTitle commonTitle;
    private PullToRefreshListView ptrlvDoctorList;
    private ClearEditText searchEidtText;
    private RelativeLayout layMyPatients, layConsultType, laySignCurrent;
    private TextView tvPatinetType, tvConsultName, tvSignType;
    private View layLable;
    private MySignItemAdapter mySignItemAdapter;
    private LinearLayout mLlEmpty;
    private ImageView ivPatient, ivConsult, ivSign;
    private Button btnAdd;
    /**
     * Option lists for the three popups, filled in initValue; each option's id equals its index in
     * the matching string array.
     */
    ArrayList<AllPatientBean> patientLists = new ArrayList<AllPatientBean>();
    ArrayList<AllConsultBean> consultLists = new ArrayList<AllConsultBean>();
    /**
     * Current selection in each popup, passed into the popup adapters; null until the user first
     * picks an option.
     */
    AllPatientBean mPatientBean;
    AllConsultBean mConsultBean;
    AllSignBean mSignBean;
    ArrayList<AllSignBean> signLists = new ArrayList<AllSignBean>();
    /**
     * Backing list of MySignItemAdapter; cleared on page 1 and appended to on later pages.
     */
    ArrayList<PrivateDoctorOrderBean> orderLists = new ArrayList<PrivateDoctorOrderBean>();
    String doctorIdNo;
    /**
     * pageNo is the next page to request; pageCount is both the page size sent to the server and
     * the divisor for totalPage.
     */
    int pageNo = 1, pageCount = 20;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
    String[] sMyPatients = {"全部患者", "我的患者", "科室患者"};
    String[] sDocConsults = {"全部服务", "医生咨询", "家庭医生"};
    public static String[] sCurSigns = {"全部签约", "当前签约", "历史签约"};
    int serviceType = 4;
    /**
     * With these defaults the first query sends doctorIdNo only, no serviceType, and the status
     * list "2", "4", "20".
     */
    private int patientId = 1;
    private int consultId = 0;
    private int signId = 1;
    private String searchName = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_sign);
        // Registered before the first query so a RefreshPrivateOrder posted meanwhile is not
        // missed.
        EventBus.getDefault().register(this);
        initView();
        initValue();
        initEvent();
        // The adapter must exist before rqQuery, because the response handler calls
        // notifyDataSetChanged on it.
        initListView();
        searchListener();
        rqQuery();
    }


    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        layLable = findViewById(R.id.layLabels);
        layMyPatients = (RelativeLayout) findViewById(R.id.layMyPatients);
        layConsultType = (RelativeLayout) findViewById(R.id.layConsultType);
        laySignCurrent = (RelativeLayout) findViewById(R.id.laySignCurrent);
        mLlEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        tvPatinetType = (TextView) findViewById(R.id.tvPatinetType);
        tvConsultName = (TextView) findViewById(R.id.tvConsultName);
        tvSignType = (TextView) findViewById(R.id.tvSignType);
        ivPatient = (ImageView) findViewById(R.id.ivPatient);
        ivConsult = (ImageView) findViewById(R.id.ivConsult);
        ivSign = (ImageView) findViewById(R.id.ivSign);
        btnAdd = (Button) findViewById(R.id.btnAdd);
        ptrlvDoctorList = (PullToRefreshListView) findViewById(R.id.ptrlv_doctor_list);
        searchEidtText = (ClearEditText) findViewById(R.id.searchEidtText);
    }


    @Override
    protected void initValue() {
        // Concatenating with "" turns the id into a String.
        doctorIdNo = mUserManager.getDoctorIdNo() + "";
        initPatientsDatas();
        initConsultsDatas();
        initSignDatas();
    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
        layMyPatients.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If a list is empty, the tap only refills it; a second tap then opens the popup.
                if (patientLists.isEmpty()) {
                    initPatientsDatas();
                } else {
                    choosePatientTypeName();
                }
            }
        });
        layConsultType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (consultLists.isEmpty()) {
                    initConsultsDatas();
                } else {
                    chooseConsultTypeName();
                }
            }
        });
        laySignCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signLists.isEmpty()) {
                    initSignDatas();
                } else {
                    chooseSignTypeName();
                }
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddSignActivity.class);
                startActivity(intent);
            }
        });
        ptrlvDoctorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PatientDetailInfoActivity2.class);
                // Uses the smaller of row position and row id as the index into orderLists; with
                // position 3 and id 2 it reads element 2.
                int index = Math.min(position, (int) id);
                Logger.e("MySign I_I", " index value:" + index + "id value:" + id);
                intent.putExtra("orderInfo", orderLists.get(index));
                intent.putExtra("isFlag", true);
                // Safe to dereference, since only orders with non-null person info are added to
                // orderLists.
                intent.putExtra("key_person_id", orderLists.get(index).getServiceToPersonInfo().getPersonIdNo());
                startActivity(intent);
            }
        });
    }


    @Override
    protected void initRequest() {

    }

    private void initListView() {
        mySignItemAdapter = new MySignItemAdapter(getActivity(), orderLists);
        ptrlvDoctorList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down restarts at page 1 so the response clears the list; a pull-up reuses
                // pageNo, which the last response already advanced.
                pageNo = 1;
                rqQuery();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                rqQuery();
            }
        });
        ptrlvDoctorList.setAdapter(mySignItemAdapter);
        ptrlvDoctorList.getRefreshableView().setEmptyView(mLlEmpty);
    }

    JsonRequestProxy rq_query;

    public void initRQs() {
        // The token is read once, when the proxy is first built; every later query reuses this
        // proxy and URL.
        rq_query = new JsonRequestProxy(PrivateOrderUrl.queryPrivateDoctorOrder(mUserManager.getToken(getActivity())));
        rq_query.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {
                // Closes the dialog opened by rqQuery; the error path below does the same.
                hideProgressDialog();
                queryResponse(response);
            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                ptrlvDoctorList.onRefreshComplete();
                ToastFactory.showToast(getActivity(), StringUtil.isNull(erroMessage) ? "网络不好，请重试!" : erroMessage);
            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResult(String response) {

            }

            private void queryResponse(String response) {
                // The refresh spinner is stopped here on success and in onResponseError on error.
                ptrlvDoctorList.onRefreshComplete();
                // When this returns null, the list, paging and pull mode stay unchanged.
                JSONObject object = JsonUtil.getSuccess(getActivity(), response);
                if (object != null) {
                    try {
                        JSONObject json = object.getJSONObject("data");
                        int totalRecord = json.getInt("totalRecord");
                        // The double cast avoids integer division: 45 records with pageCount 20
                        // give 2.25, rounded up to 3 pages.
                        int totalPage = (int) Math.ceil(((double) totalRecord / pageCount));
                        // pageNo is checked before it is advanced, so it still names the page just
                        // loaded.
                        if (pageNo == 1) {//刷新
                            orderLists.clear();
                        }
                        // With 3 pages, loading page 1 sets pageNo to 2 and enables both pulls;
                        // after page 3 loads, pageNo stays 3 and only pull-down remains. With 0
                        // records totalPage is 0, so pull-up is disabled.
                        if (pageNo < totalPage) {//还有下一页 刷新
                            pageNo++;
                            ptrlvDoctorList.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {//禁用刷新下一页,只能刷新上一页
                            ptrlvDoctorList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        JSONArray array = json.getJSONArray("objectList");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject doctorObject = array.getJSONObject(i);
                            PrivateDoctorOrderBean bean =
                                    new Gson().fromJson(doctorObject.toString(), PrivateDoctorOrderBean.class);
                            // Orders without person info are dropped, so a page can add fewer than
                            // pageCount rows.
                            if (bean.getServiceToPersonInfo() != null)
                                orderLists.add(bean);
                        }
                        mySignItemAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 搜索功能
     */
    private void searchListener() {
        //设置软键盘回车监听
        searchEidtText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isEnter = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The text is kept in searchName, so later filter changes and page loads still
                    // send it.
                    searchName = searchEidtText.getText().toString();
                    pageNo = 1;
                    rqQuery();
                    isEnter = true;
                }
                // Only the search action is consumed; other editor actions fall through to default
                // handling.
                return isEnter;
            }
        });
    }


    private void rqQuery() {
        showProgressDialog("加载中...");
        // The first call creates the proxy; later calls cancel the existing one before it is
        // reused for the new post.
        if (rq_query == null) {
            initRQs();
        } else {
            rq_query.cancel();
        }
        JSONObject object = new JSONObject();
        try {

            object.put("pageNo", pageNo);
            object.put("pageCount", pageCount);
            // patientId 0 sends deptCode, 1 sends doctorIdNo, and 2 sends both.
            if (patientId == 0) {
                object.put("deptCode", mUserManager.getDepCode());
            } else if (patientId == 1) {
                object.put("doctorIdNo", mUserManager.getDoctorIdNo());
            } else if (patientId == 2) {
                object.put("deptCode", mUserManager.getDepCode());
                object.put("doctorIdNo", mUserManager.getDoctorIdNo());
            }
            // consultId 0 sends no serviceType, so no service-type filter is added.
            if (consultId == 1) {
                object.put("serviceType", 4);
            } else if (consultId == 2) {
                object.put("serviceType", 5);
            }
            // The status list for signId 0 is the union of the lists sent for 1 and 2.
            if (signId == 0) {
                JSONArray array = new JSONArray();
                array.put("2");
                array.put("4");
                array.put("5");
                array.put("6");
                array.put("20");
                array.put("21");
                object.put("currentStatusList", array);
            } else if (signId == 1) {
                JSONArray array = new JSONArray();
                array.put("2");
                array.put("4");
                array.put("20");
                object.put("currentStatusList", array);
            } else if (signId == 2) {
                JSONArray array = new JSONArray();
                array.put("5");
                array.put("6");
                array.put("21");
                object.put("currentStatusList", array);
            }
            object.put("isPagination", true);
            // Always sent; it is an empty string until a search is entered.
            object.put("search", searchName);
            rq_query.post(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initPatientsDatas() {
        // Appends without clearing, so it is only called while the list is empty.
        for (int i = 0; i < sMyPatients.length; i++) {
            AllPatientBean bean = new AllPatientBean();
            bean.setPatientId(i);
            bean.setPatientName(sMyPatients[i]);
            patientLists.add(bean);
        }
    }

    private void initConsultsDatas() {
        for (int i = 0; i < sDocConsults.length; i++) {
            AllConsultBean bean = new AllConsultBean();
            bean.setConsultId(i);
            bean.setConsultName(sDocConsults[i]);
            consultLists.add(bean);
        }
    }

    private void initSignDatas() {
        for (int i = 0; i < sCurSigns.length; i++) {
            AllSignBean bean = new AllSignBean();
            bean.setSignId(i);
            bean.setSignName(sCurSigns[i]);
            signLists.add(bean);
        }
    }

    /**
     * 当前签约
     */
    private void chooseSignTypeName() {
        // Each tap inflates a fresh layout and a new popup; the popup is already showing when its
        // list is wired.
        View content = getActivity().getLayoutInflater().inflate(R.layout.choose_my_sign_type_listview, null);
        initPopViews3(initPopupWin(content), content);
    }

    /**
     * 签约服务
     */
    private void chooseConsultTypeName() {
        View content = getActivity().getLayoutInflater().inflate(R.layout.choose_my_sign_type_listview, null);
        initPopViews2(initPopupWin(content), content);
    }

    /**
     * 我的患者
     */
    private void choosePatientTypeName() {
        View content = getActivity().getLayoutInflater().inflate(R.layout.choose_my_sign_type_listview, null);
        initPopViews(initPopupWin(content), content);
    }

    /**
     * 患者类型
     */
    private void initPopViews(final PopupWindow mPopupWindow, View v) {
        ListView typeListView = (ListView) v.findViewById(R.id.typeListView);
        // The adapter receives the current selection so it can mark it.
        final PatientSignAdapter typeAdapter = new PatientSignAdapter(mPatientBean, patientLists, getActivity());
        typeListView.setAdapter(typeAdapter);
        typeAdapter.setCallBack(new PatientSignAdapter.CallBack() {
            @Override
            public void select(int pos, AllPatientBean bean) {
                // The adapter's position becomes the filter id that rqQuery's branches test, so
                // option order must match those branches.
                patientId = pos;
                mPatientBean = bean;
                tvPatinetType.setText(mPatientBean.getPatientName());
                mPopupWindow.dismiss();
                pageNo = 1;
                rqQuery();
            }
        });

    }

    /**
     * 咨询类型
     */
    private void initPopViews2(final PopupWindow mPopupWindow, View v) {
        ListView typeListView = (ListView) v.findViewById(R.id.typeListView);
        final DoctorConsultAdapter consultAdapter = new DoctorConsultAdapter(mConsultBean, consultLists, getActivity());
        typeListView.setAdapter(consultAdapter);
        consultAdapter.setCallBack(new DoctorConsultAdapter.CallBack() {
            @Override
            public void select(int pos, AllConsultBean bean) {
                consultId = pos;
                mConsultBean = bean;
                tvConsultName.setText(mConsultBean.getConsultName());
                mPopupWindow.dismiss();
                pageNo = 1;
                rqQuery();
            }
        });
    }

    /**
     * 当前签约类型
     */
    private void initPopViews3(final PopupWindow mPopupWindow, View v) {
        ListView typeListView = (ListView) v.findViewById(R.id.typeListView);
        final CurrentSignAdapter signAdapter = new CurrentSignAdapter(mSignBean, signLists, getActivity());
        typeListView.setAdapter(signAdapter);
        signAdapter.setCallBack(new CurrentSignAdapter.CallBack() {
            @Override
            public void select(int pos, AllSignBean bean) {
                signId = pos;
                mSignBean = bean;
                tvSignType.setText(mSignBean.getSignName());
                mPopupWindow.dismiss();
                pageNo = 1;
                rqQuery();
            }
        });

    }


    private PopupWindow initPopupWin(View content) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Fills the screen, so its translucent background dims everything below the anchor.
        final PopupWindow mPopupWindow = new PopupWindow(content, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, false);
        mPopupWindow.setContentView(content);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#000000"));
        // Alpha 80 out of 255 gives black at roughly 31% opacity.
        colorDrawable.setAlpha(80);
        mPopupWindow.setBackgroundDrawable(colorDrawable);
        mPopupWindow.setOutsideTouchable(true);
        // Not focusable, so the activity window keeps input focus while the popup shows.
        mPopupWindow.setFocusable(false);
        mPopupWindow.update();

        // Taps on the content outside the list rows close the popup; row taps go through the
        // adapter callbacks.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        // Anchored below the filter label bar, so the bar itself stays visible and tappable.
        mPopupWindow.showAsDropDown(layLable);
        return mPopupWindow;
    }

    /**
     * Delivered on the main thread, so rqQuery can touch views and dialogs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshPrivateOrder order) {
        // Requeries with the current filters from page 1.
        pageNo = 1;
        rqQuery();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels any query still held, so it is not left running after the activity is destroyed.
        if (rq_query != null) {
            rq_query.cancel();
        }
        rq_query = null;
    }


}
