package com.hk1949.jkhydoc.home.mysign.device;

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
import com.hk1949.jkhydoc.home.healthmonitor.ui.activity.ECGDataDetailActivity;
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
 * ECG数据分析 左边是日期 右边是文件
 */

public class ECGDataAnalysisActivity extends BaseActivity {

    /**
     * Extra under which a single measurement is passed to ECGDataDetailActivity.
     */
    public static final String KEY_ECGDATA = "KEY_ECGDATA";
    public static final String KEY_MONITOR_TYPE = "key_monitor_type";
    public static final String KEY_PERSON = "key_person";
    @BindView(R.id.ct_title)
    CommonTitle ctTitle;
    @BindView(R.id.lvDate)
    ListView lvDate;
    @BindView(R.id.lvRecords)
    ListView lvRecords;

    private Person person;
    private ArrayList<NewECGDATA> mEcgMeasures = new ArrayList<>();
    /**
     * pageNo and pageCount go into every query unchanged; the shown code never changes them, so
     * one request asks for page 1 with 20 records.
     */
    private int pageNo = 1;
    private int pageCount = 20;
    private JsonRequestProxy mRqEcg;
    /**
     * Day-key format; every measurement on the same calendar day gets the same key and so lands in
     * the same group.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Day key to the measurements of that day, kept in the order the server returned them.
     */
    private HashMap<String, ArrayList<NewECGDATA>> mGroup = new HashMap<>();
    private DateListAdapter mDateListAdapter;

    /**
     * Empty because the views are bound by ButterKnife in onCreate.
     */
    @Override
    protected void initView() {

    }

    /**
     * Runs from onResult rather than onCreate, because it needs the loaded data; with no
     * measurements it does nothing and both lists stay empty.
     */
    @Override
    protected void initValue() {
        if (!mEcgMeasures.isEmpty()) {
            for (NewECGDATA data : mEcgMeasures) {
                // getMeasureDatetime is an epoch-millisecond long; it is boxed and
                // DateFormat.format(Object) treats a Number as milliseconds.
                String date = sdf.format(data.getMeasureDatetime());
                ArrayList<NewECGDATA> childArray = mGroup.get(date);
                // A bucket is created the first time a day is seen; put is repeated each time,
                // which just stores the same list again.
                if (childArray == null) {
                    childArray = new ArrayList<>();
                }
                childArray.add(data);
                mGroup.put(date, childArray);
            }

            final ArrayList<String> mDates = new ArrayList<>(mGroup.keySet());

            // Sorts the day keys newest first: when lhs is later, compare returns -1 so it comes
            // first, otherwise 1. Keys come from a set and are never equal, and a key that fails
            // to parse gives 0.
            Collections.sort(mDates, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    int i = 0;
                    try {
                        Date d1 = sdf.parse(lhs);
                        Date d2 = sdf.parse(rhs);
                        i = d1.getTime() - d2.getTime() > 0 ? -1 : 1;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    return i;
                }
            });

            mDateListAdapter = new DateListAdapter(mDates);
            // The right list starts with the newest day, mDates.get(0), which matches the
            // adapter's default selectedPos of 0. mDates is non-empty here because at least one
            // measurement was grouped.
            final FileListAdapter mFileListAdapter = new FileListAdapter(mGroup.get(mDates.get(0)));
            lvDate.setAdapter(mDateListAdapter);
            lvRecords.setAdapter(mFileListAdapter);

            lvDate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping the date that is already selected does nothing. Any other date is
                    // highlighted and gets a fresh file adapter for its group.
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
            public void onRightClick() {

            }

            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }

    @Override
    protected void initRequest() {
        mRqEcg = new JsonRequestProxy(getActivity(), EcgUrl.ecgQuery(mUserManager.getToken(getActivity())));
        mRqEcg.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                ToastFactory.showToast(getActivity(), StringUtil.isNull(erroMessage) ? "网络不好，请重试!" : erroMessage);
            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResult(String response) {
                // The records sit in data.objectList, so the data object is taken out first and
                // its objectList is then parsed.
                if ("success".equals(mDataParser.getValue(response, "result", String.class))) {
                    String data = mDataParser.getValue(response, "data", String.class);
                    String arrStr = mDataParser.getValue(data, "objectList", String.class);
                    mEcgMeasures.clear();
                    mEcgMeasures.addAll(mDataParser.parseList(arrStr, NewECGDATA.class));
                    initValue();
                }
            }
        });
    }

    /**
     * Cancels any pending query and posts the page request for the current person. person is
     * non-null here because onCreate calls this only after that check.
     */
    private void rqEcg() {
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
        // Without a person no layout is set and nothing is bound, so no other method may touch the
        // views on this path.
        if (person == null) {
            ToastFactory.showToast(getActivity(), "传入的参数为空");
            finish();
        } else {
            // The person is shared through SessionPersonHolder while this screen lives, and
            // onDestroy clears it again.
            SessionPersonHolder.setPerson(person);
            setContentView(R.layout.activity_ecgdata_analysis);
            ButterKnife.bind(this);
            // initRequest must come before rqEcg, which uses mRqEcg, and initEvent must come after
            // ButterKnife.bind, which fills ctTitle.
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

    /**
     * Date column adapter; selectedPos is the highlighted row, drawn in the title blue while every
     * other row is grey.
     */
    private class DateListAdapter extends BaseAdapter {
        ArrayList<String> mDates;
        private int selectedPos = 0;

        public DateListAdapter(ArrayList<String> arrayList) {
            this.mDates = arrayList;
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
                // Rows are inflated once and then reused through convertView, with the TextView
                // cached in a ViewHolder tag.
                convertView = getLayoutInflater().inflate(R.layout.item_ecg_history_date, null);
                mViewHolder = new ViewHolder();
                mViewHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            String value = getItem(position);
            mViewHolder.tvDate.setText(value);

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
        ArrayList<NewECGDATA> mDates;
        /**
         * Row time format, including seconds; it shadows the activity's day-only sdf inside this
         * adapter.
         */
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        public FileListAdapter(ArrayList<NewECGDATA> arrayList) {
            this.mDates = arrayList;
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
            // The listener is set again on every bind, so a reused row always opens the
            // measurement it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ECGDataDetailActivity.class);

                    intent.putExtra(KEY_ECGDATA, data);
                    startActivity(intent);
                }
            });

            return convertView;
        }

        /**
         * Measure-mode codes 0 to 3 map to lead-type labels; any other code shows an empty string.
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

        class ViewHolder {
            TextView tvDate;
            TextView tvDetail;
        }
    }
}
