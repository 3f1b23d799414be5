/*
 * Lists the doctor's account records page by page beneath the current balance, with an empty-state
 * panel shown while the list has no rows. The adapter is bound once to mIncomes, and every
 * response changes that same list in place before notifyDataSetChanged. Pull-down sets mNeedClear
 * and reloads page 1, while pull-up clears the flag and requests the next page.
 * queryAccountRecord's callbacks use the flag to replace or append, and they roll the page number
 * back on failure.
 */
package com.hk1949.jkhydoc.mine.money.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.home.mysign.data.model.PageQueryParam;
import com.hk1949.jkhydoc.mine.money.business.request.MoneyRequester;
import com.hk1949.jkhydoc.mine.money.business.response.OnGetAccountRecordListener;
import com.hk1949.jkhydoc.mine.money.data.model.Income;
import com.hk1949.jkhydoc.mine.money.ui.adapter.MyIncomeAdapter;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的余额--详情
 */
public class MyAccountDetailActivity extends BaseActivity {

	private static final int FIRST_PAGE_NO = 1;
	/**
	 * 每页条数
	 */
	private static final int PAGE_COUNT = 20;
	/** 当前的页码 **/
	private int mPageNo = FIRST_PAGE_NO;
	/**
	 * 是否需要清空原有数组
	 */
	private boolean mNeedClear = false;

	private CommonTitle commonTitle;

	private TextView mTvBalance;
	private PullToRefreshListView mLvIncome;
	private View layEmpty;

	private MyIncomeAdapter mMyIncomeAdapter;

	/**
	 * This single list is shared with mMyIncomeAdapter. It is cleared and extended in place, never
	 * replaced, so the adapter keeps seeing it.
	 */
	private List<Income> mIncomes;

	private MoneyRequester moneyRequester;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account_detail);

		initView();
		initValue();
		initEvent();
		initRequest();

		// Only this first load shows the progress dialog; pull refreshes rely on the list's own
		// indicator, though both callbacks hide the dialog.
		showProgressDialog("加载中...");
		queryAccountRecord(mPageNo);
	}

	@Override
	protected void initView() {
		commonTitle = (CommonTitle) findViewById(R.id.ct_title);
		mLvIncome = (PullToRefreshListView) findViewById(R.id.lv_income);
		mTvBalance = (TextView) findViewById(R.id.tv_balance);
		layEmpty = findViewById(R.id.layEmpty);

		TextView tvTitle = (TextView) layEmpty.findViewById(R.id.tv_title);
		TextView tvContent = (TextView) layEmpty.findViewById(R.id.tv_content);
		Button btnAdd = (Button) layEmpty.findViewById(R.id.btn_add);
		ImageView ivImage = (ImageView) layEmpty.findViewById(R.id.iv_image);
		ivImage.setImageResource(R.drawable.p_mine_no_account);
		tvTitle.setText("暂无收入明细");
		tvContent.setText("没有查到您有收入记录哦！");

		layEmpty.setBackgroundColor(getResources().getColor(R.color.white));
		btnAdd.setVisibility(View.GONE);

		// The list swaps in layEmpty whenever the adapter has no rows, including before the first
		// page returns.
		mLvIncome.setEmptyView(layEmpty);
	}

	@Override
	protected void initValue() {
		mIncomes = new ArrayList<>();
		mMyIncomeAdapter = new MyIncomeAdapter(this, mIncomes);
		mLvIncome.setAdapter(mMyIncomeAdapter);

		// A zero balance prints as ￥0.00; otherwise the balance object's string form follows the ￥
		// sign unformatted.
		mTvBalance.setText("￥"
				+ (mUserManager.getAccountBalance().doubleValue() == 0.0 ? "0.00"
						: "" + mUserManager.getAccountBalance()));
	}

	@Override
	protected void initEvent() {
		commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);

		mLvIncome
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The flag is read when the response arrives, so the old rows are cleared
						// only after page 1 succeeds.
						mNeedClear = true;
						mLvIncome.setRefreshing();
						mPageNo = FIRST_PAGE_NO;
						queryAccountRecord(mPageNo);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mNeedClear = false;
						mLvIncome.setRefreshing();
						mPageNo++;
						queryAccountRecord(mPageNo);
					}
				});
	}

	@Override
	protected void initRequest() {
		moneyRequester = new MoneyRequester();
	}

	/**
	 * pageNo is final so the failure callback can compare the page it asked for with the current
	 * mPageNo.
	 */
	private void queryAccountRecord(final int pageNo) {
		PageQueryParam param = new PageQueryParam();
		param.setPageCount(PAGE_COUNT);
		param.setPageNo(pageNo);

		moneyRequester.queryAccountRecord(param, mUserManager.getDoctorIdNo(),
				mUserManager.getToken(getActivity()),
				new OnGetAccountRecordListener() {
					@Override
					public void onGetAccountRecordSuccess(
							final List<Income> incomes) {
						hideProgressDialog();
						// The first load is not a pull refresh, so onRefreshComplete runs only
						// when a pull started this request.
						if (mLvIncome.isRefreshing())
							mLvIncome.onRefreshComplete();

						if (mNeedClear) {
							mIncomes.clear();
						}
						mIncomes.addAll(incomes);

						mMyIncomeAdapter.notifyDataSetChanged();
					}

					@Override
					public void onGetAccountRecordFail(Exception e) {
						hideProgressDialog();
						if (mLvIncome.isRefreshing())
							mLvIncome.onRefreshComplete();
						// Rolls back only a failed later page that is still current. Pulling up
						// from 1 to 2 and failing resets mPageNo to 1, while a failed page 1, or a
						// page another request has already moved past, leaves it alone.
						if (pageNo > FIRST_PAGE_NO && pageNo == mPageNo)
							mPageNo--;
						Toast.makeText(
								getActivity(),
								StringUtil.isNull(e.getMessage()) ? "查询账户记录失败"
										: e.getMessage(), Toast.LENGTH_SHORT)
								.show();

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
