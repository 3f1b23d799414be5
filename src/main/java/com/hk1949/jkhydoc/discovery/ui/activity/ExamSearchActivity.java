/*
 * Lists physical-exam items matching the keyword in the "searchName" intent extra, and opens an
 * item's detail page in WebViewer when it is tapped. onCreate sets the layout, then initView finds
 * the title and sets up the pull-to-refresh RecyclerView and its adapter. initEvent wires the
 * title and initRQs builds the request proxy; only after that is the first search sent, since the
 * response handler needs the list widget and the adapter. Each reply is parsed into phyLists, and
 * pageNo moves to the next page while pages remain.
 */
package com.hk1949.jkhydoc.discovery.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.activity.WebViewer;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.discovery.data.bean.CatesExamCodeBean;
import com.hk1949.jkhydoc.discovery.data.net.PhysicalItemUrl;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.healthmonitor.data.net.RawResourcesUrl;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.PullToRefreshRecyclerView;
import com.hk1949.request.JsonRequestProxy;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamSearchActivity extends BaseActivity {

    private CommonTitle commonTitle;
    private PullToRefreshListView pullListView;
    private JsonRequestProxy rq_search;

    /**
     * Keyword taken from the intent in onCreate and reused for every refresh and page request.
     */
    String searchName;
    PullToRefreshRecyclerView swipeRefreshLayout;
    SearchAdapter mSearchAdapter;
    /**
     * Data behind SearchAdapter; a reply to page 1 replaces it, and later replies append to it.
     */
    private ArrayList<CatesExamCodeBean> phyLists = new ArrayList<>();
    /**
     * Next page to ask for; pull-down resets it to 1 and searchResponse advances it.
     */
    private int pageNo = 1;
    /**
     * Asks for 100 items per request; the same value divides totalRecord to get the page count.
     */
    private int pageCount = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchName = getIntent().getStringExtra("searchName");
        setContentView(R.layout.activity_exam_search);
        initView();
        initEvent();
        // Builds rq_search, which rqSearch on the next line needs.
        initRQs();
        rqSearch(searchName);
    }

    @Override
    protected void initView() {

        commonTitle = (CommonTitle) findViewById(R.id.ct_title);

        // Runs inside initView, so the list and adapter exist before initRQs and the first search.
        initRecyclerView();
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
    }

    /**
     * Left empty; the proxy is set up in initRQs, which onCreate calls directly.
     */
    @Override
    protected void initRequest() {

    }

    /**
     * Creates the one proxy for the exam search endpoint, sends its results to searchResponse and
     * shows its errors as a toast.
     */
    private void initRQs() {

        rq_search = new JsonRequestProxy(PhysicalItemUrl.searchExamByCon());
        rq_search.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResult(String response) {
                searchResponse(response);
            }

            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseLocal(String response) {

            }

            private void searchResponse(String response) {
                // Stops the refresh indicator first, whatever the reply holds.
                swipeRefreshLayout.setRefreshing(false);
                // A null result from getSuccess leaves phyLists, pageNo and the pull mode
                // unchanged.
                JSONObject jo = JsonUtil
                        .getSuccess(getActivity(), response);
                if (jo != null) {
                    try {
                        JSONObject json = jo.getJSONObject("data");
                        int totalRecord = json.getInt("totalRecord");
                        // Rounds up, e.g. 250 records at 100 per page give ceil(2.5) = 3 pages; 0
                        // records give 0 pages, so only pull-down stays on.
                        int totalPage = (int) Math.ceil((double) totalRecord
                                / pageCount);
                        if (pageNo == 1) {
                            phyLists.clear();
                        }

                        // Pull-up loading stays enabled only while more pages remain
                        if (pageNo < totalPage) {
                            // pageNo moves only while another page exists, so after the last page
                            // it still points at that page.
                            pageNo++;
                            swipeRefreshLayout.setMode(PullToRefreshRecyclerView.Mode.BOTH);
                        } else
                        {
                            swipeRefreshLayout.setMode(PullToRefreshRecyclerView.Mode.PULL_DOWN);
                        }
                        Gson gson = new Gson();
                        JSONArray array = json
                                .getJSONArray("objectList");
                        // Each objectList element is serialised back to text and mapped onto
                        // CatesExamCodeBean with Gson.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            CatesExamCodeBean bean = gson.fromJson(object.toString(), CatesExamCodeBean.class);
                            phyLists.add(bean);
                        }
                        // Redraws the whole list after the new rows are added.
                        mSearchAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        // A missing "data", "totalRecord" or "objectList" key throws
                        // JSONException, which is only printed; a clear or page advance done
                        // before it is kept.
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onResponseError(String erroMessage) {
                // An error stops the indicator and toasts the message; pageNo is left alone, so
                // the next pull-up asks for the same page again.
                swipeRefreshLayout.setRefreshing(false);
                ToastFactory.showToast(getActivity(), erroMessage);
            }
        });

    }

    /**
     * Looks up the list widget, attaches SearchAdapter, and sets the indicator colours and the
     * pull callbacks.
     */
    private void initRecyclerView() {
        swipeRefreshLayout = (PullToRefreshRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSearchAdapter = new SearchAdapter();
        swipeRefreshLayout.getRecyclerView().setAdapter(mSearchAdapter);
        //设置刷新时动画的颜色，可以设置4个
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnPullCallBack(new PullToRefreshRecyclerView.OnPullCallBack() {
            @Override
            public void onPullUp() {
                // Pull-up turns the indicator on and fetches the page pageNo points to; the reply
                // is appended to phyLists.
                swipeRefreshLayout.setRefreshing(true);
                rqSearch(searchName);
            }

            @Override
            public void onPullDown() {
                // Going back to page 1 makes the reply clear phyLists before refilling it.
                pageNo = 1;
                rqSearch(searchName);
            }
        });
    }

    private void rqSearch(String searchName) {
        // cancel() comes first because every call shares the one rq_search proxy.
        rq_search.cancel();
        HashMap<String, String> maps = new HashMap<>();
        maps.put("pageNo", pageNo + "");
        maps.put("pageCount", pageCount + "");
        // The keyword is sent under "search" here; if the extra was absent, null goes into the
        // map.
        maps.put("search", searchName);
        rq_search.post(maps);

    }

    private void initListView() {
        pullListView.setAdapter(searchAdapter);
        pullListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        pageNo = 1;
                        rqSearch(searchName);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        rqSearch(searchName);
                    }
                });
    }
    /**
     * RecyclerView adapter over phyLists; each row shows an exam item name and links to that
     * item's detail page.
     */
    private class SearchAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.project_sort_item, null);
            return new SearchAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder mholder = (ViewHolder) holder;
            // Declared final so the click listener below keeps the bean for this position.
            final CatesExamCodeBean bean = phyLists.get(position);
            mholder.tvName.setText(bean.getPhysicalItemName());
            // The listener is replaced on every bind, so a recycled row opens the item it
            // currently shows.
            mholder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),
                            WebViewer.class);
                    intent.putExtra("title", bean.getPhysicalItemName());
                    // The detail URL is built from the item id turned into a string.
                    intent.putExtra(
                            "URL",
                            RawResourcesUrl.queryDetailExams(bean.getPhysicalItemIdNo() + ""));
                    intent.putExtra("notShare", "1");
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            // The count follows phyLists, so an empty reply shows no rows.
            return phyLists.size();
        }

        /**
         * Holds the name TextView, looked up once for each inflated row.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tvName;

            public ViewHolder(View itemView) {
                super(itemView);
                tvName = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }
    }

    private BaseAdapter searchAdapter = new BaseAdapter() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.project_sort_item, null);
                mViewHolder = new ViewHolder();
                mViewHolder.initView(convertView);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            final CatesExamCodeBean physical = getItem(position);
            Logger.e("search name", " ItemName " + physical.getPhysicalItemName());
            mViewHolder.tvName.setText(physical.getPhysicalItemName());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),
                            WebViewer.class);
                    intent.putExtra("title", physical.getPhysicalItemName());
                    intent.putExtra(
                            "URL",
                            RawResourcesUrl.queryDetailExams(physical.getPhysicalItemIdNo() + ""));
                    intent.putExtra("notShare", "1");
                    startActivity(intent);
                }
            });
            return convertView;
        }

        class ViewHolder {
            private TextView tvName;

            private void initView(View v) {
                tvName = (TextView) v.findViewById(R.id.tv_name);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public CatesExamCodeBean getItem(int position) {
            return phyLists.get(position);
        }

        @Override
        public int getCount() {
            return phyLists.size();
        }
    };
}
