/*
 * Lists the doctors on the current user's team in a pull-to-refresh list, and lets the user open a
 * doctor's details or share a team invitation link. A single JsonRequestProxy, built from the
 * user's token, posts an empty query. Its onResult replaces the contents of the shared doctors
 * list, which the adapter reads directly, so the adapter is notified after each replacement.
 * onCreate must run initValue before initListView, because the list view is given the adapter
 * created there.
 */
package com.hk1949.jkhydoc.mine.team.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.data.net.DoctorUrl;
import com.hk1949.jkhydoc.home.mysign.data.model.DoctorBean;
import com.hk1949.jkhydoc.mine.doctorbasicinfo.data.net.InvitePatientUrl;
import com.hk1949.jkhydoc.mine.team.ui.adapter.MyTeamAdapter;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.request.JsonRequestProxy;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyTeamActivity extends BaseActivity {
    private CommonTitle commonTitle;
    private PullToRefreshListView pullListView;
    private View layoutEmpty;
    private Button btnAdd;

    private MyTeamAdapter myTeamAdapter;
    /**
     * Shared with myTeamAdapter. It is cleared and refilled in place rather than replaced, so the
     * adapter keeps seeing the same list.
     */
    private ArrayList<DoctorBean> doctors = new ArrayList<>();
    private int pageNo = 1;
    private int pageCount = 1000;
    private JsonRequestProxy rq_query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team);

        initView();
        initValue();
        initListView();
        initEvent();
        initRequest();

        // Loads the team once on open; later loads come from the pull gestures.
        rqQuery();
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        pullListView = (PullToRefreshListView) findViewById(R.id.listview);
        layoutEmpty = findViewById(R.id.layout_empty);

        ImageView iv_img = (ImageView) layoutEmpty.findViewById(R.id.iv_image);
        TextView tv_title = (TextView) layoutEmpty.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) layoutEmpty.findViewById(R.id.tv_content);
        btnAdd = (Button) layoutEmpty.findViewById(R.id.btn_add);

        iv_img.setImageResource(R.drawable.p_no_team);
        tv_title.setText("暂无团队");
        tv_content.setText("创建医生团队，为患者提供更加优质的服务");

        // The empty layout's add button stays hidden. The empty view appears whenever the adapter
        // has no doctors.
        btnAdd.setVisibility(View.GONE);
        pullListView.setEmptyView(layoutEmpty);
    }

    @Override
    protected void initValue() {
        myTeamAdapter = new MyTeamAdapter(getActivity(), doctors);
    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                share();
            }
        });

        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), MyTeamDetailInfoActivity.class);
                // The index into doctors is the smaller of position and row id; for example,
                // position 2 with id 1 opens doctors.get(1).
                int p = Math.min(position, (int) id);
                // The cast needs DoctorBean to be Serializable at runtime; otherwise it throws
                // ClassCastException.
                intent.putExtra(MyTeamDetailInfoActivity.KEY_DOCTOR, (Serializable) doctors.get(p));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initRequest() {
        // The token is read once here, so the URL keeps that token for every later post through
        // this proxy.
        rq_query = new JsonRequestProxy(DoctorUrl.queryTeamDoctors(mUserManager.getToken(getActivity())));
        rq_query.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                // Falls back to a generic retry message when the server gives none, and stops the
                // refresh indicator so the list does not stay in its loading state.
                ToastFactory.showToast(getActivity(), StringUtil.isNull(erroMessage) ?
                        "网络不好，请重试！" : erroMessage);
                pullListView.onRefreshComplete();
            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResult(String response) {
                String result =
                        mDataParser.getValue(response, "result", String.class);

                // The indicator stops on every result, before the success check, so failed results
                // also end the pull.
                pullListView.onRefreshComplete();
                // Any result other than "success" leaves the current list as it is.
                if ("success".equals(result)) {
                    String data =
                            mDataParser.getValue(response, "data", String.class);
                    String objectList =
                            mDataParser.getValue(data, "objectList", String.class);

                    // Because the list is cleared before parsing, a success with a null list
                    // leaves doctors empty, which shows the empty view.
                    doctors.clear();
                    List<DoctorBean> teams = mDataParser.parseList(objectList, DoctorBean.class);

                    if (teams != null) {
                        doctors.addAll(teams);
                    }
                    myTeamAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initListView() {
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Both pull directions call rqQuery, which fetches and replaces the whole list.
                pageNo = 1;
                rqQuery();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                rqQuery();
            }
        });

        pullListView.setAdapter(myTeamAdapter);
    }

    private void rqQuery() {
        // Builds the proxy if it does not exist yet; otherwise it cancels the previous request
        // before posting again.
        if (rq_query == null) {
            initRequest();
        } else {
            rq_query.cancel();
        }

        // The body is an empty JSON object; the only caller-specific value sent is the token in
        // the URL.
        JSONObject json = new JSONObject();

        rq_query.post(json);
    }

    /**
     * Opens a share board for six platforms. The invite link is built from the doctor's id, and
     * the title and description use the user's name at the moment a platform is picked.
     */
    private void share() {
        final String shareURL =
                InvitePatientUrl.invitePatientDetail(mUserManager.getDoctorIdNo());

        new ShareAction(getActivity())
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        UMWeb umWeb = new UMWeb(shareURL);
                        umWeb.setTitle(mUserManager.getPersonName() + "的团队");
                        umWeb.setDescription(mUserManager.getPersonName() + "邀请你加入我的团队");

                        // A second ShareAction carries the web link and sends it to the single
                        // platform picked on the board.
                        new ShareAction(getActivity()).withMedia(umWeb)
                                .setPlatform(share_media)
                                .share();
                    }
                }).open();
    }
}
