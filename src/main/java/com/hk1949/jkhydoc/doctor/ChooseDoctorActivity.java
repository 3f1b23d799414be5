/*
 * Shows a paginated list of doctors that can be narrowed by a typed name, a hospital, a department
 * and a sort order, all scoped to a province and city. onCreate reads the launch intent, wires the
 * views, builds the four request proxies in initRQs and only then issues the first doctor query,
 * so the proxies exist before rqDoctors runs. Each filter bar fetches its options the first time
 * it is tapped, caches them with a leading "all" or default row, and opens a popup; a row click
 * stores the choice, resets pageNo to 1 and queries again. Doctor responses replace the list on
 * page 1 or append to it otherwise, and pageNo is then advanced to the next page for load-more.
 */
package com.hk1949.jkhydoc.doctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.bean.City;
import com.hk1949.jkhydoc.doctor.data.model.Department;
import com.hk1949.jkhydoc.doctor.data.model.DictionaryBean;
import com.hk1949.jkhydoc.factory.DialogFactory;
import com.hk1949.jkhydoc.factory.PopupWindowFactory;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.fragment.HomeFragment;
import com.hk1949.jkhydoc.global.data.net.HospitalUrl;
import com.hk1949.jkhydoc.home.mysign.data.model.DoctorBean;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.Hospital;
import com.hk1949.jkhydoc.home.order.loadingfollowup.ui.activity.ChooseCityActivity;
import com.hk1949.jkhydoc.url.URL;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.jkhydoc.utils.KeyBoardUtil;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.ClearEditText;
import com.hk1949.jkhydoc.widget.LoadMoreListView;
import com.hk1949.jkhydoc.widget.NormalDialog;
import com.hk1949.request.CommonJsonResponseListener2;
import com.hk1949.request.JsonRequestProxy;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生列表界面（可以按照科室和医院条件查询,圈子以外的地方具有按照城市查询的查询条件）
 */
public class ChooseDoctorActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent key whose string is read into strFlag and forwarded unchanged to
     * DoctorIntroduceActivity under the same name when a doctor row is tapped.
     */
    public static final String KEY_FLAG = "key_flag"; // 传递下一个界面的数据
    /**
     * Intent boolean read into isFromTeam; when true, rqDoctors leaves the serviceTypes filter out
     * of the query.
     */
    public static final String IS_FROM_TEAM = "is_from_team";
    private SwipeRefreshLayout pullDownRefresh;

    @BindView(R.id.ptrlv_doctor_list)
    LoadMoreListView pullListView;
    //标头的顶部
    private LinearLayout layRightText;
    private TextView txRightText;
    private TextView txTopTitle;
    private boolean isFromTeam; // 是否从圈子中跳过来

    /**
     * The same list instance is handed to MyAdapter, so clearing or appending here and then
     * calling notifyDataSetChanged is how the visible list changes.
     */
    private ArrayList<DoctorBean> doctorLists = new ArrayList<DoctorBean>(); // 医生列表
    private MyAdapter adapter;
    /**
     * Page to request next. Every filter change, refresh, search and city change sets it back to
     * 1; queryResponse advances it after a page arrives while more pages remain.
     */
    private int pageNo = 1;
    /**
     * Page size sent with each query and also the divisor when queryResponse works out the total
     * number of pages.
     */
    private int pageCount = 20;
    @BindView(R.id.filter_edit)
    ClearEditText filterEdit;
    private JsonRequestProxy rq_query; // 查询医生列表
    private JsonRequestProxy rq_hospital; // 查询所有医院信息
    private JsonRequestProxy rqDep;

    private String strFlag; // 传递到下一个界面
    /**
     * Read from the intent and added to the doctor query only when it is true.
     */
    private boolean groupBuildSign;
    /**
     * When non-empty, rqDoctors sends this text as the only filter and drops hospital, department
     * and sort order; the search box sets it to "" when cleared.
     */
    private String searchName;

    private ArrayList<DoctorBean.DoctorServices> serviceLists;
    @BindView(R.id.layDepartment)
    ViewGroup layDepartment;
    @BindView(R.id.layLabels)
    ViewGroup layLabels;
    @BindView(R.id.layHospital)
    ViewGroup layHospital;
    View layEmpty;
    PopupWindowFactory popupWindowFactory;
    /**
     * Province and city are sent with every doctor and hospital query; they come from the intent,
     * fall back to HomeFragment's values, and are replaced by a city picker result.
     */
    String provinceCode = "";
    String cityCode = "";
    String cityName = "";
    /**
     * 确定选择数据
     */
    int hospitalId = -1;
    /**
     * Label for the hospital bar only; the query filters by hospitalId, where -1 means no hospital
     * filter, and updateHospitalName turns an empty label into "全部医院".
     */
    String hospitalName = "";
    /**
     * A null value or "-1" is left out of the query by rqDoctors, so the "全部科室" row, whose code is
     * "-1", means no department filter.
     */
    String departmentCode;
    String departmentName;
    /**
     * Left out of the query when null or "-1"; the default sort row carries "" as its value.
     */
    String orderTypeValue;
    String orderTypeName;
    /**
     * Total record count from the last doctor response; load-more keeps offering pages until
     * doctorLists reaches this size.
     */
    private int totalDoctorNumber;

    @BindView(R.id.tvHospitalName)
    TextView tvHospitalName;
    @BindView(R.id.tvDepartmentName)
    TextView tvDepartmentName;
    @BindView(R.id.tvOrderTypeName)
    TextView tvOrderTypeName;
    @BindView(R.id.ivHospital)
    ImageView ivHospital;
    @BindView(R.id.ivDepartment)
    ImageView ivDepartment;
    @BindView(R.id.ivOrder)
    ImageView ivOrder;
    @BindView(R.id.layOrderType)
    ViewGroup layOrderType;
    /**
     * 排序方式
     */
    private JsonRequestProxy rqOrderType;
    /**
     * Row highlighted in the hospital popup. Row 0 is the prepended "全部医院" entry, which is why the
     * hospital response stores a match at index i + 1.
     */
    int selectedHospitalIndex = 0;

    int selectedDepartmentIndex = 0;
    /**
     * Highlighted rows of the department and sort popups; 0 is the leading "all" or default row in
     * both.
     */
    int selectedOrderIndex = 0;
    /**
     * Option caches, empty until first fetched. showPopWindow requests when a cache is empty, and
     * each response clears it, refills it and puts its "all" or default row first.
     */
    private LinkedList<Department> depBeans = new LinkedList<Department>();
    private LinkedList<Hospital> hospitalLists = new LinkedList<Hospital>();
    private LinkedList<DictionaryBean> dictionaryBeans = new LinkedList<DictionaryBean>();

    /**
     * 判断是否是从病历报告过来的
     */
    private boolean isFromReport() {
        return getIntent().getIntExtra("visitIdNo", -1) != -1;
    }

    /**
     * 获取病历报告的就诊记录id
     */

    private int getVisitIdNo() {
        return getIntent().getIntExtra("visitIdNo", -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        popupWindowFactory = new PopupWindowFactory();
        getDataFromIntent();
        setContentView(R.layout.activity_choose_doctor);
        ButterKnife.bind(this);
        initViews();
        initView();
        initValue();
        initEvent();
        initListView();
        initRQs();
        updateLabels();

        // First query runs with pageNo 1 and any hospital passed in by the intent as its filter.
        rqDoctors();

    }

    @Override
    protected void initView() {
        txTopTitle = (TextView) findViewById(R.id.tx_top_title);
        txRightText = (TextView) findViewById(R.id.tv_right_text);
        layRightText = (LinearLayout) findViewById(R.id.lay_right_text);
        layRightText.setVisibility(View.GONE);
        txRightText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dingwei, 0, 0, 0);


    }

    @Override
    protected void initValue() {
        txTopTitle.setText("选择医生");
        txRightText.setText(cityName);

    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_top_left_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换城市

                Intent intent = new Intent(getActivity(), ChooseCityActivity.class);
                intent.putExtra("remoteMedicineSign", true);
                // Request code 5 must match the branch in onActivityResult that applies the chosen
                // city.
                getActivity().startActivityForResult(intent, 5);

            }
        });
    }


    @Override
    protected void initRequest() {

    }

    @OnClick({R.id.layHospital, R.id.layDepartment, R.id.layOrderType})
    public void showPopWindow(View v) {
        switch (v.getId()) {
            case R.id.layHospital:
                if (hospitalLists.isEmpty()) {
                    rqHospital();
                } else {
                    showChooseHospitalPopupWindow();
                }

                break;
            case R.id.layDepartment:
                if (depBeans.isEmpty()) {
                    rqDep();
                } else {
                    showChooseDepartmentPopupWindow();
                }
                break;
            case R.id.layOrderType:
                if (dictionaryBeans.isEmpty()) {
                    rqType();
                } else {
                    showChooseOrderPopupWindow();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new popup on each call, with an adapter that reads dictionaryBeans directly; a tap
     * on the popup's root view outside a row dismisses it.
     */
    private void showChooseOrderPopupWindow() {


        View view = getLayoutInflater().inflate(R.layout.popupwindow_choose_doctor, null, false);
        ListView listView = (ListView) view.findViewById(R.id.listView);

        final PopupWindow popupWindow = popupWindowFactory.getNewInstance(getActivity(), view, layLabels);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return dictionaryBeans.size();
            }

            @Override
            public DictionaryBean getItem(int position) {
                return dictionaryBeans.get(position);
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(final int position, View view, ViewGroup viewGroup) {

                ViewHolder holder;
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.item_choose_doctor, null, false);
                    holder = new ViewHolder(view);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }

                DictionaryBean bean = getItem(position);
                holder.tvOrderTypeName.setText(bean.getLabel());

                // Marks the selected row in red and all others in the normal text color;
                // selectedOrderIndex 0 highlights the default row.
                if (selectedOrderIndex >= 0 && position == selectedOrderIndex) {
                    holder.tvOrderTypeName.setTextColor(getResources().getColor(R.color.red_1));
                } else {
                    holder.tvOrderTypeName.setTextColor(getResources().getColor(R.color.black_text));
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stores the label and value, updates the bar, restarts at page 1 and
                        // queries before closing. Choosing row 0 sends value "" as the sort order.
                        orderTypeName = dictionaryBeans.get(position).getLabel();
                        orderTypeValue = dictionaryBeans.get(position).getValue();
                        updateOrderTypeName();
                        ChooseDoctorActivity.this.pageNo = 1;
                        selectedOrderIndex = position;

                        rqDoctors();
                        popupWindow.dismiss();
                    }
                });
                return view;
            }

            // Reads the tvHospitalName id because all three popups share the item_choose_doctor
            // row layout.
            class ViewHolder {
                public TextView tvOrderTypeName;

                public ViewHolder(View v) {
                    tvOrderTypeName = (TextView) v.findViewById(R.id.tvHospitalName);
                }


            }
        });

    }

    /**
     * Same shape as the sort popup but over depBeans; choosing row 0, "全部科室" with code "-1",
     * removes the department filter in rqDoctors.
     */
    private void showChooseDepartmentPopupWindow() {

        View view = getLayoutInflater().inflate(R.layout.popupwindow_choose_doctor, null, false);
        ListView listView = (ListView) view.findViewById(R.id.listView);

        final PopupWindow popupWindow = popupWindowFactory.getNewInstance(getActivity(), view, layLabels);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return depBeans.size();
            }

            @Override
            public Department getItem(int position) {
                return depBeans.get(position);
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(final int position, View view, ViewGroup viewGroup) {

                ViewHolder holder;
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.item_choose_doctor, null, false);
                    holder = new ViewHolder(view);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                final Department bean = getItem(position);
                holder.tvDepartmentName.setText(bean.getDeptName());
                if (selectedDepartmentIndex >= 0 && position == selectedDepartmentIndex) {
                    holder.tvDepartmentName.setTextColor(getResources().getColor(R.color.red_1));
                } else {
                    holder.tvDepartmentName.setTextColor(getResources().getColor(R.color.black_text));
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stores the department, updates its bar, restarts at page 1 and queries
                        // with the new department code.
                        departmentName = depBeans.get(position).getDeptName();
                        departmentCode = depBeans.get(position).getDeptCode();
                        updateDepartmentName();
                        ChooseDoctorActivity.this.pageNo = 1;
                        selectedDepartmentIndex = position;

                        rqDoctors();
                        popupWindow.dismiss();
                    }
                });
                return view;
            }

            class ViewHolder {
                public TextView tvDepartmentName;

                public ViewHolder(View v) {
                    tvDepartmentName = (TextView) v.findViewById(R.id.tvHospitalName);
                }


            }
        });

    }

    /**
     * Each update call puts a default label in when its name is empty, so no bar is ever blank.
     */
    private void updateLabels() {
        updateHospitalName();
        updateDepartmentName();
        updateOrderTypeName();

    }

    /**
     * Same pattern over hospitalLists; unlike the other two popups, no dismiss listener is set on
     * its root view.
     */
    private void showChooseHospitalPopupWindow() {

        View view = getActivity().getLayoutInflater().inflate(R.layout.popupwindow_choose_doctor, null);
        ListView listView = (ListView) view.findViewById(R.id.listView);


        final PopupWindow popupWindow = popupWindowFactory.getNewInstance(getActivity(), view, layLabels);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return hospitalLists.size();
            }

            @Override
            public Hospital getItem(int position) {
                return hospitalLists.get(position);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(final int position, View view, ViewGroup viewGroup) {
                ViewHolder holder;
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.item_choose_doctor, null, false);
                    holder = new ViewHolder(view);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }

                Hospital bean = getItem(position);
                holder.tvHospitalName.setText(bean.getHospitalName());

                if (selectedHospitalIndex >= 0 && position == selectedHospitalIndex) {
                    holder.tvHospitalName.setTextColor(getResources().getColor(R.color.red_1));
                } else {
                    holder.tvHospitalName.setTextColor(getResources().getColor(R.color.black_text));
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Row 0 has hospitalIdNo -1, so choosing it removes the hospital filter.
                        // rqDep refetches departments for the chosen hospital, and its response
                        // opens the department popup once it arrives.
                        hospitalName = hospitalLists.get(position).getHospitalName();
                        hospitalId = hospitalLists.get(position).getHospitalIdNo();

                        updateHospitalName();
                        ChooseDoctorActivity.this.pageNo = 1;
                        selectedHospitalIndex = position;
                        rqDep();

                        //选择完医院，清除科室
                        selectedDepartmentIndex = 0;
                        departmentName = null;
                        departmentCode = "";
                        updateDepartmentName();
                        rqDoctors();
                        popupWindow.dismiss();
                    }
                });


                return view;
            }

            class ViewHolder {
                public TextView tvHospitalName;

                public ViewHolder(View v) {
                    tvHospitalName = (TextView) v.findViewById(R.id.tvHospitalName);
                }


            }
        });

    }

    /**
     * Reads the launch filters. A missing hospital name becomes "", a missing hospitalId becomes
     * -1, and empty location fields fall back to the static values held by HomeFragment.
     */
    private void getDataFromIntent() {
        strFlag = this.getIntent().getStringExtra(KEY_FLAG);
        groupBuildSign = getIntent().getBooleanExtra("groupBuildSign", false);
        hospitalName = getIntent().getStringExtra("hospitalName");
        hospitalName = TextUtils.isEmpty(hospitalName) ? "" : hospitalName;

        hospitalId = getIntent().getIntExtra("hospitalId", -1);
        provinceCode = getIntent().getStringExtra("provinceCode");
        provinceCode = TextUtils.isEmpty(provinceCode) ? HomeFragment.provinceCode : provinceCode;
        cityCode = getIntent().getStringExtra("cityCode");
        cityCode = TextUtils.isEmpty(cityCode) ? HomeFragment.cityCode : cityCode;
        cityName = getIntent().getStringExtra("cityName");
        cityName = TextUtils.isEmpty(cityName) ? HomeFragment.cityName : cityName;

        isFromTeam = getIntent().getBooleanExtra(IS_FROM_TEAM, false);
    }

    /**
     * The default text is written back into the field, so later emptiness checks see "全部医院" rather
     * than ""; filtering never reads this name.
     */
    private void updateHospitalName() {
        if (TextUtils.isEmpty(hospitalName)) {
            hospitalName = "全部医院";
        }
        tvHospitalName.setText(hospitalName);
    }

    /**
     * Writes "全部科室" into departmentName when it is null or empty, then shows it.
     */
    private void updateDepartmentName() {
        if (TextUtils.isEmpty(departmentName)) {
            departmentName = "全部科室";
        }
        tvDepartmentName.setText(departmentName);
    }

    /**
     * Writes "默认排序" into orderTypeName when it is empty, then shows it.
     */
    private void updateOrderTypeName() {
        if (TextUtils.isEmpty(orderTypeName)) {
            orderTypeName = "默认排序";
        }
        tvOrderTypeName.setText(orderTypeName);
    }

    /**
     * Needs the ButterKnife binding first, since searchEvent uses filterEdit; sets the refresh
     * spinner color and wires the search box.
     */
    private void initViews() {
        pullDownRefresh = (SwipeRefreshLayout) findViewById(R.id.pull_down_refresh);
        pullDownRefresh.setColorSchemeResources(R.color.blue_3);
        findViewById(R.id.iv_top_left_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChooseDoctorActivity.this.finish();
            }
        });
        searchEvent();
    }

    /**
     * 搜索事件
     */
    private void searchEvent() {
        filterEdit.setHint("请输入搜索的医生名称");
        filterEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchName = filterEdit.getText().toString();
                pageNo = 1;
                if (s.length() > 0) {
                    rqDoctors();
                } else {
                    searchName = "";
                    rqDoctors();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
// 按回车键搜索
        filterEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    searchName = filterEdit.getText().toString();
                    pageNo = 1;

                    if (!TextUtils.isEmpty(searchName)) {
                        rqDoctors();
                    } else {
                        searchName = "";
                    }
                    KeyBoardUtil.hideKeyBoard(getActivity(), filterEdit);
                    return true;
                }
                return false;
            }
        });
        filterEdit.requestFocus();
        KeyBoardUtil.showKeyBoard(getActivity(), filterEdit);
    }

    /**
     * 排序方式
     */
    private void rqType() {
        showProgressDialog("加载中...");
        rqOrderType.cancel();
        JSONArray array = new JSONArray();
        array.put("private_doctor_orderby_type");
        rqOrderType.post(array.toString());
    }


    /**
     * Posts the current province and city with remoteMedicineSign set; the progress dialog is
     * hidden in onResult or onResponseError.
     */
    public void rqHospital() {

        rq_hospital.cancel();
        JSONObject object = new JSONObject();
        try {
            object.put("provinceCode", provinceCode);
            object.put("cityCode", cityCode);
            object.put("remoteMedicineSign", true);
            rq_hospital.post(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showProgressDialog("加载中...");
    }

    // 获取科室信息
    private void rqDep() {
        // The URL is rebuilt on each call because the hospital can change: hospitalId -1 gives an
        // empty string, while 12 gives "12".
        rqDep.setURL(URL.getDictDeptInfos(hospitalId == -1 ? "" : (hospitalId + "")));
        rqDep.post();
        showProgressDialog("加载中...");
    }


    /**
     * Builds the four proxies. rqOrderType and rqDep use CommonJsonResponseListener2 and receive a
     * JSONObject; rq_hospital and rq_query get the raw string and pass it through
     * JsonUtil.getSuccess, doing nothing when it returns null.
     */
    private void initRQs() {
        //排序方式
        rqOrderType = new JsonRequestProxy(URL.querySysDict());
        rqOrderType.setJsonResponseListener(new CommonJsonResponseListener2(getActivity()) {
            @Override
            public void onResponse(JSONObject resp) {
                if (resp != null) {
                    JSONObject resultMap = resp.optJSONObject("data");
                    // Cleared before refilling so a repeat fetch does not duplicate rows.
                    dictionaryBeans.clear();
                    if (resultMap != null && resultMap != null) {
                        JSONArray orderTypeJSONArray = resultMap.optJSONArray("private_doctor_orderby_type");
                        if (orderTypeJSONArray != null && orderTypeJSONArray.length() > 0) {
                            //添加排序方式
                            Gson gson = new Gson();
                            for (int i = 0; i < orderTypeJSONArray.length(); i++) {
                                JSONObject orderTypeJson = null;
                                try {
                                    orderTypeJson = orderTypeJSONArray.getJSONObject(i);
                                    DictionaryBean dictionaryBean = gson.fromJson(orderTypeJson.toString(), DictionaryBean.class);
                                    dictionaryBeans.add(dictionaryBean);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            //默认排序
                            DictionaryBean defaultDictionaryBean = new DictionaryBean();
                            defaultDictionaryBean.setLabel("默认排序");
                            defaultDictionaryBean.setValue("");
                            dictionaryBeans.addFirst(defaultDictionaryBean);
                        }
                    }
                    // Opened whenever resp is non-null, even if no options were parsed.
                    showChooseOrderPopupWindow();
                }

            }
        });
        //科室
        rqDep = new JsonRequestProxy(URL.getDictDeptInfos(""));

        rqDep.setJsonResponseListener(new CommonJsonResponseListener2(getActivity()) {

            @Override
            public void onResponse(JSONObject resp) {
                //科室
                if (resp != null) {
                    JSONArray result = resp.optJSONArray("data");
                    // Cleared before refilling; if "data" is missing, the cache stays empty and no
                    // popup opens, so the next tap requests again.
                    depBeans.clear();
                    if (result != null) {
                        //计算所有科室的总人数
                        int totalDoctorNumber = 0;
                        if (result != null && result.length() > 0) {
                            Gson gson = new Gson();
                            int number;
                            for (int i = 0; i < result.length(); i++) {

                                try {
                                    JSONObject depObj = result.getJSONObject(i);
                                    Department bean = gson.fromJson(depObj.toString(), Department.class);

                                    depBeans.add(bean);
                                    number = bean.getDoctorNumber();
                                    totalDoctorNumber += number;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {

                                }
                            }
                        }
                        //在最前面添加一个全部科室
                        Department bean = new Department();
                        bean.setDeptCode("-1");
                        bean.setDeptName("全部科室");
                        bean.setDoctorNumber(totalDoctorNumber);
                        depBeans.addFirst(bean);
                        showChooseDepartmentPopupWindow();
                    }

                }

            }
        });


        // Built with the activity context; only onResult and onResponseError do work.
        rq_hospital = new JsonRequestProxy(getActivity(),
                HospitalUrl.getAllHospital());
        rq_hospital.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResult(String result) {
                hideProgressDialog();
                hospitalOnResponse(result);
            }

            @Override
            public void onResponseSuccess(String result) {

            }

            @Override
            public void onResponseLocal(String result) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                ToastFactory.showToast(getActivity(), erroMessage);
                hideProgressDialog();
            }

            private void hospitalOnResponse(String result) {
                JSONObject jo = JsonUtil.getSuccess(getActivity(), result);
                if (jo != null) {
                    try {
                        // Cleared before parsing so a repeat fetch does not duplicate hospitals.
                        hospitalLists.clear();

                        JSONArray jsonData = jo.optJSONArray("data");
                        int totalDoctorNumer = 0;
                        if (jsonData != null) {
                            for (int i = 0; i < jsonData.length(); i++) {
                                // 从头开始解析
                                JSONObject object = jsonData.getJSONObject(i);
                                // getInt throws when hospitalIdNo is missing or not a number,
                                // which ends the parse in the catch below with a "解析错误" toast, and
                                // the popup is not opened.
                                int hospitalIdNo = object
                                        .getInt("hospitalIdNo");

                                String hospitalCode = object
                                        .optString("hospitalCode");
                                String hospitalName = object
                                        .optString("hospitalName");
                                String hospitalLevel = object
                                        .optString("hospitalLevel");
                                String hospitalType = object
                                        .optString("hospitalType");
                                String province = object.optString("province");
                                String city = object.optString("city");
                                String county = object.optString("county");
                                String picPath = object.optString("picPath");
                                Hospital hospital = new Hospital();
                                hospital.picPath = picPath;
                                hospital.setCity(city);
                                hospital.setCounty(county);
                                hospital.setProvince(province);
                                hospital.setHospitalCode(hospitalCode);
                                hospital.setHospitalIdNo(hospitalIdNo);
                                hospital.setHospitalLevel(hospitalLevel);
                                hospital.setHospitalName(hospitalName);
                                hospital.setHospitalType(hospitalType);
                                hospital.setAddress(object.optString("address"));
                                hospital.setDoctorNumber(object.optString("doctorNumber"));
                                // Offset by one for the "全部医院" row added at the front afterwards:
                                // a match at i = 2 is highlighted as row 3.
                                if (hospitalIdNo == hospitalId) {
                                    selectedHospitalIndex = i + 1;
                                }
                                try {
                                    // doctorNumber arrives as a string; empty or non-numeric
                                    // values add nothing to the total.
                                    int number = Integer.parseInt(hospital.getDoctorNumber());
                                    totalDoctorNumer+=number;
                                } catch (Exception e) {

                                }

                                hospitalLists.add(hospital);
                            }

                            // The "all" row uses id -1, the same value hospitalId holds when no
                            // hospital is chosen, so it is highlighted by default. It is added
                            // only when "data" is an array.
                            Hospital hospital=new Hospital();
                            hospital.hospitalIdNo=-1;
                            hospital.hospitalName="全部医院";
                            hospital.setDoctorNumber(totalDoctorNumer+"");
                            hospitalLists.addFirst(hospital);
                        }

                        showChooseHospitalPopupWindow();
                    } catch (JSONException e) {
                        ToastFactory.showToast(getActivity(), "解析错误");

                        e.printStackTrace();
                    }
                }

            }

        });
        // One proxy serves first loads, refreshes, searches and load-more.
        rq_query = new JsonRequestProxy(URL.queryAllDoctor());

        rq_query.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResult(String result) {
                queryResponse(result);
            }

            @Override
            public void onResponseSuccess(String result) {

            }

            @Override
            public void onResponseLocal(String result) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                // Stops both loading indicators so neither keeps spinning after a failure.
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), erroMessage);
                pullListView.loadComplete();
                pullDownRefresh.setRefreshing(false);
            }

            private void queryResponse(String result) {
                // The indicators are stopped before parsing so they also stop when getSuccess
                // returns null.
                pullListView.loadComplete();
                pullDownRefresh.setRefreshing(false);
                JSONObject jo = JsonUtil.getSuccess(getActivity(), result);
                if (jo != null) {
                    try {
                        hideProgressDialog();
                        JSONObject jc = jo.getJSONObject("data");
                        Gson gson = new Gson();
                        int totalRecord = jc.getInt("totalRecord");
                        ChooseDoctorActivity.this.totalDoctorNumber=totalRecord;
                        // Rounds up: totalRecord 45 with pageCount 20 gives 3 pages.
                        int totalPage =(int) Math.ceil((double)totalRecord / pageCount);
                        // pageNo still holds the page just requested, so a page-1 response
                        // replaces the list instead of appending.
                        if (pageNo == 1) {
                            doctorLists.clear();
                        }
                        // For 45 records pageNo goes 1 to 2 to 3 and then stays at 3, the last
                        // page.
                        if (pageNo < totalPage) {
                            pageNo++;
                        }
                        JSONArray json = jc.getJSONArray("objectList");

                        for (int i = 0; i < json.length(); i++) {
                            JSONObject object = json.getJSONObject(i);
                            DoctorBean doctor = gson.fromJson(object.toString(),
                                    DoctorBean.class);

                            doctorLists.add(doctor);
                        }
                        // MyAdapter holds the same list, so this redraws the rows just parsed.
                        adapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        ToastFactory.showToast(getActivity(), "解析失败");

                        e.printStackTrace();
                    }
                }

            }


        });


    }

    /**
     * The adapter wraps doctorLists itself. Pull-to-refresh restarts at page 1; load-more requests
     * the page pageNo already points to.
     */
    private void initListView() {
        adapter = new MyAdapter(doctorLists, (Context) getActivity());
        pullListView.setAdapter(adapter);
        pullListView.setLoadingView(getLoadingView());
        pullDownRefresh
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        ChooseDoctorActivity.this.pageNo = 1;
                        rqDoctors();
                    }
                });
        pullListView
                .setOnLoadListener(new LoadMoreListView.OnLoadListener() {
                    @Override
                    public void onLoadMore(ListView listView) {
                        // Passes false so load-more does not also show the pull-down spinner.
                        rqDoctors(false);
                    }
                });

        pullListView
                .setLoadController(new LoadMoreListView.LoadController() {
                    @Override
                    public boolean haveMoreData() {
                        // With 45 records, load-more is offered at 20 and 40 loaded rows and stops
                        // at 45.
                        return doctorLists.size() < totalDoctorNumber;
                    }
                });

    }

    /**
     * Plain text view used as the list's loading footer: 16sp, blue, with 60 pixels of padding on
     * every side.
     */
    public View getLoadingView() {
        TextView mEmptyView = new TextView(this);
        mEmptyView.setText("加载中...");
        mEmptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mEmptyView.setTextColor(getResources().getColor(R.color.blue_3));
        mEmptyView.setPadding(60, 60, 60, 60);
        mEmptyView.setGravity(Gravity.CENTER);
        return mEmptyView;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Shows the pull-down spinner while querying; load-more calls the overload with false instead.
     */
    private void rqDoctors() {
        rqDoctors(true);
    }

    // 获取医生列表，可刷新
    protected void rqDoctors(boolean showPullDown) {
        // Builds the query from the current fields and posts it, after calling cancel on the
        // proxy.
        if (showPullDown) {
            pullDownRefresh.setRefreshing(true);
        }
        rq_query.cancel();
        JSONObject object = new JSONObject();
        try {
            // Page number and size are sent as strings, not numbers.
            object.put("pageNo", pageNo + "");
            object.put("pageCount", pageCount + "");
            // Service types 4 and 5 are requested unless the screen was opened with IS_FROM_TEAM
            // set.
            if (!isFromTeam) {
                JSONArray arrays = new JSONArray();
                arrays.put(4);
                arrays.put(5);
                object.put("serviceTypes", arrays);
            }


            // Location is sent on every query, including searches.
            JSONObject location = new JSONObject();
            location.put("provinceCode", provinceCode);
            location.put("cityCode", cityCode);
            object.put("location", location);


            // A search sends no hospital, department or sort filter; those apply only while the
            // search box is empty.
            if (!StringUtil.isEmpty(searchName)) {
                object.put("search", searchName);
            } else {
                if (hospitalId != -1) {
                    object.put("hospitalIdNo", hospitalId);

                }
                // "-1" is the code of the "全部科室" row and the reset value after a city change, so
                // both mean no department filter.
                if (!StringUtil.isNull(departmentCode) && !"-1".equals(departmentCode)) {
                    object.put("dictDeptCode", departmentCode);
                }
                if (!StringUtil.isNull(orderTypeValue) && !"-1".equals(orderTypeValue)) {
                    object.put("orderByType", orderTypeValue);
                }

            }

            // The flag is sent only when it is true.
            if (groupBuildSign) {
                object.put("groupBuildSign", groupBuildSign);
            }

            rq_query.post(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            ChooseDoctorActivity.this.finish();
        } else if (requestCode == 2 && resultCode == RESULT_OK) {

        } else if (requestCode == 3 && resultCode == RESULT_OK) {

        } else if (requestCode == 5 && resultCode == RESULT_OK) {
            City city = (City) data.getSerializableExtra("city");
            if (city != null) {
                provinceCode = city.getProvince();
                cityCode = city.getCityCode();
                Logger.e("dev onActivityResult cityCode", " cityCode value " + cityCode);
                txRightText.setText(city.getCityName());
                // Clearing the hospital cache makes the next tap fetch hospitals for the new city;
                // the department and sort caches are kept.
                hospitalLists.clear();
                hospitalName = "";
                hospitalId = -1;
                updateHospitalName();
                // The "-1" values for department and sort are left out by rqDoctors, so the new
                // query runs with the city as its only filter.
                departmentCode = "-1";
                departmentName = "";
                updateDepartmentName();
                orderTypeName = "";
                orderTypeValue = "-1";
                updateOrderTypeName();
                pageNo = 1;
                rqDoctors();
            }
        }
    }


    // 适配器
    private class MyAdapter extends BaseAdapter {
        private ArrayList<DoctorBean> doctorLists = new ArrayList<DoctorBean>();
        private Context context;
        private LayoutInflater inflater;

        public MyAdapter(ArrayList<DoctorBean> doctorLists, Context context) {
            this.inflater = LayoutInflater.from(context);
            // Keeps the caller's list rather than a copy, so changes the activity makes show up
            // after notifyDataSetChanged.
            this.doctorLists = doctorLists;
            this.context = context;
        }

        @Override
        public int getCount() {
            return doctorLists.size();
        }

        @Override
        public DoctorBean getItem(int position) {
            return doctorLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.choose_doctor_listview,
                        null);
                holder = new ViewHolder();
                holder.initView(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final DoctorBean bean = getItem(position);

            bean.getServiceLists();

            holder.tvName.setText(bean.getPersonName());
            String intro = bean.selfIntroduction;
            // An empty introduction sets "" explicitly so a recycled row does not show the
            // previous doctor's text.
            if (StringUtil.isNull(intro)) {
                holder.tvIntroduce.setText("");
            } else {
                holder.tvIntroduce.setText(intro);
            }
            holder.tvPost.setText(bean.technicalTitle);

            // Falls back to "" when the hospital or its name is missing, again so recycled rows do
            // not keep stale text.
            if (bean.getHospital() != null && !TextUtils.isEmpty(bean.getHospital().hospitalName)) {
                holder.tvHosName.setText(bean.getHospital().hospitalName);
            } else {
                holder.tvHosName.setText("");
            }
            // The default avatar is passed for all three image states.
            ImageLoader.displayImage(bean.getPicPath(),
                    holder.ivDoctor, ImageLoader.getCommon(
                            R.drawable.default_touxiang,
                            R.drawable.default_touxiang,
                            R.drawable.default_touxiang));

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opened with a visitIdNo extra, a tap shows a confirmation dialog whose two
                    // buttons both just dismiss it; otherwise it opens the doctor's details with
                    // the bean and strFlag.
                    if (isFromReport()) {
                        final NormalDialog dialog = DialogFactory.showNormalDialog(getActivity(), "确定授权给该医生?");
                        dialog.setChoiceOneButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                            }
                        });
                        dialog.setChoiceTwoListener("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                            }
                        });
                    } else {
                        Intent intent = new Intent(getActivity(),
                                DoctorIntroduceActivity.class);
                        intent.putExtra("bean", bean);
                        intent.putExtra("key_flag", strFlag);
                        startActivity(intent);
                    }
                }
            });

            return convertView;
        }

        /**
         * Caches the row views found once per inflated row so recycled rows skip the lookups.
         */
        private class ViewHolder {

            private ImageView ivDoctor;
            private RelativeLayout doctorInfo;
            private TextView tvDept, tvName, tvIntroduce, tvPost, tvHosName;

            private void initView(View v) {

                ivDoctor = (ImageView) v.findViewById(R.id.img_doctor);
                tvDept = (TextView) v.findViewById(R.id.tv_dept);
                tvIntroduce = (TextView) v.findViewById(R.id.tv_introduce);
                tvPost = (TextView) v.findViewById(R.id.tv_post);
                tvName = (TextView) v.findViewById(R.id.tv_doctorname);
                tvHosName = (TextView) v.findViewById(R.id.tv_hospital_name);
                doctorInfo = (RelativeLayout) v.findViewById(R.id.layout_doctorinfo);

            }

        }

    }

}
