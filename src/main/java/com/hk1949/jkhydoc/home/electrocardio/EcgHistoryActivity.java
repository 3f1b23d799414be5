/*
 * Shows one person's ECG measurement records grouped by day, with a list of days and a list of the
 * chosen day's records. rqEcg fetches every record through EcgDataRequester. On success,
 * refreshData groups the records by calendar day into a reverse-ordered TreeMap and rebuilds the
 * day and record lists, then selectDate pushes the selection to both adapters. The adapters hold
 * the same dates and recordsOfDate list objects, so those lists are changed in place and never
 * reassigned. A successful delete and a local sync-success broadcast both run the fetch again.
 * Launch needs a Person extra under KEY_PERSON; without it the activity shows a toast and
 * finishes.
 */
package com.hk1949.jkhydoc.home.electrocardio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.home.electrocardio.business.request.EcgDataRequester;
import com.hk1949.jkhydoc.home.electrocardio.business.response.OnDeleteRecordListener;
import com.hk1949.jkhydoc.home.electrocardio.business.response.OnQueryEcgMeasureRecordListener;
import com.hk1949.jkhydoc.home.electrocardio.data.model.EcgMeasureRecord;
import com.hk1949.jkhydoc.home.electrocardio.ui.service.EcgSynchronizeService;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.DateUtil;
import com.hk1949.jkhydoc.utils.SessionPersonHolder;
import com.hk1949.jkhydoc.widget.CommonTitle;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

public class EcgHistoryActivity extends BaseActivity {
    private CommonTitle title;
    private ListView lvDate;
    private ListView lvRecords;
    private Person person;
    private DateAdapter dateAdapter;
    private RecordAdapter recordAdapter;
    /**
     * Same list instance that DateAdapter reads; it is only cleared and refilled so the adapter
     * sees new contents after notifyDataSetChanged.
     */
    private List<String> dates = new ArrayList<>();
    /**
     * Backs RecordAdapter; click and context-menu positions from lvRecords index straight into
     * this list.
     */
    private List<EcgMeasureRecord> recordsOfDate = new ArrayList<>();
    private List<EcgMeasureRecord> allRecords = new ArrayList<>();
    /**
     * Created in initValue, so refreshData and selectDate cannot run before initValue.
     */
    private TreeMap<String, List<EcgMeasureRecord>> recordsDateMap;
    /**
     * Null only when there are no records; a refresh keeps it if that day still has records.
     */
    private String currentSelectedDate;
    private EcgDataRequester ecgDataRequester = new EcgDataRequester();
    private SyncSuccessReceiver syncSuccessReceiver = new SyncSuccessReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electrocardio_history);
        // person must be set here before SessionPersonHolder is filled and before rqEcg, which
        // reads person.getPersonIdNo().
        if (getAndVerifyLaunchParams()) {
            SessionPersonHolder.setPerson(person);
            initView();
            initValue();
            initEvent();
            initRequest();
            // Runs after initValue because the query callback uses recordsDateMap and both
            // adapters.
            rqEcg();
            //同步本地心电记录到网络
            EcgSynchronizeService.syncEcgToNetwork(this, SessionPersonHolder.getPerson().getPersonIdNo());
            //注册接收心电记录同步成功的广播
            LocalBroadcastManager.getInstance(this)
                    .registerReceiver(syncSuccessReceiver, new IntentFilter("EcgLocalNetSynchronizer.ACTION_SYNC_ECG_SUCCESS"));

        }else{
            Toast.makeText(this, "启动参数缺失", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected boolean getAndVerifyLaunchParams() {
        // A missing or non-Person extra leaves person null, which fails the launch check.
        person = (Person) getIntent().getSerializableExtra(KEY_PERSON);
        return person != null;
    }

    @Override
    protected void initView() {
        title = (CommonTitle) findViewById(R.id.ct_title);
        lvDate = (ListView) findViewById(R.id.lvDate);
        lvRecords = (ListView) findViewById(R.id.lvRecords);
        // Long-pressing a record opens a context menu whose selection is handled in
        // onContextItemSelected.
        registerForContextMenu(lvRecords);

    }

    @Override
    protected void initValue() {
        // Reversing String order on yyyy-MM-dd keys puts later days first, because that format
        // sorts lexically in chronological order.
        recordsDateMap = new TreeMap<>(new Comparator<String>() {
            //逆序排列
            @Override
            public int compare(String lhs, String rhs) {
                return rhs.compareTo(lhs);
            }
        });
        dateAdapter = new DateAdapter(dates);
        lvDate.setAdapter(dateAdapter);
        recordAdapter = new RecordAdapter(recordsOfDate);
        lvRecords.setAdapter(recordAdapter);
    }

    @Override
    protected void initEvent() {
        title.setOnTitleClickListener(defaultOnTitleClickListener);
        lvRecords.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position refers to recordsOfDate, the list RecordAdapter is showing, so the
                // detail page gets the tapped record.
                Intent intent = new Intent(getActivity(), ECGDataDetailActivity.class);
                intent.putExtra(KEY_ECGDATA, (Serializable) recordsOfDate.get(position));
                startActivity(intent);
            }
        });
        lvDate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentSelectedDate = dates.get(position);
                selectDate();
            }
        });
    }

    @Override
    protected void initRequest() {

    }

    /**
     * 从服务器获取的数据allRecords中排序，整理
     */
    private void refreshData() {
        // Regrouping starts from an empty map so days whose records were deleted disappear.
        recordsDateMap.clear();
        for (int i = 0; i < allRecords.size(); i++) {
            EcgMeasureRecord record = allRecords.get(i);
            // All records on the same calendar day share one key and one list, in the order they
            // arrive in allRecords.
            String date = DateUtil.getFormatDate(record.getMeasureDatetime(), "yyyy-MM-dd");
            List<EcgMeasureRecord> recordList = recordsDateMap.get(date);
            if (recordList == null) {
                recordList = new ArrayList<>();
                recordsDateMap.put(date, recordList);
            }
            recordList.add(record);
        }
        dates.clear();
        dates.addAll(recordsDateMap.keySet());
        // Keeps the previous day if it still exists. Otherwise selection falls to the first,
        // newest day, or to null when nothing is left. For example, deleting the last record of
        // the selected day moves the selection to the newest day.
        if (!dates.contains(currentSelectedDate)) {
            if (dates.isEmpty()) {
                currentSelectedDate = null;
            } else {
                currentSelectedDate = dates.get(0);
            }
        }
        recordsOfDate.clear();
        // currentSelectedDate is null only when the map is empty, so this lookup then finds
        // nothing and the record list stays empty.
        if (recordsDateMap.get(currentSelectedDate) != null) {
            recordsOfDate.addAll(recordsDateMap.get(currentSelectedDate));
        }
    }

    /**
     * Applies currentSelectedDate to both lists: it moves the highlight in DateAdapter, reloads
     * that day's records, and notifies both adapters.
     */
    private void selectDate() {
        recordsOfDate.clear();
        if (currentSelectedDate != null) {
            dateAdapter.setSelectedPos(dates.indexOf(currentSelectedDate));
            // currentSelectedDate always comes from dates here, either from a click or from
            // refreshData, so the map holds that key.
            recordsOfDate.addAll(recordsDateMap.get(currentSelectedDate));
        }
        dateAdapter.notifyDataSetChanged();
        recordAdapter.notifyDataSetChanged();
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        // Only lvRecords is registered for a context menu, so info.position indexes recordsOfDate.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            // Menu item id 1 deletes the record under the long-pressed row.
            case 1:
                deleteData(info.position);
                break;
        }
        return true;
    }

    /**
     * 删除数据
     */
    private void deleteData(final int position) {
        showProgressDialog("加载中...");
        // On success the whole list is fetched again through rqEcg rather than removing the record
        // locally.
        ecgDataRequester.deleteMeasureRecord(this, recordsOfDate.get(position),
                new OnDeleteRecordListener() {
                    @Override
                    public void onDeleteRecordSuccess() {
                        hideProgressDialog();
                        rqEcg();
                    }

                    @Override
                    public void onDeleteRecordFail(Exception e) {
                        hideProgressDialog();
                        Toast.makeText(EcgHistoryActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 请求服务器上的数据
     */

    private void rqEcg() {
        showProgressDialog("加载中...");
        ecgDataRequester.queryAllMeasureRecord(this, person.getPersonIdNo(), new OnQueryEcgMeasureRecordListener() {
            @Override
            public void onQueryEcgMeasureRecordSuccess(List<EcgMeasureRecord> list) {
                hideProgressDialog();
                // allRecords is replaced wholesale. refreshData then rebuilds the derived lists,
                // and selectDate must follow so both adapters redraw.
                allRecords.clear();
                allRecords.addAll(list);
                refreshData();
                selectDate();
            }

            @Override
            public void onQueryEcgMeasureRecordFail(Exception error) {
                hideProgressDialog();
                Toast.makeText(EcgHistoryActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private class DateAdapter extends BaseAdapter {
        List<String> data;
        /**
         * Starts at 0, which matches the newest day picked by refreshData when nothing was
         * selected yet.
         */
        private int selectedPos = 0;

        public DateAdapter(List<String> dateList) {
            data = dateList;
        }

        public int getSelectedPos() {
            return selectedPos;
        }

        public void setSelectedPos(int selectedPos) {
            this.selectedPos = selectedPos;
        }

        @Override
        public int getCount() {
            Log.e("XXX","data.size() : "+data.size()+"   "+currentSelectedDate);
            return data.size();
        }

        @Override
        public String getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_ecg_history_date, null);
                mViewHolder = new ViewHolder();
                mViewHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            String value = getItem(position);
            mViewHolder.tvDate.setText(value);
            // Only the row at selectedPos is drawn in the highlight colour; every other row is
            // gray.
            if (selectedPos == position) {
                mViewHolder.tvDate.setTextColor(getResources().getColor(R.color.green_1));
            } else {
                mViewHolder.tvDate.setTextColor(getResources().getColor(R.color.gray_4));
            }
            return convertView;
        }

        class ViewHolder {
            TextView tvDate;
        }

    }


    private class RecordAdapter extends BaseAdapter {
        List<EcgMeasureRecord> data;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        public RecordAdapter(List<EcgMeasureRecord> records) {
            data = records;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public EcgMeasureRecord getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_ecg_history_file, null);
                mViewHolder = new ViewHolder();
                mViewHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
                mViewHolder.tvDetail = (TextView) convertView.findViewById(R.id.tvDetail);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            EcgMeasureRecord data = getItem(position);
            // getMeasureDatetime is read as epoch milliseconds and shown with date and full time.
            mViewHolder.tvDate.setText(sdf.format(new Date(data.getMeasureDatetime())));
            mViewHolder.tvDetail.setText(getMode(data.getMeasureMode()));
            return convertView;
        }

        /**
         * Measure modes 0 to 3 map to lead-type labels; any other value shows an empty string.
         */
        private String getMode(int measureMode) {
            String modeText = "";
            switch (measureMode) {
                case 0:
                    modeText = "模拟胸导联";
                    break;
                case 1:
                    modeText = "模拟肢体导联";
                    break;
                case 2:
                    modeText = "肢体导联";
                    break;
                case 3:
                    modeText = "简易肢体导联";
                    break;
            }
            return modeText;
        }

        class ViewHolder {
            TextView tvDate;
            TextView tvDetail;
        }
    }

    private class SyncSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action string must match the IntentFilter registered in onCreate; on a match the
            // records are fetched again so newly synced ones appear.
            if ("EcgLocalNetSynchronizer.ACTION_SYNC_ECG_SUCCESS".equals(intent.getAction())) {
                rqEcg();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // person is null when the launch check failed and finish ran, so the sync call is skipped
        // then.
        if (person != null) {
            EcgSynchronizeService.syncEcgToNetwork(this, person.getPersonIdNo());
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncSuccessReceiver);
        // Sets the session person back to this activity's person.
        SessionPersonHolder.setPerson(person);
    }

    public static final String KEY_PERSON = "key_person";
    public static final String KEY_ECGDATA = "KEY_ECGDATA";
}
