/*
 * Shows a paged grid of body-part entries fetched from a JSON endpoint, and opens
 * DiseaseDetailInfoActivity with the tapped entry's part code and name. Creation and pull-down
 * load page 1 and replace the grid, while pull-up loads the next page and appends it. mPageNo and
 * mNeedClear are set before rqDisease posts, and the listener from initRequest reads them to
 * choose between clearing and appending and to undo a failed page step. The search button does not
 * query here: it hands non-empty text to DiseaseSearchActivity, and onResume empties the box, so
 * later requests send an empty name.
 */
package com.hk1949.jkhydoc.discovery.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.discovery.data.bean.BodyItemBean;
import com.hk1949.jkhydoc.discovery.data.net.IdBodyPartDictUrl;
import com.hk1949.jkhydoc.discovery.ui.activity.DiseaseDetailInfoActivity;
import com.hk1949.jkhydoc.discovery.ui.activity.DiseaseSearchActivity;
import com.hk1949.jkhydoc.discovery.ui.adapter.NewContentDiseaseAdapter;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.utils.KeyBoardUtil;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.request.JsonRequestProxy;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发现：疾病百科
 */

public class DiscoveryDiseaseFragment extends DiscoveryDataFragment {
    private static final int FIRST_PAGE_NO = 1;
    private static final int PAGE_COUNT = 20;

    private PullToRefreshGridView mGvDiseases;

    private NewContentDiseaseAdapter mNewContentDiseaseAdapter;
    private ArrayList<BodyItemBean> mDiseases = new ArrayList<>();
    /**
     * The single proxy used for every page request, built in initRequest with the user's token.
     */
    private JsonRequestProxy mRqDisease;

    /**
     * mPageNo is the last requested page. mNeedClear is true when the reply should replace
     * mDiseases and false when it should be appended.
     */
    private int mPageNo = FIRST_PAGE_NO;
    private boolean mNeedClear = false;

    private EditText mEtSearchContent;
    private ImageView mIvSearch;
    private LinearLayout mLlEmpty;

    /**
     * Extra keys under which the tapped entry's part code and name are passed to
     * DiseaseDetailInfoActivity.
     */
    public static final String KEY_PART_CODE = "key_part_code";
    public static final String KEY_PART_NAME = "key_part_name";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_discovery_disease,
                container, false);
        // initView must run before initValue and initEvent, which use its views, and initRequest
        // must create mRqDisease before rqDisease posts page 1.
        initView(rootView);
        initValue();
        initEvent();
        initRequest();
        mNeedClear = true;
        mPageNo = FIRST_PAGE_NO;
        rqDisease(mPageNo);
        return rootView;
    }

    @Override
    protected void initView(View rootView) {
        mGvDiseases = (PullToRefreshGridView) rootView.findViewById(R.id.gv_diseases);
        mEtSearchContent = (EditText) rootView.findViewById(R.id.et_search_content);
        mIvSearch = (ImageView) rootView.findViewById(R.id.iv_search);
        mLlEmpty = (LinearLayout) rootView.findViewById(R.id.ll_empty);
        // The grid shows mLlEmpty whenever the adapter holds no entries.
        mGvDiseases.getRefreshableView().setEmptyView(mLlEmpty);

    }

    @Override
    protected void initValue() {
        mNewContentDiseaseAdapter = new NewContentDiseaseAdapter(getActivity(), mDiseases);
        mGvDiseases.setAdapter(mNewContentDiseaseAdapter);
    }

    @Override
    protected void initEvent() {
        mGvDiseases.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the row id, not the position, as the index into mDiseases. The lookup is
                // correct only while the adapter's item id equals the entry's index in that list.
                BodyItemBean bean = mDiseases.get((int) id);

                Intent intent = new Intent(getActivity(), DiseaseDetailInfoActivity.class);
                intent.putExtra(KEY_PART_CODE, bean.getPartCode());
                intent.putExtra(KEY_PART_NAME, bean.getPartName());
                startActivity(intent);
            }
        });

        mGvDiseases.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pull-down restarts at page 1 and marks the reply to replace the grid.
                mNeedClear = true;
                mGvDiseases.setRefreshing();
                mPageNo = FIRST_PAGE_NO;
                rqDisease(mPageNo);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pull-up keeps the existing entries and asks for the next page. A failed reply
                // brings mPageNo back, so 2 goes to 3 and returns to 2.
                mNeedClear = false;
                mGvDiseases.setRefreshing();
                ++mPageNo;
                rqDisease(mPageNo);
            }
        });

        mIvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty box only shows a toast. Otherwise the text goes to
                // DiseaseSearchActivity and the keyboard is hidden, and this grid is left
                // unchanged.
                if (StringUtil.isNull(mEtSearchContent.getText().toString())){
                    ToastFactory.showToast(getActivity(),
                            "请输入搜索内容!");
                }else {
                    Intent intent = new Intent(getActivity(), DiseaseSearchActivity.class);
                    intent.putExtra("searchName", mEtSearchContent.getText().toString());
                    startActivity(intent);

                    //隐藏键盘
                    KeyBoardUtil.hideKeyBoard(getActivity(), mEtSearchContent);
                }
            }
        });
    }

    @Override
    protected void initRequest() {
        // The token is read once, when initRequest builds the proxy, and is passed in to build the
        // query URL.
        mRqDisease = new JsonRequestProxy(IdBodyPartDictUrl.
                queryBodyByCond(mUserManager.getToken(getActivity())));
        mRqDisease.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                // Undoes the pull-up page step so the next pull-up retries the same page. Page-1
                // requests are not changed.
                if (!mNeedClear && mPageNo > FIRST_PAGE_NO) {
                    --mPageNo;
                }
                if (mGvDiseases.isRefreshing()) {
                    mGvDiseases.onRefreshComplete();
                }
                ToastFactory.showToast(getActivity(), erroMessage, "获取失败");
            }

            @Override
            public void onResult(String response) {
                hideProgressDialog();
                if (mGvDiseases.isRefreshing()) {
                    mGvDiseases.onRefreshComplete();
                }
                // A reply counts as a success only when "result" equals "success". Entries come
                // from data.objectList, parsed as BodyItemBean.
                if ("success".equals(mDataParser.getValue(response, "result", String.class))) {
                    String data = mDataParser.getValue(response, "data", String.class);
                    String arrStr = mDataParser.getValue(data, "objectList", String.class);
                    // Old entries are removed only once a good page-1 reply is in hand, so a
                    // failed refresh keeps the grid as it was.
                    if (mNeedClear) {
                        mDiseases.clear();
                    }
                    mDiseases.addAll(mDataParser.parseList(arrStr, BodyItemBean.class));
                    mNewContentDiseaseAdapter.notifyDataSetChanged();
                } else if (!mNeedClear && mPageNo > FIRST_PAGE_NO) {
                    --mPageNo;
                }
            }
        });
    }

    @Override
    public String getTitle() {
        return "疾病百科";
    }

    protected void rqDisease(int pageNo) {
        // Cancels the shared proxy before the new post. The listener reads mPageNo and mNeedClear
        // on reply, so callers must set both first.
        mRqDisease.cancel();

        HashMap<String, Object> params = new HashMap<>();
        params.put("pageCount", PAGE_COUNT);
        params.put("pageNo", pageNo);
        // Sends the box text at call time as "diseaseName". After onResume clears the box, this is
        // an empty string.
        params.put("diseaseName", mEtSearchContent.getText().toString());
        mRqDisease.post(mDataParser.toDataStr(params));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the first start and the return from
        // DiseaseSearchActivity. Afterwards the box is empty, so later pull requests send an empty
        // "diseaseName".
        mEtSearchContent.setText("");
    }
}
