/*
 * Shows the check items of one physical-exam group for a follow-up record and lets the doctor fill
 * in a result for each, either by typing or through choice dialogs. onCreate reads the person,
 * group and mode from the intent, builds the item query and posts it. The response replaces mDatas
 * with the server's items, then merges in results already held in PhysicalDataHolder for the same
 * group. The list adapter writes edits straight back into the DictPhysicalItem objects in mDatas.
 * The plus and OK buttons push entered items into PhysicalDataHolder, the state shared across
 * groups of one entry session; OK hands the whole collection to LoadFollowUpActivity and clears
 * it, and confirming the exit dialog discards it.
 */
package com.hk1949.jkhydoc.home.order.loadingfollowup.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.home.order.loadingfollowup.business.process.InputBusiness;
import com.hk1949.jkhydoc.home.order.loadingfollowup.business.process.PhysicalDataHolder;
import com.hk1949.jkhydoc.home.order.loadingfollowup.business.process.UpdateHashSet;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.DictPhysicalGroup;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.DictPhysicalItem;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.HealthRecordBean;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.net.DicPhysicalItemUrl;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.ChooseMultiDialog;
import com.hk1949.jkhydoc.widget.ChooseSingleDialog;
import com.hk1949.jkhydoc.widget.CommonTipDialog;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.InputNumberDialog;
import com.hk1949.jkhydoc.widget.InputTextDialog;
import com.hk1949.jkhydoc.widget.InterceptEventRelativeLayout;
import com.hk1949.request.CommonJsonResponseListener2;
import com.hk1949.request.JsonRequestProxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class EFollowUpRecordDetailActivity extends BaseActivity {

    /**
     * Intent extra key under which the caller passes the Person whose record is being entered.
     */
    public static final String KEY_PERSON_ENTRY_DETAIL_LOAD_INFO = "key_person_entry_detail_load_info";
    /**
     * Intent extra key for the DictPhysicalGroup; the response handler reads its code and name for
     * every item, so this extra must be present.
     */
    public static final String KEY_GROUP = "key_group";
    private CommonTitle commonTitle;
    private ListView listView;

    Button btnOK;
    Button btnAddmore;
    HealthRecordBean mEditBean;

    private CommonTipDialog mExitTipDialog;
    /**
     * Rows shown by the adapter. Text watchers and choice dialogs mutate these objects in place,
     * and the same instances are handed to PhysicalDataHolder when the screen is left.
     */
    ArrayList<DictPhysicalItem> mDatas = new ArrayList<>();
    private Person person;
    /**
     * In the shown code, browse mode only hides the row arrow in getView.
     */
    boolean browseMode = false;
    int groupIdNo;
    private DictPhysicalGroup mGroup;
    /**
     * Stays -1 when the caller passes no "visitIdNo" extra, which isInEdit treats as not yet
     * entered.
     */
    int visitIdNo = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.person = (Person) getIntent().getSerializableExtra(KEY_PERSON_ENTRY_DETAIL_LOAD_INFO);
        visitIdNo = getIntent().getIntExtra("visitIdNo", -1);
        browseMode = getIntent().getBooleanExtra("browseMode", false);
        groupIdNo = getIntent().getIntExtra("groupIdNo", -1);
        mGroup = (DictPhysicalGroup) getIntent().getSerializableExtra(KEY_GROUP);

        // The layout must be set before initView looks up views, and initRQs must run before
        // rqItems, which cancels and posts the proxy it creates.
        setContentView(R.layout.activity_efollow_up_record_detail);
        initView();
        initValue();
        initEvent();
        initRQs();
        rqItems();
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        listView = (ListView) findViewById(R.id.listView);
        btnOK = (Button) findViewById(R.id.btnOK);
        btnAddmore = (Button) findViewById(R.id.btn_add_more);
    }

    @Override
    protected void initValue() {
        // The screen title comes from the caller's "itemGroupName" extra, not from mGroup.
        commonTitle.setTitle(getIntent().getStringExtra("itemGroupName"));
        mExitTipDialog = new CommonTipDialog(this);
        mExitTipDialog.setTitle("确认放弃录入？");
        // The adapter is attached before any data exists, so the list stays empty until the item
        // query answers and calls notifyDataSetChanged.
        listView.setAdapter(mItemAdapter);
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
        //点击加号按钮
        btnAddmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debug logging of each row's group name and code before the rows are handed over.
                for (int i = 0; i < mDatas.size(); i++) {
                    Log.i("O_O", mDatas.get(i).getItemGroupName() + " - " + mDatas.get(i).getItemGroupCode());
                }

                // Storing the entered rows in the shared holder lets the entry screen keep them;
                // when this group is opened again, updateValuesFromHistory reads them back from
                // the same holder.
                PhysicalDataHolder.addAdd(InputBusiness.removeAllNotInputedItem(mDatas));

                // The holder keeps its contents across this switch; only this screen is finished.
                Intent intent = new Intent(EFollowUpRecordDetailActivity.this, EntryFollowUpRecordActivity.class);
                intent.putExtra("key_person_entry_load_info", EFollowUpRecordDetailActivity.this.person);
                startActivity(intent);
                EFollowUpRecordDetailActivity.this.finish();
            }
        });
        mExitTipDialog.setOnTipDialogListener(new CommonTipDialog.OnTipDialogListener() {
            @Override
            public void onSure() {
                // Confirming discards everything gathered in the holder during this session, for
                // every group, not only the current one.
                PhysicalDataHolder.clear();
                finish();

            }

            @Override
            public void onCancel() {

            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current group's rows are added first, so the list sent below also covers
                // them.
                PhysicalDataHolder.addAdd(InputBusiness.removeAllNotInputedItem(mDatas));
                Intent intent = new Intent(getActivity(), LoadFollowUpActivity.class);

                Log.i("O_O", "PhysicalDataHolder.getAll().size() : " + PhysicalDataHolder.getAll().size());
                Log.i("O_O", "InputBusiness.removeAllNotInputedItem(PhysicalDataHolder.getAll()).size() : " + InputBusiness.removeAllNotInputedItem(PhysicalDataHolder.getAll()).size());

                // The extra is built from the holder's accumulated contents across all groups, not
                // only this screen's rows.
                intent.putExtra("items", (ArrayList<DictPhysicalItem>) InputBusiness.removeAllNotInputedItem(PhysicalDataHolder.getAll()));
                intent.putExtra("key_person_load_info", person);
                intent.putExtra("mEditBean",mEditBean);
                // Request code 1 is the only one onActivityResult reacts to.
                startActivityForResult(intent, 1);
                // Clearing after the launch means a later screen's updateValuesFromHistory finds
                // nothing from this session.
                PhysicalDataHolder.clear();

            }
        });
    }

    @Override
    protected void initRequest() {
    }


    private boolean isBrowseMode() {
        return browseMode;
    }

    /**
     * Rows from the server go into the set first and the held rows for this group are added after
     * them, so when the set treats two entries as the same item, the held one arrives second.
     * mDatas is then rebuilt from the set.
     */
    private void updateValuesFromHistory() {
        UpdateHashSet<DictPhysicalItem> source = new UpdateHashSet<>(mDatas);
        // 通过组code过滤出同一个组的数据
        Collection<DictPhysicalItem> destination = InputBusiness.filterByGroup(PhysicalDataHolder.getAll(), mGroup);
        source.addAll(destination);
        mDatas.clear();
        mDatas.addAll(source);
    }

    /**
     * visitIdNo 不为 -1 时为已录入状态，-1 为未录入状态
     */
    private boolean isInEdit() {
        return visitIdNo != -1;
    }

    JsonRequestProxy rqItems;

    /**
     * Cancelling first keeps at most one item query from this proxy in flight when it is posted
     * again.
     */
    private void rqItems() {
        rqItems.cancel();
        rqItems.post();
    }

    private void initRQs() {
        // The query is built with the user's token and groupIdNo, which is -1 when the caller
        // passed no "groupIdNo".
        rqItems = new JsonRequestProxy(DicPhysicalItemUrl.queryDicPhysicalItem(mUserManager.getToken(getActivity()), groupIdNo));
        rqItems.setJsonResponseListener(new CommonJsonResponseListener2(getActivity()) {

            @Override
            public void onResponse(JSONObject res) {
                hideProgressDialog();
                // The list is emptied even when the response is null, leaving only the rows merged
                // back from the holder.
                mDatas.clear();
                if (res != null) {
                    JSONArray deptDatas = res.optJSONArray("data");
                    if (deptDatas != null) {
                        Gson gson = new Gson();
                        for (int i = 0; i < deptDatas.length(); i++) {
                            JSONObject dept = deptDatas.optJSONObject(i);
                            if (dept != null) {
                                DictPhysicalItem group = gson.fromJson(dept
                                        .toString(), DictPhysicalItem.class);
                                // Items without a code or a name are dropped and logged. Kept ones
                                // are stamped with mGroup's code and name, the same group that
                                // updateValuesFromHistory passes to filterByGroup.
                                if (!StringUtil.isNull(group.getItemCode()) && !StringUtil.isNull(group.getItemName())) {
                                    group.setItemGroupCode(mGroup.getItemGroupCode());
                                    group.setItemGroupName(mGroup.getItemGroupName());
                                    mDatas.add(group);
                                } else {
                                    Logger.e("过滤空名称或Code");
                                }
                            }
                        }
                    }
                }
                // Merging runs after the server list is complete, so held results are laid over
                // the fresh items before the list redraws.
                updateValuesFromHistory();
                mItemAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Binds each DictPhysicalItem to a row showing its name with units and an editable or
     * choosable value, and keeps edits in the item itself.
     */
    private BaseAdapter mItemAdapter = new BaseAdapter() {
        // One TextWatcher per list position, reused every time that position is bound, so the set
        // of watchers to strip from a recycled row is known.
        private Map<Integer, TextWatcher> mPositionTextWatcherMap = new HashMap<>();

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public DictPhysicalItem getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Standard holder pattern: the view lookups run only when a row is inflated, and
            // recycled rows reuse the tagged holder.
            ViewHolder mViewHolder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_write_paper_detail, null, false);
                mViewHolder = new ViewHolder();
                mViewHolder.iv_arrow = convertView.findViewById(R.id.iv_arrow);
                mViewHolder.tvKey = (TextView) convertView.findViewById(R.id.tvKey);
                mViewHolder.etValue = (EditText) convertView.findViewById(R.id.etValue);
                mViewHolder.root = (InterceptEventRelativeLayout) convertView.findViewById(R.id.root);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            final DictPhysicalItem item = getItem(position);
            // A missing unit becomes an empty string, so the span below always has valid bounds.
            String strUnite = StringUtil.isNull(getItem(position).getUnits()) ? "" : getItem(position).getUnits();
            String strNameAndUnite = (item.getItemName() + strUnite);
            // The span covers only the unit at the end. For name "Height" and unit "cm" the text
            // is "Heightcm" (length 8) and the span runs from 6 to 8; with no unit both bounds are
            // 8 and nothing is colored.
            SpannableStringBuilder spannable = new SpannableStringBuilder(strNameAndUnite);
            //只设置单位的颜色
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#ffd7d7d7")),
                    strNameAndUnite.length() - strUnite.length(),
                    strNameAndUnite.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mViewHolder.tvKey.setText(spannable);
            // A recycled row can still carry the watcher of the position it showed before. Every
            // known watcher is removed before the value is set, so that only this position's
            // watcher is attached; otherwise filling or typing into one row would also write into
            // the item of an earlier row.
            for (Map.Entry<Integer, TextWatcher> entry : mPositionTextWatcherMap.entrySet()) {
                mViewHolder.etValue.removeTextChangedListener(entry.getValue());
            }
            // A numeric result wins over a text result when both exist. The value is set while no
            // watcher is attached, so showing it does not write it back into the item.
            if (item.getQuantityResult() == null)
                mViewHolder.etValue.setText(StringUtil.isNull(item.getQualitativeResult()) ? "" : item.getQualitativeResult());
            else
                mViewHolder.etValue.setText(String.valueOf(item.getQuantityResult()));

            //设置item背景颜色
            if (position % 2 == 0) {
                convertView.setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                convertView.setBackgroundColor(getResources().getColor(R.color.public_bg));
            }

            //针对浏览模式的设置
            if (isBrowseMode()) {
                mViewHolder.iv_arrow.setVisibility(View.INVISIBLE);
            } else if ("3".equals(item.getShowStyle()) || "4".equals(item.getShowStyle())) {
                mViewHolder.iv_arrow.setVisibility(View.VISIBLE);
                mViewHolder.etValue.setFocusable(false);
                mViewHolder.etValue.setFocusableInTouchMode(false);
                mViewHolder.etValue.clearFocus();
                mViewHolder.etValue.setEnabled(false);
                mViewHolder.etValue.setSingleLine();
                mViewHolder.etValue.setEllipsize(TextUtils.TruncateAt.END);
                mViewHolder.root.setIntercept(true);
            } else {
                // Typed rows switch focus, enabling and intercept back on, since a recycled view
                // may have been a disabled choice row before.
                mViewHolder.iv_arrow.setVisibility(View.INVISIBLE);
                mViewHolder.etValue.setFocusable(true);
                mViewHolder.etValue.setFocusableInTouchMode(true);
                mViewHolder.etValue.setEnabled(true);
                mViewHolder.root.setIntercept(false);
            }

            // Style 1 takes free text and style 2 takes decimal numbers; other styles get no input
            // type here.
            if ("1".equals(item.getShowStyle())) {
                mViewHolder.etValue.setSingleLine();
                mViewHolder.etValue.setInputType(InputType.TYPE_CLASS_TEXT);
            } else if ("2".equals(item.getShowStyle())) {
                mViewHolder.etValue.setSingleLine();
                mViewHolder.etValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
            final ViewHolder holder = mViewHolder;
            mViewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.e("item style " + item.getShowStyle());
                    //选择类条目弹出选择框
                    if ("3".equals(item.getShowStyle())) {
                        // The option list is split on a literal pipe, escaped because split takes
                        // a regex; "A|B|C" gives three options.
                        String[] values = item.getShowValueSet().split("\\|");
                        showChooseSingleDialog(item, holder.etValue, values);
                    } else if ("4".equals(item.getShowStyle())) {
                        String[] values = item.getShowValueSet().split("\\|");
                        showChooseMultiDialog(item, holder.etValue, values);
                    }
                }

            });

            //每个位置复用同一个TextWatcher，绑定前先移除旧的
            TextWatcher textWatcherAtPosition = mPositionTextWatcherMap.get(position);
            // The watcher is created on the first bind of a position and captures the item read at
            // that time.
            if (textWatcherAtPosition == null) {
                textWatcherAtPosition = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Styles 1, 3 and 4 store the raw text as the qualitative result; style 2
                        // stores a number.
                        if ("1".equals(item.getShowStyle())) {
                            item.setQualitativeResult(s.toString());
                        } else if ("2".equals(item.getShowStyle())) {
                            String s1 = s.toString();
                            // For example, "12.5" stores 12.5 and "" clears the quantity to null.
                            if (isNumber(s1)) {
                                item.setQuantityResult(Double.valueOf(s.toString()));
                            } else if (s1.isEmpty()) {
                                item.setQuantityResult(null);
                            }
                        } else if ("3".equals(item.getShowStyle())) {
                            item.setQualitativeResult(s.toString());
                        } else if ("4".equals(item.getShowStyle())) {
                            item.setQualitativeResult(s.toString());
                        }
                    }
                };
                mPositionTextWatcherMap.put(position, textWatcherAtPosition);
            }
            // Added only after the text is set, so the watcher sees user typing and dialog
            // results, not the initial fill.
            mViewHolder.etValue.addTextChangedListener(textWatcherAtPosition);

            return convertView;
        }

        // Matches a whole number or a decimal. For example, "120", "0" and "3.5" pass, while "3.",
        // ".5" and "" do not. When the check fails, the stored value stays unchanged.
        private boolean isNumber(String s1) {
            Pattern pa = Pattern.compile("^\\d+(\\.\\d+)?$");
            Matcher m = pa.matcher(s1);
            return m.matches();
        }

        class ViewHolder {
            public View iv_arrow;
            public TextView tvKey;
            public EditText etValue;
            public InterceptEventRelativeLayout root;
        }
    };


    //需要输入字符串
    private void showTextDialog(final DictPhysicalItem item, final TextView tvValue) {
        Logger.e("showTextDialog");
        InputTextDialog dialog = new InputTextDialog(getActivity(),
                R.style.dialog_warn,
                tvValue.getText().toString(),
                "请输入检查结果", item.getItemName());
        dialog.setCallBack(new InputTextDialog.CallBack() {
            @Override
            public void getText(String string) {
                tvValue.setText(string);
            }
        });
        dialog.show();
    }

    //需要输入数字
    private void showNumberDialog(final DictPhysicalItem item, final TextView tvValue) {
        Logger.e("showNumberDialog");
        InputNumberDialog dialog = new InputNumberDialog(getActivity(), R.style.dialog_warn, tvValue.getText().toString(), "请输入检查结果", item.getItemName());
        dialog.setCallBack(new InputNumberDialog.CallBack() {
            @Override
            public void getText(String string) {
                tvValue.setText(string);
            }
        });
        dialog.show();
    }

    //可选择一个选项
    private void showChooseSingleDialog(final DictPhysicalItem item, final EditText etValue, final String[] values) {
        Logger.e("showChooseSingleDialog");
        ChooseSingleDialog dialog = new ChooseSingleDialog(getActivity(), R.style.dialog_warn, values);
        dialog.setOnDataChangedListener(new ChooseSingleDialog.OnDataChangedListener() {

            @Override
            public void onDataChanged(int index) {
                // The index is taken as a position in values. The item is set directly, and
                // setText also fires the row's watcher, which stores the same string.
                String value = values[index];
                etValue.setText(value);
                item.setQualitativeResult(value);
            }
        });
        dialog.show();
    }

    //可选择多个选项
    private void showChooseMultiDialog(final DictPhysicalItem item, final EditText etValue, final String[] values) {
        Logger.e("showChooseSingleDialog");
        // The current text is given to the dialog along with the options; the combined string it
        // returns is written to both the field and the item.
        ChooseMultiDialog dialog = new ChooseMultiDialog(getActivity(), R.style.dialog_warn, values, etValue.getText().toString());
        dialog.setOnDataChangedListener(new ChooseMultiDialog.OnDataChangedListener() {
            @Override
            public void onDataChanged(String symptoms) {
                etValue.setText(symptoms);
                item.setQualitativeResult(symptoms);
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from LoadFollowUpActivity closes this screen, and RESULT_OK is
        // passed on to this screen's caller.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; the screen closes only if the exit dialog is confirmed,
        // which also clears the holder.
        showExitTipDialog();
    }

    private void showExitTipDialog() {
        mExitTipDialog.show();
    }

}
