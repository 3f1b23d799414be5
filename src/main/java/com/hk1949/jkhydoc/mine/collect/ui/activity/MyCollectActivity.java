/*
 * Lists the user's favorites grouped by day, newest day first. queryCollectList fetches items
 * through CollectRequester and buckets them into Collect groups by the calendar date of their
 * update time. It then sorts the groups and refreshes the adapter; a pull-down, a RefreshCollect
 * event and a successful delete each rerun it. Tapping an item opens it in SharedWebViewer, or,
 * when launched with KEY_IS_FORM_MESSAGE true, returns its title and URL as the activity result.
 */
package com.hk1949.jkhydoc.mine.collect.ui.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.hk1949.jkhydoc.event.RefreshCollect;
import com.hk1949.jkhydoc.home.healthmonitor.data.net.RawResourcesUrl;
import com.hk1949.jkhydoc.home.mysign.dialog.PublicUnOpenedDialog;
import com.hk1949.jkhydoc.mine.collect.business.request.CollectRequester;
import com.hk1949.jkhydoc.mine.collect.business.response.OnDeleteCollectListener;
import com.hk1949.jkhydoc.mine.collect.business.response.OnGetCollectListener;
import com.hk1949.jkhydoc.mine.collect.data.model.Collect;
import com.hk1949.jkhydoc.mine.collect.data.model.CollectContent;
import com.hk1949.jkhydoc.mine.collect.ui.adapter.CollectItemAdapter;
import com.hk1949.jkhydoc.utils.DateUtil;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCollectActivity extends BaseActivity {
	private CommonTitle commonTitle;
	private PullToRefreshListView lvCollect;
	private Button btnAdd;
	/**
	 * Intent extra key read in initValue; when true, the empty-state button is hidden and tapping
	 * an item returns it to the caller instead of opening it.
	 */
	public static final String KEY_IS_FORM_MESSAGE = "key_is_form_message";

	private CollectRequester collectRequester;
	private CollectItemAdapter collectItemAdapter;

	private List<CollectContent> mCollectContents = new ArrayList<CollectContent>();
	/**
	 * Day groups shown by the list. This is the instance passed to the adapter, and the success
	 * callback clears and refills it in place before notifyDataSetChanged.
	 */
	private List<Collect> mCollects = new ArrayList<Collect>();
	private View layEmpty;
	private boolean isFromMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so RefreshCollect events reach this
		// activity while it exists.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_my_collect);
		// The order is required: initValue needs lvCollect from initView, initEvent needs the
		// adapter built in initValue, and queryCollectList needs the requester from initRequest.
		initView();
		initValue();
		initEvent();
		initRequest();
		queryCollectList();
	}

	@Override
	protected void initView() {
		commonTitle = (CommonTitle) findViewById(R.id.ct_title);
		lvCollect = (PullToRefreshListView) findViewById(R.id.lv_collect);

	}

	@Override
	protected void initValue() {
		// initDefault must come first because it assigns btnAdd, which the visibility branch below
		// uses.
		initDefault();
		isFromMessage = getIntent().getBooleanExtra(KEY_IS_FORM_MESSAGE, false);

		if (isFromMessage) {
			btnAdd.setVisibility(View.GONE);
		} else {
			btnAdd.setVisibility(View.VISIBLE);
		}

		collectItemAdapter = new CollectItemAdapter(getActivity(), mCollects);
		lvCollect.setAdapter(collectItemAdapter);

	}

	private void initDefault() {
		layEmpty = findViewById(R.id.layEmpty);
		TextView tvTitle = (TextView) layEmpty.findViewById(R.id.tv_title);
		TextView tvContent = (TextView) layEmpty.findViewById(R.id.tv_content);
		ImageView ivImage = (ImageView) layEmpty.findViewById(R.id.iv_image);
		btnAdd = (Button) layEmpty.findViewById(R.id.btn_add);

		ivImage.setImageResource(R.drawable.p_un_collect);
		tvTitle.setText("暂无收藏");
		tvContent.setText("找个医生做朋友，把Ta收藏起来吧");
		btnAdd.setText("去收藏");

		// The list shows layEmpty whenever the adapter has no rows, including after a query that
		// returns nothing.
		lvCollect.setEmptyView(layEmpty);

	}

	@Override
	protected void initEvent() {
		commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
		collectItemAdapter
				.setItemClickListener(new CollectItemAdapter.ItemClickListener() {
					@Override
					public void lookDetailInfo(int position, CollectContent content) {
						Intent intent = new Intent();
						Logger.e("xyz I)I))I", " isFromMessage value:" + isFromMessage);
						// Picker mode: hand the title and type URL back to the caller with
						// RESULT_OK and close instead of navigating.
						if (isFromMessage) {
							intent.putExtra("title", content.getTitle());
							intent.putExtra("URL", RawResourcesUrl.getTypeUrl(content
									.getType(), content.getThingsId()));
							intent.putExtra("content", "");

							setResult(Activity.RESULT_OK, intent);
							finish();
						} else {
							intent.setClass(getActivity(), SharedWebViewer.class);
							intent.putExtra("title", content.getTitle());
							intent.putExtra("type",
									CollectContent.getTypeName(content.getType()));
							intent.putExtra("id", content.getThingsId());
							intent.putExtra("URL", RawResourcesUrl.getTypeUrl(content
									.getType(), content.getThingsId()));
							startActivity(intent);
						}
					}

					@Override
					public void deleteCollect(int position, CollectContent content) {
						// Deletion goes through a confirmation dialog, and the request is sent
						// only if the user confirms.
						showDeleteDialog(content);
					}

				});

		lvCollect.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				queryCollectList();
			}

			// Pull-up does nothing; only pull-down reloads.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});

		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
	}

	@Override
	protected void initRequest() {
		collectRequester = new CollectRequester();
	}

	private void queryCollectList() {
		collectRequester.queryCollectList(mUserManager.getToken(getActivity()),
				new OnGetCollectListener() {
					@Override
					public void onGetCollectSuccess(List<CollectContent> collects) {
						// Stops the pull-to-refresh indicator whether or not the query came from a
						// pull.
						lvCollect.onRefreshComplete();
						mCollectContents.clear();
						mCollectContents.addAll(collects);
						// 重新分组

						mCollects.clear();

						CollectContent collectContent;
						Collect info;
						// One Calendar is reused for every item. Its fields are read in the
						// default time zone, and MONTH is zero-based, matching what Collect stores
						// and what the comparator sets back.
						Calendar c = Calendar.getInstance();
						int year;
						int month;
						int day;
						boolean findGroupId;
						for (int i = 0; i < mCollectContents.size(); i++) {
							collectContent = mCollectContents.get(i);
							c.setTimeInMillis(collectContent.getUpdateTime());
							year = c.get(Calendar.YEAR);
							month = c.get(Calendar.MONTH);
							day = c.get(Calendar.DAY_OF_MONTH);
							findGroupId = false;
							// Linear search of the existing groups for the same date. For example,
							// three items updated on the same day end up in one group in the order
							// received, and an item from another day starts a new group.
							for (Collect model : mCollects) {
								if (model.getYear() == year
										&& model.getMonth() == month
										&& model.getDay() == day) {
									model.getCollectItems().add(collectContent);
									findGroupId = true;
									break;
								}
							}
							if (!findGroupId) {
								info = new Collect();
								info.setYear(year);
								info.setMonth(month);
								info.setDay(day);
								info.getCollectItems().add(collectContent);
								mCollects.add(info);
							}

						}

						// Groups are built in arrival order, so this sort is needed to put the
						// newest date first.
						Collections.sort(mCollects, new CollectTimeCompabale());

						collectItemAdapter.notifyDataSetChanged();
					}

					@Override
					public void onGetCollectFail(Exception exception) {
						lvCollect.onRefreshComplete();
						// Shows the exception message, or the fallback text when StringUtil.isNull
						// flags it; the displayed groups stay as they were.
						Toast
								.makeText(
										getActivity(),
										StringUtil.isNull(exception.getMessage()) ? "查询收藏列表失败"
												: exception.getMessage(),
										Toast.LENGTH_SHORT).show();
					}
				});
	}

	private class CollectTimeCompabale implements Comparator<Collect> {
		@Override
		public int compare(Collect mb1, Collect mb2) {
			int bYear = mb1.getYear();
			int bMonth = mb1.getMonth();
			int bDay = mb1.getDay();

			int eYear = mb2.getYear();
			int eMonth = mb2.getMonth();
			int eDay = mb2.getDay();

			long lTime1;
			long lTime2;
			// Only year, month and day are set on one shared Calendar. The time of day left over
			// from getInstance is therefore identical in both values, and only the dates decide
			// the order.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, bYear);
			cal.set(Calendar.MONTH, bMonth);
			cal.set(Calendar.DAY_OF_MONTH, bDay);
			lTime1 = cal.getTimeInMillis();

			cal.set(Calendar.YEAR, eYear);
			cal.set(Calendar.MONTH, eMonth);
			cal.set(Calendar.DAY_OF_MONTH, eDay);
			lTime2 = cal.getTimeInMillis();

			Logger.e(
					"format time",
					" format lTime1 value "
							+ DateUtil.getFormatDate(lTime1, "yyyy-MM-dd")
							+ " format lTime2 value "
							+ DateUtil.getFormatDate(lTime2, "yyyy-MM-dd"));

			// 按日期倒序
			return lTime1 > lTime2 ? -1 : (lTime1 == lTime2 ? 0 : 1);
		}
	}

	private void deleteCollect(CollectContent collectContent) {
		// Sends the cancel request with the item's type and favorite id. On success the list is
		// queried again rather than edited locally, so the groups and the empty view are rebuilt
		// from the server's data.
		collectRequester.cancelCollectList(mUserManager.getToken(getActivity()),
				collectContent.getType(), collectContent.getFavoriteIdNo(),
				new OnDeleteCollectListener() {
					@Override
					public void onDeleteCollectSuccess() {
						Toast.makeText(getActivity(), "取消收藏成功", Toast.LENGTH_SHORT)
								.show();
						queryCollectList();
					}

					@Override
					public void onDeleteCollectFail(Exception exception) {
						Toast
								.makeText(
										getActivity(),
										StringUtil.isNull(exception.getMessage()) ? "取消收藏失败"
												: exception.getMessage(),
										Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void showDeleteDialog(final CollectContent collectContent) {
		final PublicUnOpenedDialog dialog = new PublicUnOpenedDialog(getActivity(),
				R.style.dialog_warn);
		dialog.setTextViewTitle("删除收藏");
		dialog.setTextViewContent("确定删除该收藏记录？");
		dialog.setCenter();
		dialog.setButtonText2("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delete request is sent before the dialog closes; its result arrives later
				// through the listener.
				deleteCollect(collectContent);
				dialog.dismiss();
			}
		});
		dialog.setButtonText1("取消");
		dialog.show();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(RefreshCollect refreshCollect) {
		// Any RefreshCollect event posted elsewhere reloads the list on the main thread, where the
		// adapter update runs.
		queryCollectList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Cancels outstanding requests from this screen; the null check covers the case where the
		// requester was never created.
		if (collectRequester != null) {
			collectRequester.cancelAllRequest();
		}
	}
}
