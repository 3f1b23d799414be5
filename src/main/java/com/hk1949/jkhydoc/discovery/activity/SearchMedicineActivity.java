/*
 * Searches medicines by name and shows the matching names in a pull-to-refresh list, loading them
 * in pages of 30, and opens a web page for a drug when its row is tapped. A search starts from the
 * keyboard's search action or from a pull-down. Either one resets pageNo to 1 and calls
 * searchDrug, which posts the name and page number through the request built in initRQs. The
 * success handler clears the list for page 1, appends the returned rows and advances pageNo while
 * more pages remain. It also switches pull-up on or off to match. pageNo, totalPage, search_name
 * and mDatas are shared by the input listeners, the pull listeners and that handler.
 */
package com.hk1949.jkhydoc.discovery.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.activity.WebViewer;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.discovery.data.net.DrugUrl;
import com.hk1949.jkhydoc.factory.DrawableFactory;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.healthmonitor.data.net.RawResourcesUrl;
import com.hk1949.jkhydoc.utils.DensityUtil;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.jkhydoc.utils.KeyBoardUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.request.JsonRequestProxy;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchMedicineActivity extends BaseActivity {
    View lay_headviewroot;
    PullToRefreshListView ptrlv_medicine;
    EditText et_filter;
    private CommonTitle commonTitle;
    JsonRequestProxy search_drug;//搜索药品

    /**
     * Page to request next. Value 1 means a fresh search whose results replace the list. It only
     * moves forward in the success handler, so a pull-up asks for the page after the last one
     * loaded.
     */
    int pageNo=1;
    /**
     * Page size. It is sent with every request and also divides totalRecord to get totalPage.
     */
    int pageCount=30;
    int totalPage=0;
    /**
     * Last non-empty or empty text submitted from the search field. Pull-down and pull-up reuse
     * it, and when it is empty they only end the refresh.
     */
    String search_name;

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
    }

    @Override
    protected void initRequest() {

    }

    /**
     * The layout must be set before initViews looks up its widgets. initRQs builds the request
     * object that searchDrug needs; searchDrug only runs later from user actions.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_medicine);
        lay_headviewroot = findViewById(R.id.lay_headviewroot);
        initViews();
        initView();
        initEvent();
        initRQs();
    }

    private void initRQs() {
        search_drug = new JsonRequestProxy(DrugUrl.searchDrug());
        search_drug.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {

            @Override
            public void onResult(String result) {

            }

            @Override
            public void onResponseSuccess(String response) {
                onResponse(response);
                JSONObject successJSONObj = JsonUtil.getSuccess(getActivity(), response);
                if (successJSONObj != null) {
                    try {
                        JSONObject dataJSONObj = successJSONObj.getJSONObject("data");
                        int totalRecord = dataJSONObj.getInt("totalRecord");
                         // Worked example: totalRecord 65 with pageCount 30 gives 65 / 30 = 2.17,
                         // which rounds up to 3 pages. totalRecord 0 gives 0 pages.
                         totalPage = (int) Math.ceil((double) (totalRecord) / pageCount);
                        // pageNo still holds the page just fetched here, because the increment
                        // comes below. A response for page 1 therefore replaces the old results,
                        // and later pages append to them.
                        if (pageNo == 1) {
                            //刷新
                            mDatas.clear();
                        }
                        // With 3 pages, page 1 sets pageNo to 2 and mode BOTH, so pull-up can load
                        // more. Page 3 leaves pageNo at 3 and allows only pull-down, so nothing
                        // past the last page is requested.
                        if (pageNo < totalPage) {
                            pageNo++;
                            ptrlv_medicine.setMode(PullToRefreshBase.Mode.BOTH);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ptrlv_medicine.onRefreshComplete();
                                }
                            }, 0);

                        } else {
                            ptrlv_medicine.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ptrlv_medicine.onRefreshComplete();
                                }
                            }, 0);
                        }

                        JSONArray data = dataJSONObj.getJSONArray("objectList");
                        // An empty objectList appends nothing and shows a toast saying no matching
                        // drugs were found. A page-1 search has already cleared the list by then.
                        if (data.length() != 0) {
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jsonObject = data.getJSONObject(i);
                                String drugIdNo = jsonObject.optString("drugIdNo");
                                String drugName = jsonObject.optString("drugName");
                                DrugBean mDrugBean=new DrugBean();
                                mDrugBean.drugIdNo=drugIdNo;
                                mDrugBean.drugName=drugName;
                                mDatas.add(mDrugBean);
                            }

                        } else {
                            ToastFactory.showToast(getActivity(), "未搜索到相关药品");
                        }
                        mAdapter.notifyDataSetChanged();
                        // Ending the refresh again after 100 ms covers every branch above,
                        // including an empty result.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ptrlv_medicine.onRefreshComplete();
                            }
                        }, 100);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastFactory.showToast(getActivity(), "解析失败");
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ptrlv_medicine.onRefreshComplete();
                            }
                        }, 100);
                    }

                } else {
                    // When getSuccess returns null, no parsing happens; the refresh indicator is
                    // still stopped so the list does not stay stuck refreshing.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ptrlv_medicine.onRefreshComplete();
                        }
                    }, 100);
                }
            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), erroMessage);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrlv_medicine.onRefreshComplete();
                    }
                }, 100);
            }

            @Override
            public void onResponseLocal(String response) {
                onResponse(response);
            }

            // Shared by the success and local-response paths so the progress dialog is hidden in
            // both.
            private void onResponse(String response) {
                hideProgressDialog();
            }
        });
    }
    /**
     * The caller must set pageNo before calling, because the current value is sent as the page to
     * fetch. cancel is called on the proxy before each new post.
     */
    private void searchDrug(String drugName) {
        search_drug.cancel();
        HashMap<String, String> params = new HashMap<>();
        params.put("pageCount", "" + pageCount);
        params.put("pageNo", "" + pageNo);
        params.put("drugName", "" + drugName);
        search_drug.post(params);
    }
    private void initViews() {
        ptrlv_medicine = (PullToRefreshListView) findViewById(R.id.ptrlv_medicine);
        et_filter = (EditText) findViewById(R.id.et_filter);
        // Gives the search field a white background with a 1 dp grey border.
        et_filter.setBackgroundDrawable(DrawableFactory.makeStrokeGradientDrawable(Color.WHITE, 0, (int) DensityUtil.fromDpToPx(1f), Color.parseColor("#AFAFAF")));
        et_filter.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isDespatched = false;
                // Matches either the soft keyboard's search action or a hardware search key. event
                // is checked for null because editor actions can arrive without a key event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    search_name = et_filter.getText().toString();
                    if (!TextUtils.isEmpty(search_name)) {
                        pageNo = 1;
                        searchDrug(search_name);
                    } else {
                        // Submitting empty text clears the shown results instead of searching.
                        // Because search_name is now empty, later pulls do nothing until a new
                        // search is made.
                        mDatas.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    KeyBoardUtil.hideKeyBoard(getActivity(), et_filter);
                    // Returning true marks the search action as handled. Any other editor action
                    // returns false and keeps its normal behaviour.
                    isDespatched = true;
                }
                return isDespatched;
            }
        });
        ptrlv_medicine.setAdapter(mAdapter);
        ptrlv_medicine.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                if (!TextUtils.isEmpty(search_name)) {
                    pageNo = 1;
                    searchDrug(search_name);
                } else {
                    ptrlv_medicine.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载更多
                if (!TextUtils.isEmpty(search_name)) {
                    showProgressDialog("");
                    searchDrug(search_name);
                } else {
                    ptrlv_medicine.onRefreshComplete();
                    et_filter.requestFocus();
                }
            }
        });
    }


    /**
     * Builds one row per entry in mDatas. Each row's ViewHolder stores the drug's id and name,
     * which the click listener reads back from the row's tag.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder mViewHolder = null;
            // A recycled row already has a ViewHolder in its tag. Only a new row is inflated and
            // given a holder.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.medicine_listview_item, null);
                mViewHolder = new ViewHolder();
                mViewHolder.intiViews(view);
                view.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) view.getTag();
            }
            DrugBean mDrugBean = mDatas.get(i);
            // The id and name are copied into the holder because the click handler only has the
            // clicked view and reads the data through its tag.
            mViewHolder.drug_id = mDrugBean.drugIdNo;
            mViewHolder.drug_name = mDrugBean.drugName;
            mViewHolder.tv_title.setText(mDrugBean.drugName);
            // One listener instance is shared by all rows; it tells them apart only by each view's
            // tag.
            view.setOnClickListener(mOnItemClickListener);
            return view;
        }

        private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewHolder mViewHolder = (ViewHolder) v.getTag();
                Intent intent = new Intent(getActivity(), WebViewer.class);
                intent.putExtra("title", mViewHolder.drug_name);
                // drug_id is parsed with Integer.valueOf to build the detail URL. An empty or
                // non-numeric drugIdNo, which optString yields as "" when the key is missing,
                // throws NumberFormatException here.
                intent.putExtra("URL", RawResourcesUrl.getDrugDetailURL(Integer.valueOf(mViewHolder.drug_id)));
                startActivity(intent);
            }
        };

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        class ViewHolder {
            public TextView tv_title;
            public String drug_name;
            public String drug_id;

            public void intiViews(View rootView) {
                tv_title = (TextView) rootView.findViewById(R.id.title);
            }
        }
    };
    /**
     * Rows shown by mAdapter, in the order the server returned them across the loaded pages.
     */
    ArrayList<DrugBean> mDatas = new ArrayList<>();

    /**
     * Appends four fixed category labels to the list passed in.
     */
    private void initFakeCatogorySubDatas(ArrayList<String> al_catogory) {
        al_catogory.add("家庭必备");
        al_catogory.add("儿童用药");
        al_catogory.add("妇科用药");
        al_catogory.add("男性用药");
    }

    /**
     * One search result, holding the id and display name taken from each objectList entry.
     */
    public static class DrugBean {
        public String drugIdNo;
        public String drugName;
    }
}
