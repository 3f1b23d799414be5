/*
 * Shows the exam items of one physical-exam category, named by the "physicalItemClass" and
 * "physicalClassName" intent extras, as a tappable list. onCreate checks both extras, builds the
 * views and the request proxy, and then posts the query. The response text goes through
 * queryResponse, which refills codeLists. MyAdapter holds that same list object, so
 * notifyDataSetChanged is enough to redraw it. Tapping a row opens WebViewer with a detail URL
 * built from that row's physicalItemIdNo.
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

import com.google.gson.Gson;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.activity.WebViewer;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.discovery.data.bean.CatesExamCodeBean;
import com.hk1949.jkhydoc.discovery.data.net.PhysicalItemUrl;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.healthmonitor.data.net.RawResourcesUrl;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.request.JsonRequestProxy;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding the list state and the single query proxy that refills it.
 */
public class ProjectListsActivity extends BaseActivity {
    private CommonTitle commonTitle;
    private ListView listView;

    private String code;
    private String titleName;

    private MyAdapter adapter;

    /**
     * Shared by reference with MyAdapter; it is mutated in place and never reassigned, so the
     * adapter always sees the current rows.
     */
    private ArrayList<CatesExamCodeBean> codeLists = new ArrayList<>();

    private HashMap<String, Integer> mIndex = new HashMap<String, Integer>();
    private PinyinComparator pinyinComparator;

    private JsonRequestProxy rq_query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        code = intent.getStringExtra("physicalItemClass");
        titleName = intent.getStringExtra("physicalClassName");
        // If either extra is missing, the activity shows a toast and finishes before
        // setContentView, so no view or request is ever set up.
        if (StringUtil.isNull(code) || StringUtil.isNull(titleName)) {
            ToastFactory.showToast(getActivity(), "传入的参数为空");
            finish();
        } else {
            pinyinComparator = new PinyinComparator();
            // Order matters: the layout must exist before initView looks up views, and initValue
            // then uses those views. initRQs must create rq_query before rqQuery posts it.
            setContentView(R.layout.activity_project_lists);
            initView();
            initValue();
            initEvent();
            initRQs();
            rqQuery();
        }
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initValue() {
        commonTitle.setTitle(titleName);
        // The adapter gets the activity's own codeLists instance rather than a copy, which is why
        // queryResponse only has to clear, refill and notify.
        adapter = new MyAdapter(codeLists, getActivity());
        listView.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
    }

    @Override
    protected void initRequest() {

    }

    private void initRQs() {
        // The proxy is built once for this category code; later queries reuse it, and caching lets
        // a stored response be served instead of a network fetch.
        rq_query = new JsonRequestProxy(getActivity(), PhysicalItemUrl.queryPhysicalItem(code));
        rq_query.setCache(true);
        rq_query.setCacheName("cache_project_code_lists");
        // cache for one week
        rq_query.setCacheTime(604800000L);
        // Only onResult and onResponseError act. onResult hands the response text to
        // queryResponse, and the error path only closes the progress dialog and toasts the
        // message.
        rq_query.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResult(String s) {
                queryResponse(s);
            }

            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), erroMessage);
            }
        });
    }

    /**
     * Clears the list before parsing, so each result replaces the rows instead of appending to
     * them. Each element of the "data" array is mapped by Gson onto a CatesExamCodeBean. If "data"
     * is absent or not an array, a JSONException leads to the parse-failure toast.
     */
    private void queryResponse(String result) {
        hideProgressDialog();
        JSONObject jo = JsonUtil.getSuccess(getActivity(), result);
        codeLists.clear();
        if (jo != null) {
            try {
                Gson gson = new Gson();
                JSONArray array = jo.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    CatesExamCodeBean codeBean = gson.fromJson(object.toString(), CatesExamCodeBean.class);
                    codeLists.add(codeBean);
                }
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                ToastFactory.showToast(getActivity(), "解析失败");
                e.printStackTrace();
            }
        }
    }

    private void rqQuery() {
        showProgressDialog("");
        // Cancels any request still in flight before posting, so an older response cannot arrive
        // after the new one. The category travels in the URL, so the posted parameter map is
        // empty.
        rq_query.cancel();
        HashMap<String, String> maps = new HashMap<>();
        rq_query.post(maps);
    }

    /**
     * List adapter over the activity's bean list; each row shows a name and opens the item's
     * detail page when tapped.
     */
    public class MyAdapter extends BaseAdapter {
        public ArrayList<CatesExamCodeBean> codeLists = new ArrayList<>();
        private LayoutInflater mInflater;
        private Context context;

        public MyAdapter(ArrayList<CatesExamCodeBean> codeLists, Context context) {
            this.codeLists = codeLists;
            this.context = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return codeLists.size();
        }

        @Override
        public CatesExamCodeBean getItem(int position) {
            return codeLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the list position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Standard view recycling: a new row is inflated and gets a ViewHolder stored as its
            // tag, while a recycled row reuses the tag's holder.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.single_iv_textview, null);
                holder = new ViewHolder();
                holder.initView(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final CatesExamCodeBean bean = getItem(position);
            holder.tvName.setText(bean.getPhysicalItemName());
            // The listener is set again on every bind, so a recycled row opens the bean it
            // currently shows, not the one it was first built for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), WebViewer.class);
                    Logger.e("rose","--adapter 传递的id--"+bean.physicalItemIdNo+" name value "+bean.physicalItemName);
                    intent.putExtra("id", bean.physicalItemIdNo);
                    intent.putExtra("title", bean.physicalItemName);
                    // The id is turned into a string by concatenation before the detail URL is
                    // built; the same id and name also travel as the "id" and "title" extras.
                    intent.putExtra("URL", RawResourcesUrl.queryDetailExams("" + bean.physicalItemIdNo));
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

    /**
     * Orders beans by the lowercased first character of pinyin only; for example "Bxx" against
     * "axx" gives 'b' - 'a' = 1. Each bean's pinyin must be non-null and non-empty, because
     * charAt(0) is read directly.
     */
    private class PinyinComparator implements Comparator<CatesExamCodeBean> {
        @Override
        public int compare(CatesExamCodeBean b1, CatesExamCodeBean b2) {
            char c1 = b1.pinyin.toLowerCase().charAt(0);
            char c2 = b2.pinyin.toLowerCase().charAt(0);
            return (c1 - c2);
        }
    }
}
