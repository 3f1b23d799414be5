/*
 * Wraps the questionnaire server calls: listing, saving, collecting and uncollecting, deleting,
 * sending to patients, and two paged send-record queries. Each public method serializes its
 * parameters with the inherited dataParser. It then sends them through the inherited
 * asyncBusinessRequester to a URL built with the access token, and returns the string that the
 * post or get call returns. On a reply, most methods parse the body into a BusinessResponse, while
 * the two paged queries deserialize it asynchronously into a GenericBusinessResponse that holds a
 * Pager. The listener then gets parsed data on success or an exception otherwise. Transport
 * failures go straight to the listener's fail method. The methods share no state of their own, so
 * they may be called in any order.
 */
package com.hk1949.jkhydoc.home.question.business.request;

import com.hk1949.baselib.dataparse.json.GenericTypeWrapper;
import com.hk1949.baselib.dataparse.json.OnAsyncDeserializeListener;
import com.hk1949.jkhydoc.global.business.request.impl.BusinessRequester;
import com.hk1949.jkhydoc.global.business.request.impl.OnRequestBusinessListener;
import com.hk1949.jkhydoc.global.data.model.BusinessResponse;
import com.hk1949.jkhydoc.global.data.model.GenericBusinessResponse;
import com.hk1949.jkhydoc.global.data.model.Pager;
import com.hk1949.jkhydoc.home.mysign.data.model.PageQueryParam;
import com.hk1949.jkhydoc.home.question.business.params.QuestionParamCreator;
import com.hk1949.jkhydoc.home.question.business.response.OnCancelCollectQuestionListener;
import com.hk1949.jkhydoc.home.question.business.response.OnCollectQuestionListener;
import com.hk1949.jkhydoc.home.question.business.response.OnDeleteQuestionListener;
import com.hk1949.jkhydoc.home.question.business.response.OnGetQuestionListener;
import com.hk1949.jkhydoc.home.question.business.response.OnGetQuestionRecordListener;
import com.hk1949.jkhydoc.home.question.business.response.OnGetRecordsByPersonIdListener;
import com.hk1949.jkhydoc.home.question.business.response.OnSaveQuestionListener;
import com.hk1949.jkhydoc.home.question.business.response.OnSendQuestionListener;
import com.hk1949.jkhydoc.home.question.data.model.Question;
import com.hk1949.jkhydoc.home.question.data.model.QuestionRecord;
import com.hk1949.jkhydoc.home.question.data.net.QuestionCollectUrl;
import com.hk1949.jkhydoc.home.question.data.net.QuestionUrl;
import com.hk1949.jkhydoc.home.question.data.net.QuestionnairesSendRecordURL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * description:  问题类
 **/
public class QuestionRequester extends BusinessRequester {

    /**
     * 方法描述：查询问题列表
     *
     * @param questionnairesName       问题名字
     * @param accesstoken              口令
     * @param onGetQuestionListener 查询问题接口
     * @return
     */
    public String queryQuestionList(String questionnairesName, String accesstoken, final OnGetQuestionListener onGetQuestionListener) {
        // The body is a one-entry map; a null name is still put as the value.
        Map<String, String> maps = new HashMap<>();
        maps.put("questionnairesName", questionnairesName);
        String strParams = dataParser.toDataStr(maps);
        return asyncBusinessRequester.postViaHttp(QuestionUrl.queryQuestionList(accesstoken), strParams, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String res) {
                BusinessResponse result = dataParser.parseObject(res, BusinessResponse.class);
                if (result.success()) {
                    List<Question> questions = dataParser.parseList(result.getData(), Question.class);
                    // When parseList yields null, the listener still gets success with an empty
                    // list, never null.
                    if (questions == null) {
                        questions = new ArrayList<>();
                    }
                    onGetQuestionListener.onGetQuestionSuccess(questions);
                } else {
                    // The error text is read from the raw reply's top-level "error" field, not
                    // from the parsed response.
                    onGetQuestionListener.onGetQuestionFail(getErrorException(dataParser.getValue(res, "error", String.class)));
                }
            }

            @Override
            public void onBusinessFail(final Exception exception) {
                onGetQuestionListener.onGetQuestionFail(exception);
            }
        });
    }

    /**
     * @Description  保存调查表
     * @param question
     * @return
     */
    public String saveQuestionByTemplet(Question question, String accesstoken, final OnSaveQuestionListener onSaveQuestionListener) {
        // The whole Question object is serialized as the request body.
        String strParams = dataParser.toDataStr(question);
        return asyncBusinessRequester.postViaHttp(QuestionUrl.saveQuestionnairesByTemplate(accesstoken), strParams, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String res) {
                BusinessResponse result = dataParser.parseObject(res, BusinessResponse.class);
                if (result.success()) {
                    // Success hands over the question parsed from the reply's data, not the object
                    // that was sent.
                    Question inquiryQuestion = dataParser.parseObject(result.getData(), Question.class);
                    onSaveQuestionListener.onSaveQuestionSuccess(inquiryQuestion);
                } else {
                    onSaveQuestionListener.onSaveQuestionFail(getErrorException(dataParser.getValue(res, "error", String.class)));
                }
            }

            @Override
            public void onBusinessFail(final Exception exception) {
                onSaveQuestionListener.onSaveQuestionFail(exception);
            }
        });
    }

    /**
     * 方法描述：收藏问题
     *
     * @param questionnairesId
     * @param accesstoken
     * @return
     */
    public String collectQuestion(int questionnairesId, String accesstoken, final OnCollectQuestionListener onCollectQuestionListener) {
        // Both the id and the token go into the URL; the request carries null params.
        return asyncBusinessRequester.getViaHttp(QuestionCollectUrl.collectQuestion(questionnairesId, accesstoken), null, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String res) {
                BusinessResponse result = dataParser.parseObject(res, BusinessResponse.class);
                if (result.success()) {
                    // Success carries no payload; only the success flag is checked.
                    onCollectQuestionListener.onCollectQuestionSuccess();
                } else {
                    onCollectQuestionListener.onCollectQuestionFail(getErrorException(dataParser.getValue(res, "error", String.class)));
                }
            }

            @Override
            public void onBusinessFail(Exception exception) {
                onCollectQuestionListener.onCollectQuestionFail(exception);
            }
        });
    }

    /**
     * 方法描述：取消收藏
     *
     * @param questionnairesId
     * @param accesstoken
     * @param onCancelCollectQuestionListener
     * @return
     */
    public String cancelCollectQuestion(int questionnairesId, String accesstoken, final OnCancelCollectQuestionListener onCancelCollectQuestionListener) {
        // Mirrors collectQuestion, with the cancel URL and its own listener.
        return asyncBusinessRequester.getViaHttp(QuestionCollectUrl.cancelCollectQuestion(questionnairesId, accesstoken), null, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String res) {
                BusinessResponse result = dataParser.parseObject(res, BusinessResponse.class);
                if (result.success()) {
                    onCancelCollectQuestionListener.onCancelCollectQuestionSuccess();
                } else {
                    onCancelCollectQuestionListener.onCancelCollectQuestionFail(getErrorException(dataParser.getValue(res, "error", String.class)));
                }
            }

            @Override
            public void onBusinessFail(Exception exception) {
                onCancelCollectQuestionListener.onCancelCollectQuestionFail(exception);
            }
        });
    }

    /**
     * 方法描述：查找问题的发布的问题记录列表
     *
     * @param questionnairesId
     * @param accesstoken
     * @param criteria
     * @return
     */
    public String queryQuestionRecordLists(int questionnairesId, String accesstoken, PageQueryParam criteria, final OnGetQuestionRecordListener onGetQuestionRecordListener) {
        // The body comes from createQueryParams; for example, id 7 on page 2 gives
        // questionnairesId=7, pageNo=2 and the criteria's pageCount.
        String strParams = dataParser.toDataStr(QuestionParamCreator.createQueryParams(questionnairesId, criteria));
        return asyncBusinessRequester.postViaHttp(QuestionnairesSendRecordURL.queryQuestionRecordList(accesstoken), strParams, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String res) {
                // The empty anonymous GenericTypeWrapper subclass keeps the full nested generic
                // type, which lets the parser build the Pager of QuestionRecord. The listener is
                // only called from inside the deserialize callback.
                dataParser.asyncParseObject(res, new GenericTypeWrapper<GenericBusinessResponse<Pager<QuestionRecord>>>() {
                }.getType(), new OnAsyncDeserializeListener() {
                    @Override
                    public void onAsyncDeserializeSuccess(Object o) {
                        // This cast matches the type requested in the asyncParseObject call above.
                        GenericBusinessResponse<Pager<QuestionRecord>> res = (GenericBusinessResponse<Pager<QuestionRecord>>) o;
                        // A null result goes to the fail path with a null message; an unsuccessful
                        // result passes its own message.
                        if (res != null && res.success()) {
                            List<QuestionRecord> questionRecords = res.getData().getObjectList();
                            if (questionRecords == null) {
                                questionRecords = new ArrayList<>();
                            }
                            // Passes the pager's total record count together with this page's
                            // items; for example, a total of 35 arrives alongside a page of 10
                            // records.
                            onGetQuestionRecordListener.onGetQuestionRecordSuccess(res.getData().getTotalRecord(), questionRecords);
                        } else {
                            // Unlike the BusinessResponse methods, the error text here comes from
                            // the parsed response's message, not from the "error" field.
                            onGetQuestionRecordListener.onGetQuestionRecordFail(getErrorException(res == null ? null : res.getMessage()));
                        }
                    }
                });
            }

            @Override
            public void onBusinessFail(Exception exception) {
                onGetQuestionRecordListener.onGetQuestionRecordFail(exception);
            }
        });
    }

    /**
     * 方法描述：查找患者的查询记录列表
     *
     * @param personIdNo
     * @param accesstoken
     * @param criteria
     * @param onGetRecordsByPersonIdListener
     * @return
     */
    public String queryRecordsByPersonId(int personIdNo, String accesstoken, PageQueryParam criteria, final OnGetRecordsByPersonIdListener onGetRecordsByPersonIdListener) {
        // The body comes from createQueryParamsByPersonId, so the key is personIdNo along with the
        // same paging values.
        String strParams = dataParser.toDataStr(QuestionParamCreator.createQueryParamsByPersonId(personIdNo, criteria));
        return asyncBusinessRequester.postViaHttp(QuestionnairesSendRecordURL.queryListByPersonId(accesstoken), strParams, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String res) {
                // Uses the same async parse as queryQuestionRecordLists; only the URL, the
                // parameters and the listener differ.
                dataParser.asyncParseObject(res, new GenericTypeWrapper<GenericBusinessResponse<Pager<QuestionRecord>>>() {
                }.getType(), new OnAsyncDeserializeListener() {
                    @Override
                    public void onAsyncDeserializeSuccess(Object o) {
                        GenericBusinessResponse<Pager<QuestionRecord>> res = (GenericBusinessResponse<Pager<QuestionRecord>>) o;
                        if (res != null && res.success()) {
                            List<QuestionRecord> questionRecords = res.getData().getObjectList();
                            if (questionRecords == null) {
                                questionRecords = new ArrayList<>();
                            }
                            onGetRecordsByPersonIdListener.onGetRecordsByPersonIdSuccess(res.getData().getTotalRecord(), questionRecords);
                        } else {
                            onGetRecordsByPersonIdListener.onGetRecordsByPersonIdFail(getErrorException(res == null ? null : res.getMessage()));
                        }
                    }
                });
            }

            @Override
            public void onBusinessFail(Exception exception) {
                onGetRecordsByPersonIdListener.onGetRecordsByPersonIdFail(exception);
            }
        });
    }


    /**
     * 方法描述：发送问卷给患者
     *
     * @param questionnairesId
     * @param personIds
     * @param accesstoken
     * @param onSendQuestionListener
     * @return
     */
    public String sendQuestionToPatient(String questionnairesId, int[] personIds, String accesstoken, final OnSendQuestionListener onSendQuestionListener) {
        // The id travels as a String here, while the record query takes an int. The personIds
        // array is put into the map as-is, so an empty array is sent unchanged.
        Map<String, Object> maps = new HashMap<>();
        maps.put("questionnairesId", questionnairesId);
        maps.put("personIds", personIds);
        String strParams = dataParser.toDataStr(maps);
        return asyncBusinessRequester.postViaHttp(QuestionnairesSendRecordURL.sendQuestionToPatient(accesstoken), strParams, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String res) {
                BusinessResponse result = dataParser.parseObject(res, BusinessResponse.class);
                if (result.success()) {
                    // Success passes on the Question parsed from the reply's data.
                    Question question = dataParser.parseObject(result.getData(), Question.class);
                    onSendQuestionListener.onSendQuestionSuccess(question);
                } else {
                    onSendQuestionListener.onSendQuestionFail(getErrorException(dataParser.getValue(res, "error", String.class)));
                }
            }

            @Override
            public void onBusinessFail(Exception exception) {
                onSendQuestionListener.onSendQuestionFail(exception);
            }
        });
    }

    /**
     * 方法描述：删除问题
     *
     * @param questionnaniresId
     * @param accesstoken
     * @param onDeleteQuestionListener
     * @return
     */
    public String deleteQuestionById(String questionnaniresId, String accesstoken, final OnDeleteQuestionListener onDeleteQuestionListener) {
        // The id goes into the URL and also into this serialized map, which is passed as the
        // params of a get call.
        Map<String, String> maps = new HashMap<>();
        maps.put("questionnairesId", questionnaniresId);
        String strParams = dataParser.toDataStr(maps);
        return asyncBusinessRequester.getViaHttp(QuestionUrl.deleteQuestionById(questionnaniresId, accesstoken), strParams, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String res) {
                BusinessResponse result = dataParser.parseObject(res, BusinessResponse.class);
                if (result.success()) {
                    // Success carries no payload beyond the success flag.
                    onDeleteQuestionListener.onDeleteQuestionSuccess();
                } else {
                    onDeleteQuestionListener.onDeleteQuestionFail(getErrorException(dataParser.getValue(res, "error", String.class)));
                }
            }

            @Override
            public void onBusinessFail(Exception exception) {
                onDeleteQuestionListener.onDeleteQuestionFail(exception);
            }
        });
    }
}
