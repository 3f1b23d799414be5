/*
 * Shows a paged, pull-to-refresh list of drugs fetched from the drug endpoint. The list is
 * filtered either by the drug class code passed in the fragment arguments or by a name keyword
 * supplied through rqActivityDrugs. Each request empties the shared dataLists, posts pageNo and
 * pageCount through rq_drugs, and lets the response listener fill the list. The listener also
 * computes the total page count, advances pageNo and switches the refresh mode between BOTH and
 * PULL_FROM_START. The adapter holds the same ArrayList instance, so rows update on
 * notifyDataSetChanged. Tapping a row hands that drug to the hosting MedicineDictionaryActivity.
 */
package com.hk1949.jkhydoc.home.prescription.medicine.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.OldBaseFragment;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.prescription.medicine.data.model.DrugBean;
import com.hk1949.jkhydoc.home.prescription.medicine.data.net.MedicineURL;
import com.hk1949.jkhydoc.home.prescription.medicine.ui.MedicineDictionaryActivity;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.request.JsonRequestProxy;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrugsListFragment extends OldBaseFragment {
    private ArrayList<DrugBean> dataLists=new ArrayList<>();
    private PullToRefreshListView ptrListView;
    private MyAdapter mAdapter;
    private JsonRequestProxy rq_drugs;
    private TextView tvRemind;
    /**
     * Page size sent with every request; OnResponse also divides totalRecord by it to get the page
     * count.
     */
    private int pageCount=20;//每页显示的给数
    /**
     * Page to request next; after a response that has more pages it already points one past the
     * page on screen, which is why pull-down steps back by two in BOTH mode.
     */
    private int pageNo=1;//当前为第多少页
    private String drugClassCode;
    private String drugClassName;
    /**
     * Shown by the list whenever dataLists is empty, including the moment after each request
     * clears it.
     */
    private View layEmpty;

    @Override
    public void initViews() {
        setRootView(R.layout.fragment_food_list);

        ptrListView = (PullToRefreshListView) findViewById(R.id.ptrListView);
        tvRemind = (TextView) findViewById(R.id.tv_remind);

        // The listeners are attached before the adapter; both only take effect once the list is in
        // use.
        initListener();
        mAdapter=new MyAdapter(dataLists,getActivity());
        ptrListView.setAdapter(mAdapter);
        layEmpty = findViewById(R.id.layEmpty);
        TextView tvShowInfo = (TextView)layEmpty.findViewById(R.id.tvShowInfo);
        TextView tvShowInfo2 = (TextView) layEmpty.findViewById(R.id.tvShowInfo2);
        ImageView ivShowImg = (ImageView)layEmpty.findViewById(R.id.ivShowImg);
        ivShowImg.setImageResource(R.drawable.no_diet);
        tvShowInfo.setText("暂无药品展示");
        tvShowInfo2.setText("暂时没有可供查看的药品");
        ptrListView.setEmptyView(layEmpty);
    }

    private void initListener() {
        ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Steps back to the page before the one shown, never below 1. For example, 5
                // becomes 3, and 2 becomes 1. On the last page pageNo was not advanced, so it
                // steps back one.
                pageNo -= ptrListView.getMode() == PullToRefreshBase.Mode.BOTH ? 2 : 1;
                if (pageNo <= 1) {
                    pageNo = 1;
                }
                rqDrugs(drugKey);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                rqDrugs(drugKey);
            }
        });

        ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((MedicineDictionaryActivity) getActivity()).addDrugInfo(dataLists.get(position - 1));
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here; a missing key leaves the code or name null, and
        // then no class filter is sent.
        drugClassCode=getArguments().getString("drugClassCode");
        drugClassName=getArguments().getString("drugClassName");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both this first load and onResume call rqDrugs(), and each call cancels the previous
        // request, so only the later response fills the list.
        rqDrugs();
    }

    /**
     * Last search keyword; an empty value means "list by class". Both pull directions reuse it,
     * but the no-argument rqDrugs called from onResume ignores it.
     */
    private String drugKey="";
    /**
     * Public entry point for a name search: it restarts at page 1 and remembers the keyword for
     * later pulls.
     */
    public void rqActivityDrugs(String drugKey){
        this.pageNo=1;
        this.drugKey=drugKey;
        rqDrugs(drugKey);
    }

    private void rqDrugs(){
        // Cancels any request still in flight so an older response cannot overwrite the list built
        // for these parameters.
        rq_drugs.cancel();
        // Clearing before each request means the list always holds one page at a time, never an
        // accumulation of pages.
        dataLists.clear();
        mAdapter.notifyDataSetChanged();
        JSONObject params=new JSONObject();
        try{
            // With no class code, only the paging fields are sent, which requests the unfiltered
            // list.
            if(StringUtil.isNull(drugClassCode)){

            }else {
                params.put("drugClass", drugClassCode);
                params.put("carduovascularSign", true);
            }
            params.put("pageNo", pageNo);
            params.put("pageCount", pageCount);
            rq_drugs.post(params);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Same as rqDrugs(), except that a non-empty keyword takes precedence: it sends drugName and
     * omits drugClass and carduovascularSign.
     */
    private void rqDrugs(String keyWord){
        rq_drugs.cancel();
        dataLists.clear();
        mAdapter.notifyDataSetChanged();
        JSONObject params=new JSONObject();
        try{
            params.put("pageNo", pageNo);
            if(StringUtil.isNull(keyWord)){
                if(StringUtil.isNull(drugClassCode)){

                }else {
                    params.put("drugClass", drugClassCode);
                    params.put("carduovascularSign", true);
                }
            }else {
                params.put("drugName", keyWord);
            }
            params.put("pageCount", pageCount);
            rq_drugs.post(params);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void initRQs() {
        rq_drugs=new JsonRequestProxy(MedicineURL.getDrugsURL());
        // Caching is switched off, so the cache time and cache name set below are configured but
        // not applied by this call.
        rq_drugs.setCache(false);
        rq_drugs.setCacheTime(604800000L);//7天
        rq_drugs.setCacheName("cache_drugs_lists");
        rq_drugs.setJsonResponseListener(
                new JsonRequestProxy.JsonResponseListener() {
                    @Override
                    public void onResponseSuccess(String response) {

                    }

                    @Override
                    public void onResponseLocal(String response) {

                    }

                    @Override
                    public void onResponseError(String erroMessage) {
                        ToastFactory.showToast(getActivity(), erroMessage);
                        // Ends the refresh animation so the user can pull again after a failure;
                        // the list stays empty from the clear done before the request.
                        ptrListView.onRefreshComplete();
                    }

                    @Override
                    public void onResult(String response) {
                        // All server replies are handled here; onResponseSuccess and
                        // onResponseLocal do nothing.
                        OnResponse(response);
                    }

                    private void OnResponse(String response) {
                        ptrListView.onRefreshComplete();
                        // When getSuccess returns null, nothing is parsed, and the refresh has
                        // already been ended on the line above.
                        JSONObject json = JsonUtil.getSuccess(getActivity(), response);
                        if (json != null) {
                            ptrListView.onRefreshComplete();
                            try {
                                JSONObject datas = json.getJSONObject("data");
                                int totalRecord = datas.getInt("totalRecord");
                                // Rounds up. For example, 45 records at 20 per page gives
                                // ceil(2.25) = 3 pages, while 0 records gives 0 pages.
                                int totalPage = (int) Math.ceil((double) totalRecord / (double) pageCount);
                                if (pageNo == 1) {
                                    dataLists.clear();
                                }
                                // Only when more pages follow does pageNo advance and pull-up get
                                // enabled. For example, with pageNo 3 of 3, pageNo stays at 3,
                                // only pull-down remains, and tvRemind appears.
                                if (pageNo < totalPage) {
                                    pageNo++;
                                    ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
                                    tvRemind.setVisibility(View.GONE);
                                } else {
                                    ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    tvRemind.setVisibility(View.VISIBLE);
                                }
                                JSONArray objectList = datas.getJSONArray("objectList");
                                for (int i = 0; i < objectList.length(); i++) {
                                    JSONObject jo = objectList.getJSONObject(i);
                                    // drugName, drugIdNo and drugPic are required: getString and
                                    // getInt throw if they are missing. The remaining fields use
                                    // optString and become empty strings instead.
                                    String drugName = jo.getString("drugName");//药品名称
                                    int drugIdNo = jo.getInt("drugIdNo");//药品编号
                                    String drugPic = jo.getString("drugPic");//药品图片
                                    String spec = jo.optString("spec");//规格
                                    String drugUseUnit=jo.optString("drugUseUnit");//使用单位（ml、毫克）
                                    String units=jo.optString("units");//包装单位（盒、瓶）
                                    String produceCorporation=jo.optString("produceCorporation");//生产企业
                                    DrugBean drug = new DrugBean();
                                    drug.setDrugName(drugName);
                                    drug.setDrugIdNo(drugIdNo);
                                    drug.setDrugPic(drugPic);
                                    drug.setSpec(spec);
                                    drug.setDrugUseUnit(drugUseUnit);
                                    drug.setUnits(units);
                                    drug.setProduceCorporation(produceCorporation);
                                    dataLists.add(drug);
                                }
                                mAdapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                ToastFactory.showToast(getActivity(), "解析失败");
                                e.printStackTrace();
                            }
                        }
                    }
                }
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the fragment restarts at page 1 and reloads the class listing.
        pageNo=1;
        rqDrugs();
    }

    /**
     * Receives the fragment's own dataLists reference in its constructor, so the fragment's clear
     * and add calls change what this adapter shows.
     */
    private class MyAdapter extends BaseAdapter {
        private ArrayList<DrugBean> dataLists=new ArrayList<>();
        private Context context;

        public MyAdapter(ArrayList<DrugBean> dataLists,Context context) {
            this.dataLists=dataLists;
            this.context=context;
        }

        @Override
        public int getCount() {
            return dataLists.size();
        }

        @Override
        public DrugBean getItem(int position) {
            return dataLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when none is being recycled; the ViewHolder stored in the tag
            // avoids repeating the findViewById lookups.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.item_drug, null);
                holder = new ViewHolder();
                holder.initView(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DrugBean drugBean = dataLists.get(position);
            // The same default drawable is passed three times to getCommon for the drug picture.
            ImageLoader.displayImage(drugBean.getDrugPic(), holder.iv_drug,
                    ImageLoader.getCommon(
                            R.drawable.default_liebiao_fuwu,
                            R.drawable.default_liebiao_fuwu,
                            R.drawable.default_liebiao_fuwu));
            holder.tv_drug_name.setText(drugBean.getDrugName());
            holder.tv_drug_dosage.setText(drugBean.getSpec());
            holder.tv_drug_company.setText(drugBean.getProduceCorporation());
            return convertView;
        }
        public class ViewHolder {
            public TextView tv_drug_name,tv_drug_dosage,tv_drug_company;
            public ImageView iv_drug;

            public void initView(View v){
                tv_drug_name = (TextView)v.findViewById(R.id.tv_drug_name);
                tv_drug_dosage = (TextView)v.findViewById(R.id.tv_drug_dosage);
                iv_drug = (ImageView)v.findViewById(R.id.iv_drug);
                tv_drug_company=(TextView)v.findViewById(R.id.tv_drug_company);
            }
        }
    }
}
