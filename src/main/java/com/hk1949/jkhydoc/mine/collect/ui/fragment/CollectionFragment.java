/*
 * Shows one tab of the user's collected favorites as a paged pull-to-refresh list and lets the
 * user open or un-collect each entry. The tab string given to newInstance picks a CollectEnum in
 * onCreate, and that enum decides both how each server record is parsed into a CommontItem and
 * which layout, image source and detail screen each row uses. onActivityCreated builds the two
 * requests and fetches page 1; the list response fills mDatas, which MyAdapter shares by
 * reference. Pull-down resets pageNo to 1, pull-up asks for the page pageNo already points to, and
 * a confirmed un-collect posts the cancel request and then reloads from page 1.
 */
package com.hk1949.jkhydoc.mine.collect.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.discovery.activity.SharedWebViewer;
import com.hk1949.jkhydoc.factory.DialogFactory;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.healthmonitor.data.net.RawResourcesUrl;
import com.hk1949.jkhydoc.home.mysign.dialog.PublicUnOpenedDialog;
import com.hk1949.jkhydoc.mine.collect.data.net.FavoriteUrl;
import com.hk1949.jkhydoc.mine.collect.ui.activity.CollectionHelper;
import com.hk1949.jkhydoc.mine.collect.ui.activity.VideoPlayerListActivity;
import com.hk1949.jkhydoc.url.URL;
import com.hk1949.jkhydoc.user.UserManager;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.request.JsonRequestProxy;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionFragment extends Fragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments exist only when the fragment comes from newInstance; the tab string feeds both
		// the enum lookup here and the request URLs built in initRQs and rqCancelCollect.
		tabName = getArguments().getString("tab");
		mEnum = SharedWebViewer.getCollectEnum(tabName);
	}

	/**
	 * 初始化请求
	 */
	private void initRQs() {
		// Reads the token, so mUserManager must already be set; onActivityCreated assigns it just
		// before calling this.
		rq_collected_list = new JsonRequestProxy(FavoriteUrl.queryCollectedList(mUserManager.getToken(getActivity()),
				tabName));
		rq_collected_list.setJsonResponseListener(commonResponseListener);

		// Built with an empty URL; rqCancelCollect sets the real URL for each favorite before
		// posting.
		rq_cancel_collect = new JsonRequestProxy("");
		rq_cancel_collect.setJsonResponseListener(commonCancelCollectResponse);
	}

	private void rqCollectedList() {
		// Cancelling any in-flight list request keeps an older page's response from landing after
		// a newer request was sent.
		rq_collected_list.cancel();

		JSONObject params = new JSONObject();
		try {
			// pageNo is advanced in onResult once a page arrives, so this sends page 1 after a
			// reset and the next unloaded page on pull-up.
			params.put("pageCount", pageCount);
			params.put("pageNo", pageNo);
			params.put("doctorIdNo", mUserManager.getDoctorIdNo());

			rq_collected_list.post(params);

		} catch (JSONException e) {
			ToastFactory.showToast(getActivity(), "参数错误");
			e.printStackTrace();
		}
	}

	private JsonRequestProxy.JsonResponseListener commonResponseListener = new JsonRequestProxy.JsonResponseListener() {
		@Override
		public void onResponseSuccess(String serverResponse) {

		}

		@Override
		public void onResponseLocal(String localResponse) {
		}

		@Override
		public void onResponseError(String erroMessage) {
			// Stops the refresh spinner so the list can be pulled again; pageNo is untouched, so a
			// retry asks for the same page.
			listview.onRefreshComplete();
			ToastFactory.showToast(getActivity(), erroMessage, "网络异常");
		}

		@Override
		public void onResult(String result) {

			// When getSuccess returns null nothing is parsed and the list keeps its current rows,
			// but the spinner is stopped either way.
			JSONObject responseJSON = JsonUtil.getSuccess(getActivity(), result);
			listview.onRefreshComplete();
			if (responseJSON != null) {
				try {
					JSONObject data = responseJSON.getJSONObject("data");
					int totalRecord = data.getInt("totalRecord");
					// With a page size of 30, totalRecord 65 gives ceil(2.17) = 3 pages: after
					// page 1 or 2 pageNo moves on and pull-up stays on, after page 3 only
					// pull-down remains. totalRecord 0 gives 0 pages, so the list is cleared and
					// only pull-down is offered.
					int totalPage = (int)Math.ceil((double)totalRecord / (double)pageCount);
					// Clearing only on page 1 makes a pull-down or post-cancel reload replace the
					// rows, while later pages append to them.
					if (pageNo == 1) {
						mDatas.clear();
					}
					if (pageNo < totalPage) {
						pageNo += 1;
						listview.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}

					JSONArray objectList = data.getJSONArray("objectList");

					for (int i = 0; i < objectList.length(); i++) {

						JSONObject obj = objectList.getJSONObject(i);

						// optInt gives 0 when the key is absent; the Info and Lesson branches read
						// their favorite id with getInt instead, which throws.
						int favoriteIdNo = obj.optInt("favoriteIdNo");

						CommontItem item = new CommontItem();
						// Each tab uses its own key names; only Info, ClinicCase and Lesson set
						// content and image, so Drug, Disease and Item items keep null there.
						switch (mEnum) {

							case Info :
								item.idNo = obj.getInt("infoIdNo");
								item.title = obj.getString("title");
								item.content = "";
								item.imgURL = obj.getString("titlePic");
								item.favoriteIdNo = obj.getInt("favoriteIdNo");
								break;
							case Drug :
								item.idNo = obj.getInt("drugIdNo");
								item.title = obj.getString("drugName");
								item.favoriteIdNo = favoriteIdNo;
								break;
							case Disease :
								int diseaseIdNo = obj.getInt("diseaseIdNo");
								String diseaseName = obj.getString("diseaseName");
								item.idNo = diseaseIdNo;
								item.title = diseaseName;
								item.favoriteIdNo = favoriteIdNo;
								break;
							case Item :
								int itemIdNo = obj.getInt("itemIdNo");
								String itemName = obj.getString("itemName");
								item.idNo = itemIdNo;
								item.title = itemName;
								item.favoriteIdNo = favoriteIdNo;
								break;
							case ClinicCase :
								int caseIdNo = obj.getInt("caseIdNo");
								String caseTile = obj.getString("caseTitle");
								String casePic = obj.getString("casePic");
								String caseOrg = obj.getString("caseOrganization");
								item.idNo = caseIdNo;
								item.title = caseTile;
								item.content = caseOrg;
								item.imgURL = casePic;
								item.favoriteIdNo = favoriteIdNo;
								break;
							case Lesson :
								// Lesson fields sit in a nested lessonContent object, while the
								// favorite id is read from the outer record under the key
								// favroriteIdNo.
								JSONObject lessonContent = obj.getJSONObject("lessonContent");
								item.idNo = lessonContent.getInt("contentIdNo");
								item.title = lessonContent.getString("title");
								item.content = lessonContent.getString("contentOverview");
								item.imgURL = lessonContent.getString("titlePic");
								item.favoriteIdNo = obj.getInt("favroriteIdNo");
								break;
							// An unmatched enum value still appends an item with default fields.
							default :
								break;
						}

						mDatas.add(item);
					}

					// MyAdapter holds this same list object, so one notify redraws every appended
					// row; the empty view appears when the list stays empty.
					mAdapter.notifyDataSetChanged();

				} catch (JSONException e) {
					// A missing key or wrong type stops the rest of the page: rows already added
					// stay in mDatas but the adapter is not notified, and pageNo has already moved
					// on.
					e.printStackTrace();
					ToastFactory.showToast(getActivity(), "数据解析错误");
				}
			}
		}
	};

	/**
	 * 取消收藏的回调
	 */
	private JsonRequestProxy.JsonResponseListener commonCancelCollectResponse = new JsonRequestProxy.JsonResponseListener() {

		@Override
		public void onResponseSuccess(String serverResponse) {
		}

		@Override
		public void onResponseLocal(String localResponse) {
		}

		@Override
		public void onResponseError(String erroMessage) {
			DialogFactory.hideProgressDialog(getActivity());
			ToastFactory.showToast(getActivity(), erroMessage, "网络异常");
		}

		@Override
		public void onResult(String result) {
			// The progress dialog opened in rqCancelCollect is hidden on both the result and the
			// error path.
			DialogFactory.hideProgressDialog(getActivity());
			JSONObject jsonObj = JsonUtil.getSuccess(getActivity(), result);
			if (jsonObj != null) {
				ToastFactory.showToast(getActivity(), "已取消收藏");
				// Reloading from page 1 clears and refetches the list so the removed favorite
				// disappears and paging starts over.
				pageNo = 1;
				rqCollectedList();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_healthclass, null);
		initViews(rootView);
		return rootView;
	}

	private void initViews(View rootView) {

		listview = (PullToRefreshListView)rootView.findViewById(R.id.ptrlv_lessons);
		mAdapter = new MyAdapter(getActivity(), mDatas);
		listview.setAdapter(mAdapter);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
				// Resetting to 1 makes onResult clear the old rows before it adds the fresh first
				// page.
				pageNo = 1;
				rqCollectedList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
				// No increment here: pageNo already points past the last loaded page, and pull-up
				// is only enabled while more pages exist.
				rqCollectedList();
			}
		});

		mLlEmpty = (LinearLayout)rootView.findViewById(R.id.ll_empty);
		// The empty layout is shown in place of the list whenever the adapter has no rows.
		listview.getRefreshableView().setEmptyView(mLlEmpty);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Order matters: initRQs needs the manager for the token, and the first request is sent
		// only after onCreateView has built listview, which every list response touches.
		mUserManager = UserManager.getInstance(getActivity());
		initRQs();
		rqCollectedList();
	}

	UserManager mUserManager;
	BaseAdapter mAdapter;

	/**
	 * The single list shared with MyAdapter; it is cleared only when a page-1 response arrives.
	 */
	ArrayList<CommontItem> mDatas = new ArrayList<CommontItem>();

	CollectionHelper.CollectEnum mEnum;
	String tabName;
	PullToRefreshListView listview;
	View rootView;

	private class MyAdapter
		extends BaseAdapter {

		public MyAdapter(Activity ctx, ArrayList<CommontItem> datas) {
			mInflater = ctx.getLayoutInflater();
			mDatas = datas;
		}

		LayoutInflater mInflater;

		ArrayList<CommontItem> mDatas;

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public CommontItem getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final CommontItem item = getItem(position);
			// mEnum stays fixed for the fragment's lifetime, so every recycled convertView came
			// from this same branch and has the layout it expects.
			switch (mEnum) {
				case Info :
					if (convertView == null) {
						convertView = mInflater.inflate(R.layout.collection_item_with_img, null);
					}

					// Info images go through URL.getHealthPic, ClinicCase uses the stored URL as
					// it is and Lesson prefixes the host; each passes one drawable for all three
					// getCommon arguments.
					ImageLoader.displayImage(URL.getHealthPic(item.imgURL), (ImageView)convertView
							.findViewById(R.id.iv_pic), ImageLoader.getCommon(R.drawable.pic_thumb_bg,
							R.drawable.pic_thumb_bg, R.drawable.pic_thumb_bg));
					((TextView)convertView.findViewById(R.id.tv_child_title)).setText(item.title);
					((TextView)convertView.findViewById(R.id.tv_child_content)).setText(item.content);

					// Click and long-click listeners are attached again on every bind because the
					// recycled view may have shown a different item.
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent;
							intent = new Intent(getActivity(), SharedWebViewer.class);
							intent.putExtra("type", "Info");
							intent.putExtra("id", item.idNo);
							intent.putExtra("title", item.title);
							intent.putExtra("URL", URL.getInfoDetailURL(item.idNo));
							intent.putExtra("image", item.imgURL);
							intent.putExtra("func", item.content);
							startActivity(intent);
						}
					});

					convertView.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {

							// The favorite id, not the content id, names the record to cancel, so
							// it is handed to the confirmation dialog as a string.
							showDeleteDialog(item.favoriteIdNo + "");

							return true;
						}
					});
					break;

				case Drug :
					if (convertView == null) {
						convertView = mInflater.inflate(R.layout.collection_item_single_text, null);
					}
					((TextView)convertView.findViewById(R.id.textView)).setText(item.title);

					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent;
							// 打开明细页
							intent = new Intent(getActivity(), SharedWebViewer.class);
							intent.putExtra("type", URL.getEnumValue(CollectionHelper.CollectEnum.Drug));
							intent.putExtra("id", item.idNo);
							intent.putExtra("title", item.title);
							intent.putExtra("URL", RawResourcesUrl.getDrugDetailURL(item.idNo));
							startActivity(intent);
						}
					});

					convertView.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							showDeleteDialog(item.favoriteIdNo + "");

							return true;
						}
					});

					// Giving the icon its own empty listener makes it clickable, so taps on it are
					// kept from the row and open nothing.
					convertView.findViewById(R.id.iv_img).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
					break;

				case Disease :
					if (convertView == null) {
						convertView = mInflater.inflate(R.layout.collection_item_single_text, null);
					}
					((TextView)convertView.findViewById(R.id.textView)).setText(item.title);

					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent;
							// 打开明细页
							intent = new Intent(getActivity(), SharedWebViewer.class);
							intent.putExtra("type", URL.getEnumValue(CollectionHelper.CollectEnum.Disease));
							intent.putExtra("id", item.idNo);
							intent.putExtra("title", item.title);
							intent.putExtra("URL", RawResourcesUrl.getDiseaseDetailURL(item.idNo + ""));
							startActivity(intent);
						}
					});

					convertView.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							showDeleteDialog(item.favoriteIdNo + "");

							return true;
						}
					});
					break;

				case Item :
					if (convertView == null) {
						convertView = mInflater.inflate(R.layout.collection_item_single_text, null);
					}
					((TextView)convertView.findViewById(R.id.textView)).setText(item.title);

					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent;
							// 打开明细页
							intent = new Intent(getActivity(), SharedWebViewer.class);
							intent.putExtra("type", URL.getEnumValue(CollectionHelper.CollectEnum.Item));
							intent.putExtra("id", item.idNo);
							intent.putExtra("title", item.title);
							intent.putExtra("URL", RawResourcesUrl.getItemDetailURL(item.idNo + ""));
							startActivity(intent);
						}
					});

					// Item rows get no long-press listener; the favorite is cancelled from a tap
					// on the iv_img icon instead.
					convertView.findViewById(R.id.iv_img).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showDeleteDialog(item.favoriteIdNo + "");
						}
					});
					break;
				case ClinicCase :
					if (convertView == null) {
						convertView = mInflater.inflate(R.layout.collection_item_with_img, null);
					}

					ImageLoader.displayImage(item.imgURL, (ImageView)convertView.findViewById(R.id.iv_pic),
							ImageLoader.getCommon(R.drawable.default_liebiao_fuwu, R.drawable.default_liebiao_fuwu,
									R.drawable.default_liebiao_fuwu));
					((TextView)convertView.findViewById(R.id.tv_child_title)).setText(item.title);
					((TextView)convertView.findViewById(R.id.tv_child_content)).setText(item.content);

					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent;
							// 打开明细页
							intent = new Intent(getActivity(), SharedWebViewer.class);
							intent.putExtra("type", URL.getEnumValue(CollectionHelper.CollectEnum.ClinicCase));
							intent.putExtra("id", item.idNo);
							intent.putExtra("title", item.title);
							intent.putExtra("URL", RawResourcesUrl.getClinicCaseDetail(item.idNo + ""));
							startActivity(intent);
						}
					});

					convertView.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {

							showDeleteDialog(item.favoriteIdNo + "");

							return true;
						}
					});
					break;
				case Lesson :
					if (convertView == null) {
						convertView = mInflater.inflate(R.layout.collection_item_with_img, null);
					}

					ImageLoader.displayImage(URL.getHost() + "/" + item.imgURL, (ImageView)convertView
							.findViewById(R.id.iv_pic), ImageLoader.getCommon(R.drawable.default_liebiao_fuwu,
							R.drawable.default_liebiao_fuwu, R.drawable.default_liebiao_fuwu));
					((TextView)convertView.findViewById(R.id.tv_child_title)).setText(item.title);
					((TextView)convertView.findViewById(R.id.tv_child_content)).setText(item.content);

					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// Lessons open the video player with the content id rather than the
							// shared web viewer.
							Intent intent = new Intent(getActivity(), VideoPlayerListActivity.class);
							intent.putExtra("ContentIdNo", item.idNo);
							startActivity(intent);
						}
					});

					convertView.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							showDeleteDialog(item.favoriteIdNo + "");

							return true;
						}
					});
					break;
				default :
					break;
			}

			return convertView;
		}
	}

	/**
	 * One row's data in a shape shared by every tab: idNo opens the detail page and favoriteIdNo
	 * cancels the favorite.
	 */
	private class CommontItem {
		public int idNo;
		public String title;
		public String content;
		public String imgURL;
		public int favoriteIdNo;// 收藏的id
	}

	/**
	 * Fragments created without this factory have no arguments for onCreate to read the tab from.
	 */
	public static CollectionFragment newInstance(String tab) {
		CollectionFragment f = new CollectionFragment();

		Bundle bundle = new Bundle();
		bundle.putString("tab", tab);
		f.setArguments(bundle);

		return f;
	}

	private LinearLayout mLlEmpty;

	JsonRequestProxy rq_collected_list;
	JsonRequestProxy rq_cancel_collect;

	private int pageNo = 1;
	/**
	 * Page size sent as pageCount and used as the divisor for totalPage.
	 */
	private static final int pageCount = 30;

	/**
	 * dataId is the favorite id; the cancel request is posted only when the user confirms, and the
	 * dialog is dismissed right after posting.
	 */
	private void showDeleteDialog(final String dataId) {
		final PublicUnOpenedDialog dialog = new PublicUnOpenedDialog(getActivity(), R.style.dialog_warn);
		dialog.setTextViewTitle("收藏");
		dialog.setTextViewContent("您确定取消该收藏？");
		dialog.setCenter();
		dialog.setButtonText2("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rqCancelCollect(dataId);
				dialog.dismiss();
			}
		});

		dialog.setButtonText1("取消");

		dialog.show();
	}

	/**
	 * 取消收藏
	 * 
	 * @param dataId
	 */
	private void rqCancelCollect(String dataId) {

		DialogFactory.showProgressDialog(getActivity());

		// The URL carries the token, the tab and the favorite id, and the JSON body posted is
		// empty.
		rq_cancel_collect.setURL(FavoriteUrl.cancelCollect(mUserManager.getToken(getActivity()), tabName, dataId));

		// Cancelling first drops an earlier cancel still in flight, so only the latest
		// confirmation gets a response.
		rq_cancel_collect.cancel();

		JSONObject params = new JSONObject();

		rq_cancel_collect.post(params);
	}
}
