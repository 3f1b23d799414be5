/*
 * Shows the user's cloud balance, fetched once in onCreate through MoneyRequester.personCloud, and
 * links to a detail screen, a recharge screen and a rules page. The title's right button and the
 * recharge button read tvPersonCloudCount's current text and pass it on as an extra. Before the
 * response arrives, they pass whatever text the layout holds. onDestroy cancels requests on the
 * same requester that queryCloudNum used.
 */
package com.hk1949.jkhydoc.mine.money.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.mine.money.business.request.MoneyRequester;
import com.hk1949.jkhydoc.mine.money.business.response.OnGetPersonCloudListener;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;

public class MyCloudActivity extends BaseActivity {
    private CommonTitle commonTitle;
    private TextView tvPersonCloudCount;
    private TextView tvCloudExplain;
    private Button btnRecharge;
    private MoneyRequester moneyRequester;
    private Button btnPresent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cloud);
        initView();
        initValue();
        initEvent();
        initRequest();
        queryCloudNum();
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        tvPersonCloudCount = (TextView) findViewById(R.id.tv_count);
        tvCloudExplain = (TextView) findViewById(R.id.tv_cloud_explain);
        btnRecharge = (Button) findViewById(R.id.btn_recharge);
        btnPresent = (Button) findViewById(R.id.btn_present);
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initEvent() {
        // The title's right button and the recharge button share this one Intent. Each handler
        // calls setClass before starting it, which changes the target, but extras put by one
        // handler remain on the object when the other uses it.
        final Intent intent=new Intent();
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                intent.setClass(getActivity(),MyCloudDetailActivity.class);
                intent.putExtra(MyCloudDetailActivity.KEY_CLOUD_NUM,tvPersonCloudCount.getText().toString());
                startActivity(intent);
            }
        });
        btnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(getActivity(),RecharageActivity.class);
                intent.putExtra("key_cloud_num",tvPersonCloudCount.getText().toString());
                startActivity(intent);
            }
        });
        btnPresent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tvCloudExplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds its own Intent, so the shared one above is not touched by this click.
                Intent intent = new Intent(getActivity(),TypeRuleDetailActivity.class);
                intent.putExtra("key_type", 4);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initRequest() {
        // Must exist before queryCloudNum, which onCreate calls right after initRequest.
        moneyRequester = new MoneyRequester();
    }

    /**
     * 查询用户的云数量
     */
    private void queryCloudNum() {
        moneyRequester.personCloud(mUserManager.getToken(getActivity()), new OnGetPersonCloudListener() {
            @Override
            public void onGetPersonCloudSuccess(String num) {
                // A null or empty number is shown as "0.00", and the unit character is appended
                // after it.
                tvPersonCloudCount.setText((StringUtil.isNull(num) ? "0.00" : num) + "朵");
                SpannableString spannableString = new SpannableString(tvPersonCloudCount.getText().toString());
                // Shrinks only the final character, the unit, to half size. For "12.50朵" (length
                // 6) the span covers index 5 to 6.
                spannableString.setSpan(new RelativeSizeSpan(0.5f), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvPersonCloudCount.setText(spannableString);
            }

            @Override
            public void onGetPersonCloudFail(Exception e) {
                // Falls back to a fixed message when the exception carries no message of its own.
                Toast.makeText(getActivity(), StringUtil.isNull(e.getMessage()) ? "获取彩云个数失败" : e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (moneyRequester != null) {
            moneyRequester.cancelAllRequest();
        }
    }
}
