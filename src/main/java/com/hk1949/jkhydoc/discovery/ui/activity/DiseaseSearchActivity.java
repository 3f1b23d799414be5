/*
 * Shows paged search results for the disease name passed in the "searchName" intent extra, and
 * opens a disease detail page when a row is tapped. onCreate binds the views, wires the title and
 * builds the request proxy. It then sets up the pull-to-refresh list and sends the first search,
 * in that order because the response handler uses the list widget and the adapter. searchResponse
 * parses each reply into diseaseLists, moves pageNo on and switches the pull mode, and
 * SearchAdapter draws from diseaseLists.
 */
package com.hk1949.jkhydoc.discovery.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.activity.WebViewer;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.discovery.data.bean.DiseaseBean;
import com.hk1949.jkhydoc.discovery.data.net.DiseaseUrl;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.healthmonitor.data.net.RawResourcesUrl;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.PullToRefreshRecyclerView;
import com.hk1949.request.JsonRequestProxy;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiseaseSearchActivity extends BaseActivity {

    @BindView(R.id.ct_title)
    CommonTitle ctTitle;
    @BindView(R.id.swipeRefreshLayout)
    PullToRefreshRecyclerView swipeRefreshLayout;
    /**
     * Single proxy used for every search and page load; it is created in initRequest, so rqSearch
     * must not run before that.
     */
    private JsonRequestProxy rq_search;

    /**
     * Next page to request, starting at 1; searchResponse advances it and a pull-down resets it.
     */
    private int pageNo = 1;
    /**
     * Page size sent to the server, and also the divisor for the page total.
     */
    private int pageCount = 20;
    /**
     * Rows shown by SearchAdapter; a reply to page 1 replaces them, later replies append.
     */
    private ArrayList<DiseaseBean> diseaseLists = new ArrayList<>();
    private SearchAdapter mSearchAdapter;
    private String searchName;

    @Override
    protected void initView() {
        ctTitle.setTitle("搜索结果");
    }

    private void initRecyclerView() {
        swipeRefreshLayout = (PullToRefreshRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSearchAdapter = new SearchAdapter();
        swipeRefreshLayout.getRecyclerView().setAdapter(mSearchAdapter);
        //设置刷新时动画的颜色，可以设置4个
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Pull-up turns the indicator on itself and fetches the page pageNo points to; pull-down
        // sets pageNo to 1 so the reply replaces the list. The response and error handlers turn
        // the indicator off on both paths.
        swipeRefreshLayout.setOnPullCallBack(new PullToRefreshRecyclerView.OnPullCallBack() {
            @Override
            public void onPullUp() {
                swipeRefreshLayout.setRefreshing(true);
                rqSearch(searchName);
            }

            @Override
            public void onPullDown() {
                pageNo = 1;
                rqSearch(searchName);
            }
        });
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

    private void rqSearch(String searchName) {
        // cancel() comes first because onCreate and both pull callbacks reuse this one proxy.
        rq_search.cancel();
        HashMap<String, String> maps = new HashMap<>();
        maps.put("diseaseName", searchName);// 搜索
        maps.put("pageCount", "" + pageCount);
        maps.put("pageNo", "" + pageNo);

        rq_search.post(maps);
    }

    @Override
    protected void initRequest() {
        rq_search = new JsonRequestProxy(DiseaseUrl.queryDiseaseByName());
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
                // Stops the indicator before parsing, so it stops even when the reply is not a
                // success.
                swipeRefreshLayout.setRefreshing(false);
                // When getSuccess yields null, the list, pageNo and pull mode stay as they were.
                JSONObject jo = JsonUtil
                        .getSuccess(getActivity(), response);
                if (jo != null) {
                    try {
                        JSONObject json = jo.getJSONObject("data");
                        int totalRecord = json.getInt("totalRecord");
                        // Rounds up so a partial last page counts, e.g. totalRecord 45 with
                        // pageCount 20 gives ceil(2.25) = 3; totalRecord 0 gives 0 pages and falls
                        // into the pull-down-only branch.
                        int totalPage = (int) Math.ceil((double) totalRecord
                                / pageCount);
                        if (pageNo == 1) {
                            diseaseLists.clear();
                        }

                        // Pull-up loading stays enabled only while more pages remain
                        if (pageNo < totalPage) {
                            // Trace for 3 pages: the replies to pages 1 and 2 move pageNo to 2 and
                            // 3, and the reply to page 3 leaves it at 3 and turns pull-up off.
                            pageNo++;
                            swipeRefreshLayout.setMode(PullToRefreshRecyclerView.Mode.BOTH);
                        } else
                        {
                            swipeRefreshLayout.setMode(PullToRefreshRecyclerView.Mode.PULL_DOWN);
                        }

                        Gson gson = new Gson();
                        JSONArray array = json
                                .getJSONArray("objectList");
                        // Each objectList element is turned back into JSON text and mapped onto
                        // DiseaseBean by Gson.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            DiseaseBean bean = gson.fromJson(object.toString(), DiseaseBean.class);
                            diseaseLists.add(bean);
                        }
                        mSearchAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        // A missing "data", "totalRecord" or "objectList" key ends up here and is
                        // only printed; any clearing or page advance done before it is kept.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onResponseError(String erroMessage) {
                // pageNo is not changed on error, so the next request asks for the same page
                // again.
                swipeRefreshLayout.setRefreshing(false);
                ToastFactory.showToast(getActivity(), erroMessage);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the first search; if the extra is absent, null goes into the request map.
        searchName = getIntent().getStringExtra("searchName");
        setContentView(R.layout.activity_disease_search);
        ButterKnife.bind(this);
        initView();
        initEvent();
        // Must precede rqSearch below, which calls cancel and post on the proxy built here.
        initRequest();

        initRecyclerView();
        rqSearch(searchName);
    }

    private class SearchAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.project_sort_item, null);
            return new SearchAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder mholder = (ViewHolder) holder;
            DiseaseBean bean = diseaseLists.get(position);
            mholder.tvName.setText(bean.getDiseaseName());
            // The listener is set again on every bind, so a recycled row opens the disease it
            // currently shows.
            mholder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),
                            WebViewer.class);
                    intent.putExtra("title", bean.getDiseaseName());
                    // The detail URL is built from the disease id turned into a string, and the
                    // name becomes the viewer's title.
                    intent.putExtra(
                            "URL",
                            RawResourcesUrl.getDiseaseDetailURL(bean.getDiseaseIdNo() + ""));
                    startActivity(intent);
                }
            });
        }
        @Override
        public int getItemCount() {
            return diseaseLists.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tvName;

            public ViewHolder(View itemView) {
                super(itemView);
                tvName = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
