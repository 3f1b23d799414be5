/*
 * Shows a health-education item, a questionnaire or a patient's questionnaire record in a WebView,
 * and lets the doctor forward, share, collect or discuss it. onCreate checks the launch extras,
 * then calls initView, initValue, initEvent and initRequest in that order. The extras decide both
 * the page URL and which bottom button and title-bar control appear. The right title control and
 * the send button then lead to one of several paths: sharing to social platforms, collecting
 * through a requester, opening a chat, opening the record list, returning a result to the caller,
 * or opening group sending.
 */
package com.hk1949.jkhydoc.home.healtheducation.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.event.RefreshPlan;
import com.hk1949.jkhydoc.home.healtheducation.business.request.HealthEducationRequester;
import com.hk1949.jkhydoc.home.healtheducation.business.response.OnCollectEducationByTempletListener;
import com.hk1949.jkhydoc.home.healtheducation.data.model.Education;
import com.hk1949.jkhydoc.home.healtheducation.data.net.EducationUrl;
import com.hk1949.jkhydoc.home.question.business.request.QuestionRequester;
import com.hk1949.jkhydoc.home.question.business.response.OnCollectQuestionListener;
import com.hk1949.jkhydoc.home.question.data.model.Question;
import com.hk1949.jkhydoc.home.question.data.model.QuestionRecord;
import com.hk1949.jkhydoc.home.question.data.net.QuestionUrl;
import com.hk1949.jkhydoc.home.question.ui.activity.DoctorAllQuestionRecordListActivity;
import com.hk1949.jkhydoc.im.IM;
import com.hk1949.jkhydoc.im.IMFactoryProxy;
import com.hk1949.jkhydoc.im.IMUtil;
import com.hk1949.jkhydoc.module.message.activity.GroupSendActivity;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.ScreenUtil;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Detail screen that receives its content object and display flags only through Intent extras, all
 * read once in getAndVerifyLaunchParams.
 */
public class EducationOrQuestionDetailActivity extends BaseActivity {

    public static final String KEY_EDUCATION = "key_education";
    public static final String KEY_QUESTION = "key_question";
    public static final String KEY_QUESTION_RECORD = "key_question_record";
    public static final String KEY_IS_FROM_MESSAGE = "key_is_from_message";
    public static final String KEY_NOT_SHOW_BTN = "key_not_show_btn";

    /**
     * The same string is both the name of the extra read into getType and the value that extra
     * must hold to turn on share mode.
     */
    public static final String KEY_HEALTH_EDUCATION = "HEALTH_EDUCATION";//传入的类型，等于type时右上角显示分享
    public static final String KEY_NOT_ADD = "KEY_NOT_add";//是否显示添加按钮

    /**
     * Nothing shown here reassigns this field, so share mode depends only on the caller passing
     * this constant as the extra's value.
     */
    public String type = KEY_HEALTH_EDUCATION;

    private CommonTitle commonTitle;
    private Button btnSend;
    private WebView wvEducationDetail;
    private WebSettings webSettings;

    private Education.MyAndSysEducation education;
    private Question question;
    private QuestionRecord questionRecord;
    private boolean isFromMsg;
    private boolean isNotShowBtn; //是否不显示底部的按钮
    private boolean notAdd; //是否显示添加按钮
    private QuestionRequester questionRequester;
    private HealthEducationRequester healthEducationRequester;
    private IM mIMProxy;
    /**
     * Holds the raw extra value. When it is null or empty, an education-only launch fails
     * validation.
     */
    private String getType;//传入的类型，等于type时右上角显示分享


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIMProxy = IMFactoryProxy.getInstance().getIMProxy(this);
        setContentView(R.layout.activity_education_detail);
        // The init steps run only when the extras are valid. initRequest comes last, so the
        // requesters exist before any click can use them.
        if (getAndVerifyLaunchParams()) {
            initView();
            initValue();
            initEvent();
            initRequest();
        } else {
            // Invalid extras show a short "invalid parameters" toast and close the screen before
            // any view is set up.
            Toast.makeText(getActivity(), "传递参数不合法", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected boolean getAndVerifyLaunchParams() {
        education = (Education.MyAndSysEducation) getIntent().getSerializableExtra(KEY_EDUCATION);
        question = (Question) getIntent().getSerializableExtra(KEY_QUESTION);
        questionRecord = (QuestionRecord) getIntent().getSerializableExtra(KEY_QUESTION_RECORD);
        isFromMsg = getIntent().getBooleanExtra(KEY_IS_FROM_MESSAGE, false);
        isNotShowBtn = getIntent().getBooleanExtra(KEY_NOT_SHOW_BTN, false);
        notAdd = getIntent().getBooleanExtra(KEY_NOT_ADD, false);
        getType = getIntent().getStringExtra(KEY_HEALTH_EDUCATION);

        // An education needs a non-empty type extra, but a question or record is enough alone. For
        // example, education set with no type extra and no question or record gives false ||
        // false, so the screen finishes.
        return (education != null && !StringUtil.isNull(getType)) || (question != null || questionRecord != null);
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        btnSend = (Button) findViewById(R.id.btn_send);
        wvEducationDetail = (WebView) findViewById(R.id.wv_education_detail);
        webSettings = wvEducationDetail.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Skips the cache so every load fetches the page from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Together with overview mode on the next line, this fits wide pages to the screen width
        // instead of showing them at device scale.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Exposes this activity to page scripts under the JavaScript name webkit.
        wvEducationDetail.addJavascriptInterface(this, "webkit");
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");

    }

    @Override
    protected void initValue() {
        // Opened from messaging: the button sends immediately and the right icon is the share
        // drawable. Opened elsewhere: the button picks patients, and the right control is the
        // share icon in share mode or a "records" text.
        if (isFromMsg) {
            btnSend.setText("立即发送");
            commonTitle.showRightIcon(true);
            commonTitle.setRightIcon(R.drawable.p_mesage_share);
        } else {
            btnSend.setText("选择患者");
            if(type.equals(getType)) {
                commonTitle.showRightIcon(true);
                commonTitle.setRightIcon(R.drawable.p_mesage_share);
            } else {
                commonTitle.showRight(true);
                commonTitle.setRightStr("记录");
            }
        }

        // This runs after the block above, so hiding the bottom button always also shows a
        // "communicate" text on the right, whatever the source.
        if (isNotShowBtn) {
            btnSend.setVisibility(View.GONE);
            commonTitle.showRight(true);
            commonTitle.setRightStr("沟通");
        } else {
            btnSend.setVisibility(View.VISIBLE);
        }

        // Checked last, so it wins over both earlier blocks: the button is hidden, the right text
        // is turned off and the add icon is shown.
        if (notAdd) {
            btnSend.setVisibility(View.GONE);
            commonTitle.showRightIcon(true);
            commonTitle.showRight(false);
            commonTitle.setRightIcon(R.drawable.p_add_data);
        }

        // Content priority is education, then question, then record. The record URL also carries
        // the patient id and the current login token.
        if (education != null) {
            loadURL(EducationUrl.queryEducationDetailInfo(education.getPropagandaEducationIdNo()));
        } else if (question != null) {
            loadURL(QuestionUrl.queryQuestionDetailInfo(question.getQuestionnairesId()));
        } else if (questionRecord != null) {
            loadURL(QuestionUrl.queryQuestionRecordDetailInfo(questionRecord.getQuestionnairesId(), questionRecord.getPersonIdNo(), mUserManager.getToken(getActivity())));
        }
    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onRightClick() {
                // Click handling checks its conditions in this order: add mode, share mode, the
                // communicate text, then the record list.
                if (notAdd) {
                    //添加问卷或健康宣教
                    if (question != null) {
                        showProgressDialog("添加中");
                        collectQuestion();
                    } else if (education != null) {
                        showProgressDialog("添加中");
                        collectEducationByTemplet();
                    }
                } else {
                    if(type.equals(getType)) {
                        share();
                    } else {
                        if (isNotShowBtn) {
                            //底部不显示按钮，显示“沟通”
                            mIMProxy.startTextSingleChat(IMFactoryProxy.getInstance().getIDConvertor().hkToIMofPerson(String.valueOf(questionRecord.getPersonBasicInfo().getPersonIdNo())), IMUtil.getChatPersonInfo(questionRecord.getPersonBasicInfo()));
                        } else {
                            // Launches from messaging get no action from the right control here.
                            if (!isFromMsg) {
                                //非消息模块过来的才跳转到问卷记录列表
                                Intent intent = new Intent(getActivity(), DoctorAllQuestionRecordListActivity.class);
                                // The record list gets the questionnaire id from whichever object
                                // was supplied; with neither, it starts without that extra.
                                if (question != null) {
                                    intent.putExtra("key_question_id", question.getQuestionnairesId());
                                } else if (questionRecord != null) {
                                    intent.putExtra("key_question_id", questionRecord.getQuestionnairesId());
                                }
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        });

        wvEducationDetail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only http and https links are loaded inside this view. Returning true for every
                // URL means other schemes, and null URLs, are dropped instead of being handed to
                // the system.
                String scheme = url == null ? null : Uri.parse(url).getScheme();
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (wvEducationDetail == null) {
                }
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Messaging path: the content's id, title, URL and text go back to the calling
                // screen as the result, and this screen closes.
                if (isFromMsg) {
                    Logger.e("dev 消息模块");
                    if (education != null) {
                        intent.putExtra("ID", education.getPropagandaEducationIdNo());
                        intent.putExtra("title", education.getPropagandaEducationName());
                        intent.putExtra("URL", EducationUrl.queryEducationDetailInfo(education.getPropagandaEducationIdNo()));
                        intent.putExtra("content", education.getPropagandaEducationText());
                    } else if (question != null) {
                        // Appending an empty string turns the questionnaire id into a String, so
                        // callers always read the ID extra as text, just as in the education
                        // branch.
                        intent.putExtra("ID", question.getQuestionnairesId() + "");
                        intent.putExtra("title", question.getQuestionnairesName());
                        intent.putExtra("URL", QuestionUrl.queryQuestionDetailInfo(question.getQuestionnairesId()));
                        // Questionnaires have no body text, so content is sent as an empty string.
                        intent.putExtra("content", "");
                    }
                    // With only a question record, the result is still RESULT_OK but carries none
                    // of these extras.
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Logger.e("dev 首页模块");
                    // Home path: group sending opens with fromType 1 for an education and 2 for a
                    // questionnaire, so that screen can tell which kind of id it received.
                    intent.setClass(getActivity(), GroupSendActivity.class);
                    intent.putExtra("type", "group_send");
                    if (education != null) {
                        intent.putExtra("fromType", 1);
                        intent.putExtra("ID", education.getPropagandaEducationIdNo());
                        intent.putExtra("title", education.getPropagandaEducationName());
                        intent.putExtra("URL", EducationUrl.queryEducationDetailInfo(education.getPropagandaEducationIdNo()));
                        intent.putExtra("content", education.getPropagandaEducationText());
                    } else if (question != null) {
                        intent.putExtra("fromType", 2);
                        intent.putExtra("ID", question.getQuestionnairesId() + "");
                        intent.putExtra("title", question.getQuestionnairesName());
                        intent.putExtra("URL", QuestionUrl.queryQuestionDetailInfo(question.getQuestionnairesId()));
                        intent.putExtra("content", "");
                    }
                    startActivity(intent);
                }
            }
        });
    }

    private void collectQuestion() {
        // On success, closes with RESULT_OK so the caller can refresh. On failure, the dialog is
        // hidden and the exception message is shown, or a fallback text when it is empty, and the
        // screen stays open.
        questionRequester.collectQuestion(question.getQuestionnairesId(), mUserManager.getToken(getActivity()), new OnCollectQuestionListener() {
            @Override
            public void onCollectQuestionSuccess() {
                EducationOrQuestionDetailActivity.this.hideProgressDialog();
                Toast.makeText(EducationOrQuestionDetailActivity.this.getActivity(), "添加问卷成功", Toast.LENGTH_SHORT).show();
                EducationOrQuestionDetailActivity.this.setResult(RESULT_OK);
                EducationOrQuestionDetailActivity.this.finish();
            }

            @Override
            public void onCollectQuestionFail(Exception e) {
                EducationOrQuestionDetailActivity.this.hideProgressDialog();
                Toast.makeText(EducationOrQuestionDetailActivity.this.getActivity(), StringUtil.isNull(e.getMessage()) ? "添加问卷失败" : e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void collectEducationByTemplet() {
        // The request body holds the doctor id as a string and a one-element selectArray with this
        // education's id.
        Map<String, Object> params = new HashMap<>();
        params.put("doctorIdNo", mUserManager.getDoctorIdNo() + "");
        List<String> doctors = new ArrayList<>();
        doctors.add(education.getPropagandaEducationIdNo());
        params.put("selectArray", doctors);
        healthEducationRequester.collectEducationByTemplet(params, mUserManager.getToken(getActivity()), new OnCollectEducationByTempletListener() {
            @Override
            public void onCollectEducationByTempletSuccess() {
                EducationOrQuestionDetailActivity.this.hideProgressDialog();
                Toast.makeText(EducationOrQuestionDetailActivity.this.getActivity(), "收藏健康宣教成功", Toast.LENGTH_SHORT).show();
                // Only the education path posts a RefreshPlan event; collecting a questionnaire
                // only sets the result.
                EventBus.getDefault().post(new RefreshPlan());
                EducationOrQuestionDetailActivity.this.setResult(RESULT_OK);
                EducationOrQuestionDetailActivity.this.finish();
            }

            @Override
            public void onCollectEducationByTempletFail(Exception e) {
                EducationOrQuestionDetailActivity.this.hideProgressDialog();
                Toast.makeText(EducationOrQuestionDetailActivity.this.getActivity(), StringUtil.isNull(e.getMessage()) ? "收藏健康宣教失败" : e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void initRequest() {
        // Both requesters are created only here; they are still null if onCreate finished early
        // because the extras were invalid.
        questionRequester = new QuestionRequester();
        healthEducationRequester = new HealthEducationRequester();
    }

    /**
     * 用webView加载URL
     */
    private void loadURL(String URL) {
        Logger.e("url " + URL);
        // Clears history and blanks the page first, so the back key cannot return to earlier
        // content.
        clearWebViewCache();
        DisplayMetrics dm = ScreenUtil.getScreenMetrics(getActivity().getWindowManager());
        // Sizes the WebView to the full screen before loading.
        wvEducationDetail.layout(0, 0, dm.widthPixels, dm.heightPixels);
        wvEducationDetail.loadUrl(URL);
    }

    /**
     * 清除webView缓存
     */
    private void clearWebViewCache() {
        //清除历史记录和表单数据
        wvEducationDetail.clearHistory();
        wvEducationDetail.clearFormData();
        //删除webView的数据库文件
        getActivity().deleteDatabase("webview.db");
        getActivity().deleteDatabase("webviewCookiesChromium.db");
        getActivity().deleteDatabase("webviewCache.db");
        //加载空白页面
        wvEducationDetail.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
    }

    /**
     * 按返回键时若网页可后退则网页后退，否则交给父类处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back first walks the WebView's own history. Only when there is no page to go back to
        // does the key reach the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && wvEducationDetail.canGoBack()) {
            wvEducationDetail.goBack();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    private void share() {
        // Share mode relies on an education being present; the shared link is the same detail URL
        // loaded in the WebView.
        final String shareURL = EducationUrl.queryEducationDetailInfo(education.getPropagandaEducationIdNo());
        // Opens a share board with six targets. The chosen target's callback builds a web card
        // with the education's title and text and shares it only to that platform.
        new ShareAction(getActivity())
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        UMWeb web = new UMWeb(shareURL);
                        web.setTitle(education.getPropagandaEducationName());
                        web.setDescription(education.getPropagandaEducationText());
                        new ShareAction(getActivity()).withMedia(web)
                                .setPlatform(share_media)
                                .share();
                    }
                })
                .open();
    }

    @Override
    public void onBackPressed() {
        // Calls finish after the default back handling, so the screen closes even when the base
        // class does something else on back.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each requester's pending requests are cancelled. The null checks cover a launch that
        // failed validation, where initView and initRequest never ran.
        if (questionRequester != null) {
            questionRequester.cancelAllRequest();
        }
        if (healthEducationRequester != null) {
            healthEducationRequester.cancelAllRequest();
        }
        if (wvEducationDetail != null) {
            // The WebView is destroyed last, after the requests are cancelled.
            wvEducationDetail.destroy();
        }
    }
}
