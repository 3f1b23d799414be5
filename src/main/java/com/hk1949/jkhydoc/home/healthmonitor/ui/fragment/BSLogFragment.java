/*
 * Shows one person's blood-sugar records as a paged pull-to-refresh list of 20 per page. The
 * person id comes from the fragment arguments. rqBSugar posts the current pageNo through the
 * single rqBS proxy, and its listener clears the shared mDatas list on page 1, appends the parsed
 * records and advances pageNo while more pages remain. MyAdapter holds the same list object, so
 * notifyDataSetChanged redraws the rows; each row shows date, time, value, symptoms, condition
 * text and an icon chosen from the value's band. Pull-down, or a result with request code 1 and
 * RESULT_OK, restarts from page 1, while pull-up fetches the page pageNo already points to.
 */
package com.hk1949.jkhydoc.home.healthmonitor.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseFragment;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.healthmonitor.data.model.BloodSugarBean2;
import com.hk1949.jkhydoc.home.healthmonitor.data.net.BloodSugarUrl;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.request.JsonRequestProxy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  血糖历史记录fragment
 */

public class BSLogFragment extends BaseFragment {

    /**
     * Sent as personIdNo in every query and read once in initValue; a missing argument key yields
     * 0, since Bundle.getInt defaults to 0.
     */
    private int personIdNo;

    @BindView(R.id.btnMeasure1)
    Button btnMeasure1;
    @BindView(R.id.lv_listView)
    PullToRefreshListView lvListView;
    private View layEmpty;

    MyAdapter mMyAdapter;
    /**
     * Backing list of the rows. MyAdapter is given this same object, so the list view is updated
     * by clearing or appending here and then calling notifyDataSetChanged.
     */
    private ArrayList<BloodSugarBean2> mDatas = new ArrayList<>();
    ArrayList<BloodSugarBean2> beans = new ArrayList<>();

    /**
     * Page to request next, starting at 1. The response handler raises it after each page while
     * pages remain, so it runs one ahead of the last page loaded.
     */
    private int pageNo = 1;
    /**
     * Page size sent with each query, and also the divisor that turns totalRecord into a page
     * count.
     */
    private int pageCount = 20;

    /**
     * One proxy is reused for every page request; it is created in initRequest and must exist
     * before rqBSugar posts.
     */
    private JsonRequestProxy rqBS;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bs_log, container, false);
        // Order matters here: views are bound before initView and initListView touch them,
        // personIdNo is read before the first query uses it, rqBS is created before rqBSugar
        // posts, and the adapter exists before a response calls notifyDataSetChanged.
        ButterKnife.bind(this, rootView);
        initView(rootView);
        initValue();
        initEvent();
        initRequest();
        initListView();
        rqBSugar();
        return rootView;
    }

    @Override
    protected void initView(View rootView) {
        layEmpty = rootView.findViewById(R.id.layEmpty);
    }

    @Override
    protected void initValue() {
        personIdNo = getArguments().getInt("personIdNo");
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initRequest() {
        // The endpoint is built once with the current user token; later requests change only the
        // posted parameters.
        rqBS = new JsonRequestProxy(BloodSugarUrl.queryBloodSugar(mUserManager.getToken(getActivity())));
        rqBS.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {

            // The whole response is handled here; onResponseSuccess and onResponseLocal are left
            // empty.
            @Override
            public void onResult(String response) {
                hideProgressDialog();
                onResponse(response);
            }

            private void onResponse(String response) {
                // The refresh ends before parsing, so the pull header is released even when the
                // response is not a success and jo is null.
                lvListView.onRefreshComplete();
                JSONObject jo = JsonUtil.getSuccess(getActivity(), response);
                if (jo != null) {
                    try {
                        JSONObject data = jo.getJSONObject("data");
                        int totalRecord = data.getInt("totalRecord");
                        // Example: totalRecord 45 with pageCount 20 gives ceil(2.25) = 3 pages,
                        // while totalRecord 0 gives 0 pages.
                        int totalPage = (int) Math.ceil(totalRecord / (double) pageCount);
                        // pageNo still holds the page just received, so only a page-1 response
                        // replaces the list and later pages append.
                        if (pageNo == 1) {
                            mDatas.clear();
                        }
                        // Trace with 3 pages: the responses for pages 1 and 2 raise pageNo to 2
                        // and then 3 and keep pull-up enabled. The page-3 response leaves pageNo
                        // at 3 and switches to pull-down only, so no further page is requested.
                        if (pageNo < totalPage) {
                            pageNo++;
                            lvListView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            lvListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        JSONArray objectList = data.getJSONArray("objectList");
                        // Each element is serialized back to text and mapped onto BloodSugarBean2
                        // by Gson using field names.
                        Gson gson = new Gson();
                        for (int i = 0; i < objectList.length(); i++) {
                            JSONObject object = objectList.getJSONObject(i);
                            BloodSugarBean2 bean = gson.fromJson(object.toString(), BloodSugarBean2.class);
                            mDatas.add(bean);
                        }
                        mMyAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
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
                lvListView.onRefreshComplete();
                ToastFactory.showToast(getActivity(), erroMessage);
            }
        });
    }

    private void initListView() {
        mMyAdapter = new MyAdapter(getActivity(), mDatas);
        lvListView.setAdapter(mMyAdapter);

        lvListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1, which makes the response handler clear the list
                // before adding.
                pageNo = 1;
                rqBSugar();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageNo already points at the next page from the last response, so pull-up sends
                // it unchanged.
                rqBSugar();
            }
        });
    }

    private void rqBSugar() {
        // The posted body carries the person id, current page, page size and isPagination true;
        // the response handler later compares the same pageNo.
        JSONObject params = new JSONObject();
        try {
            params.put("personIdNo", personIdNo);
            params.put("pageNo", pageNo);
            params.put("pageCount", pageCount);
            params.put("isPagination", true);
            rqBS.post(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK reloads, and the list then restarts from page 1 as on
        // a pull-down.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            pageNo = 1;
            rqBSugar();
        }
    }

    /**
     * 血糖记录排序（血糖时间从大到小）
     */
    public class BloodSugarComparator implements Comparator<BloodSugarBean2> {
        //lhs大于rhs，降序
        @Override
        public int compare(BloodSugarBean2 lhs, BloodSugarBean2 rhs) {
            // Example: lhs at 2000 and rhs at 1000 gives -1, so lhs sorts first.
            return lhs.getMeasureDatetime() > rhs.getMeasureDatetime() ? -1 : 1;
        }
    }

    /**
     * List adapter over the fragment's mDatas, where each item id is simply its position.
     */
    public class MyAdapter extends BaseAdapter {

        private Context mContext;
        private ArrayList<BloodSugarBean2> mDatas = new ArrayList<>();
        private LayoutInflater mInflater;

        /**
         * datas is kept by reference and replaces the field's initial empty list.
         */
        public MyAdapter(Context context, ArrayList<BloodSugarBean2> datas) {
            this.mContext = context;
            this.mDatas = datas;
            this.mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public BloodSugarBean2 getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            // Rows are recycled. A new row inflates item_bs_log and stores its ViewHolder as the
            // tag, while a reused row gets its holder back from the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_bs_log, null);
                mViewHolder = new ViewHolder(convertView);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            // getMeasureDatetime is formatted as epoch milliseconds, once as a full date and once
            // as hour:minute in 24-hour form.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
            BloodSugarBean2 bean = getItem(position);
            mViewHolder.tvDate.setText(sdf.format(bean.getMeasureDatetime()));
            mViewHolder.tvMeasureTime.setText(sdf2.format(bean.getMeasureDatetime()));
            // The value gets a fixed mmol/L suffix, so 5.6 becomes "5.6mmol/L".
            mViewHolder.tvSugarValue.setText(bean.getBloodGlucose() + "mmol/L");
            if (!StringUtil.isNull(bean.getSymptom())) {
                // Symptoms are stored pipe-separated, and the pipe is escaped because split takes
                // a regex. The parts are rejoined with commas, so "a|b" becomes "a,b" once the
                // trailing comma is removed.
                String[] single = bean.getSymptom().split("\\|");
                StringBuffer sb = new StringBuffer();
                for (String s : single) {
                    Logger.e("gjj get single value", " stringbuffer s value " + s);
                    sb.append(s + ",");
                }
                sb.deleteCharAt(sb.length() - 1);
                mViewHolder.tvContent.setText(sb.toString());
            } else {
                // The text is cleared explicitly so that a recycled row does not keep the previous
                // item's symptoms.
                mViewHolder.tvContent.setText("");
            }
            if (!StringUtil.isNull(bean.getConditionDes())) {
                mViewHolder.tvCondition.setText(bean.getConditionDes());
            } else {
                // Rows without a condition description show "--".
                mViewHolder.tvCondition.setText("--");
            }
            showImageView(mViewHolder.ivDes, bean.getBloodGlucose(), bean.getMeasureCondition());
            return convertView;
        }

        /**
         * 血糖情绪状态
         *
         * @param iv_des
         * @param bs
         */
        private void showImageView(ImageView iv_des, double bs, int condition) {
            // Picks one of four icons from the value's band. Condition 0, condition 1 and any
            // other value use the bands below 3.9, 3.9 to 6.1, above 6.1 to 11.1 and above 11.1.
            // Condition 2 uses below 6.7, 6.7 to 9.4, above 9.4 to 11.1 and above 11.1. Example:
            // 7.0 gives biao3 under condition 0 but biao under condition 2. The middle band
            // includes both ends, so 6.1 under condition 0 gives biao.
            if (condition == 0) {
                if (bs >= 3.9 && bs <= 6.1) {
                    iv_des.setImageResource(R.drawable.biao);
                } else if (bs < 3.9) {
                    iv_des.setImageResource(R.drawable.biao2);
                } else if (bs > 6.1 && bs <= 11.1) {
                    iv_des.setImageResource(R.drawable.biao3);
                } else {
                    iv_des.setImageResource(R.drawable.biao4);
                }
            } else if (condition == 1) {
                if (bs >= 3.9 && bs <= 6.1) {
                    iv_des.setImageResource(R.drawable.biao);
                } else if (bs < 3.9) {
                    iv_des.setImageResource(R.drawable.biao2);
                } else if (bs > 6.1 && bs <= 11.1) {
                    iv_des.setImageResource(R.drawable.biao3);
                } else {
                    iv_des.setImageResource(R.drawable.biao4);
                }
            } else if (condition == 2) {
                if (bs >= 6.7 && bs <= 9.4) {
                    iv_des.setImageResource(R.drawable.biao);
                } else if (bs < 6.7) {
                    iv_des.setImageResource(R.drawable.biao2);
                } else if (bs > 9.4 && bs <= 11.1) {
                    iv_des.setImageResource(R.drawable.biao3);
                } else {
                    iv_des.setImageResource(R.drawable.biao4);
                }
            } else {
                if (bs >= 3.9 && bs <= 6.1) {
                    iv_des.setImageResource(R.drawable.biao);
                } else if (bs < 3.9) {
                    iv_des.setImageResource(R.drawable.biao2);
                } else if (bs > 6.1 && bs <= 11.1) {
                    iv_des.setImageResource(R.drawable.biao3);
                } else {
                    iv_des.setImageResource(R.drawable.biao4);
                }
            }
        }

        /**
         * ButterKnife.bind in the constructor fills these fields by looking up each id in the row
         * view, so a missing id fails at bind time rather than when the row is drawn.
         */
        class ViewHolder {
            @BindView(R.id.tv_date)
            TextView tvDate;
            @BindView(R.id.tvMeasureTime)
            TextView tvMeasureTime;
            @BindView(R.id.tvCondition)
            TextView tvCondition;
            @BindView(R.id.tvSugarValue)
            TextView tvSugarValue;
            @BindView(R.id.iv_des)
            ImageView ivDes;
            @BindView(R.id.tv_content)
            TextView tvContent;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

        }
    }
}
