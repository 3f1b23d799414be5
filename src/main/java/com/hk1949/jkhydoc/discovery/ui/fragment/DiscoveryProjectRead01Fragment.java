/*
 * Shows a browsable catalogue of exam-item categories, plus a search box that hands off to a
 * search screen. After the view is built, onActivityCreated calls rqType, which posts the category
 * request. Its result goes to typeResponse, which rebuilds the shared categoryLists from the JSON
 * and notifies the recycler adapter. Each category row shows its child items through a fresh
 * GridAdapter, and tapping a child opens the project list for that child's code. Pull gestures on
 * the refresh container re-run the same request, and the refresh indicator is cleared when either
 * a result or an error arrives.
 */
package com.hk1949.jkhydoc.discovery.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.discovery.data.bean.CatesExamBean;
import com.hk1949.jkhydoc.discovery.data.bean.ExamProjectCategoryBean;
import com.hk1949.jkhydoc.discovery.data.net.PhyItemClassUrl;
import com.hk1949.jkhydoc.discovery.ui.activity.ExamSearchActivity;
import com.hk1949.jkhydoc.discovery.ui.activity.ProjectListsActivity;
import com.hk1949.jkhydoc.factory.DrawableFactory;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.utils.DensityUtil;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.jkhydoc.utils.KeyBoardUtil;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.EmojiEditText;
import com.hk1949.jkhydoc.widget.PullToRefreshRecyclerView;
import com.hk1949.request.JsonRequestProxy;
import com.hk1949.sortlistview.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryProjectRead01Fragment extends DiscoveryDataFragment {

    @BindView(R.id.et_search_content)
    EmojiEditText etSearchContent;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    private PullToRefreshListView pullListView;
    private ClearEditText searchClearEdit;
    private JsonRequestProxy rq_type;
    private JsonRequestProxy rq_search;
    private ArrayList<ExamProjectCategoryBean.ExamProjectChildBean> totalLists = new ArrayList<>();
    /**
     * A single list instance is shared by reference with MyAdapter and MyRecycleAdapter, so
     * typeResponse clears and refills it in place; assigning a new list here would leave the
     * adapters showing the old one.
     */
    private ArrayList<ExamProjectCategoryBean> categoryLists = new ArrayList<>();
    private ArrayList<CatesExamBean> phyLists = new ArrayList<>();

    private String searchName;
    private int pageNo = 1;
    private int pageCount = 100;
    MyAdapter mMyAdapter;
    MyRecycleAdapter adapter;

    /**
     * Main-thread handler for the delayed refresh-complete and redraw tasks posted by the list
     * view's pull listener.
     */
    public Handler mHandler = new Handler();
    View layEmpty;
    /**
     * Assigned in initRecyclerView; typeResponse, setEmptyView and the error listener all assume
     * it is already set.
     */
    PullToRefreshRecyclerView swipeRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.pull_cates_exam_items, container, false);
        // initView binds the ButterKnife fields and creates the recycler adapter, both of which
        // must exist before rqType's response arrives.
        initView(rootView);
        // initValue, initEvent and initRequest are empty here; the first request is sent from
        // onActivityCreated instead.
        initValue();
        initEvent();
        initRequest();
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clears the search term, then starts the first category load; onCreateView has already
        // created the views and adapter that the response handler touches.
        searchName = "";
        rqType();
    }

    @Override
    public void initView(View rootView) {
        // Must run before ivSearch is used below, because the bound fields are null until then.
        ButterKnife.bind(this, rootView);
        layEmpty = rootView.findViewById(R.id.layEmpty);
        pullListView = (PullToRefreshListView) rootView.findViewById(R.id.lv_listView);
        searchClearEdit = (ClearEditText) rootView.findViewById(R.id.filter_edit);
        searchClearEdit.setHint("请输入体检项目名称:如肝功能");
        // White fill with a 1 dp grey stroke; the stroke width is converted to pixels for the
        // drawable.
        searchClearEdit.setBackgroundDrawable(DrawableFactory.makeStrokeGradientDrawable(Color.WHITE, 0, (int) DensityUtil.fromDpToPx(1), Color.parseColor("#AFAFAF")));

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the emoji edit box is checked and sent; blank input shows a toast and opens
                // no screen.
                if (StringUtil.isNull(etSearchContent.getText().toString())) {
                    ToastFactory.showToast(getActivity(), "请输入搜索内容!");
                } else {
                    {
                        Intent intent = new Intent(getActivity(), ExamSearchActivity.class);
                        // The text is passed under the key searchName for the search activity to
                        // read.
                        intent.putExtra("searchName", etSearchContent.getText().toString());
                        startActivity(intent);
                        KeyBoardUtil.hideKeyBoard(getActivity(), searchClearEdit);
                    }
                }
            }
        });

        // Sets swipeRefreshLayout and adapter, which typeResponse relies on.
        initRecyclerView(rootView);
    }

    @Override
    protected void initValue() {
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initRequest() {
    }

    /**
     * Fills in the placeholder icon and texts on every call, then shows either the placeholder or
     * the refresh container depending on whether any category was parsed. The parameter hides the
     * field of the same name, but typeResponse passes that same list.
     */
    private void setEmptyView(ArrayList<ExamProjectCategoryBean>categoryLists) {
        TextView tvShowInfo1, tvShowInfo2;
        ImageView ivIcon;
        tvShowInfo1 = (TextView) layEmpty.findViewById(R.id.tv_title);
        tvShowInfo2 = (TextView) layEmpty.findViewById(R.id.tv_content);
        ivIcon = (ImageView) layEmpty.findViewById(R.id.iv_image);

        ivIcon.setImageResource(R.drawable.no_project);
        tvShowInfo1.setText("暂无项目解读");
        tvShowInfo2.setText("暂时没有可供查看的项目解读");

        if (categoryLists.isEmpty()) {
            layEmpty.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        } else {
            layEmpty.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置ListView布局
     */
    private void initListView() {
        // Shares categoryLists by reference with the fragment, so the adapter sees each refill.
        mMyAdapter = new MyAdapter(getActivity(), categoryLists);
        pullListView.setAdapter(mMyAdapter);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                rqType();
                // The indicator is closed after a fixed 1000 ms, whether or not the request has
                // answered by then.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullListView.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                rqType();
                // Pull-up does not close the indicator; it only redraws the list 1000 ms after
                // re-requesting.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMyAdapter.notifyDataSetChanged();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Builds the category request once and attaches its listener; rqType calls this lazily on the
     * first load.
     */
    public void initRQs() {
        rq_type = new JsonRequestProxy(getActivity(), PhyItemClassUrl.queryExamSorts());

        JsonRequestProxy.JsonResponseListener listener_type = new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseError(String erroMessage) {
                // On error, both the progress dialog and the refresh spinner are closed and the
                // message is shown; categoryLists is left unchanged.
                hideProgressDialog();
                swipeRefreshLayout.setRefreshing(false);
                ToastFactory.showToast(getActivity(), erroMessage);
                return;
            }

            @Override
            public void onResponseSuccess(String response) {
            }

            @Override
            public void onResponseLocal(String response) {
            }

            // All parsing happens here; onResponseSuccess and onResponseLocal do nothing.
            @Override
            public void onResult(String response) {
                hideProgressDialog();
                typeResponse(response);
            }
        };
        rq_type.setJsonResponseListener(listener_type);
    }

    private void rqType() {
        // The dialog is hidden only by onResult or onResponseError.
        showProgressDialog("加载中...");
        if (null == rq_type) {
            initRQs();
        }
        // Cancels any earlier request on the same proxy before posting again.
        rq_type.cancel();
        // No parameters are sent with the request.
        HashMap<String, String> maps = new HashMap<>();
        rq_type.post(maps);
    }

    /***
     * 解析体检项目分类 结束滑动刷新 以及视图刷新
     */
    private void typeResponse(String result) {
        // Stops the spinner first, so it also stops when getSuccess yields null and nothing else
        // below runs.
        swipeRefreshLayout.setRefreshing(false);
        JSONObject jo = JsonUtil.getSuccess(getActivity(), result);
        if (jo != null) {
            try {
                // Cleared only after jo is non-null, so a null result keeps the previous
                // categories on screen.
                categoryLists.clear();
                JSONArray array = jo.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    String classCode = object.optString("classCode");
                    String className = object.optString("className");
                    JSONArray childList = object.optJSONArray("childList");
                    ExamProjectCategoryBean bean = null;
                    // Only two-character codes start a category. For any other code, bean stays
                    // null and all of that entry's children are dropped; for example, "01" becomes
                    // a category and "015" does not.
                    if (classCode.length() == 2) {
                        bean = new ExamProjectCategoryBean();
                        bean.classCode = classCode;
                        bean.className = className;
                        categoryLists.add(bean);
                    }
                    for (int j = 0; childList != null && j < childList.length(); j++) {
                        JSONObject childObject = childList.getJSONObject(j);
                        String childCode = childObject.optString("classCode");
                        String childName = childObject.optString("className");
                        String picPath = childObject.optString("picPath");
                        // A child is kept only if its code extends the parent's code. Under "01",
                        // the child "0103" is added, while "0201" (different prefix) and "01" (no
                        // extra characters) are skipped.
                        if (bean != null && (childCode.startsWith(classCode)) && (childCode.length() > 2)) {
                            ExamProjectCategoryBean.ExamProjectChildBean sub = new ExamProjectCategoryBean.ExamProjectChildBean();
                            sub.classCode = childCode;
                            sub.className = childName;
                            sub.picPath = picPath;
                            bean.childLists.add(sub);
                            totalLists.add(sub);
                        }
                    }
                }
                // Switches between placeholder and list, then redraws the recycler view from the
                // refilled list.
                setEmptyView(categoryLists);
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                // Parse errors show a toast; categories added before the error stay in the list.
                ToastFactory.showToast(getActivity(), "解析失败");
                e.printStackTrace();
            }

        }
    }

    /**
     * ListView counterpart of MyRecycleAdapter, used by initListView; each row shows a category
     * name above a grid of its children.
     */
    private class MyAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater mInflater;
        private ArrayList<ExamProjectCategoryBean> categoryLists = new ArrayList<>();

        public MyAdapter(Context context, ArrayList<ExamProjectCategoryBean> categoryLists) {
            this.context = context;
            this.categoryLists = categoryLists;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return categoryLists.size();
        }

        @Override
        public ExamProjectCategoryBean getItem(int position) {
            return categoryLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            if (convertView == null) {
                // Inflating with a null parent means the item layout's root layout params are not
                // applied.
                convertView = mInflater.inflate(R.layout.inflate_exam_cates_item, null);
                mViewHolder = new ViewHolder();
                mViewHolder.initViews(convertView);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            final ExamProjectCategoryBean exam = getItem(position);
            mViewHolder.tvCatesName.setText(exam.getClassName());
            ArrayList<ExamProjectCategoryBean.ExamProjectChildBean> childs = exam.getChildLists();
            // A new GridAdapter is built on every bind, including for recycled rows, so the grid
            // always matches the category now shown.
            GridAdapter mGridAdapter = new GridAdapter(getActivity(), childs);
            mViewHolder.gridView.setAdapter(mGridAdapter);

            return convertView;

        }

        private class ViewHolder {
            private TextView tvCatesName;
            private GridView gridView;

            private void initViews(View view) {
                tvCatesName = (TextView) view.findViewById(R.id.tvCatesName);
                gridView = (GridView) view.findViewById(R.id.gridView);
            }
        }

    }

    /**
     * Shows one category's children as icon tiles; a click on a tile opens that child's project
     * list.
     */
    private class GridAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater mInflater;
        private ArrayList<ExamProjectCategoryBean.ExamProjectChildBean> childLists = new ArrayList<>();

        public GridAdapter(Context context, ArrayList<ExamProjectCategoryBean.ExamProjectChildBean> childLists) {
            this.context = context;
            this.childLists = childLists;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return childLists.size();
        }

        @Override
        public ExamProjectCategoryBean.ExamProjectChildBean getItem(int position) {
            return childLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.inflate_exam_child_item, null);
                mViewHolder = new ViewHolder();
                mViewHolder.initViews(convertView);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            final ExamProjectCategoryBean.ExamProjectChildBean childBean = getItem(position);
            mViewHolder.tvIconName.setText(childBean.getClassName());
            // With no picture path the icon is cleared, so a recycled tile does not keep the
            // previous child's image.
            if (!StringUtil.isNull(childBean.getPicPath())) {
                ImageLoader.displayImage(childBean.getPicPath(), mViewHolder.ivIcon, ImageLoader.getCommon());
            } else {
                mViewHolder.ivIcon.setImageDrawable(null);
            }

            // The listener is set again on each bind, so a recycled tile opens the child it now
            // shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ProjectListsActivity.class);
                    // The child's code and name are passed to the project list screen under these
                    // two keys.
                    intent.putExtra("physicalItemClass", childBean.classCode);
                    intent.putExtra("physicalClassName", childBean.className);
                    startActivity(intent);
                }
            });

            return convertView;

        }

        private class ViewHolder {
            private TextView tvIconName;
            private ImageView ivIcon;

            private void initViews(View v) {
                ivIcon = (ImageView) v.findViewById(R.id.ivIcon);
                tvIconName = (TextView) v.findViewById(R.id.tvIconName);
            }
        }

    }

    private void initRecyclerView(View rootView) {
        // The layout supplies both the recycler view and its pull-to-refresh wrapper.
        swipeRefreshLayout = (PullToRefreshRecyclerView) rootView.findViewById(R.id.swipeRefreshLayout);
        adapter = new MyRecycleAdapter();
        swipeRefreshLayout.getRecyclerView().setAdapter(adapter);
        // 设置下拉进度的主题颜色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // 设置下拉刷新的按钮的偏移量
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        swipeRefreshLayout.setOnPullCallBack(new PullToRefreshRecyclerView.OnPullCallBack() {
            @Override
            public void onPullUp() {
                // Pull-up turns the spinner on explicitly, while pull-down only calls rqType; in
                // both cases typeResponse or the error listener turns it off.
                swipeRefreshLayout.setRefreshing(true);
                rqType();
            }

            @Override
            public void onPullDown() {
                rqType();
            }
        });
    }

    /**
     * Reads the fragment's categoryLists directly, so the notifyDataSetChanged call after
     * typeResponse's refill is all it needs.
     */
    private class MyRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Uses the same row layout as MyAdapter, inflated without a parent.
            View view = getActivity().getLayoutInflater().inflate(R.layout.inflate_exam_cates_item, null);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder myHolder = (MyViewHolder) holder;
            final ExamProjectCategoryBean exam = categoryLists.get(position);
            myHolder.tvCatesName.setText(exam.getClassName());
            ArrayList<ExamProjectCategoryBean.ExamProjectChildBean> childs = exam.getChildLists();
            // As in MyAdapter, each bind creates a fresh grid adapter for the category's children.
            GridAdapter mGridAdapter = new GridAdapter(getActivity(), childs);
            myHolder.gridView.setAdapter(mGridAdapter);
        }

        @Override
        public int getItemCount() {
            return categoryLists.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            private TextView tvCatesName;
            private GridView gridView;

            public MyViewHolder(View itemView) {
                super(itemView);
                tvCatesName = (TextView) itemView.findViewById(R.id.tvCatesName);
                gridView = (GridView) itemView.findViewById(R.id.gridView);
            }
        }
    }

    @Override
    public String getTitle() {
        // Title text supplied to the base fragment.
        return "项目解读";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the search box whenever the fragment resumes, for example on returning from the
        // search screen.
        etSearchContent.setText("");
    }

}
