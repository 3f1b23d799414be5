/*
 * Fetches the bank list as soon as it opens, shows it in a ListView and returns the tapped
 * BankBean to the caller under the "BankBean" extra with RESULT_OK. rqBank must run after
 * initRequest, because rq_bank is only created there.
 */
package com.hk1949.jkhydoc.mine.money.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.mine.money.data.model.BankBean;
import com.hk1949.jkhydoc.mine.money.data.net.MyAccountURL;
import com.hk1949.jkhydoc.mine.money.ui.adapter.BankAdapter;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.request.JsonRequestProxy;

import java.io.Serializable;
import java.util.List;

public class ChooseBankActivity extends BaseActivity {

    @BindView(R.id.ct_title)
    CommonTitle ctTitle;
    @BindView(R.id.lv_bank)
    ListView lvBank;

    JsonRequestProxy rq_bank;

    private BankAdapter bankAdapter;
    /**
     * Null until a successful response is parsed; it is also the adapter's data source, so row
     * positions index into it.
     */
    private List<BankBean> banks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_bank);

        ButterKnife.bind(this);

        initView();
        initValue();
        initEvent();
        initRequest();
        // Runs last because it uses rq_bank, which initRequest has just created.
        rqBank();
    }

    private void rqBank() {
        rq_bank.get();
    }

    @Override
    protected void initView() {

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

        // The same position indexes banks, so the rows shown and the list must stay the same
        // source.
        lvBank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The cast to Serializable lets the bean travel in the Intent; AddBankCardActivity
                // reads it back under the same key.
                intent.putExtra("BankBean", (Serializable) banks.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void initRequest() {
        // A GET with only the token in the URL; no request body is sent.
        rq_bank = new JsonRequestProxy(getActivity(), MyAccountURL.getAllBank(mUserManager.getToken(getActivity())));
        rq_bank.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), StringUtil.isNull(erroMessage) ? "网络异常，请重试" : erroMessage);
            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResult(String response) {
                hideProgressDialog();
                // The "data" field is read as a string and parsed again as a list of BankBean.
                if ("success".equals(mDataParser.getValue(response, "result", String.class))) {
                    String data = mDataParser.getValue(response, "data", String.class);
                    banks = mDataParser.parseList(data, BankBean.class);
                    // Each successful response builds a new adapter, replacing the list shown.
                    bankAdapter = new BankAdapter(getActivity(), banks);
                    lvBank.setAdapter(bankAdapter);
                    bankAdapter.notifyDataSetChanged();
                } else {
                    ToastFactory.showToast(getActivity(), "获取银行异常，请稍后重试");
                }
            }
        });
    }
}
