/*
 * Lists one person's ECG records from the server, grouped by measurement day. onCreate takes the
 * Person from the intent, keeps it in SessionPersonHolder until onDestroy, binds the views, builds
 * the request and posts it. When the response reports success, onResult replaces mEcgMeasures with
 * the parsed records and calls initValue. initValue groups the records by day, lists the days
 * newest first in lvDate and shows the first day's records in lvRecords. Picking a day swaps in
 * that day's records, and tapping a record opens ECGDataDetailActivity with it.
 */
package com.hk1949.jkhydoc.home.healthmonitor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.healthmonitor.data.model.NewECGDATA;
import com.hk1949.jkhydoc.home.healthmonitor.data.net.EcgUrl;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.SessionPersonHolder;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.request.JsonRequestProxy;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心电数据分析
 */
public class ECGDataAnalysisActivity extends BaseActivity {
    public static final String KEY_PERSON = "key_person";
    public static final String KEY_MONITOR_TYPE = "key_monitor_type";

    /**
     * Extra key for the record passed to ECGDataDetailActivity when a row is tapped.
     */
    public static final String KEY_ECGDATA = "KEY_ECGDATA";
    /**
     * Filled by ButterKnife.bind in onCreate, so these views are null until setContentView and
     * bind have run.
     */
    @BindView(R.id.ct_title)
    CommonTitle ctTitle;
    @BindView(R.id.lvDate)
    ListView lvDate;
    @BindView(R.id.lvRecords)
    ListView lvRecords;

    private Person person;
    private JsonRequestProxy mRqEcg;
    private ArrayList<NewECGDATA> mEcgMeasures = new ArrayList<>();
    /**
     * rqEcg sends page 1 with 20 records per page; nothing in this class changes these values.
     */
    private int pageNo = 1;
    private int pageCount = 20;
    private DateListAdapter mDateListAdapter;
    /**
     * Day key format; every record in one group formats to the same string.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Maps a day string to that day's records, in the order the response listed them.
     */
    private HashMap<String, ArrayList<NewECGDATA>> mGroup = new HashMap<>();

    /**
     * Left empty because ButterKnife.bind fills the views in onCreate.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initValue() {
        // Runs from onResult after records arrive; with no records, neither list gets an adapter.
        if (!mEcgMeasures.isEmpty()) {
            for (NewECGDATA an : mEcgMeasures) {
                // DateFormat.format accepts a Number as epoch milliseconds, so the measure time is
                // formatted directly. For example, three records where two share a day give two
                // keys holding lists of 2 and 1.
                String date = sdf.format(Long.valueOf(an.getMeasureDatetime()));
                ArrayList<NewECGDATA> childArray = mGroup.get(date);
                if (childArray == null) {
                    childArray = new ArrayList<>();
                }
                childArray.add(an);
                mGroup.put(date, childArray);
            }
            final ArrayList<String> mDates = new ArrayList<>(mGroup.keySet());
            // 日期按倒序排列
            Collections.sort(mDates, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    // Parses both keys back to dates. A later lhs gives a positive difference and
                    // -1, so it sorts first; a parse failure returns 0.
                    int i = 0;
                    try {
                        Date d1 = sdf.parse(lhs);
                        Date d2 = sdf.parse(rhs);
                        i = (d1.getTime() - d2.getTime()) > 0 ? -1 : 1;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    return i;
                }
            });
            mDateListAdapter = new DateListAdapter(mDates);
            // mDates has at least one entry because mEcgMeasures is non-empty. Index 0 is the
            // newest day, which matches the date adapter's initial selectedPos of 0.
            FileListAdapter mFileListAdapter = new FileListAdapter(mGroup.get(mDates.get(0)));
            lvDate.setAdapter(mDateListAdapter);
            lvRecords.setAdapter(mFileListAdapter);
            lvDate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping the day that is already selected does nothing; otherwise the
                    // highlight moves and lvRecords gets a new adapter for that day's list.
                    if (mDateListAdapter.getSelectedPos() != position) {
                        mDateListAdapter.setSelectedPos(position);
                        mDateListAdapter.notifyDataSetChanged();
                        FileListAdapter mFileListAdapter = new FileListAdapter(mGroup.get(mDates.get(position)));
                        lvRecords.setAdapter(mFileListAdapter);
                    }
                }
            });
        }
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

    @Override
    protected void initRequest() {
        // The endpoint URL carries the user's token, and this one proxy is reused for every post
        // from rqEcg.
        mRqEcg = new JsonRequestProxy(getActivity(), EcgUrl.ecgQuery(mUserManager.getToken(getActivity())));
        mRqEcg.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {
            }

            @Override
            public void onResponseError(String erroMessage) {
                // Shows the server's message, or a fixed retry prompt when StringUtil.isNull
                // reports the message empty.
                ToastFactory.showToast(getActivity(), StringUtil.isNull(erroMessage) ? "网络不好，请重试!" : erroMessage);
            }

            @Override
            public void onResponseLocal(String response) {
            }

            @Override
            public void onResult(String response) {
                // Reads result, then data.objectList, from the JSON text; any result other than
                // "success" leaves the current lists untouched.
                String result = mDataParser.getValue(response, "result", String.class);
                if ("success".equals(result)) {
                    String data = mDataParser.getValue(response, "data", String.class);
                    String arrStr = mDataParser.getValue(data, "objectList", String.class);
                    // Clearing before adding leaves the list holding only this response's records.
                    mEcgMeasures.clear();
                    mEcgMeasures.addAll(mDataParser.parseList(arrStr, NewECGDATA.class));
                    initValue();
                }
            }
        });
    }

    private void rqEcg() {
        // Cancels the proxy's pending request before a new one is posted.
        mRqEcg.cancel();
        JSONObject object = new JSONObject();
        try {
            object.put("pageNo", pageNo);
            object.put("pageCount", pageCount);
            object.put("personIdNo", person.getPersonIdNo());
            mRqEcg.post(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        person = (Person) getIntent().getSerializableExtra(KEY_PERSON);
        if (person == null) {
            ToastFactory.showToast(getActivity(), "传入的参数为空");
            finish();
        } else {
            // The person stays in SessionPersonHolder while this screen lives and is cleared in
            // onDestroy.
            SessionPersonHolder.setPerson(person);
            setContentView(R.layout.activity_ecgdata_analysis);
            ButterKnife.bind(this);
            // initRequest must run before rqEcg, which calls cancel and post on the proxy that
            // initRequest creates.
            initRequest();
            initEvent();
            rqEcg();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SessionPersonHolder.setPerson(null);
    }

    private class DateListAdapter extends BaseAdapter {

        /**
         * Index of the highlighted day; it starts at 0 to match the first day, whose records
         * lvRecords shows at first.
         */
        private int selectedPos = 0;
        ArrayList<String> mDates;

        public DateListAdapter(ArrayList<String> arrayList) {
            mDates = arrayList;
        }

        public int getSelectedPos() {
            return selectedPos;
        }

        public void setSelectedPos(int selectedPos) {
            this.selectedPos = selectedPos;
        }

        @Override
        public int getCount() {
            return mDates.size();
        }

        @Override
        public String getItem(int position) {
            return mDates.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            if (convertView == null) {
                // Rows are inflated once and then reused through the ViewHolder kept in the view's
                // tag.
                convertView = getLayoutInflater().inflate(R.layout.item_ecg_history_date, null);
                mViewHolder = new ViewHolder();
                mViewHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            String value = getItem(position);
            mViewHolder.tvDate.setText(value);
            // The selected day is drawn in R.color.public_bule_title and the others in
            // R.color.c_666666, so redrawing after setSelectedPos moves the highlight.
            if (selectedPos == position) {
                mViewHolder.tvDate.setTextColor(getResources().getColor(R.color.public_bule_title));
            } else {
                mViewHolder.tvDate.setTextColor(getResources().getColor(R.color.c_666666));
            }
            return convertView;
        }

        class ViewHolder {
            TextView tvDate;
        }
    }

    private class FileListAdapter extends BaseAdapter {
        /**
         * A separate format that includes the time of day for each record row, unlike the
         * activity's day-only format.
         */
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        ArrayList<NewECGDATA> mDates;

        public FileListAdapter(ArrayList<NewECGDATA> arrayList) {
            mDates = arrayList;
        }

        @Override
        public int getCount() {
            return mDates.size();
        }

        @Override
        public NewECGDATA getItem(int position) {
            return mDates.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_ecg_history_file, null);
                mViewHolder = new ViewHolder();
                mViewHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
                mViewHolder.tvDetail = (TextView) convertView.findViewById(R.id.tvDetail);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            final NewECGDATA data = getItem(position);
            mViewHolder.tvDate.setText(sdf.format(new Date(data.getMeasureDatetime())));
            mViewHolder.tvDetail.setText(getMode(data.getMeasureMode()));
            // The listener is set again on every bind, so a reused row opens the record it
            // currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ECGDataDetailActivity.class);
                    // NewECGDATA goes as a Serializable extra that the detail screen reads back
                    // under the same key.
                    intent.putExtra(KEY_ECGDATA, data);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tvDate;
            TextView tvDetail;
        }

        /**
         * Maps codes 0 to 3 to fixed labels; any other code gives an empty string.
         */
        private String getMode(int type) {
            String s = "";
            switch (type) {
                case 0:
                    s = "模拟胸导联";
                    break;
                case 1:
                    s = "模拟肢体导联";
                    break;
                case 2:
                    s = "肢体导联";
                    break;
                case 3:
                    s = "简易肢体导联";
                    break;
            }
            return s;
        }
    }
}
