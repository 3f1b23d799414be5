/*
 * Shows a list of the doctor's services handed in at creation, opens a service's detail screen on
 * click, and deletes a service once the user confirms in a dialog. newInstance stores the list in
 * the fragment arguments. onCreateView then runs the init steps, which read that list back and
 * give the same list object to ServiceAdapter, so adapter positions index straight into
 * myServices. One JsonRequestProxy is built up front and reused for every delete, and a "success"
 * result is announced as a RefreshService event on EventBus.
 */
package com.hk1949.jkhydoc.mine.service.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseFragment;
import com.hk1949.jkhydoc.event.RefreshService;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.mysign.data.net.PrivateServiceUrl;
import com.hk1949.jkhydoc.mine.service.data.model.MyService;
import com.hk1949.jkhydoc.mine.service.ui.activity.AddDoctorServiceActivity;
import com.hk1949.jkhydoc.mine.service.ui.activity.ServiceDetailInfoActivity;
import com.hk1949.jkhydoc.mine.service.ui.adapter.ServiceAdapter;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.NormalDialog;
import com.hk1949.request.JsonRequestProxy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ServiceFragment extends BaseFragment {
    private static final String KEY_SERVICES = "key_services";
    private LinearLayout layoutEmpty;
    private ListView listDoctorService;
    private ImageView ivEmptyPic;
    private TextView tvEmptyTitle;
    private TextView tvEmptyContent;
    private TextView tvEmptyAdd;

    private ServiceAdapter mMyPrivateDoctorAdapter;

    private JsonRequestProxy rq_delete;

    private List<MyService> myServices = new ArrayList<>();

    /**
     * The list is cast to Serializable, so the caller must pass a serializable List such as
     * ArrayList, or the cast throws ClassCastException.
     */
    public static ServiceFragment newInstance(List<MyService> services) {
        ServiceFragment serviceFragment = new ServiceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_SERVICES, (Serializable) services);
        serviceFragment.setArguments(bundle);

        return serviceFragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doctor_service_item, container, false);
        // The order matters: initValue needs listDoctorService from initView, and initEvent needs
        // the adapter that initValue creates.
        initView(view);
        initValue();
        initEvent();
        initRequest();
        return view;

    }

    @Override
    protected void initView(View rootView) {
        listDoctorService = (ListView) rootView.findViewById(R.id.list_doctor);
        layoutEmpty = (LinearLayout) rootView.findViewById(R.id.layout_empty);
        ivEmptyPic = (ImageView) rootView.findViewById(R.id.iv_empty_pic);
        tvEmptyTitle = (TextView) rootView.findViewById(R.id.tv_empty_title);
        tvEmptyContent = (TextView) rootView.findViewById(R.id.tv_empty_content);
        tvEmptyAdd = (TextView) rootView.findViewById(R.id.tv_empty_add);

        // Fills the empty-state panel with a picture, a title and a prompt; tvEmptyAdd in that
        // panel opens the add-service screen wired in initEvent.
        ivEmptyPic.setImageResource(R.drawable.pic_no_patient);
        tvEmptyTitle.setText("暂无该类型服务");
        tvEmptyContent.setText("您还没有该类型服务，请先去添加");
    }

    @Override
    protected void initValue() {
        // The fragment must be created through newInstance; without arguments getArguments()
        // returns null and this line throws.
        myServices = (List<MyService>) getArguments().getSerializable(KEY_SERVICES);
        mMyPrivateDoctorAdapter = new ServiceAdapter(getActivity(), myServices);
        listDoctorService.setAdapter(mMyPrivateDoctorAdapter);

    }

    @Override
    protected void initEvent() {
        mMyPrivateDoctorAdapter.setOnItemClickListener(new ServiceAdapter.OnItemClickListener() {
            @Override
            public void click(int position) {
                // The adapter holds this same list, so its position indexes myServices directly;
                // the id goes under the extra key kay_serviceIdNo as written.
                Intent intent = new Intent(getActivity(), ServiceDetailInfoActivity.class);
                intent.putExtra("kay_serviceIdNo", myServices.get(position).getServiceIdNo());
                startActivity(intent);
            }

            @Override
            public void delete(int position) {
                // The id is turned into a String by concatenation, because showDeleteDialog and
                // rqDelete take it as a String.
                showDeleteDialog(myServices.get(position).getServiceIdNo() + "");
            }
        });

        tvEmptyAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddDoctorServiceActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initRequest() {
        //删除服务
        rq_delete = new JsonRequestProxy(PrivateServiceUrl.deleteServiceBySerId("", mUserManager.getToken(getActivity())));
        // The URL set above carries no service id; rqDelete rebuilds it from the chosen id before
        // each post, so this single proxy serves every delete.
        rq_delete.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                // Closes the progress dialog opened by rqDelete and shows the server message, or a
                // network retry text when StringUtil.isNull flags the message.
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), StringUtil.isNull(erroMessage) ? "网络不好，请重试！" : erroMessage);
            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResult(String response) {
                // The delete outcome is handled here, not in onResponseSuccess, which does
                // nothing.
                deleteResponse(response);
            }

            private void deleteResponse(String response) {
                hideProgressDialog();
                // Only a result field equal to "success" counts; any other value just closes the
                // progress dialog. myServices is not edited here, and the refresh is signalled
                // only through the event.
                String result = mDataParser.getValue(response, "result", String.class);
                if ("success".equals(result)) {
                    Toast.makeText(getActivity(), "删除服务成功", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new RefreshService());
                }
            }
        });
    }

    /**
     * Only the confirm button sends the request, after dismissing the dialog; cancel only
     * dismisses it.
     */
    private void showDeleteDialog(final String id) {
        final NormalDialog dialog = new NormalDialog(getActivity(), R.style.dialog_warn);
        dialog.setTextViewContent("确认删除该服务吗？");
        dialog.setChoiceTwoListener("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                rqDelete(id);
            }
        });
        dialog.setChoiceOneButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void rqDelete(String id) {
        // The progress dialog opened here is closed by deleteResponse or by onResponseError.
        showProgressDialog("正在删除");
        rq_delete.setURL(PrivateServiceUrl.deleteServiceBySerId(id, mUserManager.getToken(getActivity())));
        rq_delete.post();
    }
}
