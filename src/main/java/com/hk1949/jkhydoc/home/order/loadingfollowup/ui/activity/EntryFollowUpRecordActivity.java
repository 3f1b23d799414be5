/*
 * Lists physical-exam item groups fetched from the server for a person, lets the user filter them
 * by name, and opens a detail screen for the tapped group. onCreate reads the person and an
 * optional visit id from the intent, builds two request proxies, then fetches the groups; only
 * when a visit id was passed does it also fetch the items already saved for that visit and hand
 * them to the shared PhysicalDataHolder. Row colours are computed from PhysicalDataHolder each
 * time the adapter draws, so each response ends by redrawing the list. Leaving through the title's
 * left button or Back asks for confirmation and clears PhysicalDataHolder, and a RESULT_OK from
 * the detail screen closes this screen as well.
 */
package com.hk1949.jkhydoc.home.order.loadingfollowup.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.home.order.loadingfollowup.business.process.InputBusiness;
import com.hk1949.jkhydoc.home.order.loadingfollowup.business.process.PhysicalDataHolder;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.DictPhysicalGroup;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.DictPhysicalItem;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.net.DicPhysicalUrl;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.net.HaPhysicalVisitUrl;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTipDialog;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.request.CommonJsonResponseListener2;
import com.hk1949.request.JsonRequestProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EntryFollowUpRecordActivity extends BaseActivity {
    /**
     * Intent extra key under which the caller passes the Person; the same object is forwarded to
     * the detail screen under a different key.
     */
    public static final String KEY_PERSON_ENTRY_LOAD_INFO = "key_person_entry_load_info";
    EditText etSearch;
    ImageButton btnSearch;
    private CommonTitle commonTitle;
    private ListView listView;
    private CommonTipDialog mExitTipDialog;

    /**
     * Rows currently shown by the adapter, which the search button may narrow to a subset of
     * mDatasOrigin.
     */
    ArrayList<DictPhysicalGroup> mDatas = new ArrayList<>();
    /**
     * Full group list from the last groups response, kept so that a search can be undone by
     * copying it back into mDatas.
     */
    ArrayList<DictPhysicalGroup> mDatasOrigin = new ArrayList<>();

    JsonRequestProxy rqGroups;
    JsonRequestProxy rqSavedItems;
    private Person person;
    List<DictPhysicalItem> alreadyinputedItems = new ArrayList<>();
    /**
     * -1 means no saved visit, matching the getIntExtra default, and in that case the saved-items
     * request is never sent.
     */
    int visitIdNo=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        person = (Person) getIntent().getSerializableExtra(KEY_PERSON_ENTRY_LOAD_INFO);
        // Must be read before initRQs, because the saved-items URL is built with visitIdNo when
        // the proxy is created.
        visitIdNo = getIntent().getIntExtra("visitIdNo",-1);
        setContentView(R.layout.activity_entry_follow_up_record);
        initView();
        initValue();
        initEvent();
        // The proxies only exist after initRQs, so this call has to come before either request
        // method.
        initRQs();
        requestGroups();
        if(visitIdNo!=-1){
            requestSavedItems();
        }
        // Runs before any response arrives, so rows at this point reflect only what
        // PhysicalDataHolder already held.
        highlightGroup();
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        listView = (ListView) findViewById(R.id.listView);
        etSearch = (EditText)findViewById(R.id.etSearch);
        btnSearch = (ImageButton) findViewById(R.id.btnSearch);

    }

    @Override
    protected void initValue() {
        listView.setAdapter(mGroupAdapter);
        mExitTipDialog = new CommonTipDialog(this);
        mExitTipDialog.setTitle("确认放弃录入？");
    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                showExitTipDialog();
            }

            @Override
            public void onRightClick() {

            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty box restores every group from mDatasOrigin instead of filtering.
                if(StringUtil.isEmpty(etSearch.getText().toString())){
                    mDatas.clear();
                    mDatas.addAll(mDatasOrigin);
                    mGroupAdapter.notifyDataSetChanged();
                }else{
                    String keyword=etSearch.getText().toString();
                    mDatas.clear();
                    for (DictPhysicalGroup group:mDatasOrigin){
                        // String.contains is a case-sensitive substring test, so a group stays
                        // only if its name includes the keyword exactly as typed.
                        if(group.getItemGroupName().contains(keyword)){
                            mDatas.add(group);
                        }
                    }
                    mGroupAdapter.notifyDataSetChanged();
                }
            }
        });
        mExitTipDialog.setOnTipDialogListener(new CommonTipDialog.OnTipDialogListener() {
            @Override
            public void onSure() {
                PhysicalDataHolder.clear();
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getActivity(), EFollowUpRecordDetailActivity.class);
                // position indexes mDatas, the possibly filtered list, so the extras describe the
                // row the user actually sees.
                intent.putExtra("groupIdNo",mDatas.get(position).getGroupIdNo());
                intent.putExtra("itemGroupName",mDatas.get(position).getItemGroupName());
                intent.putExtra("itemGroupCode",mDatas.get(position).getItemGroupCode());
                intent.putExtra("clinicalName",mDatas.get(position).getClinicalName());
                intent.putExtra("clinicalType",mDatas.get(position).getClinicalType());
                intent.putExtra("key_person_entry_detail_load_info",person);
                intent.putExtra("key_group",mDatas.get(position));
                // Request code 1 is the one onActivityResult checks.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void initRequest() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK for request 1 closes this screen; a cancelled detail screen leaves the
        // list open.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    private void requestSavedItems() {
        // Cancelling first keeps a single saved-items request in flight if this is called again.
        rqSavedItems.cancel();
        rqSavedItems.post();
    }

    private void requestGroups() {
        rqGroups.cancel();
        // Groups are fetched with GET, while saved items are fetched with POST.
        rqGroups.get();
    }

    private void initRQs() {
        rqGroups = new JsonRequestProxy(DicPhysicalUrl.queryDicPhysical(mUserManager.getToken(getActivity())));
        rqGroups.setJsonResponseListener(new CommonJsonResponseListener2(getActivity()) {


            @Override
            public void onResponse(JSONObject res) {

                hideProgressDialog();
                // Both lists are emptied before parsing, so a repeated response replaces the
                // groups rather than appending duplicates.
                mDatas.clear();
                mDatasOrigin.clear();
                if (res != null) {
                    JSONArray data = res.optJSONArray("data");
                    if (data != null) {
                        Gson gson = new Gson();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.optJSONObject(i);
                            // Array entries that are not JSON objects are skipped, so mDatas may
                            // hold fewer groups than data.length().
                            if (obj != null) {
                                DictPhysicalGroup group = gson.fromJson(obj.toString(), DictPhysicalGroup.class);
                                mDatas.add(group);
                            }
                        }
                        // Taken after the loop so the search baseline holds exactly the parsed
                        // groups.
                        mDatasOrigin.addAll(mDatas);
                    }
                }
                mGroupAdapter.notifyDataSetChanged();
            }
        });
        // The URL captures visitIdNo and the token once, here, rather than per request.
        rqSavedItems = new JsonRequestProxy(HaPhysicalVisitUrl.queryReportByVisitId(mUserManager.getToken(getActivity()),visitIdNo));
        // Only onResult parses the body; the success and local callbacks do nothing.
        rqSavedItems.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {
            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();

            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResult(String response) {
                hideProgressDialog();
                // Items are loaded only when the response's result field equals "success"; any
                // other value leaves the lists and holder untouched.
                if ("success".equals(mDataParser.getValue(response.toString(), "result", String.class))) {
                    // The data field is read as a string and itemInfos is read from inside it, so
                    // the items sit one level below the top of the response.
                    String obj = mDataParser.getValue(response, "data", String.class);
                    String arrStr=mDataParser.getValue(obj, "itemInfos", String.class);
                    // Clearing first makes alreadyinputedItems mirror only the latest response.
                    alreadyinputedItems.clear();
                    alreadyinputedItems.addAll(mDataParser.parseList(arrStr, DictPhysicalItem.class));
                    // Hands the saved items to the shared holder that getView consults for
                    // colouring.
                    PhysicalDataHolder.addAdd(alreadyinputedItems);
                    highlightGroup();
                }
            }

        });
    }

    /**
     * No colour is set here; redrawing makes getView re-check each group against
     * PhysicalDataHolder.
     */
    private void highlightGroup() {
            mGroupAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        showExitTipDialog();
    }

    private void showExitTipDialog() {
        // Both the title's left button and Back route here, so neither closes the screen without
        // confirmation.
        mExitTipDialog.show();
    }

    /**
     * Anonymous adapter that reads mDatas directly, so every change to mDatas must be followed by
     * notifyDataSetChanged.
     */
    private BaseAdapter mGroupAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public DictPhysicalGroup getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids change when a search reorders or narrows
            // mDatas.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;

            // A recycled row already carries its ViewHolder in its tag, so the layout is inflated
            // and looked up only for new rows.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_single_textview, null, false);
                mViewHolder = new ViewHolder();
                mViewHolder.textView = (TextView) convertView.findViewById(R.id.textView);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            mViewHolder.textView.setText(getItem(position).getItemGroupName());
            // Groups that already have entered data are shown in red
            if (InputBusiness.hasInputed(mDatas.get(position), PhysicalDataHolder.getAll())) {
                mViewHolder.textView.setTextColor(Color.parseColor("#ff0000"));
            } else {
                // Both branches set a colour, so a recycled row that was red does not keep that
                // colour for a group without entered data.
                mViewHolder.textView.setTextColor(Color.parseColor("#333333"));
            }
            return convertView;
        }

        class ViewHolder {
            public TextView textView;
        }
    };
}
