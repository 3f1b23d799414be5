/*
 * Wraps three lookups: the family relation dictionary, an existing member by mobile phone, and a
 * person by ID card number. Each method sends an asynchronous request through the inherited
 * asyncBusinessRequester, returns that call's value, and parses responses with the inherited
 * dataParser. Each response handler follows one pattern: if the "result" field equals "success",
 * it parses the "data" field into a model and calls the listener's success method. Otherwise it
 * turns the "message" field into an exception via getErrorException, and transport failures reach
 * the same fail method unchanged.
 */
package com.hk1949.jkhydoc.home.mysign.business.request;

import com.hk1949.jkhydoc.global.business.request.impl.BusinessRequester;
import com.hk1949.jkhydoc.global.business.request.impl.OnRequestBusinessListener;
import com.hk1949.jkhydoc.global.data.net.SysDictUrl;
import com.hk1949.jkhydoc.home.mysign.business.response.OnGetFamilyMemberListener;
import com.hk1949.jkhydoc.home.mysign.business.response.OnGetPersonInfoListener;
import com.hk1949.jkhydoc.home.mysign.business.response.OnGetRelationsListener;
import com.hk1949.jkhydoc.home.mysign.data.model.FamilyMember;
import com.hk1949.jkhydoc.home.mysign.data.model.Relation;
import com.hk1949.jkhydoc.home.mysign.data.net.FamilyMemberUrl;
import com.hk1949.jkhydoc.home.mysign.data.net.PersonUrl;
import com.hk1949.jkhydoc.model.Person;

import java.util.ArrayList;
import java.util.List;

public class FamilyMemberRequester extends BusinessRequester {

   /**
    * 查询家庭成员地字典信息
    */
   public String queryFamilyRelations(String token,final OnGetRelationsListener onGetRelationsListener){
      // The body is a list of dictionary names, here only family_relation, serialized by
      // dataParser and posted to the system dictionary query.
      List<String> params = new ArrayList<>();
      params.add("family_relation");
      String paramsStr = dataParser.toDataStr(params);
      return asyncBusinessRequester.postViaHttp(
            SysDictUrl.query(),
            paramsStr,
            new OnRequestBusinessListener() {
               @Override
               public void onBusinessSuccess(String response) {
                  String resultCode = dataParser.getValue(response, "result",
                        String.class);
                  if ("success".equals(resultCode)) {
                     String data = dataParser.getValue(response, "data",
                           String.class);
                     // The data object is keyed by dictionary name, so the relation list sits
                     // under the same family_relation key that was requested.
                     String relationstr = dataParser.getValue(data,"family_relation",
                           String.class);
                     List<Relation> relations = dataParser.parseList(relationstr,Relation.class);
                     onGetRelationsListener.onGetRelationsSuccess(relations);
                  } else {
                     // Any result other than success, including a missing result field, ends up
                     // here.
                     onGetRelationsListener.onGetRelationsFail(getErrorException(dataParser.getValue(response, "message",
                           String.class)));
                  }
               }

               @Override
               public void onBusinessFail(Exception error) {
                  onGetRelationsListener.onGetRelationsFail(error);
               }
            });
   }


   /**
    * 根据手机号查询已存在服务对象
    */
   public String queryMemberByPhone(String mobilePhone,String doctorIdNo, final OnGetFamilyMemberListener onGetFamilyMemberListener) {
      // A GET with no body; the phone number and doctor id are carried only by the URL built in
      // FamilyMemberUrl.
      return asyncBusinessRequester.getViaHttp(FamilyMemberUrl.queryMemberByPhone(mobilePhone,doctorIdNo),
            null,
            new OnRequestBusinessListener() {
               @Override
               public void onBusinessSuccess(String response) {
                  String resultCode = dataParser.getValue(response, "result",
                        String.class);
                  if ("success".equals(resultCode)) {
                     String relationstr = dataParser.getValue(response,"data",String.class);
                     // Data is a single object here, not a list.
                     FamilyMember  familyMember = dataParser.parseObject(relationstr,FamilyMember.class);
                     onGetFamilyMemberListener.onGetFamilyMemberSuccess(familyMember);
                  } else {
                     onGetFamilyMemberListener.onGetFamilyMemberFail(getErrorException(dataParser.getValue(response, "message",
                           String.class)));
                  }
               }

               @Override
               public void onBusinessFail(Exception error) {
                  onGetFamilyMemberListener.onGetFamilyMemberFail(error);
               }
            });
   }

   /**
    * 根据身份证查询已存在服务对象
    */
   public String queryMemberInfo(String personIDNo,String token, final OnGetPersonInfoListener onGetPersonInfoListener) {
      // The ID number and token both go into the URL built by PersonUrl.
      return asyncBusinessRequester.getViaHttp(PersonUrl.queryMemberInfo(personIDNo,token),
            null,
            new OnRequestBusinessListener() {
               @Override
               public void onBusinessSuccess(String response) {
                  String resultCode = dataParser.getValue(response, "result",
                        String.class);
                  if ("success".equals(resultCode)) {
                     String relationstr = dataParser.getValue(response,"data",String.class);
                     // The data object is parsed as a Person and passed to the listener.
                     Person person = dataParser.parseObject(relationstr,Person.class);
                     onGetPersonInfoListener.onGetPersonInfoSuccess(person);
                  } else {
                     onGetPersonInfoListener.onGetPersonInfoFail(getErrorException(dataParser.getValue(response, "message",
                           String.class)));
                  }
               }

               @Override
               public void onBusinessFail(Exception error) {
                  onGetPersonInfoListener.onGetPersonInfoFail(error);
               }
            });
   }
}
