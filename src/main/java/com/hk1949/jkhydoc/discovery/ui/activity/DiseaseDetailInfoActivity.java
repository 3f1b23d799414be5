/*
 * Lists the diseases of one class code passed in the Intent, 20 per page with pull-to-refresh, and
 * opens a web page for the tapped disease. onCreate reads the code and name extras; if either is
 * empty it shows a toast and finishes without setting a layout. Otherwise it binds the views, then
 * builds the request, the list and the title events, and posts page 1, in that order. The response
 * listener fills the diseases list that the adapter holds by reference, and moves pageNo forward
 * so pull-up fetches the next page.
 */
package com.hk1949.jkhydoc.discovery.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.discovery.data.bean.DiseaseBean;
import com.hk1949.jkhydoc.discovery.data.net.DiseaseUrl;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.healthmonitor.data.net.RawResourcesUrl;
import com.hk1949.jkhydoc.mine.collect.ui.activity.CollectionHelper;
import com.hk1949.jkhydoc.mine.collect.ui.activity.SharedWebViewer;
import com.hk1949.jkhydoc.url.URL;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.request.JsonRequestProxy;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiseaseDetailInfoActivity extends BaseActivity {

    @BindView(R.id.ct_title)
    CommonTitle ctTitle;
    @BindView(R.id.ptrlv_disease_list)
    PullToRefreshListView ptrlvDiseaseList;//疾病列表
    private JsonRequestProxy rq_query;
    /**
     * Sent as classCode in every query; onCreate requires it to be non-empty.
     */
    private String sPartCode;//部分编码（疾病类型）
    /**
     * Shown as the screen title; onCreate also requires it to be non-empty.
     */
    private String sPartName;//部分名称
    /**
     * Intent extra keys that callers must fill for the screen to open.
     */
    public static final String KEY_PART_CODE="key_part_code";
    public static final String KEY_PART_NAME="key_part_name";
    private ArrayList<DiseaseBean> diseases = new ArrayList<>();
    private MyAdapter mMyAdapter;
    /**
     * Next page to request, counted from 1; reset on pull-down and raised in onResult only while
     * more pages remain.
     */
    private int pageNo = 1;
    private int pageCount = 20;

    /**
     * Left empty; the view setup happens in initListView, called from onCreate.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initValue() {

    }

    private void initListView() {
        // The adapter shares the diseases list, so onResult only has to notify it.
        mMyAdapter = new MyAdapter(diseases, getActivity());
        ptrlvDiseaseList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1, so onResult clears the list first.
                pageNo = 1;
                rqQuery();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up reuses pageNo, which the previous response already raised.
                rqQuery();
            }
        });
        ptrlvDiseaseList.setAdapter(mMyAdapter);
    }

    @Override
    protected void initEvent() {
        ctTitle.setOnTitleClickListener(new CommonTitle
                .OnTitleClickListener() {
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
        // One proxy is reused for every page, which lets rqQuery cancel the previous call.
        rq_query = new JsonRequestProxy(DiseaseUrl.listDiseaseByClass());
        rq_query.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {
            }

            @Override
            public void onResponseError(String erroMessage) {
                ptrlvDiseaseList.onRefreshComplete();
                // Falls back to a fixed retry message when the server message is empty; pageNo is
                // unchanged, so the next pull repeats the page.
                ToastFactory.showToast(getActivity(), StringUtil.isNull(erroMessage) ? "网络不好，请重试！" : erroMessage);
            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResult(String response) {
                JSONObject jo = JsonUtil.getSuccess(getActivity(), response);
                Gson gson = new Gson();
                // Spinner is stopped before parsing, so it ends even if parsing fails.
                ptrlvDiseaseList.onRefreshComplete();
                if (jo != null) {
                    try {
                        JSONObject json = jo.getJSONObject("data");
                        int totalRecord = json.getInt("totalRecord");
                        // 45 records at 20 per page give ceil(2.25) = 3 pages.
                        int totalPage = (int) Math.ceil((double) totalRecord / pageCount);

                        // Runs before pageNo is raised, so page 1 replaces the list and later
                        // pages append.
                        if (pageNo == 1) {
                            diseases.clear();
                        }
                        // From page 1 of 3, pageNo becomes 2 and both pulls stay on; on the last
                        // page only pull-down remains.
                        if (pageNo < totalPage) {
                            pageNo = pageNo + 1;
                            ptrlvDiseaseList.setMode(PullToRefreshBase.Mode.BOTH);
                        } else { //当前页等于 总共页
                            ptrlvDiseaseList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }


                        JSONArray array = json.getJSONArray("objectList");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject diseaseObject = array.getJSONObject(i);
                            DiseaseBean disease = gson.fromJson(diseaseObject.toString(), DiseaseBean.class);
                            diseases.add(disease);
                        }
                        mMyAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        // Parse errors are only logged, with no toast; items added before the
                        // failure stay in the list.
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    private void rqQuery() {
        // Cancels the call still in flight, so an earlier page's reply is not applied after this
        // one is sent.
        rq_query.cancel();
        JSONObject object = new JSONObject();
        try {
            object.put("classCode", sPartCode);
            // classNorm is always sent as 1, together with the code and the paging values.
            object.put("classNorm", 1);
            object.put("pageNo", pageNo);
            object.put("pageCount", pageCount);

            // The post sits inside the try, so a JSONException while building the body skips the
            // request.
            rq_query.post(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sPartCode = getIntent().getStringExtra(KEY_PART_CODE);
        sPartName = getIntent().getStringExtra(KEY_PART_NAME);
        Logger.e("gjj onCreate sPartName", " sPartName value " + sPartName);
        if (!StringUtil.isNull(sPartCode) && !StringUtil.isNull(sPartName)) {
            setContentView(R.layout.activity_disease_detail_info);
            // Binding must come after setContentView so the view fields can be found; every step
            // below uses them.
            ButterKnife.bind(this);
            if (!StringUtil.isNull(sPartName)) {
                ctTitle.setTitle(sPartName);
            } else {
                ctTitle.setTitle("");
            }

            // initRequest must come before rqQuery, and initListView sets the adapter before the
            // first response arrives.
            initRequest();
            initListView();
            initEvent();
            rqQuery();
        } else {
            ToastFactory.showToast(getActivity(), "传入参数为空");
            // Without both extras the screen closes straight away, and no request is sent.
            finish();
        }
    }

    public class MyAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        private ArrayList<DiseaseBean> diseaseDatas = new ArrayList<>();

        public MyAdapter(ArrayList<DiseaseBean> diseaseDatas, Context context) {
            inflater = LayoutInflater.from(context);
            // Replaces the initial empty list with the activity's list, so both refer to the same
            // data.
            this.diseaseDatas = diseaseDatas;
            this.context = context;
        }

        @Override
        public int getCount() {
            return diseaseDatas.size();
        }

        @Override
        public DiseaseBean getItem(int position) {
            return diseaseDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.single_iv_textview, null);
                holder = new ViewHolder();
                holder.initView(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final DiseaseBean disease = getItem(position);
            holder.tvName.setText(disease.getDiseaseName());
            // The listener captures the bean from this bind, so a recycled row opens the disease
            // it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SharedWebViewer.class);
                    intent.putExtra("title", disease.getDiseaseName());
                    // Extras give the web viewer the name, the Disease collect type, the disease
                    // id, and the detail page URL built from that id.
                    intent.putExtra("type", URL.getEnumValue(CollectionHelper.CollectEnum.Disease));
                    //传入diseaseIdNo
                    intent.putExtra("id", disease.getDiseaseIdNo());
                    intent.putExtra("URL", RawResourcesUrl.getDiseaseDetailURL(disease.getDiseaseIdNo() + ""));
                    startActivity(intent);
                }
            });
            return convertView;
        }

        public class ViewHolder {
            private TextView tvName;

            public void initView(View v) {
                tvName = (TextView) v.findViewById(R.id.tv_name);
            }
        }
    }
}
