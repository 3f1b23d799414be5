/*
 * Shows one hospital physical-exam report for a person, with a header built from the launching
 * intent and the report data split across two fragments under a two-tab header. onCreate reads the
 * extras, binds the views, restores any fragments saved under their tags, builds the header
 * through setTab(0), and then posts the report query for the visit. The response turns each item
 * result into a DictPhysicalItem in mDatas and pushes summary, advice, recheck state and items
 * into the fragments. setTab hides one fragment and shows or adds the other, feeding it the loaded
 * data again. The item-list screen opened from ivMenu returns a group that moves the items tab to
 * that group.
 */
package com.hk1949.jkhydoc.home.mysign.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.home.mysign.fragment.HospitalReportPhysicalItemFragment;
import com.hk1949.jkhydoc.home.mysign.fragment.HospitalReportSummaryFragment;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.DictPhysicalGroup;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.DictPhysicalItem;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.HealthRecordBean;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.ItemInfoBean;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.net.HaPhysicalVisitUrl;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.AgeUtil;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.request.CommonJsonResponseListener2;
import com.hk1949.request.JsonRequestProxy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class HospitalReportActivity extends BaseActivity {

    @BindView(R.id.ct_title)
    CommonTitle commonTitle;

    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.ivHead)
    ImageView ivHead;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.ivGender)
    ImageView ivGender;
    @BindView(R.id.tvHospitalName)
    TextView tvHospitalName;
    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.tvSummary)
    TextView tvSummary;
    @BindView(R.id.laySummary)
    LinearLayout laySummary;
    @BindView(R.id.ivShowOrHideScrollView)
    ImageView ivShowOrHideScrollView;
    @BindView(R.id.layItems)
    LinearLayout layItems;
    @BindView(R.id.ivMenu)
    ImageView ivMenu;
    @BindView(R.id.laySummaryBottom)
    View laySummaryBottom;
    @BindView(R.id.tvItem)
    TextView tvItems;
    @BindView(R.id.layItemBottom)
    View layItemBottom;

    /**
     * Header data from the "person" intent extra; initViews reads its picture, name, sex and birth
     * date.
     */
    private Person person;

    /**
     * Both fragments stay null until initFragments restores them or setTab first creates them for
     * their tab; the tags used in those two methods must match.
     */
    HospitalReportSummaryFragment hospitalReportSummaryFragment;
    HospitalReportPhysicalItemFragment hospitalReportPhysicalItemFragment;

    /**
     * Titles for the pager adapter; index 0 is the summary tab and 1 the items tab, the same order
     * setTab uses.
     */
    String[] tabs = {"总检结论", "体检项目"};

    /**
     * Created once by initRQs and reused by every later rqRecord() call.
     */
    JsonRequestProxy rqRecord;

    String physicalPackage;
    /**
     * Stays -1 when the intent carries no visitIdNo, and that value is still sent in the query.
     */
    int visitIdNo = -1;

    /**
     * Parsed report; it is null until the first response arrives, and setTab checks this before
     * feeding the fragments.
     */
    HealthRecordBean mEditBean;

    public HealthRecordBean getmEditBean() {
        return mEditBean;
    }

    public void setmEditBean(HealthRecordBean mEditBean) {
        this.mEditBean = mEditBean;
    }

    /* 体检项目数据*/
    ArrayList<DictPhysicalItem> mDatas = new ArrayList<DictPhysicalItem>();

    public ArrayList<DictPhysicalItem> getmDatas() {
        return mDatas;
    }

    public void setmDatas(ArrayList<DictPhysicalItem> mDatas) {
        this.mDatas = mDatas;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initValue() {
        // physicalPackage comes from the intent extra read in onCreate, so that read must happen
        // first; a missing extra gives a null title.
        commonTitle.setTitle(physicalPackage);
    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
    }

    @Override
    protected void initRequest() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before any view work because initViews and initValue use person and
        // physicalPackage.
        visitIdNo = getIntent().getIntExtra("visitIdNo", -1);
        physicalPackage = getIntent().getStringExtra("physicalPackage");
        person = (Person) getIntent().getSerializableExtra("person");
        setContentView(R.layout.activity_hospital_report);
        ButterKnife.bind(this);
        // Fragments are restored before initViews, because its setTab(0) would otherwise add a
        // second summary fragment beside the restored one.
        initFragments(savedInstanceState);
        initViews();
        initValue();
        initEvent();
        // The request is posted last, after setTab(0) has created the summary fragment that the
        // response fills.
        rqRecord();
    }

    private void initFragments(Bundle savedInstanceState) {
        // On a fresh start both fields stay null. After recreation the fragment manager has
        // re-added the fragments, so they are found by the tags setTab gave them.
        if (savedInstanceState != null) {
            hospitalReportSummaryFragment = (HospitalReportSummaryFragment) getSupportFragmentManager()
                    .findFragmentByTag("hospitalReportSummaryFragment");
            hospitalReportPhysicalItemFragment = (HospitalReportPhysicalItemFragment) getSupportFragmentManager()
                    .findFragmentByTag("hospitalReportPhysicalItemFragment");
        }
    }

    private void rqRecord() {
        // The first call builds the request. A later call cancels the pending one before posting
        // again, so an earlier request does not deliver alongside the new one.
        if (rqRecord == null) {
            initRQs();
        } else {
            rqRecord.cancel();
        }
        rqRecord.post();
    }

    private void initRQs() {
        // The token and visitIdNo are fixed into the URL here, so every later post of this proxy
        // queries the same visit.
        rqRecord = new JsonRequestProxy(HaPhysicalVisitUrl.queryReportByVisitId(mUserManager.getToken(getActivity()), visitIdNo));
        rqRecord.setJsonResponseListener(new CommonJsonResponseListener2(getActivity()) {
            @Override
            public void onResponse(JSONObject res) {
                if (res != null) {
                    try {
                        // A missing or non-object "data" throws JSONException, which is caught
                        // below and leaves the screen unchanged.
                        JSONObject data = res.getJSONObject("data");
                        Gson gson = new Gson();
                        // Gson maps the data object onto HealthRecordBean. mDatas is cleared next,
                        // so a repeated response replaces the items instead of appending them.
                        mEditBean = gson.fromJson(data.toString(), HealthRecordBean.class);

                        // 报告
                        mDatas.clear();
                        if (mEditBean != null) {
                            // Each result row is copied onto its dictionary item, which is created
                            // empty when absent. This way one DictPhysicalItem carries the unit,
                            // codes, names, flags, reference scope and results that the fragments
                            // read, and the row's autoIdNo goes into localAutoIdNo. Items keep the
                            // server's order.
                            for (ItemInfoBean bean : mEditBean.getItemInfos()) {
                                if (bean.getItemDict() == null) {
                                    bean.setItemDict(new DictPhysicalItem());
                                }

                                if (bean.getResultType()) {
                                }

                                bean.getItemDict().setUnits(bean.getItemUnit());
                                bean.getItemDict().setItemCode(bean.getItemCode());
                                bean.getItemDict().setItemName(bean.getItemName());
                                bean.getItemDict().setLocalAutoIdNo(bean.getAutoIdNo());
                                bean.getItemDict().setExceptionSign(bean.getExceptionSign());
                                bean.getItemDict().setResultType(bean.getResultType());
                                bean.getItemDict().setItemGroupCode(bean.getItemGroupCode());
                                bean.getItemDict().setItemGroupName(bean.getItemGroupName());
                                bean.getItemDict().setClinicalName(bean.getClinicalName());
                                bean.getItemDict().setClinicalType(bean.getClinicalType());
                                bean.getItemDict().setReferenceScope(bean.getReferenceScope());
                                bean.getItemDict().setResultPrompt(bean.getResultPrompt());
                                bean.getItemDict().setSummarySign(bean.getSummarySign());
                                bean.getItemDict().setQualitativeResult(bean.getQualitativeResult());
                                bean.getItemDict().setQuantityResult(bean.getQuantityResult());
                                mDatas.add(bean.getItemDict());
                            }

                            // The menu icon appears once at least one item exists; nothing here
                            // hides it again.
                            if (!mDatas.isEmpty()) {
                                ivMenu.setVisibility(View.VISIBLE);
                            }

                            // 日期
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                            // physicalDateTime is read as epoch milliseconds held in a string. A
                            // null or non-numeric value throws here, and only the date is left
                            // unset.
                            try {
                                long date = Long.parseLong(mEditBean.physicalDateTime);
                                tvDate.setText("日期:" + sdf.format(new Date(date)));
                            } catch (Exception e) {
                            }

                            // 医院名称
                            tvHospitalName.setText(mEditBean.getHospitalName());

                            // 替换字符
                            if (mEditBean.getPhysicalSummary() != null) {
                                mEditBean.setPhysicalSummary(
                                        mEditBean.getPhysicalSummary().replaceAll("\\r\\n?", "\n"));
                            }
                            // The regex \r\n? matches a carriage return with an optional line
                            // feed after it, so "a\r\nb" becomes "a\nb". A null summary or
                            // advice is left as it is.
                            if (mEditBean.getPhysicalAdvice() != null) {
                                mEditBean.setPhysicalAdvice(
                                        mEditBean.getPhysicalAdvice().replaceAll("\\r\\n?", "\n"));
                            }

                            // These are the same calls setTab(0) makes when data exists. They are
                            // repeated here because the summary fragment is usually already
                            // showing when the response arrives.
                            hospitalReportSummaryFragment.setExceptionListView(mDatas);
                            hospitalReportSummaryFragment.setSummary(mEditBean.getPhysicalSummary());
                            hospitalReportSummaryFragment.setAdvice(mEditBean.getPhysicalAdvice());
                            // The recheck hint is off only when both the recheck date and the
                            // recheck days are empty by StringUtil.isNull; either one alone turns
                            // it on.
                            if (StringUtil.isNull(mEditBean.getRecheckDate())
                                    && StringUtil.isNull(mEditBean.getRecheckDays())) {
                                hospitalReportSummaryFragment.setRecheckHint(false);
                            } else {
                                hospitalReportSummaryFragment.setRecheckHint(true);
                            }
                            hospitalReportPhysicalItemFragment.setFirstCatogeries(mDatas);
                        }
                    } catch (JSONException e) {
                        // Errors are only logged, and any views set before the failure keep their
                        // new values.
                        e.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    private void initViews() {
        // Selecting tab 0 here creates or shows the summary fragment before the request is posted,
        // so the response has a fragment to fill.
        setTab(0);

        ImageLoader.displayImage(person.getPicPath(), ivHead, ImageLoader.getCircle(R.drawable.default_touxiang));
        // An empty name or sex is shown as blank text.
        tvName.setText(StringUtil.isNull(person.getPersonName()) ? "" : person.getPersonName());
        if (StringUtil.isNull(person.getSex())) {
            tvSex.setText("");
        } else {
            tvSex.setText(person.getSex());
        }
        // The age is computed from the birth date by AgeUtil and shown with the 岁 suffix.
        tvAge.setText(AgeUtil.getAge(person.getDateOfBirth()) + "岁");
    }

    /**
     * Index 0 selects the summary tab and any other value selects the items tab. The chosen tab
     * gets the public_bule_title colour on its text and underline, and the other gets c_333333
     * text and a transparent underline. The other fragment is hidden, and the chosen one is shown,
     * or added to layFragment under the tag initFragments looks up. Each step commits its own
     * transaction.
     */
    private void setTab(final int i) {
        FragmentManager fm = getSupportFragmentManager();
        int color = getResources().getColor(R.color.public_bule_title);
        if (i == 0) {
            tvSummary.setTextColor(color);
            laySummaryBottom.setBackgroundColor(color);
            tvItems.setTextColor(getResources().getColor(R.color.c_333333));
            layItemBottom.setBackgroundColor(getResources().getColor(R.color.transparent));

            if (hospitalReportPhysicalItemFragment != null) {
                fm.beginTransaction().hide(hospitalReportPhysicalItemFragment).commit();
                Logger.e("hide hospitalReportPhysicalItemFragment");
            }

            if (hospitalReportSummaryFragment != null) {
                Logger.e("show hospitalReportSummaryFragment");
                fm.beginTransaction().show(hospitalReportSummaryFragment).commit();
            } else {
                Logger.e("add hospitalReportSummaryFragment");
                hospitalReportSummaryFragment = new HospitalReportSummaryFragment();
                fm.beginTransaction().add(R.id.layFragment,
                        hospitalReportSummaryFragment,
                        "hospitalReportSummaryFragment").commit();
            }

            // Once a report is loaded it is pushed again, so a fragment added only now still
            // receives the data fetched earlier.
            if (mEditBean != null) {
                hospitalReportSummaryFragment.setExceptionListView(mDatas);
                hospitalReportSummaryFragment.setSummary(mEditBean.getPhysicalSummary());
                hospitalReportSummaryFragment.setAdvice(mEditBean.getPhysicalAdvice());
                if (StringUtil.isNull(mEditBean.getRecheckDate())
                        && StringUtil.isNull(mEditBean.getRecheckDays())) {
                    hospitalReportSummaryFragment.setRecheckHint(false);
                } else {
                    hospitalReportSummaryFragment.setRecheckHint(true);
                }
            }
        } else {
            tvSummary.setTextColor(getResources().getColor(R.color.c_333333));
            laySummaryBottom.setBackgroundColor(getResources().getColor(R.color.transparent));
            tvItems.setTextColor(color);
            layItemBottom.setBackgroundColor(color);

            if (hospitalReportSummaryFragment != null) {
                fm.beginTransaction().hide(hospitalReportSummaryFragment).commit();
                Logger.e("hide hospitalReportSummaryFragment");
            }

            if (hospitalReportPhysicalItemFragment != null) {
                fm.beginTransaction().show(hospitalReportPhysicalItemFragment).commit();
                Logger.e("show hospitalReportPhysicalItemFragment");
            } else {
                Logger.e("add hospitalReportPhysicalItemFragment");
                hospitalReportPhysicalItemFragment = new HospitalReportPhysicalItemFragment();
                fm.beginTransaction().add(R.id.layFragment,
                        hospitalReportPhysicalItemFragment,
                        "hospitalReportPhysicalItemFragment").commit();
            }

            if (mEditBean != null) {
                hospitalReportPhysicalItemFragment.setFirstCatogeries(mDatas);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The up arrow means true and the down arrow false; onClick keeps it matched to the item
     * fragment's scroll view.
     */
    public void setArrowUp(boolean b) {
        if (b) {
            ivShowOrHideScrollView.setImageResource(R.drawable.p_up);
        } else {
            ivShowOrHideScrollView.setImageResource(R.drawable.p_down);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 6 is the code ivMenu uses to open HospitalReportItemListActivity. A cancel,
        // or a result without a group, changes nothing.
        if (requestCode == 6 && resultCode == RESULT_OK) {
            final DictPhysicalGroup group = (DictPhysicalGroup) data.getSerializableExtra("group");
            if (group != null) {
                // After 100 ms the items tab is selected, which creates the item fragment if
                // needed, and then the returned group is selected in that fragment.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setTab(1);
                        hospitalReportPhysicalItemFragment.setSelection(group);
                    }
                }, 100);
            }
        }
    }

    @OnClick({R.id.laySummary, R.id.layItems, R.id.ivShowOrHideScrollView, R.id.ivMenu})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.laySummary:
                setTab(0);
                break;

            case R.id.layItems:
                setTab(1);
                break;

            case R.id.ivShowOrHideScrollView:
                // While the item fragment is missing or hidden, the click only switches to the
                // items tab, because the toggle acts on the fragment as it is shown.
                if (hospitalReportPhysicalItemFragment == null
                        || hospitalReportPhysicalItemFragment.isHidden()) {
                    setTab(1);
                    return;
                }
                // Flips the fragment's scroll view and sets the arrow to up when the view becomes
                // visible and to down when it is hidden.
                if (hospitalReportPhysicalItemFragment.isScrollViewVisible()) {
                    hospitalReportPhysicalItemFragment.setScrollViewVisible(false);
                    setArrowUp(false);
                } else {
                    hospitalReportPhysicalItemFragment.setScrollViewVisible(true);
                    setArrowUp(true);
                }
                break;

            case R.id.ivMenu:
                Intent intent = new Intent(getActivity(), HospitalReportItemListActivity.class);
                // The item list is sent as a serializable extra, and the chosen group comes back
                // through onActivityResult with code 6.
                intent.putExtra("datas", mDatas);
                startActivityForResult(intent, 6);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }

    /**
     * Maps positions 0 and 1 to the two fragment fields and takes titles from tabs. Any other
     * position, or a fragment setTab has not yet created, yields null.
     */
    FragmentPagerAdapter mViewPagerAdaper = new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public Fragment getItem(int position) {
            Fragment fm = null;
            if (position == 0) {
                fm = hospitalReportSummaryFragment;
            } else if (position == 1) {
                fm = hospitalReportPhysicalItemFragment;
            }
            return fm;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs[position];
        }

        @Override
        public int getCount() {
            return tabs.length;
        }
    };
}
