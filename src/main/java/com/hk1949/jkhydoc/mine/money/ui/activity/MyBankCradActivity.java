/*
 * Lists the doctor's bound bank cards and lets the user unbind one with a long press or add one
 * through AddBankCardActivity. When opened with IS_WITHDRAW true, it also lets the user pick a
 * card and returns it to the caller. onCreate binds the views, wires the listeners, builds the
 * list request and fires it. A successful unbind or a successful add then calls rqMyBankCard
 * again, so the screen is rebuilt from a fresh server response rather than edited in place.
 * myBankCardList is the shared state: each successful load replaces it, and the click and
 * long-click handlers read it by position.
 */
package com.hk1949.jkhydoc.mine.money.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.DialogFactory;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.mine.money.data.model.MyBankCardBean;
import com.hk1949.jkhydoc.mine.money.data.net.MyAccountURL;
import com.hk1949.jkhydoc.mine.money.ui.adapter.MyBankCardAdapter;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.WRDialog;
import com.hk1949.request.JsonRequestProxy;

import java.util.List;

/**
 * 提现银行卡选择页面
 */
public class MyBankCradActivity extends BaseActivity {
    @BindView(R.id.ct_title)
    CommonTitle ctTitle;
    @BindView(R.id.lv_my_bank_card)
    ListView lvMyBankCard;
    @BindView(R.id.tv_add_bank_card)
    TextView tvAddBankCard;
    //没有绑定银行卡
    @BindView(R.id.lay_no_bank_card)
    LinearLayout layNoBankCard;
    /**
     * Each successful load replaces this list; nothing appends to it. The item handlers index it
     * by ListView position, which lines up because the same list instance is handed to the
     * adapter.
     */
    private List<MyBankCardBean> myBankCardList;
    private MyBankCardAdapter myBankCardAdapter;
    /**
     * Request code for AddBankCardActivity; onActivityResult reloads the list only when this code
     * comes back with RESULT_OK.
     */
    private static final int ADD_BANK_CARD = 1;
    /**
     * Built once in initRequest with the doctor id and token read at that moment, then reused for
     * every reload.
     */
    JsonRequestProxy rq_myBankCard;
    /**
     * Rebuilt on each unbind because the card id is part of its URL.
     */
    JsonRequestProxy rq_deleteCard;
    /**
     * Intent extra key; a caller passing true turns item taps into a selection that is returned as
     * the activity result.
     */
    public static final String IS_WITHDRAW = "is_withdraw";
    private boolean isWithdraw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bank_crad);
        ButterKnife.bind(this);
        isWithdraw = getIntent().getBooleanExtra(IS_WITHDRAW, false);
        initView();
        initValue();
        initEvent();
        // initRequest must run before rqMyBankCard, which calls get() on the request that
        // initRequest creates.
        initRequest();
        rqMyBankCard();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initEvent() {
        //标题
        ctTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                addBankCard();
            }
        });
        //列表item点击事件
        lvMyBankCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When not in withdraw mode, a tap does nothing, and the list serves only for
                // viewing and unbinding.
                if (isWithdraw) {
                    MyBankCardBean myBankCard = myBankCardList.get(position);
                    Intent intent = new Intent();
                    // The chosen bean goes back under the "myBankCard" key with RESULT_OK, and the
                    // activity closes straight after.
                    intent.putExtra("myBankCard", myBankCard);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
        //长按删除银行卡
        lvMyBankCard.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final WRDialog dialog = DialogFactory.showNormalDialog(getActivity(), "移除银行卡", "是否确定解除此银行卡绑定？");
                dialog.setChoiceOneButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setChoiceTwoListener("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The server is sent the card's bank id, not its list position. The dialog
                        // closes as soon as the request is started, and the request's own progress
                        // dialog takes over.
                        rqDeleteCard(myBankCardList.get(position).getBankIdNo());
                        dialog.dismiss();
                    }
                });
                // Returning true consumes the long press, so the ordinary item click does not also
                // fire.
                return true;
            }
        });
    }

    /**
     * 添加银行卡
     */
    private void addBankCard() {
        Intent intent = new Intent(getActivity(), AddBankCardActivity.class);
        startActivityForResult(intent, ADD_BANK_CARD);
    }

    @Override
    protected void initRequest() {
        rq_myBankCard = new JsonRequestProxy(getActivity(), MyAccountURL.getMyBankCard(mUserManager.getDoctorIdNo(), mUserManager.getToken(getActivity())));
        rq_myBankCard.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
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
                // Only a "success" result changes the list. Any other status just hides the
                // progress dialog and leaves the previous rows on screen.
                String status = mDataParser.getValue(response, "result", String.class);
                if ("success".equals(status)) {
                    String data = mDataParser.getValue(response, "data", String.class);
                    myBankCardList = mDataParser.parseList(data, MyBankCardBean.class);
                    // A null parse result and an empty array are treated the same way: the
                    // empty-state layout is shown and the list is hidden.
                    if (myBankCardList != null && myBankCardList.size() > 0) {
                        layNoBankCard.setVisibility(View.GONE);
                        lvMyBankCard.setVisibility(View.VISIBLE);
                        // A new adapter is created on every load because myBankCardList now refers
                        // to a new list object.
                        myBankCardAdapter = new MyBankCardAdapter(getActivity(), myBankCardList);
                        lvMyBankCard.setAdapter(myBankCardAdapter);
                        myBankCardAdapter.notifyDataSetChanged();
                    } else {
                        layNoBankCard.setVisibility(View.VISIBLE);
                        lvMyBankCard.setVisibility(View.GONE);
                    }
                }
            }
        });//获取数据
    }

    /**
     * 请求我的银行卡
     */
    private void rqMyBankCard() {
        // The request's onResult and onResponseError both hide this dialog.
        showProgressDialog("请稍等");
        rq_myBankCard.get();
    }

    /**
     * 解除银行卡绑定
     * {"result":"success"}
     */
    private void rqDeleteCard(int bidIdCard) {
        rq_deleteCard = new JsonRequestProxy(getActivity(), MyAccountURL.deleteBankCard(bidIdCard, mUserManager.getToken(getActivity())));
        rq_deleteCard.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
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
                String status = mDataParser.getValue(response, "result", String.class);
                if ("success".equals(status)) {
                    ToastFactory.showToast(getActivity(), "解除绑定成功");
                    // On success the whole list is fetched again rather than the row being removed
                    // locally, so the screen matches the server.
                    rqMyBankCard();
                } else {
                    ToastFactory.showToast(getActivity(), "解绑失败，请重试");
                }
            }
        });
        showProgressDialog("请稍等");
        rq_deleteCard.get();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled add, or any result other than RESULT_OK, leaves the list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ADD_BANK_CARD)
                rqMyBankCard();
        }
    }

    /**
     * Does the same thing as the title's right button; the ViewBinding class attaches this
     * handler.
     */
    @OnClick(R.id.tv_add_bank_card)
    public void onViewClicked() {
        addBankCard();
    }
}
