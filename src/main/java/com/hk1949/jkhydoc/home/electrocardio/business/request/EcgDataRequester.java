/*
 * Stores, deletes and queries ECG measurement records, both locally (raw data files plus a
 * database through EcgDBStorage) and on a server over HTTP, and reports each outcome to a
 * caller-supplied listener. Local operations hand an AsyncBusinessRequester.Task to
 * customerStorage; its doInBackgroud returns a TaskResult holding a success flag, a payload and an
 * exception, which then drives onBusinessSuccess or onBusinessFail. Where a local task has data to
 * return, it serializes that data with dataParser, and the success callback parses the response
 * string back into the model type. Remote operations serialize their parameters with dataParser,
 * send them with postViaHttp, parse a GenericBusinessResponse and check success() before calling
 * the listener. Every public method returns the String produced by the asyncBusinessRequester
 * call.
 */
package com.hk1949.jkhydoc.home.electrocardio.business.request;

import android.content.Context;

import com.hk1949.baselib.dataparse.json.GenericTypeWrapper;
import com.hk1949.baselib.dataparse.json.OnAsyncDeserializeListener;
import com.hk1949.baselib.file.FileStorage;
import com.hk1949.jkhydoc.global.business.request.impl.AsyncBusinessRequester;
import com.hk1949.jkhydoc.global.business.request.impl.BusinessRequester;
import com.hk1949.jkhydoc.global.business.request.impl.OnRequestBusinessListener;
import com.hk1949.jkhydoc.global.data.model.GenericBusinessResponse;
import com.hk1949.jkhydoc.global.data.model.Pager;
import com.hk1949.jkhydoc.home.electrocardio.business.response.OnDeleteRecordListener;
import com.hk1949.jkhydoc.home.electrocardio.business.response.OnEcgSaveBatchedListener;
import com.hk1949.jkhydoc.home.electrocardio.business.response.OnGetEcgMeasureRecordDetailListener;
import com.hk1949.jkhydoc.home.electrocardio.business.response.OnGetLastMeasureRecordListener;
import com.hk1949.jkhydoc.home.electrocardio.business.response.OnQueryEcgMeasureRecordListener;
import com.hk1949.jkhydoc.home.electrocardio.business.response.OnQueryRecordFromRomoteListener;
import com.hk1949.jkhydoc.home.electrocardio.business.response.OnSaveMeasureRecordListener;
import com.hk1949.jkhydoc.home.electrocardio.data.db.EcgDBStorage;
import com.hk1949.jkhydoc.home.electrocardio.data.file.EcgFileHelper;
import com.hk1949.jkhydoc.home.electrocardio.data.model.EcgMeasureRecord;
import com.hk1949.jkhydoc.home.healthmonitor.data.net.EcgUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 心电数据请求
 */
public class EcgDataRequester extends BusinessRequester {
    /**
     * 保存心电测量记录
     */
    public String SaveMeasureRecord(final Context context, final EcgMeasureRecord ecgMeasureRecord, final OnSaveMeasureRecordListener onSaveMeasureRecordListener) {
        // The raw data file is written before the database row, and the database save runs only
        // when the file write succeeds, so this call never records a row whose file it failed to
        // write. On success the payload is an empty byte array because the listener receives no
        // data.
        return asyncBusinessRequester.customerStorage(new AsyncBusinessRequester.Task() {
                                                          @Override
                                                          public AsyncBusinessRequester.TaskResult doInBackgroud() {
                                                              // getRawDataFilePath() is the destination, and the
                                                              // record itself supplies the sectioned data that
                                                              // EcgFileHelper writes there.
                                                              boolean saveFileSuccess = EcgFileHelper.saveEcgDataBySection(ecgMeasureRecord.getRawDataFilePath(), ecgMeasureRecord);
                                                              if (saveFileSuccess) {
                                                                  boolean saveSuccess = EcgDBStorage.saveMeasureRecord(context, ecgMeasureRecord);
                                                                  // The exception is null only on success; a failed
                                                                  // database save becomes a failed result with its own
                                                                  // message, distinct from the file-failure message
                                                                  // below.
                                                                  return new AsyncBusinessRequester.TaskResult(saveSuccess, new byte[]{}, saveSuccess ? null : new Exception("保存心电数据到数据库失败"));
                                                              }
                                                              return new AsyncBusinessRequester.TaskResult(false, new byte[]{}, new Exception("保存心电原始数据到文件系统失败"));
                                                          }
                                                      },
                new OnRequestBusinessListener() {
                    @Override
                    public void onBusinessSuccess(String response) {
                        // The response string is ignored here, because the task's payload is
                        // always empty for this operation.
                        onSaveMeasureRecordListener.onSaveMeasureRecordSuccess();
                    }

                    @Override
                    public void onBusinessFail(Exception error) {
                        onSaveMeasureRecordListener.onSaveMeasureRecordFail(error);
                    }
                }

        );
    }

    /**
     * 删除心电测量记录
     */
    public String deleteMeasureRecord(final Context context, final EcgMeasureRecord ecgMeasureRecord, final OnDeleteRecordListener onDeleteRecordListener) {
        return asyncBusinessRequester.customerStorage(new AsyncBusinessRequester.Task() {
                                                          @Override
                                                          public AsyncBusinessRequester.TaskResult doInBackgroud() {
                                                              // Starts as true so that a record whose raw file is
                                                              // already missing can still be removed from the
                                                              // database. For example, if no file exists at the
                                                              // path, the delete is skipped, the flag stays true,
                                                              // and the database delete runs.
                                                              boolean deleteFileSuccess = true;
                                                              if (FileStorage.exists(ecgMeasureRecord.getRawDataFilePath())) {
                                                                  deleteFileSuccess = FileStorage.delete(ecgMeasureRecord.getRawDataFilePath());
                                                              }
                                                              if (deleteFileSuccess) {
                                                                  // Despite its name, saveSuccess holds the result of
                                                                  // the database delete.
                                                                  boolean saveSuccess = EcgDBStorage.deleteMeasureRecord(context, ecgMeasureRecord);
                                                                  return new AsyncBusinessRequester.TaskResult(saveSuccess, new byte[]{}, saveSuccess ? null : new Exception("删除心电数据失败"));
                                                              }
                                                              // Reached only when a file existed and
                                                              // FileStorage.delete reported failure; the database
                                                              // row is then left untouched.
                                                              return new AsyncBusinessRequester.TaskResult(false, new byte[]{}, new Exception("删除心电原始数据失败"));
                                                          }
                                                      },
                new OnRequestBusinessListener() {
                    @Override
                    public void onBusinessSuccess(String response) {
                        onDeleteRecordListener.onDeleteRecordSuccess();
                    }

                    @Override
                    public void onBusinessFail(Exception error) {
                        onDeleteRecordListener.onDeleteRecordFail(error);
                    }
                }

        );
    }

    /**
     * 查询心电测量记录
     */
    public String queryAllMeasureRecord(final Context context, final int personIdNo, final OnQueryEcgMeasureRecordListener onQueryEcgMeasureRecordListener) {
        // The task always reports success, so this listener's fail callback is reached only
        // through failures inside asyncBusinessRequester itself, not through an empty query. An
        // empty database result is serialized like any other list.
        return asyncBusinessRequester.customerStorage(new AsyncBusinessRequester.Task() {
                                                          @Override
                                                          public AsyncBusinessRequester.TaskResult doInBackgroud() {
                                                              List<EcgMeasureRecord> recordList = EcgDBStorage.queryAllMeasureRecord(context, personIdNo);
                                                              // String.getBytes() without an argument encodes with
                                                              // the platform default charset.
                                                              byte[] response = dataParser.toDataStr(recordList).getBytes();
                                                              return new AsyncBusinessRequester.TaskResult(true, response, null);
                                                          }
                                                      },
                new OnRequestBusinessListener() {
                    @Override
                    public void onBusinessSuccess(String response) {
                        // The anonymous GenericTypeWrapper subclass keeps the full
                        // List<EcgMeasureRecord> type available at runtime, so the parser can
                        // rebuild the list elements as EcgMeasureRecord rather than as untyped
                        // maps.
                        dataParser.asyncParseObject(response, new GenericTypeWrapper<List<EcgMeasureRecord>>() {
                        }.getType(), new OnAsyncDeserializeListener() {

                            @Override
                            public void onAsyncDeserializeSuccess(Object obj) {
                                List<EcgMeasureRecord> res = (List<EcgMeasureRecord>) obj;
                                // A null parse result is replaced with an empty list, so the
                                // listener always receives a non-null list.
                                if (res == null) {
                                    res = new ArrayList<>();
                                }
                                onQueryEcgMeasureRecordListener.onQueryEcgMeasureRecordSuccess(res);
                            }
                        });

                    }

                    @Override
                    public void onBusinessFail(Exception error) {
                        onQueryEcgMeasureRecordListener.onQueryEcgMeasureRecordFail(error);
                    }
                }

        );
    }

    /**
     * 查询最新一条的心电测量记录
     */
    public String queryLastMeasureRecord(final Context context, final int personIdNo, final OnGetLastMeasureRecordListener onGetLastMeasureRecordListener) {
        // The task signals two failure cases through QueryLastRecordException type codes, which
        // the fail callback later turns into separate listener methods.
        return asyncBusinessRequester.customerStorage(new AsyncBusinessRequester.Task() {
                                                          @Override
                                                          public AsyncBusinessRequester.TaskResult doInBackgroud() {
                                                              EcgMeasureRecord recordDetail = EcgDBStorage.queryLastMeasureRecord(context, personIdNo, true);
                                                              // 类型 1：没有记录；类型 2：没有 parts 数据
                                                              if (recordDetail == null) {
                                                                  // Type 1 means the database returned no record for
                                                                  // personIdNo.
                                                                  return new AsyncBusinessRequester.TaskResult(false, new byte[]{}, new QueryLastRecordException(1, "没有该id数据"));
                                                              }
                                                              // getEcgParts() is dereferenced without a null
                                                              // check, so a returned record is expected to carry a
                                                              // non-null parts list.
                                                              if (recordDetail.getEcgParts().isEmpty()) {
                                                                  QueryLastRecordException exception = new QueryLastRecordException(2, "没有parts数据");
                                                                  // The record is attached as the exception's extra so
                                                                  // that the listener can still use the record header
                                                                  // even though it has no parts.
                                                                  exception.setExtra(recordDetail);
                                                                  return new AsyncBusinessRequester.TaskResult(false, new byte[]{}, exception);
                                                              }
                                                              // Only a record with at least one part reaches the
                                                              // success path and is serialized as the payload.
                                                              byte[] response = dataParser.toDataStr(recordDetail).getBytes();
                                                              return new AsyncBusinessRequester.TaskResult(true, response, null);
                                                          }
                                                      },
                new OnRequestBusinessListener() {
                    @Override
                    public void onBusinessSuccess(String response) {
                        dataParser.asyncParseObject(response, new GenericTypeWrapper<EcgMeasureRecord>() {
                        }.getType(), new OnAsyncDeserializeListener() {

                            @Override
                            public void onAsyncDeserializeSuccess(Object obj) {
                                EcgMeasureRecord res = (EcgMeasureRecord) obj;
                                onGetLastMeasureRecordListener.onGetLastMeasureRecordSuccess(res);
                            }
                        });
                    }

                    @Override
                    public void onBusinessFail(Exception error) {
                        // The cast relies on every failure produced by this task being a
                        // QueryLastRecordException; both failure branches of the task build one.
                        // Only types 1 and 2 are created there, and any other type would reach no
                        // listener method.
                        QueryLastRecordException e = (QueryLastRecordException) error;
                        if (1 == e.getType()) {
                            onGetLastMeasureRecordListener.onNoLastMesaureRecord(error);
                        } else if (2 == e.getType()) {
                            // The extra is cast back to the EcgMeasureRecord stored by setExtra in
                            // the type 2 branch.
                            onGetLastMeasureRecordListener.onNoPartsData((EcgMeasureRecord) e.getExtra(), error);
                        }
                    }
                }

        );

    }


    /**
     * 查询单条心电测量记录，并且获取心电原始数据
     */
    public String queryMeasureRecordDetail(final Context context, final String ecgId, final OnGetEcgMeasureRecordDetailListener onGetEcgMeasureRecordDetailListener) {
        // The checks run in a fixed order, from missing record to missing parts to missing file,
        // so the first failing condition decides the exception type. The raw data is read only
        // after all three checks pass.
        return asyncBusinessRequester.customerStorage(new AsyncBusinessRequester.Task() {
                                                          @Override
                                                          public AsyncBusinessRequester.TaskResult doInBackgroud() {
                                                              // The record is looked up by its string id rather
                                                              // than by person.
                                                              EcgMeasureRecord recordDetail = EcgDBStorage.queryRecordById(context, ecgId, true);
                                                              // 类型 1：没有记录；类型 2：没有 parts 数据；类型 3：原始数据文件不存在
                                                              if (recordDetail == null) {
                                                                  return new AsyncBusinessRequester.TaskResult(false, new byte[]{}, new QueryEcgDetailException(1, "没有该id的数据"));
                                                              }
                                                              if (recordDetail.getEcgParts().isEmpty()) {
                                                                  // Type 2 is raised when a record exists but has an
                                                                  // empty parts list; parts are checked before the
                                                                  // file is touched.
                                                                  return new AsyncBusinessRequester.TaskResult(false, new byte[]{}, new QueryEcgDetailException(2, "ecg parts 数据不存在"));
                                                              }

                                                              // Checking that the file exists first turns an
                                                              // absent file into a type 3 error instead of letting
                                                              // the section read run against a missing path.
                                                              if (!FileStorage.exists(recordDetail.getRawDataFilePath())) {
                                                                  return new AsyncBusinessRequester.TaskResult(false, new byte[]{}, new QueryEcgDetailException(3, "原始数据文件不存在"));
                                                              }

                                                              // The raw samples are read from the file in sections
                                                              // and set on the record before serialization, so the
                                                              // parsed object passed to the listener includes
                                                              // rawData.
                                                              recordDetail.setRawData(EcgFileHelper.readEcgDataBySection(recordDetail));
                                                              byte[] response = dataParser.toDataStr(recordDetail).getBytes();
                                                              return new AsyncBusinessRequester.TaskResult(true, response, null);
                                                          }
                                                      },
                new OnRequestBusinessListener() {
                    @Override
                    public void onBusinessSuccess(String response) {
                        dataParser.asyncParseObject(response, new GenericTypeWrapper<EcgMeasureRecord>() {
                        }.getType(), new OnAsyncDeserializeListener() {

                            @Override
                            public void onAsyncDeserializeSuccess(Object obj) {
                                EcgMeasureRecord res = (EcgMeasureRecord) obj;
                                onGetEcgMeasureRecordDetailListener.onGetEcgMeasureRecordDetailSuccess(res);
                            }
                        });
                    }

                    @Override
                    public void onBusinessFail(Exception error) {
                        // Type 1 (no record) has its own callback; types 2 and 3 (no parts, no
                        // file) are both reported through onIncompleteData.
                        if (1 == ((QueryEcgDetailException) error).getType()) {
                            onGetEcgMeasureRecordDetailListener.onNoRecordOfThisId(error);
                        } else {
                            onGetEcgMeasureRecordDetailListener.onIncompleteData(error);
                        }
                    }
                }

        );
    }


    /**
     * 根据修改时间从服务器查询心电测量记录
     */
    public String queryMeasureRecordFromRemote(String token, String personIdNo, long startModifyTime, final OnQueryEcgMeasureRecordListener onQueryEcgMeasureRecordListener) {
        // The server filters by person and by modification time, so the caller passes the last
        // known modification time to fetch only newer changes.
        Map<String, Object> maps = new HashMap<>();
        maps.put("personIdNo", personIdNo);
        maps.put("startModifyTime", startModifyTime);
        // Requesting page 1 with a page size of Integer.MAX_VALUE asks for every matching record
        // in a single page rather than paging through them.
        maps.put("pageNo", 1);
        maps.put("pageCount", Integer.MAX_VALUE);
        // The parameter map is serialized into the POST body string.
        String paramsStr = dataParser.toDataStr(maps);
        return asyncBusinessRequester.postViaHttp(EcgUrl.ecgQuery(token), paramsStr, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String response) {
                dataParser.asyncParseObject(response, new GenericTypeWrapper<GenericBusinessResponse<Pager<EcgMeasureRecord>>>() {
                }.getType(), new OnAsyncDeserializeListener() {
                    @Override
                    public void onAsyncDeserializeSuccess(Object o) {
                        GenericBusinessResponse<Pager<EcgMeasureRecord>> res = (GenericBusinessResponse<Pager<EcgMeasureRecord>>) o;
                        // A null parse result and a response whose success() is false both end in
                        // the fail callback; getErrorException receives the server message, or
                        // null when nothing was parsed.
                        if (res != null && res.success()) {
                            // getData() is used without a null check on a successful response, and
                            // only the object list inside the Pager is passed on.
                            List<EcgMeasureRecord> ecgList = res.getData().getObjectList();
                            if (ecgList == null) {
                                // As in the local query, a null list becomes empty, so the success
                                // callback never receives null.
                                ecgList = new ArrayList<>();
                            }
                            onQueryEcgMeasureRecordListener.onQueryEcgMeasureRecordSuccess(ecgList);
                        } else {
                            // This failure is built from the server's message, while network-level
                            // failures arrive separately through onBusinessFail below.
                            onQueryEcgMeasureRecordListener.onQueryEcgMeasureRecordFail(getErrorException(res == null ? null : res.getMessage()));
                        }
                    }
                });
            }

            @Override
            public void onBusinessFail(Exception error) {
                onQueryEcgMeasureRecordListener.onQueryEcgMeasureRecordFail(error);
            }
        });
    }

    /**
     * 批量保存心电图
     */
    public String saveBatched(String token, List<EcgMeasureRecord> notSyncDatas, final OnEcgSaveBatchedListener onEcgSaveBatchedListener) {
        // The whole list of unsynced records is serialized as a single request body, so all of
        // them are sent in one call.
        String paramsStr = dataParser.toDataStr(notSyncDatas);
        return asyncBusinessRequester.postViaHttp(EcgUrl.saveEcg(token), paramsStr, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String response) {
                // The server is expected to answer with a list of records wrapped in
                // GenericBusinessResponse.
                dataParser.asyncParseObject(response, new GenericTypeWrapper<GenericBusinessResponse<List<EcgMeasureRecord>>>() {
                }.getType(), new OnAsyncDeserializeListener() {
                    @Override
                    public void onAsyncDeserializeSuccess(Object o) {
                        GenericBusinessResponse<List<EcgMeasureRecord>> res = (GenericBusinessResponse<List<EcgMeasureRecord>>) o;
                        if (res != null && res.success()) {
                            List<EcgMeasureRecord> ecgList = res.getData();
                            if (ecgList == null) {
                                ecgList = new ArrayList<>();
                            }
                            // The listener receives the list returned by the server, not the list
                            // that was sent, so any fields the server fills in come from this
                            // response.
                            onEcgSaveBatchedListener.onEcgSaveBatchedSuccess(ecgList);
                        } else {
                            // Non-success and unparseable responses share this path, with the
                            // message passed through getErrorException.
                            onEcgSaveBatchedListener.onEcgSaveBatchedFail(getErrorException(res == null ? null : res.getMessage()));
                        }
                    }
                });
            }

            @Override
            public void onBusinessFail(Exception error) {
                // Transport-level failures skip parsing and go straight to the same fail callback.
                onEcgSaveBatchedListener.onEcgSaveBatchedFail(error);
            }
        });
    }


    /**
     * 从服务器查询单条心电测量记录详情
     */
    public String queryRecordDetailFromRemote(String token, String ecgId, final OnQueryRecordFromRomoteListener onQueryRecordFromRomoteListener) {
        // The record id is carried in the URL built by EcgUrl.queryEcgDetailById, so the request body is
        // null.
        return asyncBusinessRequester.postViaHttp(EcgUrl.queryEcgDetailById(token, ecgId), null, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String response) {
                dataParser.asyncParseObject(response, new GenericTypeWrapper<GenericBusinessResponse<EcgMeasureRecord>>() {
                }.getType(), new OnAsyncDeserializeListener() {
                    @Override
                    public void onAsyncDeserializeSuccess(Object o) {
                        // The parsed wrapper carries a single record rather than a list or a
                        // Pager.
                        GenericBusinessResponse<EcgMeasureRecord> res = (GenericBusinessResponse<EcgMeasureRecord>) o;
                        if (res != null && res.success()) {
                            // Unlike the list methods, there is no substitute for null data here,
                            // so a successful response without data passes null to the listener.
                            EcgMeasureRecord record = res.getData();
                            onQueryRecordFromRomoteListener.onQueryRecordFromRomoteSuccess(record);
                        } else {
                            // A null or non-success response is reported with the server's message
                            // when there is one.
                            onQueryRecordFromRomoteListener.onQueryRecordFromRomoteFail(getErrorException(res == null ? null : res.getMessage()));
                        }
                    }
                });
            }

            @Override
            public void onBusinessFail(Exception error) {
                // Errors raised before any response can be parsed go to the listener unchanged.
                onQueryRecordFromRomoteListener.onQueryRecordFromRomoteFail(error);
            }
        });
    }
}
