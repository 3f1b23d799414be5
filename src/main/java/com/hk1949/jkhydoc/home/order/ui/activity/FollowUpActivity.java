/*
 * Shows one follow-up patient and launches measurement and record screens for that patient. The
 * patient comes either from the Followup passed in the launch intent or from the result of
 * AllFollowUpActivity. initData fills the profile panel, hides the chooser row and publishes the
 * person to GlobalData and SessionPersonHolder. Every feature tile checks whether the chooser row
 * is still VISIBLE and refuses to open while no patient is set. onDestroy resets the session
 * holder.
 */
package com.hk1949.jkhydoc.home.order.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.global.datashare.GlobalData;
import com.hk1949.jkhydoc.home.electrocardio.MeasureSettingActivity;
import com.hk1949.jkhydoc.home.order.bloodpressure.ui.BPMeasureActivity;
import com.hk1949.jkhydoc.home.order.bloodsugar.ui.GetBSData;
import com.hk1949.jkhydoc.home.order.loadingfollowup.ui.activity.EntryFollowUpRecordActivity;
import com.hk1949.jkhydoc.home.order.paperreport.AddPaperReportActivity;
import com.hk1949.jkhydoc.home.order.weight.BFMeasureActivity;
import com.hk1949.jkhydoc.model.Followup;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.AgeUtil;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.SessionPersonHolder;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;

/**
 * 随访对象Activity
 */
public class FollowUpActivity extends BaseActivity {
    /**
     * Intent extra key carrying the Followup to open with; TodayFollowupActivity launches this
     * screen with it.
     */
    public static final String KEY_FOLLOWUP = "key_followup";
    /**
     * Request code for AllFollowUpActivity; onActivityResult compares against this static field
     * through this.requestCode because its parameter has the same name.
     */
    private static final int requestCode = 2;

    private CommonTitle commonTitle;

    private ImageView iv_search;//搜索
    /**
     * Chooser row; its visibility doubles as the "no patient chosen" flag read by every tile
     * listener.
     */
    private RelativeLayout rl_choose_fuObject;
    private RelativeLayout layout_touxiang;//用户头像
    private ImageView iv_touxiang1;//用户头像
    private TextView tv_username;//姓名
    private TextView tv_sex;//性别
    private TextView tv_num;//电话
    private TextView tv_address;//住址
    private TextView tv_age;//年龄
    private LinearLayout layout_xd_image, layout_xy_image, layout_tizhi,
            ll_huoquxuetangdata, layout_lurusuifang, layout_zhizhibaogao;
    private TextView user_add;

    private ViewGroup peopleInfoLayout;
    private ViewGroup chooseFollowupPeople;
    /**
     * Patient being followed up; stays null until it arrives in the launch Followup or in a
     * chooser result.
     */
    private Person person;
    private Followup mFollowup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a Followup is supplied, the patient is taken from its order info, so the screen
        // opens with the profile already filled.
        mFollowup = (Followup) getIntent().getSerializableExtra(KEY_FOLLOWUP);
        if (mFollowup != null) {
            person = mFollowup.getOrderInfo().getPersonInfo();
        }
        // The layout must be set before initView looks up views, and initView must run before
        // initData writes into them.
        setContentView(R.layout.activity_follow_up);
        initView();
        initData();
        initValue();
        initEvent();

    }

    /**
     * Does nothing while person is null. Otherwise it swaps the chooser row (INVISIBLE, so its
     * space is kept) for the profile panel, which also unlocks the tiles. onActivityResult calls
     * it again to show a newly chosen patient.
     */
    private void initData() {
        if (person != null) {
            rl_choose_fuObject.setVisibility(View.INVISIBLE);
            layout_touxiang.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(person.getPicPath(), iv_touxiang1,
                    ImageLoader.getCommon(R.drawable.ic_head_default_patient));
            tv_username.setText(person.getPersonName());
            tv_sex.setText(person.getSex());
            tv_num.setText(person.getMobilephone());
            // A null-like address is shown as empty text.
            tv_address.setText(
                    StringUtil.isNull(person.getAddress()) ? "" : person.getAddress());
            // The age AgeUtil computes from the birth date gets the years suffix.
            tv_age.setText(AgeUtil.getAge(person.getDateOfBirth()) + "岁");

            // Makes the patient readable elsewhere under "key_patient" and through
            // SessionPersonHolder; the holder is reset in onDestroy.
            GlobalData.putObject(this, "key_patient", person);
            SessionPersonHolder.setPerson(person);
        }
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        layout_touxiang = (RelativeLayout) findViewById(R.id.layout_touxiang);//用户头像
        rl_choose_fuObject = (RelativeLayout) findViewById(R.id.rl_choose_fuObject);//选择随访对象

        layout_xd_image = (LinearLayout) findViewById(R.id.layout_xd_image);//心电图
        layout_xy_image = (LinearLayout) findViewById(R.id.layout_xy_image);//血压
        layout_tizhi = (LinearLayout) findViewById(R.id.layout_tizhi);//体质
        ll_huoquxuetangdata = (LinearLayout) findViewById(R.id.ll_huoquxuetangdata);//血糖
        layout_lurusuifang = (LinearLayout) findViewById(R.id.layout_lurusuifang);//录入随访
        layout_zhizhibaogao = (LinearLayout) findViewById(R.id.layout_zhizhibaogao);//纸制报告

        iv_search = (ImageView) findViewById(R.id.iv_search);//搜索
        iv_touxiang1 = (ImageView) findViewById(R.id.iv_touxiang1);//头像
        tv_username = (TextView) findViewById(R.id.tv_username);//姓名
        tv_sex = (TextView) findViewById(R.id.tv_sex);//性别
        tv_age = (TextView) findViewById(R.id.tv_age);//年龄
        tv_num = (TextView) findViewById(R.id.tv_num);//联系电话
        user_add = (TextView) findViewById(R.id.user_add);
        tv_address = (TextView) findViewById(R.id.tv_address);//住址

        // These refer to the same views as rl_choose_fuObject and layout_touxiang, held as
        // ViewGroup only for click handling.
        chooseFollowupPeople = (ViewGroup) findViewById(R.id.rl_choose_fuObject);
        peopleInfoLayout = (ViewGroup) findViewById(R.id.layout_touxiang);

    }

    @Override
    protected void initValue() {
        // The right title action opens the patient chooser.
        commonTitle.setRightStr("选择对象");
    }

    @Override
    protected void initRequest() {

    }

    @Override
    protected void initEvent() {
        // One Intent is shared by the title, chooser and tile listeners; each click sets its own
        // target class with setClass before starting.
        final Intent intent = new Intent();
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                // The chosen patient comes back through onActivityResult under requestCode.
                intent.setClass(getActivity(), AllFollowUpActivity.class);
                startActivityForResult(intent, requestCode);
            }
        });

        chooseFollowupPeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(getActivity(), AllFollowUpActivity.class);
                startActivityForResult(intent, requestCode);
            }
        });

        // Tapping the profile panel reopens the chooser to switch patients, using a fresh Intent.
        peopleInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), AllFollowUpActivity.class);
                startActivityForResult(intent, requestCode);
            }
        });


        layout_xd_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A VISIBLE chooser row means no patient yet, so only a toast is shown; the same
                // gate guards all six tiles.
                if (rl_choose_fuObject.getVisibility() == View.VISIBLE) {
                    ToastFactory.showToast(getActivity(), "请先选择随访对象！");
                } else {
                    // The ECG tile starts MeasureSettingActivity without putting the person extra.
                    intent.setClass(getActivity(), MeasureSettingActivity.class);
                    startActivity(intent);
                }
            }
        });
        layout_xy_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rl_choose_fuObject.getVisibility() == View.VISIBLE) {
                    ToastFactory.showToast(getActivity(), "请先选择随访对象！");
                } else {
                    // Each remaining tile passes the patient under its own extra key, which its
                    // target screen reads.
                    intent.putExtra("key_person_bpmeasure_info", person);
                    intent.setClass(FollowUpActivity.this, BPMeasureActivity.class);
                    startActivity(intent);
                }
            }
        });
        layout_tizhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rl_choose_fuObject.getVisibility() == View.VISIBLE) {
                    ToastFactory.showToast(getActivity(), "请先选择随访对象！");
                } else {
                    intent.putExtra("key_person_bfat_info", person);
                    intent.setClass(FollowUpActivity.this, BFMeasureActivity.class);
                    startActivity(intent);
                }
            }
        });
        ll_huoquxuetangdata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rl_choose_fuObject.getVisibility() == View.VISIBLE) {
                    ToastFactory.showToast(getActivity(), "请先选择随访对象！");
                } else {
                    intent.putExtra("key_person_bsdata_info", person);
                    intent.setClass(FollowUpActivity.this, GetBSData.class);
                    startActivity(intent);
                }
            }
        });
        layout_lurusuifang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rl_choose_fuObject.getVisibility() == View.VISIBLE) {
                    ToastFactory.showToast(getActivity(), "请先选择随访对象！");
                } else {
                    intent.putExtra("key_person_entry_load_info", person);
                    intent.setClass(FollowUpActivity.this, EntryFollowUpRecordActivity.class);
                    startActivity(intent);
                }
            }
        });
        layout_zhizhibaogao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rl_choose_fuObject.getVisibility() == View.VISIBLE) {
                    ToastFactory.showToast(getActivity(), "请先选择随访对象！");
                } else {
                    intent.putExtra("key_person_info", person);
                    intent.setClass(FollowUpActivity.this, AddPaperReportActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request replaces the patient; a cancelled chooser leaves the
        // current one in place.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            // The chooser returns the patient under "key_all_followup"; initData then refreshes
            // the panel and publishes the patient again.
            person = (Person) data.getSerializableExtra("key_all_followup");
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the session patient when this screen is destroyed.
        SessionPersonHolder.setPerson(null);
    }

}
