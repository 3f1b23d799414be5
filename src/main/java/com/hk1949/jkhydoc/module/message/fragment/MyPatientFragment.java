/*
 * Shows the doctor's patient list inside the inherited contact-list screen. initView hides the
 * title and search bar and adds a header with new-patient and group rows. It then calls iniRQ,
 * which builds the patient request and fires it through rqPatient. A successful reply is parsed
 * into Person objects, and each becomes an EaseUser keyed by patient id and handed to the list.
 * setUpView then wires row taps to the patient detail screen, using the row number stored in each
 * EaseUser as an index into patientList.
 */
package com.hk1949.jkhydoc.module.message.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.hk1949.baselib.dataparse.DataParser;
import com.hk1949.baselib.dataparse.DataParserFactory;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.mysign.ui.activity.PatientDetailInfoActivity2;
import com.hk1949.jkhydoc.im.IM;
import com.hk1949.jkhydoc.im.IMFactoryProxy;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.module.message.activity.PatientGroupListActivity;
import com.hk1949.jkhydoc.module.message.db.InviteMessgeDao;
import com.hk1949.jkhydoc.url.URL;
import com.hk1949.jkhydoc.user.UserManager;
import com.hk1949.jkhydoc.utils.AgeUtil;
import com.hk1949.jkhydoc.utils.DateUtil;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.request.JsonRequestProxy;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseContactListFragment;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

// 我的患者列表
public class MyPatientFragment extends EaseContactListFragment implements
        View.OnClickListener {
    private InviteMessgeDao inviteMessgeDao;
    private IM mIMProxy;
    protected DataParser mDataParser;
    JsonRequestProxy rq_myPatient;
    /**
     * Last parsed patients; each EaseUser's number is an index into this list, so it must stay the
     * list the map was built from.
     */
    private List<Person> patientList;
    /**
     * Display entries keyed by the patient id as text; a repeated id overwrites the earlier entry,
     * so the map can hold fewer rows than patientList.
     */
    private Map<String, EaseUser> mPatient = new Hashtable<String, EaseUser>();
    public UserManager mUserManager;

    @Override
    protected void initView() {
        super.initView();
        // 添加新患者、分组入口
        View headerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.item_contact_list_header_patient, null);
        headerView.findViewById(R.id.re_new_patient).setOnClickListener(this);
        headerView.findViewById(R.id.re_group).setOnClickListener(this);
        listView.addHeaderView(headerView);

        titleBar.setVisibility(View.GONE);
        getView().findViewById(R.id.search_bar_view)
                .setVisibility(View.GONE);
        registerForContextMenu(listView);
        // The user manager and parser must be set before iniRQ, since the request URL needs the
        // token and the response handler uses the parser.
        mUserManager = UserManager.getInstance(getActivity());
        mDataParser = DataParserFactory.getDataParser();
        mIMProxy = IMFactoryProxy.getInstance().getIMProxy(getActivity());
        iniRQ();

    }

    private void iniRQ() {
        rq_myPatient = new JsonRequestProxy(URL.getMyPatientList(mUserManager
                .getToken(getActivity())));
        rq_myPatient.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {

            @Override
            public void onResult(String response) {
                // Only a reply whose result field is "success" is handled; objectList is read from
                // inside the data field, and an empty objectList leaves the previous rows on
                // screen.
                if ("success".equals(mDataParser.getValue(response, "result",
                        String.class))) {
                    String arrStr = mDataParser.getValue(response, "data",
                            String.class);
                    String objectList = mDataParser.getValue(arrStr,
                            "objectList", String.class);
                    if (!StringUtil.isEmpty(objectList)) {
                        patientList = mDataParser.parseList(objectList,
                                Person.class);
                        // Clearing before refilling drops patients that are no longer in the
                        // reply.
                        mPatient.clear();
                        for (int i = 0; i < patientList.size(); i++) {
                            Person person = patientList.get(i);
                            EaseUser easeUser = new EaseUser(person
                                    .getPersonName());
                            easeUser.setAvatar(person.getPicPath());
                            easeUser.setUserInfo("服务到期："
                                    + DateUtil.getFormatDate(
                                    person.getServiceEndDate(),
                                    "yyyy-MM-dd"));
                            // Builds text of two spaces, the age, 岁, two spaces and the sex.
                            easeUser.setSexAndAge("  "
                                    + AgeUtil.getAge(person
                                    .getDateOfBirth()) + "岁" + "  "
                                    + person.getSex());
                            // Stores index i so a tap can look the Person back up in patientList.
                            easeUser.setNumber(i);
                            easeUser.setPersonId(person.getPersonIdNo() + "");
                            mPatient.put(person.getPersonIdNo() + "", easeUser);
                        }
                        // Passes the map to the inherited list and re-runs setUpView, which also
                        // re-installs the tap handler below.
                        setContactsMap(mPatient);
                        setUpView();
                    }

                }
            }

            @Override
            public void onResponseSuccess(String response) {
            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                // Reports the failure in a toast; the rows already shown are left as they were.
                ToastFactory.showToast(getActivity(), erroMessage, "请求失败!");
            }
        });
        rqPatient();
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        // 进入患者详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                try {
                    // The header row added in initView carries no data, so getItemAtPosition
                    // returns null for it and the null check ignores the tap.
                    EaseUser toChatUser = (EaseUser) listView
                            .getItemAtPosition(position);
                    if (toChatUser != null && toChatUser.getUserInfo() != null) {
                        Intent intent = new Intent(getActivity(),
                                PatientDetailInfoActivity2.class);
                        // The id is taken from patientList through the stored index, not from the
                        // EaseUser itself.
                        intent.putExtra(
                                "key_person_id",
                                patientList.get(toChatUser.getNumber())
                                        .getPersonIdNo());
                        startActivity(intent);
                    }

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void rqPatient() {
        // Cancels any request still running on this proxy before posting again.
        rq_myPatient.cancel();
        HashMap<String, String> maps = new HashMap<String, String>();
        // Asks for page 1 with a page size of 999, so the whole list is expected in one reply.
        maps.put("pageCount", 999 + "");
        maps.put("pageNo", 1 + "");
        rq_myPatient.post(maps);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        // Only the group row is handled; any other id, including the new-patient row, reaches the
        // default branch.
        switch (v.getId()) {
            case R.id.re_group:
                startActivity(new Intent(getActivity(), PatientGroupListActivity.class));
                break;
            default:
                break;
        }
    }
}
