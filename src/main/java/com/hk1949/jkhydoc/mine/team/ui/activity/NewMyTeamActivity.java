/*
 * Shows the signed-in doctor's team: it fetches the team from the server, lists its members, and
 * offers to dissolve the team (for the leader) or to leave it (for anyone else). onCreate binds
 * the views, registers on the event bus, builds the three request proxies in initRequest and then
 * fires the first query, so initRequest must run before any rq* method. The query callback sets
 * doctorTeam, doctors and isOwner, which the item click, the exit button and the quit request read
 * later. A pull-down, a RefreshTeam event, a successful quit, or a RESULT_OK from the member or
 * dissolve screens each run the query again.
 */
package com.hk1949.jkhydoc.mine.team.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.event.RefreshTeam;
import com.hk1949.jkhydoc.factory.DialogFactory;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.mysign.data.model.DoctorBean;
import com.hk1949.jkhydoc.mine.team.data.model.DoctorTeamBean;
import com.hk1949.jkhydoc.mine.team.data.net.DoctorTeamURL;
import com.hk1949.jkhydoc.mine.team.ui.adapter.MyTeamAdapter;
import com.hk1949.jkhydoc.patient.ui.activity.DeptTeamActivity;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.WRDialog;
import com.hk1949.request.JsonRequestProxy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的医生团队
 */
public class NewMyTeamActivity extends BaseActivity {

    /**
     * Views filled in by ButterKnife.bind(this) in onCreate; they are null before that call.
     */
    @BindView(R.id.ct_title)
    CommonTitle ctTitle;
    @BindView(R.id.listview)
    PullToRefreshListView listview;
    @BindView(R.id.btn_exit_team)
    Button btnExitTeam;
    @BindView(R.id.lay_my_team)
    LinearLayout layMyTeam;
    @BindView(R.id.btn_add)
    Button btnAdd;
    @BindView(R.id.layout_empty)
    LinearLayout layoutEmpty;

    /**
     * Request proxies created once in initRequest; each rq* method cancels any pending call on its
     * proxy before sending a new one.
     */
    private JsonRequestProxy rq_query;
    private JsonRequestProxy rq_dissolve;
    private JsonRequestProxy rq_quit;

    /**
     * Members shown in the list; replaced by the team's member list after each successful query,
     * and indexed by the item click handler.
     */
    private List<DoctorBean> doctors = new ArrayList<>();
    /**
     * First team returned by the last successful query, or null when the server returned none; the
     * item click and rqQuitTeam read its leader.
     */
    private DoctorTeamBean doctorTeam;

    private int pageNo = 1;
    private int pageCount = 1000;

    private MyTeamAdapter myTeamAdapter;

    /**
     * Request codes for startActivityForResult; onActivityResult queries the team again when
     * either screen returns RESULT_OK.
     */
    private static final int DISSOLVE_SUCCESS = 0x06;
    private static final int MOVE_OUT_SUCCESS = 0x07;
    /**
     * True when the signed-in doctor leads the loaded team; onViewClicked uses it to choose
     * between the dissolve and quit dialogs.
     */
    private boolean isOwner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_my_team);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so RefreshTeam events reach
        // onEventMainThread only while the activity exists.
        EventBus.getDefault().register(this);
        initView();
        initValue();
        initEvent();
        // initRequest builds rq_query, so it has to come before the first rqQuery call on the next
        // line.
        initRequest();
        rqQuery();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initValue() {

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

        // Only pull-down does anything: it reloads the whole team, while pull-up is left empty.
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                rqQuery();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), TeamDoctorInfoActivity.class);
                // The pull-to-refresh list counts its header row as position 0, so the tapped
                // position is shifted down by one: position 1 opens doctors.get(0).
                intent.putExtra("doctor_choose", (Serializable) doctors.get(position - 1));
                intent.putExtra("doctor_team_owner", doctorTeam.getTeamLeader());
                // Started for a result so that, when the member screen returns RESULT_OK,
                // onActivityResult reloads the team.
                startActivityForResult(intent, MOVE_OUT_SUCCESS);
            }
        });
    }

    @Override
    protected void initRequest() {
        // The URL is built once from the doctor id and token read at this point, and every later
        // query reuses it.
        rq_query = new JsonRequestProxy(DoctorTeamURL.queryDoctorTeamURL(mUserManager.getDoctorIdNo(), mUserManager.getToken(getActivity())));
        rq_query.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String jsonString) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                // The progress dialog and the list's refresh indicator are both closed on failure;
                // otherwise the pull-down indicator would keep spinning.
                hideProgressDialog();
                listview.onRefreshComplete();
                // Falls back to a generic network message when the error text is empty.
                ToastFactory.showToast(getActivity(), StringUtil.isNull(erroMessage) ? "网络不好，请重试！" : erroMessage);
            }

            @Override
            public void onResponseLocal(String localData) {

            }

            @Override
            public void onResult(String jsonString) {
                hideProgressDialog();
                listview.onRefreshComplete();

                // The reply counts as a success only when its result field equals "success"; any
                // other value, including a missing one, goes to the final else branch.
                if ("success".equals(mDataParser.getValue(jsonString, "result", String.class))) {
                    String data = mDataParser.getValue(jsonString, "data", String.class);
                    List<DoctorTeamBean> doctorTeams = mDataParser.parseList(data, DoctorTeamBean.class);
                    // Cleared first, so a reply with no teams leaves doctorTeam null rather than
                    // keeping the previously loaded team.
                    doctorTeam = null;
                    if (doctorTeams != null && doctorTeams.size() > 0) {
                        // Only the first team in the list is used; any further teams are ignored.
                        doctorTeam = doctorTeams.get(0);

                        // A team with no members shows the empty layout, the same as having no
                        // team at all.
                        if (doctorTeam != null && doctorTeam.getTeamMembers() != null && doctorTeam.getTeamMembers().size() > 0) {
                            layMyTeam.setVisibility(View.VISIBLE);
                            layoutEmpty.setVisibility(View.GONE);
                            doctors = doctorTeam.getTeamMembers();
                            // The exit button is shown by default and hidden below only for a
                            // leader who is the team's only member.
                            btnExitTeam.setVisibility(View.VISIBLE);
                            // Comparing the leader's id with the signed-in doctor's id decides
                            // what the button offers: the leader dissolves, anyone else quits.
                            if (doctorTeam.getTeamLeader().getDoctorIdNo() == mUserManager.getDoctorIdNo()) {
                                // A member list of exactly one (the leader alone) hides the
                                // button, but its text and isOwner are still set.
                                if (doctorTeam.getTeamMembers().size() == 1)
                                    btnExitTeam.setVisibility(View.GONE);
                                btnExitTeam.setText("解散团队");
                                isOwner = true;
                            } else {
                                btnExitTeam.setText("退出团队");
                                isOwner = false;
                            }
                            // A new adapter is built from the whole team on every successful query
                            // and attached again in initListView, so the list shows the latest
                            // reply.
                            myTeamAdapter = new MyTeamAdapter(getActivity(), doctorTeam, mUserManager.getDoctorIdNo());
                            initListView();
                        } else {
                            layMyTeam.setVisibility(View.GONE);
                            layoutEmpty.setVisibility(View.VISIBLE);
                        }
                    } else {
                        layMyTeam.setVisibility(View.GONE);
                        layoutEmpty.setVisibility(View.VISIBLE);
                    }

                } else {
                    // When the server reports failure, both the team layout and the empty layout
                    // are hidden, and the server's message is shown if it has one.
                    layMyTeam.setVisibility(View.GONE);
                    layoutEmpty.setVisibility(View.GONE);
                    String message = mDataParser.getValue(jsonString, "message", String.class);
                    ToastFactory.showToast(getActivity(), StringUtil.isNull(message) ? "网络异常，请重试！" : message);
                }
            }
        });

        // The dissolve URL also carries the doctor id and token fixed at creation.
        rq_dissolve = new JsonRequestProxy(DoctorTeamURL.dissolveDoctorTeamURL(mUserManager.getDoctorIdNo(), mUserManager.getToken(getActivity())));
        rq_dissolve.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String jsonString) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), "网络异常，请重试");
            }

            @Override
            public void onResponseLocal(String localData) {

            }

            @Override
            public void onResult(String jsonString) {
                hideProgressDialog();

                if ("success".equals(mDataParser.getValue(jsonString, "result", String.class))) {
                    // On success the dissolve result screen opens for a result; its RESULT_OK
                    // triggers a reload in onActivityResult.
                    Intent intent = new Intent(getActivity(), DissolveSuccessActivity.class);
                    startActivityForResult(intent, DISSOLVE_SUCCESS);
                } else {
                    String message = mDataParser.getValue(jsonString, "message", String.class);
                    ToastFactory.showToast(getActivity(), StringUtil.isNull(message) ? "解散失败，请重试" : message);
                }
            }
        });

        // Only the token goes into the quit URL; the leader and member ids travel in the POST body
        // that rqQuitTeam builds.
        rq_quit = new JsonRequestProxy(DoctorTeamURL.quitDoctorTeamURL(mUserManager.getToken(getActivity())));
        rq_quit.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String jsonString) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), "网络异常，请重试");
            }

            @Override
            public void onResponseLocal(String localData) {

            }

            @Override
            public void onResult(String jsonString) {
                hideProgressDialog();

                if ("success".equals(mDataParser.getValue(jsonString, "result", String.class))) {
                    ToastFactory.showToast(getActivity(), "退出成功");
                    // After leaving, the team is queried again so the screen shows whatever the
                    // server now returns.
                    rqQuery();
                } else {
                    String message = mDataParser.getValue(jsonString, "message", String.class);
                    ToastFactory.showToast(getActivity(), StringUtil.isNull(message) ? "退出失败，请重试" : message);
                }
            }
        });
    }

    /**
     * Attaches the adapter built in the query callback; called after each successful query that
     * returns members.
     */
    private void initListView() {
        listview.setAdapter(myTeamAdapter);
    }

    /**
     * 查询团队
     */
    private void rqQuery() {
        showProgressDialog("加载中");
        // Shows the progress dialog, which every query callback closes, then cancels any pending
        // query before sending a new GET.
        rq_query.cancel();
        rq_query.get();
    }

    /**
     * 解散团队
     */
    private void rqDissolveTeam() {
        // Same pattern as rqQuery; dissolving needs no body because the URL already names the
        // doctor.
        showProgressDialog("加载中");
        rq_dissolve.cancel();
        rq_dissolve.get();
    }

    /**
     * 退出团队
     */
    private void rqQuitTeam() {
        // Does nothing when no team is loaded, because the body needs the leader's id.
        if (doctorTeam != null) {
            showProgressDialog("加载中");
            rq_quit.cancel();
            JSONObject params = new JSONObject();
            try {
                // The body names the team by its leader's id and the leaving doctor by the
                // signed-in id.
                params.put("doctorIdNo", doctorTeam.getTeamLeader().getDoctorIdNo());
                params.put("subDoctorId", mUserManager.getDoctorIdNo());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            rq_quit.post(params);
        }
    }

    /**
     * Delivered on the main thread because the reload touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshTeam refreshTeam) {
        rqQuery();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both buttons share this handler and are told apart by view id.
     */
    @OnClick({R.id.btn_exit_team, R.id.btn_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_exit_team:
                if (isOwner) {
                    //是团队拥有者
                    showDissolveTeam();
                } else {
                    //不是拥有者
                    showQuitTeam();
                }
                break;
            case R.id.btn_add:
                Intent intent = new Intent(getActivity(), DeptTeamActivity.class);
                // Opens the department team screen with key_flag "1" without asking for a result,
                // so returning from it does not by itself reload this list.
                intent.putExtra("key_flag", "1");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancel, leaves the list unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == DISSOLVE_SUCCESS || requestCode == MOVE_OUT_SUCCESS)
                rqQuery();
        }
    }

    /**
     * 显示解散团队
     */
    public void showDissolveTeam() {
        // Cancel only closes the dialog; confirm sends the dissolve request, whose success opens
        // DissolveSuccessActivity.
        final WRDialog dialog = DialogFactory.showNormalDialog(getActivity(),
                "解散团队", "是否确定解散医生团队？");
        dialog.setChoiceOneButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setChoiceTwoListener("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rqDissolveTeam();
                dialog.dismiss();
            }
        });
    }

    /**
     * 显示退出团队
     */
    public void showQuitTeam() {
        // Same dialog layout as showDissolveTeam, but confirm sends the quit request.
        final WRDialog dialog = DialogFactory.showNormalDialog(getActivity(),
                "退出团队", "是否确定退出该医生团队？");
        dialog.setChoiceOneButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setChoiceTwoListener("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rqQuitTeam();
                dialog.dismiss();
            }
        });
    }

}
