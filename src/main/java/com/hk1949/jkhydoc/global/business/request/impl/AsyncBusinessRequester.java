/*
 * Runs asynchronous HTTP, file and caller-supplied background jobs and sends each outcome to a
 * listener looked up by a random request id. Each public start method generates a UUID, stores the
 * listener under it in the requests map, starts the job and returns the id at once. The job's
 * callback later goes through handSuccess or handFail, which call the listener if it is still
 * registered and then remove it. Cancelling only removes the map entry, so a later callback finds
 * nothing and is dropped with a log line. HTTP successes are first parsed as a BusinessResponse;
 * on one error code they clear the user and open the login screen instead of reaching the
 * listener.
 */
package com.hk1949.jkhydoc.global.business.request.impl;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.util.Log;

import com.hk1949.baselib.dataparse.DataParser;
import com.hk1949.baselib.dataparse.DataParserFactory;
import com.hk1949.jkhydoc.activity.LoginActivity;
import com.hk1949.jkhydoc.base.BaseApplication;
import com.hk1949.jkhydoc.global.data.model.BusinessResponse;
import com.hk1949.jkhydoc.global.data.storage.file.AsyncFileStorage;
import com.hk1949.jkhydoc.global.data.storage.file.OnFileStorageListener;
import com.hk1949.jkhydoc.global.data.storage.http.HttpStorage;
import com.hk1949.jkhydoc.global.data.storage.http.OnHttpStorageListener;
import com.hk1949.jkhydoc.user.UserManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AsyncBusinessRequester {
    private static final String TAG = "BusinessRequester";
    private static final boolean DEBUG = true;

    /**
     * Pending listeners keyed by request id; an entry exists from the moment a request starts
     * until its first success or failure callback, or until it is cancelled.
     */
    private Map<String, OnRequestBusinessListener> requests;

    private HttpStorage httpStorage;
    private AsyncFileStorage asyncFileStorage;

    private DataParser dataParser;

    public AsyncBusinessRequester() {
        requests = new HashMap<>();

        httpStorage = new HttpStorage();
        asyncFileStorage = new AsyncFileStorage();

        dataParser = DataParserFactory.getDataParser();
    }

    /**
     * Put overwrites any listener already stored under the same id; ids come from UUID.randomUUID,
     * so in practice each call adds a new entry.
     */
    private void regist(String requestId, OnRequestBusinessListener onRequestBusinessListener) {
        requests.put(requestId, onRequestBusinessListener);
    }

    private void unregist(String requestId) {
        requests.remove(requestId);
    }

    /**
     * Returns null when the id was never registered, was already answered or was cancelled;
     * callers treat null as a signal to skip the callback, not as an error.
     */
    @Nullable
    private OnRequestBusinessListener getResponseListener(String requestId) {
        OnRequestBusinessListener onRequestBusinessListener = requests.get(requestId);
        if (onRequestBusinessListener == null) {
            Log.e(TAG, "request has been canceled, requestId is : " + requestId);
        }
        return onRequestBusinessListener;
    }

    /**
     * Only removes the listener from the map; nothing is passed to httpStorage or
     * asyncFileStorage, so the underlying job keeps running and its result is discarded when it
     * arrives.
     */
    public void cancelRequest(String requestId) {
        unregist(requestId);
    }

    public void cancelAllRequest() {
        // Keys are copied into a list first because removing entries while iterating the map's own
        // keySet view would throw ConcurrentModificationException.
        List<String> requestIds = new ArrayList<>(requests.keySet());
        for (int i = 0; i < requestIds.size(); i++) {
            cancelRequest(requestIds.get(i));
        }
    }

    /**
     * 以post方式向服务器发起业务请求，获取返回结果
     *
     * @param url
     * @param content
     * @param onRequestBusinessListener
     * @return 请求id
     */
    public String postViaHttp(String url, String content, OnRequestBusinessListener onRequestBusinessListener) {
        // Delegates to postViaHttpPermanent and adds no behaviour of its own.
        return postViaHttpPermanent(url, content, onRequestBusinessListener);
    }

    /**
     * 以get方式向服务器发起业务请求，获取返回结果
     *
     * @param url
     * @param content
     * @param onRequestBusinessListener
     * @return 请求id
     */
    public String getViaHttp(String url, String content, OnRequestBusinessListener onRequestBusinessListener) {
        return getViaHttpPermanent(url, content, onRequestBusinessListener);
    }

    /**
     * 以post方式向服务器发起业务请求，获取返回结果
     *
     * @param url
     * @param content
     * @param onRequestBusinessListener
     * @return 请求id
     */
    public String postViaHttpPermanent(String url, String content, OnRequestBusinessListener onRequestBusinessListener) {
        final String requestId = UUID.randomUUID().toString();
        // The listener is registered before the request starts, so even a callback that fires
        // immediately finds its listener.
        regist(requestId, onRequestBusinessListener);

        httpStorage.post(url, content, new OnHttpStorageListener() {

            @Override
            public void onHttpSuccess(String response) {
                // A true return means the response is not the invalid-token case and may reach the
                // listener. On false the user has been sent to login, no listener method runs, and
                // the id stays in the map until it is cancelled.
                if (jumpToLoginIfTokenInvalid(response)) {
                    handSuccess(requestId, response);
                }
            }

            @Override
            public void onHttpFail(Exception httpException) {
                handFail(requestId, httpException);
            }
        });
        return requestId;
    }

    /**
     * 以get方式向服务器发起业务请求，获取返回结果
     *
     * @param url
     * @param content
     * @param onRequestBusinessListener
     * @return 请求id
     */
    public String getViaHttpPermanent(String url, String content, OnRequestBusinessListener onRequestBusinessListener) {
        final String requestId = UUID.randomUUID().toString();
        regist(requestId, onRequestBusinessListener);

        httpStorage.get(url, content, new OnHttpStorageListener() {

            @Override
            public void onHttpSuccess(String response) {
                if (jumpToLoginIfTokenInvalid(response)) {
                    handSuccess(requestId, response);
                }
            }

            @Override
            public void onHttpFail(Exception httpException) {
                handFail(requestId, httpException);
            }
        });
        return requestId;
    }

    /**
     * 从文件中读取字节流，以字符串的形式返回
     *
     * @param absolutePath              文件的绝对路径
     * @param onRequestBusinessListener
     * @return 请求id
     */
    public String readBytesFromFile(String absolutePath, OnRequestBusinessListener onRequestBusinessListener) {
        final String requestId = UUID.randomUUID().toString();
        regist(requestId, onRequestBusinessListener);
        asyncFileStorage.readBytes(absolutePath, new OnFileStorageListener() {
            @Override
            public void onFileSuccess(byte[] response) {
                // Bytes are decoded with the platform default charset; readObjectFromFile and
                // saveObjectToFile below pass their byte arrays through the same conversion.
                handSuccess(requestId, new String(response));
            }

            @Override
            public void onFileFail(Exception httpException) {
                handFail(requestId, httpException);
            }
        });
        return requestId;
    }

    /**
     * 从文件中读取对象，以字符串的形式返回
     *
     * @param absolutePath              文件的绝对路径
     * @param onRequestBusinessListener
     * @return 请求id
     */
    public String readObjectFromFile(String absolutePath, OnRequestBusinessListener onRequestBusinessListener) {
        final String requestId = UUID.randomUUID().toString();
        regist(requestId, onRequestBusinessListener);
        asyncFileStorage.readObject(absolutePath, new OnFileStorageListener() {
            @Override
            public void onFileSuccess(byte[] response) {
                handSuccess(requestId, new String(response));
            }

            @Override
            public void onFileFail(Exception httpException) {
                handFail(requestId, httpException);
            }
        });

        return requestId;
    }

    /**
     * 保存对象到文件
     *
     * @param absolutePath              文件的绝对路径
     * @param object                    待保存的对象
     * @param onRequestBusinessListener
     * @return 请求id
     */
    public String saveObjectToFile(String absolutePath, Serializable object,
                                   OnRequestBusinessListener onRequestBusinessListener) {
        final String requestId = UUID.randomUUID().toString();
        regist(requestId, onRequestBusinessListener);
        asyncFileStorage.saveObject(absolutePath, object, new OnFileStorageListener() {
            @Override
            public void onFileSuccess(byte[] response) {
                handSuccess(requestId, new String(response));
            }

            @Override
            public void onFileFail(Exception httpException) {
                handFail(requestId, httpException);
            }
        });
        return requestId;
    }

    /**
     * Delivers a result at most once per id: the listener is called only if it is still
     * registered, and the entry is removed afterwards, so a second callback for the same id only
     * logs.
     */
    private void handSuccess(String requestId, String response) {
        OnRequestBusinessListener onResponseListener = getResponseListener(requestId);
        if (onResponseListener != null) {
            onResponseListener.onBusinessSuccess(response);
        }
        unregist(requestId);
    }

    /**
     * Failure counterpart of handSuccess with the same once-only lookup and removal; the exception
     * from the storage layer or the Task is passed on as the same object.
     */
    private void handFail(String requestId, Exception httpException) {
        OnRequestBusinessListener onResponseListener = getResponseListener(requestId);
        if (onResponseListener != null) {
            onResponseListener.onBusinessFail(httpException);
        }
        unregist(requestId);
    }

    /**
     * @param response
     * @return 合法返回true, 非法返回false
     */
    private boolean jumpToLoginIfTokenInvalid(String response) {
        boolean result;

        // The raw response is parsed only to read its error code; a null parse result counts as
        // valid, so such responses still go on to the listener.
        BusinessResponse businessResponse = dataParser.parseObject(response, BusinessResponse.class);
        if (businessResponse != null && "ESYS0001".equals(businessResponse.getErrorcode())) {
            // On the matching error code, the stored user info is cleared before LoginActivity is
            // launched.
            UserManager.getInstance().clearInfo();
            Intent intent = new Intent(BaseApplication.getInstance(), LoginActivity.class);
            // The intent is started from the application context, which Android allows only with
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getInstance().startActivity(intent);
            result = false;
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Runs a caller-supplied Task on an AsyncTask background thread and returns its id
     * immediately; the Task must return a TaskResult whose flag picks the success or failure path.
     */
    public String customerStorage(final Task task, OnRequestBusinessListener onRequestBusinessListener) {
        final String requestId = UUID.randomUUID().toString();
        regist(requestId, onRequestBusinessListener);

        new AsyncTask<Void, Void, TaskResult>() {

            @Override
            protected TaskResult doInBackground(Void... params) {
                return task.doInBackgroud();
            }

            @Override
            protected void onPostExecute(TaskResult taskResult) {
                // onPostExecute runs on the main thread, so listeners are called there. When
                // result is true, response must be non-null because new String throws on null;
                // otherwise error is handed to onBusinessFail.
                if (taskResult.result) {
                    handSuccess(requestId, new String(taskResult.response));
                } else {
                    handFail(requestId, taskResult.error);
                }
            }
        }.execute();

        return requestId;
    }

    /**
     * Work to run off the main thread; it reports its outcome through the returned TaskResult,
     * which is read in onPostExecute.
     */
    public interface Task {
        TaskResult doInBackgroud();
    }

    /**
     * Outcome of a Task: when result is true, the response bytes become the success string;
     * otherwise error goes to the failure callback. The fields are package-private and set only in
     * the constructor.
     */
    public static class TaskResult {

        boolean result;
        byte[] response;
        Exception error;

        public TaskResult(boolean result, byte[] response, Exception error) {
            this.result = result;
            this.response = response;
            this.error = error;
        }
    }
}
