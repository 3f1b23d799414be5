/*
 * Sends a help-and-feedback submission to the server and reports the result to a caller-supplied
 * listener. The feedback is serialized with the inherited data parser, posted asynchronously to
 * the save-feedback URL for the given token, and the reply is parsed in the callback. A parsed
 * reply whose success check passes means success. A parsed reply that fails the check, or a
 * transport failure, is passed to the listener's fail method.
 */
package com.hk1949.jkhydoc.mine.helpandfeedback.business.request;

import com.hk1949.jkhydoc.global.business.request.impl.BusinessRequester;
import com.hk1949.jkhydoc.global.business.request.impl.OnRequestBusinessListener;
import com.hk1949.jkhydoc.global.data.model.BusinessResponse;
import com.hk1949.jkhydoc.home.serviceplan.data.model.ServicePlanCreate;
import com.hk1949.jkhydoc.mine.helpandfeedback.business.response.OnSaveFeedbackQuestionListener;
import com.hk1949.jkhydoc.mine.helpandfeedback.data.model.Feedback;
import com.hk1949.jkhydoc.mine.helpandfeedback.data.net.HelpAndFeedbackUrl;

public class FeedbackRequester extends BusinessRequester {

    /**
     * The returned string is whatever postViaHttp returns for this request. The listener is called
     * later, from the request callback, not before this method returns.
     */
    public String saveFeedbackQuestion(Feedback feedback, String token, final OnSaveFeedbackQuestionListener onSaveFeedbackQuestionListener) {
        String parameter = dataParser.toDataStr(feedback);
        return asyncBusinessRequester.postViaHttp(HelpAndFeedbackUrl.saveFeedbackQuestion(token),
                parameter, new OnRequestBusinessListener() {

                    @Override
                    public void onBusinessSuccess(String data) {
                        BusinessResponse response = dataParser.parseObject(data, BusinessResponse.class);
                        // A reply that arrives but is not successful is turned into an exception
                        // from its top-level "error" field, read from the raw text rather than
                        // from the parsed response.
                        if (response.success()) {
                            ServicePlanCreate servicePlanCreate = dataParser.parseObject(response.getData(), ServicePlanCreate.class);
                            onSaveFeedbackQuestionListener.onSaveFeedbackQuestionSuccess();
                        } else {
                            onSaveFeedbackQuestionListener.onSaveFeedbackQuestionFail(getErrorException(dataParser.getValue(data, "error", String.class)));
                        }
                    }

                    @Override
                    public void onBusinessFail(Exception error) {
                        // Network or transport failures reach the caller unchanged.
                        onSaveFeedbackQuestionListener.onSaveFeedbackQuestionFail(error);
                    }
                });
    }

}
