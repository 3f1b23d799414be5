/*
 * Shows the logged-in doctor's income figures for the current month. It also opens pages for the
 * bank card, withdrawal, tax rules and per-service income detail. onCreate binds the views through
 * ButterKnife, writes the month labels from the calendar, builds one JSON POST request with the
 * user token in its URL, then sends it with the doctor id. On a successful response the data
 * object is parsed into an AccountBean, kept in accountBean and copied into the text views. The
 * click handler later reads the same accountBean to pass a service total to the detail screen.
 */
package com.hk1949.jkhydoc.mine.money.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.mine.money.data.model.AccountBean;
import com.hk1949.jkhydoc.mine.money.data.net.MyAccountURL;
import com.hk1949.jkhydoc.utils.DateUtil;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.request.JsonRequestProxy;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMyAccountActivity extends BaseActivity {

    /**
     * These bound fields are assigned by ButterKnife.bind in onCreate through
     * NewMyAccountActivity_ViewBinding, and set back to null by its unbind; none may be touched
     * before binding.
     */
    @BindView(R.id.ct_title)
    CommonTitle ctTitle;
    @BindView(R.id.tv_month)
    TextView tvMonth;
    @BindView(R.id.tv_bind_bank_card)
    TextView tvBindBankCard;
    @BindView(R.id.tv_withdraw_cash)
    TextView tvWithdrawCash;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_payed_off_num)
    TextView tvPayedOffNum;
    @BindView(R.id.tv_deadline)
    TextView tvDeadline;
    @BindView(R.id.tv_not_pay_off_num)
    TextView tvNotPayOffNum;
    @BindView(R.id.tv_taxes)
    TextView tvTaxes;
    @BindView(R.id.tv_tax_rule)
    TextView tvTaxRule;
    @BindView(R.id.tv_pic_txt_income)
    TextView tvPicTxtIncome;
    @BindView(R.id.tv_pic_txt_content)
    TextView tvPicTxtContent;
    @BindView(R.id.lay_pic_txt_income)
    LinearLayout layPicTxtIncome;
    @BindView(R.id.tv_family_doc_income)
    TextView tvFamilyDocIncome;
    @BindView(R.id.tv_family_doc_content)
    TextView tvFamilyDocContent;
    @BindView(R.id.lay_family_doc_income)
    LinearLayout layFamilyDocIncome;
    @BindView(R.id.tv_followup_income)
    TextView tvFollowupIncome;
    @BindView(R.id.tv_followup_content)
    TextView tvFollowupContent;
    @BindView(R.id.lay_followup_income)
    LinearLayout layFollowupIncome;

    /**
     * Created once in initRequest with the income URL that carries the token; rqAccount posts on
     * it, so initRequest must run first.
     */
    JsonRequestProxy rq_account;
    /**
     * Starts as an empty bean so the click handler has values to pass before the first successful
     * response; it is replaced only when a response parses to a non-null bean.
     */
    private AccountBean accountBean =new AccountBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_my_account);
        // Binding must come before initView, which writes into tvMonth and tvDeadline.
        ButterKnife.bind(this);
        initView();
        initValue();
        initEvent();
        // initRequest creates rq_account and its listener before rqAccount posts on it; swapping
        // these two calls would post on a null field.
        initRequest();
        rqAccount();
    }

    @Override
    protected void initView() {
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12; in March MONTH is 2 and mMonth
        // is 3.
        int mMonth =Calendar.getInstance().get(Calendar.MONTH) +1;
        tvMonth.setText(DateUtil.getChineseMonth(mMonth)+"收入（税前）");
        int lastMonth ;
        // The previous month wraps around the year: mMonth 1 gives lastMonth 12, and mMonth 3
        // gives 2. The deadline label names that month next to the after-tax unpaid amount.
        if(mMonth==1){
            lastMonth=12;
        }else{
            lastMonth=mMonth-1;
        }
        tvDeadline.setText("截止"+DateUtil.getChineseMonth(lastMonth)+"未发放（税后）");
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initEvent() {
        ctTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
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
        rq_account=new JsonRequestProxy(getActivity(), MyAccountURL.getMyIncome(mUserManager.getToken(getActivity())));
        rq_account.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                // Hides the dialog shown by rqAccount, and shows a generic network message when
                // the error text is empty.
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), StringUtil.isNull(erroMessage)?"网络异常，请重试":erroMessage);
            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResult(String response) {
                hideProgressDialog();
                // Only a result field equal to "success" leads to parsing. A missing result also
                // takes the failure branch, because equals is called on the literal.
                if("success".equals(mDataParser.getValue(response,"result",String.class))){
                    String data=mDataParser.getValue(response,"data",String.class);
                    AccountBean bean=mDataParser.parseObject(data,AccountBean.class);
                    // A null bean leaves the previous accountBean and the screen unchanged, and no
                    // toast is shown.
                    if(bean!=null){
                        accountBean=bean;
                        refreshView(accountBean);
                    }

                }else{
                    ToastFactory.showToast(getActivity(),"收入数据获取失败，请重试");
                }
            }
        });
    }

    private  void  rqAccount(){
        showProgressDialog("请稍等");
        // The body carries only the doctor id; the token is already in the URL built in
        // initRequest.
        JSONObject object=new JSONObject();
        try {
            object.put("doctorIdNo",mUserManager.getDoctorIdNo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        rq_account.post(object);
    }

    /**
     * Concatenating each amount with a string turns it into text, whatever the getter's type, so
     * setText gets a CharSequence. Only the paid, unpaid and tax amounts get the 元 suffix.
     */
    private void refreshView(AccountBean accountBean){
        tvMoney.setText(""+accountBean.getMonthCharge());
        tvPayedOffNum.setText(accountBean.getAwayCharge()+"元");
        tvNotPayOffNum.setText(accountBean.getRemaindCharge()+"元");
        tvTaxes.setText(accountBean.getTaxCharge()+"元");
        tvPicTxtIncome.setText(""+accountBean.getConsultCharge());
        tvFamilyDocIncome.setText(""+accountBean.getFamilyCharge());
        tvFollowupIncome.setText(""+accountBean.getFollowUpCharge());
    }

    @OnClick({R.id.tv_bind_bank_card, R.id.tv_withdraw_cash, R.id.tv_tax_rule, R.id.lay_pic_txt_income, R.id.lay_family_doc_income, R.id.lay_followup_income})
    public void onViewClicked(View view) {
        Intent intent =new Intent();
        // Each branch starts a different screen. The three income rows all open
        // IncomeDetailActivity and differ only in the service_type number and in which accountBean
        // total they pass, as a string, under total_money.
        switch (view.getId()) {
            case R.id.tv_bind_bank_card:    //绑定银行卡
                intent.setClass(getActivity(),MyBankCradActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_withdraw_cash:   //提现
                intent.setClass(getActivity(),WithdrawCashActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_tax_rule:    //规则
                intent.setClass(getActivity(),TypeRuleDetailActivity.class);
                // PresentCloudActivity sends this same extra key with 4 for its own rule link.
                intent.putExtra("key_type",7);
                startActivity(intent);
                break;
            case R.id.lay_pic_txt_income:   //图文问诊
                intent.setClass(getActivity(),IncomeDetailActivity.class);
                intent.putExtra("service_type",4);   //服务类型
                intent.putExtra("total_money",""+accountBean.getConsultCharge());   //收入
                startActivity(intent);
                break;
            case R.id.lay_family_doc_income: //家庭医生
                intent.setClass(getActivity(),IncomeDetailActivity.class);
                intent.putExtra("service_type",5);   //服务类型
                intent.putExtra("total_money",""+accountBean.getFamilyCharge());
                startActivity(intent);
                break;
            case R.id.lay_followup_income: //随访
                intent.setClass(getActivity(),IncomeDetailActivity.class);
                intent.putExtra("service_type",6);  //服务类型
                intent.putExtra("total_money",""+accountBean.getFollowUpCharge());
                startActivity(intent);
                break;
        }
    }
}
