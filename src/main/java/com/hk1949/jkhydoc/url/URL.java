/*
 * Builds the address strings the app uses to reach its back end, entirely through static methods
 * that concatenate strings. Nearly every method starts from one of four roots: getHealthManagerAPI
 * for data requests, getAssistantWebAPI and getWebAppAPI for web pages, and getResourceHost for
 * images and files. Each root re-reads BaseApplication.DEBUG into the shared DEBUG field, picks a
 * debug or release host, and passes the result through ServiceHost.withServer. The caller's method
 * then appends a resource segment, an action segment, optional id segments and usually a token
 * query parameter. Nothing is cached, so every call rebuilds the whole string from the current
 * flag.
 */
package com.hk1949.jkhydoc.url;

import com.hk1949.jkhydoc.base.BaseApplication;
import com.hk1949.jkhydoc.global.data.net.ServiceHost;
import com.hk1949.jkhydoc.mine.collect.ui.activity.CollectionHelper;
import com.hk1949.jkhydoc.utils.StringUtil;

public class URL {

    /**
     * Copy of BaseApplication.DEBUG. Each root method assigns it immediately before reading it, so
     * flipping the application flag at runtime changes the host on the very next URL built. No
     * other method reads the stored value.
     */
    private static boolean DEBUG         = false;
    /**
     * Scheme used by every root built here, so all generated hosts are plain http. getHealthPic is
     * the only method that also recognises https, and it does so only for an address that is
     * already complete.
     */
    private static final String HTTP           = "http://";
    /**
     * Joins path segments. Some methods insert it through getSeparator and others write '/'
     * directly inside literals; both give the same text.
     */
    private static final String SEPARATOR      = "/";
    /**
     * Segment that getHealthManagerAPI appends after the API host, giving <api
     * host>/HealthManagerAPI.
     */
    private static final String HealthManagerAPI = "HealthManagerAPI";
    /**
     * Segment placed inside the string handed to ServiceHost.withServer by getWebAppAPI, before
     * the page path is added.
     */
    private static final String WebAPPAPI      = "webapp";
    /**
     * Segment placed inside the string handed to ServiceHost.withServer by getAssistantWebAPI, so
     * every assistant page lives under it.
     */
    private static final String AssistantWebAPI = "assistantweb";
    /**
     * Payment order creation under the wxAppPay resource. For token "t" the result is <api
     * root>/wxAppPay/unifiedorder?token=t. As everywhere in this class, the token is appended
     * verbatim with no encoding, and a null token becomes the text null through Java string
     * concatenation.
     */
    public static String getWeiXinPrePayOrder(String token) {
        return getHealthManagerAPI() + "/wxAppPay/unifiedorder?token="
                + token;
    }
    /**
     * Order status query that pairs with getWeiXinPrePayOrder. It uses the same root and token
     * placement and differs only in the final action segment.
     */
    public static String getWeiXinOrderQuery(String token) {
        return getHealthManagerAPI() + "/wxAppPay/orderquery?token="
                + token;
    }
    /**
     * Payment endpoint nested two segments deep, anycarePay/unionpay, followed by the pay action
     * and the token.
     */
    public static String getUnionPayOrder(String token) {
        return getHealthManagerAPI() + "/anycarePay/unionpay/pay?token="
                + token;
    }
    /**
     * Returns the single separator constant. Segments joined through it and segments joined by a
     * literal '/' come out identical.
     */
    public static String getSeparator() {
        return SEPARATOR;
    }
    /**
     * Doctor list for the signed-in user, built as <api root>/Person/getDoctors?token=<token>.
     * Person keeps its capital P, as in the other Person endpoints.
     */
    public static String getDoctors(String token){
        return getHealthManagerAPI()+getSeparator()+"Person"+getSeparator()+"getDoctors?token="+token;
    }
    /**
     * Drug class list with no token. The request carries no user identity in the URL.
     */
    public static String queryAllClass(){
        return getHealthManagerAPI()+getSeparator()+"drug"+getSeparator()+"queryAllClass";
    }

    public static String getHost() {
        DEBUG = BaseApplication.DEBUG;
        return ServiceHost.withServer(HTTP + (DEBUG ? "api.dev-server.example" : "api.prod-server.example"));
    }
    /**
     * Prefix for almost every data endpoint: getHost() + "/" + "HealthManagerAPI". Because getHost
     * re-reads the flag, every method built on this one follows the current debug state.
     */
    public static String getHealthManagerAPI() {
        return getHost() + getSeparator() + HealthManagerAPI;
    }
    public static String getWebAppAPI() {
        DEBUG = BaseApplication.DEBUG;
        String hostName = DEBUG ? "www.dev-server.example" : "report.prod-server.example";
        String path = DEBUG ? "index.html#/" : "?#/";
        return ServiceHost.withServer(HTTP + hostName + getSeparator() + WebAPPAPI)
                + getSeparator() + path;
    }
    /**
     * Root for the assistant web pages. Unlike getWebAppAPI, the assistantweb segment goes inside
     * the string passed to withServer, and no page path is appended here. Each detail-page method
     * adds its own.
     */
    public static String getAssistantWebAPI() {
        DEBUG = BaseApplication.DEBUG;
        String hostName = DEBUG ? "res.dev-server.example" : "res.prod-server.example";
        return ServiceHost.withServer(HTTP + hostName  + getSeparator() + AssistantWebAPI);
    }
    public static String getHealthPic(String imgURL) {
        return (imgURL.startsWith("http://") || imgURL.startsWith("https://")) ? imgURL : getResourceHost()+ SEPARATOR + imgURL;
    }
    /**
     * 获取药品详情页面的URL
     * @return 药品详情的URL
     */
    public static String getDrugDetailURL() {
        // Drug detail page with no query string. Any drug identity has to reach the page by some
        // other means than this URL.
        return getAssistantWebAPI() + getSeparator() + "drugDetail.html";
    }
    /**
     * 获取疾病详情页面的URL
     * @param id 疾病id
     * @return 疾病详情的URL
     */
    public static String getDiseaseDetailURL(int id) {
        // Disease detail page with the id as a query parameter. For id 12 this gives <assistant
        // root>/diseaseDetail.html?id=12, and a negative id keeps its minus sign.
        return getAssistantWebAPI() + getSeparator() + "diseaseDetail.html?id="+id;
    }
    /**
     * 获取资讯详情页面的URL
     * @param id 资讯id
     * @return 资讯详情的URL
     */
    public static String getInfoDetailURL(int id) {
        // Same shape as the disease page, pointing at infoDetail.html with the id in the query.
        return getAssistantWebAPI() + getSeparator() + "infoDetail.html?id="+id;
    }
    
    public static String getItemDetailURL(int id) {
        // Item detail page, following the same id-in-query pattern as the disease and info pages.
        return getAssistantWebAPI() + getSeparator() + "itemDetail.html?id="+id;
    }
    /************************************Search******************************************************/
    /**
     * 模糊搜索药品
     * @return
     */
    public static String searchDrug() {
        // Fuzzy drug search under drug/fuzzyQName, with no token. queryDrugByGroup targets the
        // different action fuzzyQ.
        return getHealthManagerAPI() + getSeparator() + "drug"
                + getSeparator() + "fuzzyQName";
    }

    /*****************************BP*********************************************************************************/
    /**
     * 查询血压
     *
     * @return
     */
    public static String queryBP(String token) {
        // Blood pressure list for the token's owner. The four bloodPressure methods share one
        // shape: query, save and update carry only the token, while delete adds the record id as a
        // path segment.
        return getHealthManagerAPI() + getSeparator() + "bloodPressure"
                + getSeparator() + "query?token=" + token;
    }

    public static String queryBS(String token) {
        // Blood sugar counterpart of queryBP. Only the resource segment changes, to bloodSugar.
        return getHealthManagerAPI() + getSeparator() + "bloodSugar"
                + getSeparator() + "query?token=" + token;
    }


    /**
     * 保存血压
     *
     * @param token 用户token
     * @return
     */
    public static String saveBP(String token) {
        // Save endpoint for a new blood pressure record. The URL holds just the action and the
        // token.
        return getHealthManagerAPI() + getSeparator() + "bloodPressure"
                + getSeparator() + "save?token="+ token;
    }

    public static String saveBS(String token) {
        // Save endpoint for blood sugar, mirroring saveBP.
        return getHealthManagerAPI() + getSeparator() + "bloodSugar"
                + getSeparator() + "save?token="+ token;
    }

    /**
     * 删除血糖
     * @param id
     * @param token
     * @return
     */
    public static String deleteBS(String id, String token) {
        // The id sits in the path, before the query. For id "7" and token "t" the result is <api
        // root>/bloodSugar/delete/7?token=t. An empty id leaves a trailing "/delete/" segment.
        return getHealthManagerAPI() + getSeparator() + "bloodSugar"
                + getSeparator() + "delete" + getSeparator() + id
                + "?token=" + token;
    }
    public static String updateBS(String token) {
        // Update carries no id in the URL, unlike delete.
        return getHealthManagerAPI() + getSeparator() + "bloodSugar"
                + getSeparator() + "update"
                + "?token=" + token;
    }
    /**
     * 删除血压
     * @param id
     * @param token
     * @return
     */
    public static String deleteBP(String id, String token) {
        // Blood pressure delete, same layout as deleteBS: the id is a path segment and the token
        // goes in the query.
        return getHealthManagerAPI() + getSeparator() + "bloodPressure"
                + getSeparator() + "delete" + getSeparator() + id
                + "?token=" + token;
    }
    public static String updateBP(String token) {
        // Blood pressure update, with only the token in the URL.
        return getHealthManagerAPI() + getSeparator() + "bloodPressure"
                + getSeparator() + "update"
                + "?token=" + token;
    }
    /*****************************BP*********************************************************************************/
    /*
     * BMI相关URL
     */
    public static String queryBMI(String token) {
        // The bmi family repeats the blood pressure layout: query, save and update take the token,
        // and delete adds the id as a path segment.
        return getHealthManagerAPI() + getSeparator() + "bmi"
                + getSeparator() + "query?token=" + token;
    }

    public static String saveBMI(String token) {
        return getHealthManagerAPI() + getSeparator() + "bmi"
                + getSeparator() + "save?token=" + token;
    }
    public static String deleteBMI(String id, String token) {
        // For id "3" this yields <api root>/bmi/delete/3?token=<token>.
        return getHealthManagerAPI() + getSeparator() + "bmi"
                + getSeparator() + "delete" + getSeparator() + id
                + "?token=" + token;
    }
    public static String updateBMI(String token) {
        // Here the action and the query are two separate literals, which produces the same text as
        // "update?token=".
        return getHealthManagerAPI() + getSeparator() + "bmi"
                + getSeparator() + "update" + "?token=" + token;
    }

    public static String queryABmiScore(String token){
        // Score endpoint lives under monitorReport rather than bmi, even though it concerns BMI.
        return getHealthManagerAPI() + getSeparator() + "monitorReport"
                + getSeparator() + "getBmiScore" + "?token=" + token;
    }
    /**
     * 获取热门疾病
     * @return
     */
    public static String getHotDisease() {
        // Hot disease list. This method and the dictionary lookups below take no token, so they
        // build the same URL for every user.
        return getHealthManagerAPI() + getSeparator() + "disease" + getSeparator() + "queryHot";
    }

    public static String listDiseaseByClass() {
        // Disease list request under disease/listDisease, with no id or filter in the URL.
        return getHealthManagerAPI() + getSeparator() + "disease" + getSeparator() + "listDisease";
    }

    public static String listItemByClass() {
        // Item list request under item/listItem, built the same way as the disease list.
        return getHealthManagerAPI() + getSeparator() + "item" + getSeparator() + "listItem";
    }
    /* 按部位查询 */
    public static String queryBodies() {
        // Full body part list under bodyPart/queryAll.
        return getHealthManagerAPI() + getSeparator() + "bodyPart" + getSeparator() + "queryAll";
    }
    /* 按症状查询 */
    public static String querySymptomByCon() {
        // The resource and action are joined inside one literal, "disease/querySymptomByCon". The
        // output still matches the getSeparator style.
        return getHealthManagerAPI() + getSeparator() + "disease/querySymptomByCon";
    }
    /* 症状列表 */
    public static String queryByPart() {
        // Symptom dictionary lookup whose path is written as a single literal.
        return getHealthManagerAPI() + getSeparator() + "idSymptomDict/queryByConApp";
    }
    public static String queryBodyPartDict() {
        // Body part dictionary request, path written as one literal.
        return getHealthManagerAPI() + getSeparator() + "idBodyPartDict/queryAllPart";
    }
    public static String queryDiseases() {
        // Disease query under the disease resource, path written as one literal.
        return getHealthManagerAPI() + getSeparator() + "disease/queryDiseases";
    }
    public static String queryDiseaseDict() {
        // Disease query against the idDiseaseDict resource; the action name matches queryDiseases
        // but the resource differs.
        return getHealthManagerAPI() + getSeparator() + "idDiseaseDict/queryDiseases";
    }
    /* 获取科室列表 */
    public static String queryDeps() {
        // Department list under dept/queryAll.
        return getHealthManagerAPI() + getSeparator() + "dept" + getSeparator() + "queryAll";
    }
    /* 检验 */
    public static String queryMedical() {
        // Item class dictionary under item/queryAllClassDict.
        return getHealthManagerAPI() + getSeparator() + "item" + getSeparator() + "queryAllClassDict";
    }
    /* 查询疾病列表 */
    public static String queryDiseaseByName() {
        // Disease lookup by name, with the name supplied outside the URL.
        return getHealthManagerAPI() + getSeparator() + "disease" + getSeparator() + "queryByName";
    }
    /* 查询医学项目列表 */
    public static String queryItemByName() {
        // Item lookup by name, fuzzy match per the action segment.
        return getHealthManagerAPI() + getSeparator() + "item" + getSeparator() + "queryByNameFuzzy";
    }
    /**
     * Written on one line but built the same way as the others: <api root>/drug/fuzzyQ.
     */
    public static String queryDrugByGroup() { return getHealthManagerAPI() + getSeparator() + "drug" + getSeparator() + "fuzzyQ"; }
    /* 热门项目 */
    public static String getHotItem() {
        // Hot item list under item/queryHot.
        return getHealthManagerAPI() + getSeparator() + "item" + getSeparator() + "queryHot";
    }

    public static String listItemByMedClass() {
        // Item list grouped under listItemByMedClass.
        return getHealthManagerAPI() + getSeparator() + "item" + getSeparator() + "listItemByMedClass";
    }

    /***********************************Authority-related*****************************************/
    public static String getCode() {
        // Verification code sender, reached without a token.
        return getHealthManagerAPI() + getSeparator() +"verifyCode/sendCode";
    }
    public static String register() {
        // Registration under Person/register, with no token.
        return getHealthManagerAPI()+getSeparator()+"Person"+getSeparator()+"register";
    }
    public static String updatePersonInfo(){
        return getHealthManagerAPI() +getSeparator()+"Person"+getSeparator()+"update?token=";
    }

    public static String updateFamilyMemberInfo(){
        return getHealthManagerAPI() +getSeparator()+"family"+getSeparator()+"updateMember?token=";
    }

    public static String resetUserPassword() {
        // Password reset has no token in the URL, while updateUserPassword below appends one.
        return getHealthManagerAPI() +getSeparator()+"Person" + getSeparator() + "upPwd";
    }
    public static String updateUserPassword(String token) {
        // Password change for the token's owner, under Person/changePwd.
        return getHealthManagerAPI() +getSeparator()+"Person" + getSeparator() + "changePwd?token=" + token;
    }
    public static String uploadHeadPic(){
        // The result ends with a trailing separator after uploadPic, so any text appended to it
        // becomes the last path segment. The resource segment is doctor.
        return getHealthManagerAPI() + getSeparator()+"doctor"+getSeparator()+"uploadPic"+getSeparator();
    }
    public static String getHeadPic() {
        // Built on getResourceHost rather than the API root, and it also ends with a trailing
        // separator after download.
        return getResourceHost() + getSeparator() + "Person"+getSeparator()+"download"+getSeparator();
    }
    /******************************地址相关***************************************************************************/
    /*
     * 新增地址
     */
    public static String addAddress(String token) {
        // The addressRecord methods share one prefix. Save and update carry only the token; the
        // others add ids as path segments.
        return getHealthManagerAPI() + getSeparator() + "addressRecord"
                + getSeparator() + "save?token="
                + token;
    }
    /*
     * 编辑地址
     */
    public static String updateAddress(String token) {
        // Address edit under addressRecord/update, with only the token in the URL.
        return getHealthManagerAPI() + getSeparator() + "addressRecord"
                + getSeparator() + "update?token="
                + token;
    }
    /*
     * 设为默认地址
     */
    public static String setDefaultAddress(int personIdNo,String addressIdNo,String token) {
        // Two ids go into the path in this order: person, then address. For personIdNo 5 and
        // addressIdNo "9" the result is <api
        // root>/addressRecord/setDefaultAddress/5/9?token=<token>.
        return getHealthManagerAPI() + getSeparator() + "addressRecord"
                + getSeparator() + "setDefaultAddress" + getSeparator() + personIdNo+getSeparator()+addressIdNo+"?token="
                + token;
    }
    /**
     * 删除地址
     * @param addressId
     * @param token
     * @return
     */
    public static String deleteAddress(String addressId, String token) {
        // Address delete with the address id as the last path segment.
        return getHealthManagerAPI() + getSeparator() + "addressRecord"
                + getSeparator() + "delete" + getSeparator() + addressId
                + "?token=" + token;
    }
    /**
     * 查询所有地址
     * @param token
     * @return
     */
    public static String queryAllAddress(String personId,String token) {
        // The person id is a path segment, not a query parameter.
        return getHealthManagerAPI() + getSeparator() + "addressRecord"
                + getSeparator() + "getAddressRecordByPersonId"+getSeparator()+personId + "?token=" + token;
    }
    public static String queryPrivateOder(String token) {
        // Private order list under privateOrder/query, for the token's owner.
        return getHealthManagerAPI() + getSeparator() + "privateOrder"
                + getSeparator() + "query" + "?token=" + token;
    }

    public static String queryAllProvince() {
        // Province list under location/getAllProvince, with no token.
        return getHealthManagerAPI() + getSeparator() + "location"
                + getSeparator() + "getAllProvince";
    }

    public static String searchCities() {
        // City search under location/searchCity, with no token.
        return getHealthManagerAPI() + getSeparator() + "location"
                + getSeparator() + "searchCity";
    }

    public static String queryAllDoctor() {
        // Doctor list under doctor/query.
        return getHealthManagerAPI() +getSeparator() + "doctor"
                + getSeparator() + "query";
    }

    public static String queryAllRecipeType() {
        // Recipe class list under recipe/queryAllClass.
        return getHealthManagerAPI() +getSeparator() + "recipe"
                + getSeparator() + "queryAllClass";
    }

    public static String queryRecipeLists() {
        // Recipe list under nutritionRecipe/listRecipe with no token. queryRecipe further down
        // hits the same path with a token.
        return getHealthManagerAPI() +getSeparator() + "nutritionRecipe"
                + getSeparator() + "listRecipe";
    }

    public static String queryHealthInformation() {
        // Health information list under info/queryList.
        return getHealthManagerAPI() + getSeparator() + "info" + getSeparator() + "queryList";
    }

    public static String queryInfoColumnList() {
        // Information column list under info/columnList.
        return getHealthManagerAPI() + getSeparator() + "info" + getSeparator()+ "columnList";
    }

    public static String queryLessonColumns() {
        // Lesson column list under lessonColumn/queryAllColumns.
        return getHealthManagerAPI() + getSeparator() + "lessonColumn" + getSeparator()+ "queryAllColumns";
    }

    public static String queryRecipeDetail(int id) {
        // Assistant web page rather than an API call. The "detail/" sub-folder sits inside the
        // literal: for id 4 the result is <assistant root>/detail/nutritionRecipe.html?id=4.
        return getAssistantWebAPI() + getSeparator() + "detail/nutritionRecipe.html?id=" + id;
    }

    /***************************体检相关*************************************/

    /**
     * 体检项目
     * @return
     */
    public static String queryPhyAllExams(){
        // Physical exam item list under phyExam/phyAllExams.
        return getHealthManagerAPI() +getSeparator() + "phyExam"
                + getSeparator() + "phyAllExams";
    }

    /**
     * 获取所有指标异常列表
     * @return
     */
    public static String queryPhyAllExceptions(){
        // Full list of abnormal indicators under phyExam/phyAllExceptions.
        return getHealthManagerAPI() +getSeparator() + "phyExam"
                + getSeparator() + "phyAllExceptions";
    }

    public static String queryPhyExceptionRead() {
        // Produces exactly the same string as queryExceptionListByPage.
        return getHealthManagerAPI() + getSeparator() + "phyExceptionRead" + getSeparator() + "queryPage";
    }

    /**
     * 查询具体项目
     * @return
     */
    public static String searchExamByCon(){
        // Item search under physicalItem/queryList.
        return getHealthManagerAPI() +getSeparator() + "physicalItem"
                + getSeparator() + "queryList";
    }

    public static String searchExceptionByCon() {
        // Exception search by condition under phyExam/queryExamExceptionByCon.
        return getHealthManagerAPI() + getSeparator() + "phyExam" + getSeparator() + "queryExamExceptionByCon";
    }

    /**
     * 体检项目详情
     * @param id
     * @return
     */
    public static String queryDetailExams(int id){
        // This int overload and the String overload below build identical URLs; only the argument
        // type differs.
        return getAssistantWebAPI() + getSeparator() + "detail/phyExamDetail.html?id=" + id;
    }
    /**
     * 体检项目详情
     * @param id
     * @return
     */
    public static String queryDetailExams(String id){
        // Accepts the id as text, so a non-numeric value is passed into the query as is.
        return getAssistantWebAPI() + getSeparator() + "detail/phyExamDetail.html?id=" + id;
    }

    /**
     * 体检异常详情
     * @param id
     * @return
     */
    public static String queryDetailException(int id){
        // Exception detail page under the same detail/ folder as the exam detail page.
        return getAssistantWebAPI() + getSeparator() + "detail/phyExceptionDetail.html?id=" + id;
    }

    public static String queryExceptionListByPage(){
        // Paged exception reading list; the string is identical to queryPhyExceptionRead.
        return getHealthManagerAPI() + getSeparator() + "phyExceptionRead" + getSeparator() + "queryPage";
    }

    /**
     * 体检项目分类
     * @return
     */
    public static String queryProjectAllType() {
        // Exam class list under phyExam/queryAllClass.
        return getHealthManagerAPI() + getSeparator() + "phyExam" + getSeparator() + "queryAllClass";
    }

    /**
     * 异常数据列表
     * @param id
     * @return
     */
    public static String queryExceptionList(String id){
        // The id is a path segment and no token is added. For id "8" the result is <api
        // root>/phyExam/phyExceptionList/8.
        return getHealthManagerAPI() + getSeparator() + "phyExam"
                + getSeparator() + "phyExceptionList"+getSeparator()+id;
    }
    /*********************************云币相关*************************************************************************/
    /**
     * 购买云币
     * @param token
     * @return
     */
    public static String purchaseCloud(String token) {
        // Order creation for the virtualCurrencyOrder resource, with the token in the query.
        return getHealthManagerAPI() + getSeparator() +"virtualCurrencyOrder"
                + getSeparator() + "save" + "?token=" + token;
    }
    public static String queryCloudInfo(int id,String token) {
        // The int id is rendered in decimal as a path segment ahead of the token.
        return getHealthManagerAPI() + getSeparator() +"virtualCurrencyOrder"
                + getSeparator() + "getVirtualCurrencyInfo"+getSeparator()+id + "?token=" + token;
    }
    /**
     * 赠送云币
     * @param token
     * @return
     */
    public static String giveCloud(String token) {
        // Gift endpoint that saves to the cloudRecord resource, separate from the purchase
        // resource above.
        return getHealthManagerAPI() + getSeparator() +"cloudRecord"
                + getSeparator() + "save" + "?token=" + token;
    }

    /**
     * 赠送记录
     * @param token
     * @return
     */
    public static String queryAllCloudRecord(String token) {
        // Record list for the token's owner under cloudRecord/allRecords.
        return getHealthManagerAPI() + getSeparator() +"cloudRecord"
                + getSeparator() + "allRecords" + "?token=" + token;
    }

    /**
     * 添加反馈
     * @param token
     * @return
     */
    public static String addFeedBack(String token) {
        // Feedback save under feedback/save.
        return getHealthManagerAPI() + getSeparator() + "feedback"
                 + getSeparator() + "save" + "?token=" + token;
    }

    /**
     * 查询档案设置
     * @param token
     * @return
     */
    public static String queryArchiveType(String token){
        // Archive type lookup under archive/getArchiveType.
        return getHealthManagerAPI() + getSeparator() + "archive"
                + getSeparator() + "getArchiveType" + "?token=" + token;
    }

    /**
     * 下载体检报告
     *
     * @param fileIdNo
     * @param token
     * @return
     */
    public static String downloadPhysicalFile(String fileIdNo, String token) {
        // File download with the file id as the last path segment, before the token.
        return getHealthManagerAPI() + getSeparator() + "archivePhysical"
                + getSeparator() + "download" + getSeparator() + fileIdNo
                + "?token=" + token;
    }

    /**
     * 查询异常指标
     * @param token
     * @return
     */
    public static String queryExceptionItems(String token) {
        // Exception item list under archivePhysical/queryExceptionItems.
        return getHealthManagerAPI() + getSeparator() + "archivePhysical"
                + getSeparator() + "queryExceptionItems" + "?token=" + token;
    }
    /**
     * 档案授权
     */
    public static String ArchiveAuth(String token) {
        // Authorization call under haAuthorization/auth.
        return getHealthManagerAPI() + getSeparator() + "haAuthorization"
                + getSeparator() + "auth" + "?token=" + token;
    }

    /**
     * 新增家庭成员
     * @param token
     * @return
     */
    public static String addFamilyMember(String token) {
        // Family member creation under family/addFamilyMember.
        return getHealthManagerAPI() + getSeparator() +"family"
                + getSeparator() + "addFamilyMember" + "?token=" + token;
    }

    public static String queryFamilyMember(int id,String token) {
        // Member list for the given person id, placed as a path segment.
        return getHealthManagerAPI() + getSeparator() +"family"
                + getSeparator() + "queryMembers"+getSeparator()+id + "?token=" + token;
    }

    /**
     * 删除家庭成员
     * @param id
     * @param token
     * @return
     */
    public static String deleteFamilyMember(int id,String token) {
        // Member delete with the member id as the last path segment.
        return getHealthManagerAPI() + getSeparator() +"family"
                + getSeparator() + "delete"+getSeparator()+id + "?token=" + token;
    }
    public static String queryLessonList() {
        // Lesson content list under lessonContent/queryList.
        return getHealthManagerAPI() + getSeparator() + "lessonContent" + getSeparator()+ "queryList";
    }

    /**
     *收藏
     * @param collectName 收藏的表单名，无分隔符
     * @param token
     * @return
     */
    public static String collect(String collectName,String token) {
        // collectName is glued straight onto "favorite" with no separator. Passing
        // getEnumValue(CollectEnum.Drug), which is "Drug", gives <api
        // root>/favoriteDrug/save?token=<token>. A name with a leading '/' would split the segment
        // instead.
        return getHealthManagerAPI() + "/favorite" + collectName + "/save" +"?token=" + token;
    }
    /**
     *收藏 食谱
     * @param collectName 收藏的表单名，无分隔符
     * @param token
     * @return
     */
    public static String collectFood(String collectName,String token) {
        // Same favorite<Name> resource as collect, but with the saveFavorite action.
        return getHealthManagerAPI() + "/favorite" + collectName + "/saveFavorite" +"?token=" + token;
    }
    /***
     * 是否已收藏该医生
     * @param personId
     * @param doctorId
     * @param token
     * @return
     */
    public static String isDoctorCollected(String personId,String doctorId,String token) {
        // Two ids go into the path, person then doctor: for "1" and "2" the result is <api
        // root>/favoriteDoctor/isFavorite/1/2?token=<token>. The slashes are literals, not
        // getSeparator calls.
        return getHealthManagerAPI() + "/favoriteDoctor" + "/isFavorite/" + personId+"/"+ doctorId + "?token=" + token;
    }
    /**
     * 查询该用户收藏的医生
     * @param personId
     * @param token
     * @return
     */
    public static String queryFavoriteDoctorInfo(String personId,String token) {
        // Favorite doctor list for the given person id, placed as a path segment.
        return getHealthManagerAPI() + "/favoriteDoctor" + "/queryFavoriteDoctorInfoList/" + personId + "?token=" + token;
    }
    /**
     * 是否收藏
     * @param collectName
     * @param token
     * @return
     */
    public static String isCollected(String collectName,String token) {
        // Favorite check for the resource favorite<Name>, with the name glued on as in collect.
        return getHealthManagerAPI() + "/favorite" +  collectName + "/isFavorite" + "?token=" + token;
    }
    /**
     * Constants whose names are the resource suffixes used by the favorite endpoints.
     * getEnumValue(CollectEnum) maps each constant to a string identical to its own name.
     */
    public  enum CollectEnum {
        Drug,
        Disease,
        Item,
        ClinicCase,
        ClinicDoc,
        Lesson,
        Education
    }
    /**
     * 查询收藏列表
     * @param collectName
     * @param token
     * @return
     */
    public static String queryCollectedList(String collectName,String token) {
        // collectName appears twice, once in the resource and once inside the action. For "Drug"
        // the result is <api root>/favoriteDrug/queryFavoriteDrugList?token=<token>.
        return getHealthManagerAPI() + "/favorite" + collectName + "/queryFavorite" + collectName + "List?token=" + token;
    }
   
    /**
     * 获取医生详情
     * @param doctorId 医生id
     * @param token
     * @return
     */
    public static String getDoctorDetailInfo(String doctorId,String token){
        // Doctor detail with the doctor id as a path segment.
        return getHealthManagerAPI()+getSeparator()+"doctor"+getSeparator()+"getDoctorById"+getSeparator()+doctorId+"?token="+token;
    }
    /*****************************健康计划相关**************************
    /************************************************************/
    public static String queryPlanPage(){
        // Paged plan list under healthplan/queryPlanPage, with no token.
        return getHealthManagerAPI()+getSeparator()+"healthplan"+getSeparator()+"queryPlanPage";
    }

    public static String queryHealthPlan(int planIdNo){
        // The plan id is a path segment and no token is added.
        return getHealthManagerAPI()+getSeparator()+"healthplan"+getSeparator()+"queryPlanList"+getSeparator() +planIdNo;
    }
    
    public static String addHealthPlan(String token){
        // "planRegister/save" is a nested path inside one literal under healthplan.
        return getHealthManagerAPI()+getSeparator()+"healthplan"+getSeparator()+"planRegister/save"+"?token="+token;
    }

    public static String queryPlanComments(){
        // Plan comment list under healthplan/queryPlanComments, with no token.
        return getHealthManagerAPI()+getSeparator()+"healthplan"+getSeparator()+"queryPlanComments";
    }

    public static String addPlanComment(String token){
        // Comment save uses the nested planComment/save path under healthplan.
        return getHealthManagerAPI()+getSeparator()+"healthplan"+getSeparator()+"planComment/save"+"?token="+token;

    }

    public static String completeHealthPlan(String token){
        // Plan completion under healthplan/complete, with the token in the query.
        return getHealthManagerAPI()+getSeparator()+"healthplan"+getSeparator()+"complete"+"?token="+token;
    }
    
    public static String getMyPlan(int personIdNo,String token){
        // Plans for the given person id, placed as a path segment before the token.
        return getHealthManagerAPI()+getSeparator()+"healthplan"+getSeparator()+"getMyPlan"+getSeparator()+personIdNo+"?token="+token;
    }

    public static String deleteHealthPlan(int id,String token){
        // Registration delete: for id 6 the result is <api
        // root>/healthplan/planRegister/delete/6?token=<token>.
        return getHealthManagerAPI()+getSeparator()+"healthplan"+getSeparator()+"planRegister/delete"+getSeparator()+id+"?token="+token;
    }
    /**
     * 取消收藏医生
     * @param doctorId 医生id
     * @param token
     * @return
     */
    public static String cancelCollectDoctor(String personId,String doctorId,String token) {
        // Same person/doctor path order as isDoctorCollected, ending in deleteFavoriteDoctor.
        return getHealthManagerAPI() + "/favoriteDoctor" + "/deleteFavoriteDoctor/" + personId + "/" + doctorId + "?token=" + token;
    }


    /**
     * 添加朋友
     * @param token
     * @return
     */
    public static String addFriends(String token){

        // Contact save under personComLink/saveLinkman.
        return getHealthManagerAPI()+getSeparator()+"personComLink" +getSeparator()+"saveLinkman"+"?token="+token;
    }
    /**
     * 查询所有朋友
     * @param id 个人id
     * @param token
     * @return
     */
    public static String queryAllFriends(int id,String token){
        // Contact list for the given person id.
        return getHealthManagerAPI()+getSeparator()+"personComLink" +getSeparator()+"queryList"+getSeparator()+id+"?token="+token;
    }

    /**
     * 取消收藏
     * @param collectName
     * @param dataId
     * @param token
     * @return
     */
    public static String cancelCollect(String collectName,String dataId,String token) {
        // The data id follows a literal "/delete/". For "Drug" and "10" the result is <api
        // root>/favoriteDrug/delete/10?token=<token>.
        return getHealthManagerAPI() + "/favorite" + collectName + "/delete/" + dataId + "?token=" + token;
    }

    public static String queryVedioList(){//获取视频列表
        // Video list under videoInfo/queryVideoList, with no token.
        return getHealthManagerAPI()+getSeparator()+"videoInfo"+getSeparator()+"queryVideoList";

    }
    /**
     * 新增私人医生的订单
     * @param token
     * @return
     */
    public static String addNewPrivateDoctorOrder(String token){
        // Private order creation under privateOrder/save.
        return getHealthManagerAPI()+getSeparator()+"privateOrder" +getSeparator() + "save" +"?token="+token;
    }

    /**
     * 私人医生开始提供服务
     * @param serviceIdNo
     * @param token
     * @return
     */
    public static String  startPrivateDoctorService(String serviceIdNo,String token){
        // The service id is glued after the literal "beginService/", not added through
        // getSeparator.
        return getHealthManagerAPI() + getSeparator()+"privateOrder"  + getSeparator() + "beginService/" + serviceIdNo +"?token="+token;
    }

    /**
     * 退款私人医生的订单
     * @param token
     * @return
     */
    public static String refundPrivateDoctorOrder(String token){
        // Refund carries no order id in the URL, unlike cancel, pay and delete below.
        return getHealthManagerAPI() + getSeparator()+"privateOrder"  + getSeparator() + "orderRefund"+"?token="+token;
    }
    /**
     * 取消私人医生订单
     * @param id
     * @param token
     * @return
     */
    public static String cancelPrivateDoctorOrder(String id,String token){
        // The order id follows the literal "orderCancel/".
        return getHealthManagerAPI() + getSeparator()+"privateOrder"  + getSeparator() + "orderCancel/"+id+"?token="+token;
    }

    /**
     * 支付私人医生订单
     * @param orderId 订单id
     * @param token
     * @return
     */
    public static String payPrivateDoctorOrder(String orderId,String token){
        // Payment with the order id as a path segment.
        return  getHealthManagerAPI() + getSeparator()+"privateOrder"  + getSeparator() + "orderPayment"+getSeparator()+orderId+"?token="+token;
    }
    /**
     * 永久删除私人医生订单
     * @param orderId 订单id
     * @param token
     * @return
     */
    public static String deletePrivateDoctorOrder(String orderId,String token){
        // Permanent delete with the order id as a path segment.
        return getHealthManagerAPI() + getSeparator()+"privateOrder"  + getSeparator() + "delete"+getSeparator()+orderId+"?token="+token;
    }
    /**
     * 余额支付
     * @param token
     * @return
     */
    public static String payByAccount(String token){
        // Balance payment sits under the Person resource rather than under any order resource.
        return getHealthManagerAPI() + getSeparator()+"Person"+  getSeparator() + "payment"+"?token="+token;
    }
    /***
     * 评价私人医生订单
     */
    public static String commentPrivateDoctorOrder(String token){
        // Appraisal save under privateAppraise/save.
        return getHealthManagerAPI() + getSeparator() + "privateAppraise" + getSeparator() + "save" + "?token=" + token;
    }
    /**
     * 支付体检相关的订单
     * @param orderId 订单id
     * @param token
     * @return
     */
    public static String payExamOrder(String orderId,String token){
        // Same layout as payPrivateDoctorOrder, but under the physicalOrder resource.
        return getHealthManagerAPI() + getSeparator() + "physicalOrder" + getSeparator() + "orderPayment" + getSeparator() + orderId + "?token=" + token;

    }
    /***
     * 评价体检相关的订单
     */
    public static String commentExamOrder(String token){
        // Appraisal save under physicalAppraise/save.
        return getHealthManagerAPI() + getSeparator() + "physicalAppraise" + getSeparator() + "save" + "?token=" + token;
    }
   
    /***
     * 查询新的体检订单
     */
    public static String queryNewPhysicalOrder(String token){
        // "v2/physicalOrder" holds a version segment inside the literal, so this is a different
        // path from the physicalOrder resource used for payment.
        return getHealthManagerAPI() + getSeparator() + "v2/physicalOrder" + getSeparator() + "query" + "?token=" + token;
    }
    /***
     * 删除体检订单
     */
    public static String deleteNewPhysicalOrder(String orderIdNo,String token){
        // Delete under the v2 resource, with a literal '/' before the order id.
        return getHealthManagerAPI() + getSeparator() + "v2/physicalOrder" + getSeparator() + "delete" + "/" + orderIdNo + "?token=" + token;
    }
    /*****************************************健康商城相关*************************/

    public static String getProductClass() {
        // Product class list under productClassDict/getAll.
        return getHealthManagerAPI() + getSeparator() + "productClassDict" + getSeparator() + "getAll";
    }

    public static String addProductOder(String token)
    {
        // Product order creation with the token in the query.
        return getHealthManagerAPI() + getSeparator() + "productOrder" + getSeparator() + "save" + "?token=" + token;
    }
    public static String closeProductOder(String id,String token)
    {
        // Order close with the order id as a path segment.
        return getHealthManagerAPI() + getSeparator() + "productOrder" + getSeparator() + "close"+getSeparator()+id+ "?token=" + token;
    }
    public  static String queryProducts()
    {
        // Product list under product/query, with no token.
        return getHealthManagerAPI() + getSeparator() + "product"+getSeparator()+"query";
    }
    public  static  String getResourceHost()
    {
        // Resource host for images and files. It uses the same host names as getAssistantWebAPI
        // but leaves out the assistantweb segment, and getHealthPic and getHeadPic build on it.
        DEBUG = BaseApplication.DEBUG;
        return ServiceHost.withServer(HTTP + (DEBUG ? "res.dev-server.example" : "res.prod-server.example"));
    }
    public  static  String queryProductStatus()
    {
        // Sale status lookup under product/querySaleStatus.
        return getHealthManagerAPI() + getSeparator() + "product" + getSeparator() + "querySaleStatus" ;
    }
    public static  String deleteProductOrder(String orderId,String token)
    {
        // Product order delete with the id as a path segment.
        return getHealthManagerAPI() + getSeparator() + "productOrder"+getSeparator()+"delete"+getSeparator()+orderId+"?token="+token;
    }
    public static String refundProductOrder(String orderId,String token){

        // Product order refund with the id as a path segment.
        return getHealthManagerAPI() + getSeparator() + "productOrder"+getSeparator()+"refund"+getSeparator()+orderId+"?token="+token;
    }
    public static String updateProductOrder(String token){
        // Product order update, with only the token in the URL.
        return  getHealthManagerAPI() + getSeparator() + "productOrder"+getSeparator()+"update"+"?token="+token;
    }

    public static String queryProductOrder(String token)
    {
        // Product order list for the token's owner.
        return getHealthManagerAPI() + getSeparator() + "productOrder" + getSeparator() + "query" + "?token=" + token;
    }
    public static String addTemperature(String token)
    {
        // Temperature save under temperature/save.
        return  getHealthManagerAPI() + getSeparator() + "temperature" + getSeparator() + "save" + "?token=" + token;
    }
    public static String queryTemperature(String token)
    {
        // Temperature list under temperature/query.
        return  getHealthManagerAPI() + getSeparator() + "temperature" + getSeparator() + "query" + "?token=" + token;
    }
    ///*************购物车相关url******************
    //添加产品到购物车
    public static String addProductToCart(String token)
    {
        // Cart methods share the productCart prefix. Count and list take a person id path segment;
        // add, update and delete take only the token.
        return  getHealthManagerAPI() + getSeparator() + "productCart" + getSeparator() + "saveCart" + "?token=" + token;
    }
    //获取购物车产品数量
    public static String getProductCartCount(String personIdNo,String token)
    {
        // Cart item count for the given person id.
        return  getHealthManagerAPI() + getSeparator() + "productCart" + getSeparator() + "queryMyCartsCount"+getSeparator()+personIdNo + "?token=" + token;
    }

    ///查询购物车内的产品
    public static String queryProductCart(String personId,String token){
        // Cart contents for the given person id.
        return   getHealthManagerAPI() + getSeparator() + "productCart" + getSeparator() + "queryMyCarts"+getSeparator()+personId + "?token=" + token;
    }
   //修改产品规格
    public static String updateProductCart(String token){
        // Cart spec change under productCart/update.
        return getHealthManagerAPI() + getSeparator() + "productCart" + getSeparator() + "update"  + "?token=" + token;
    }
    //修改产品的数据
    public static String updateProductCartList(String token)
    {
        // Batch cart change under productCart/updateList.
        return getHealthManagerAPI() + getSeparator() + "productCart" + getSeparator() + "updateList"  + "?token=" + token;
    }
    //删除购物车内的产品
    public static String deleteProductCartList(String token){
        // Batch cart delete under productCart/deleteList.
        return getHealthManagerAPI() + getSeparator() + "productCart" + getSeparator() + "deleteList"+ "?token=" + token;
    }
    //定位获取用户所在地区的自提点
    public  static String queryPickUpLocation(String token){
        // Pickup point lookup under productSelfPosition/getByLocation.
        return getHealthManagerAPI() + getSeparator() + "productSelfPosition" + getSeparator() + "getByLocation"  + "?token=" + token;
    }
    public  static  String  getCloudNumb(String personIdNo,String token)
    {
        // Count lookup under Person/cloudNum, with the person id as a path segment.
        return getHealthManagerAPI() + getSeparator() + "Person"  + getSeparator()+"cloudNum"+getSeparator()+personIdNo +"?token="+token;
    }
    /**
     * 获取邀请URL
     * @param flag 功能编号
     * @param deviceType 设备类型
     */
    public static String getInviteURL(int flag,String deviceType,String token){
        // Two path segments follow getInviteUrl, flag then device type. For flag 2 and deviceType
        // "android" the result is <api root>/userInvite/getInviteUrl/2/android?token=<token>.
        return getHealthManagerAPI() + getSeparator() + "userInvite" +
                getSeparator() + "getInviteUrl" + getSeparator() + flag +
                getSeparator() + deviceType + "?token=" + token;
    }
    public static String commitInviteCode(){
        // Builds the same string as scanningDimensionalCode.
        return getHealthManagerAPI() + getSeparator() + "userInvite" + getSeparator() + "saveUserInvite";
    }
    /**
     * 获取推荐的七日食谱
     */
    public static String queryRecommendOneWeekRecipe(String personId,String token){
        // Weekly recommendation with the person id as a path segment. The one-day variant below
        // uses the recommend action instead.
        return getHealthManagerAPI() + getSeparator() + "nutritionRecipe" + getSeparator() + "recommendOneWeek" +
                getSeparator() + personId + "?token=" + token;
    }
    /**
     * 获取推荐的一日食谱
     */
    public static String queryRecommendOneDayRecipe(String personId,String token){
        // One-day recommendation with the person id as a path segment.
        return getHealthManagerAPI() + getSeparator() + "nutritionRecipe" + getSeparator() + "recommend" +
                getSeparator() + personId + "?token=" + token;

    }
    /***
     * 根据不同情况查询食谱
     * @param token
     * @return
     */
    public static String queryRecipe(String token){
        // Same path as queryRecipeLists plus a token query.
        return  getHealthManagerAPI() + getSeparator() + "nutritionRecipe" + getSeparator() + "listRecipe"+  "?token=" + token;

    }
    /**
     * 查询我的食物评分
     * @param token
     * @return
     */
    public static String queryNutritionAccess(String token){
        // Evaluation request under nutritionRecipe/recipeEvaluate.
        return getHealthManagerAPI() + getSeparator() + "nutritionRecipe" + getSeparator() +"recipeEvaluate"
                + "?token=" + token;

    }
    /***
     * 新增用药提醒
     * @param token
     * @return
     */
    public static String addMedicRemind(String token){
        // Reminder creation under drugUse/saveDrugUse.
        return getHealthManagerAPI() + getSeparator() + "drugUse" + getSeparator() +"saveDrugUse"
                + "?token=" + token;

    }
    /**
     * 删除用药提醒
     * @param medicRemindId
     * @param token
     * @return
     */
    public static String deleteMedicRemind(String medicRemindId,String token){
        // Reminder delete with the reminder id as a path segment.
        return getHealthManagerAPI() + getSeparator() + "drugUse" + getSeparator() + "delete" +
                getSeparator() + medicRemindId + "?token=" + token;
    }
    /**
     * 查询用药提醒
     * @param token
     * @return
     */
    public static String queryMedicRemind(String token){
        // Reminder list for the token's owner.
        return getHealthManagerAPI() + getSeparator() + "drugUse" + getSeparator() + "query" +
                 "?token=" + token;
    }
    /**
     * 查询用药记录
     * @param token
     * @return
     */
    public static String queryMedicRecord(String token){
        // Record list under drugUseRecord/queryRecords.
        return getHealthManagerAPI() + getSeparator() + "drugUseRecord" + getSeparator() + "queryRecords" +
                 "?token=" + token;
    }
    /**
     * 新增用药记录
     * @param token
     * @return
     */
    public static String addMedicRecord(String token){
        // Batch record save under drugUseRecord/saveBatch.
        return getHealthManagerAPI() + getSeparator() + "drugUseRecord" + getSeparator() + "saveBatch" +
                 "?token=" + token;
    }
    /**
     * 删除用药记录
     * @param recordId
     * @param token
     * @return
     */
    public static String deleteMedicRecord(int recordId,String token){
        // The int record id is rendered in decimal in the path.
        return getHealthManagerAPI() + getSeparator() + "drugUseRecord" + getSeparator() + "delete" +
                getSeparator() + recordId + "?token=" + token;
    }
    /**
     * 修改用药提醒
     * @param token
     * @return
     */
    public static String updateMedicInfo(String token){
        // Reminder update under drugUse/update.
        return getHealthManagerAPI() + getSeparator() + "drugUse" + getSeparator() + "update" +"?token=" + token;
    }
    /**
     * 获取数据图表报告URL
     * @param queryType 查询时间段
     * @param reportType 查询报告类型
     * @param personId 用户id
     * @param token
     */
    public static String getDeviceDataReport(int queryType,int reportType,int personId,String token,long from,long to){
        // An assistant web page whose whole query string is built here, token included. Values are
        // appended raw in this order: reportType, userId, queryType, token, from, to. For example:
        // …/detail/dataReport.html?reportType=1&userId=9&queryType=2&token=t&from=100&to=200.
        return getAssistantWebAPI() + "/detail/dataReport.html?reportType=" +
                reportType + "&userId=" + personId + "&queryType=" + queryType +
                "&token=" + token + "&from=" + from + "&to=" + to;
    }
    /**
     * 获取数据徽章URL
     * @param queryType 查询时间段
     * @param reportType 查询报告类型
     * @param personId 用户id
     * @param token
     */
    public static String getDeviceDataBadge(int queryType,int reportType,int personId,String token,long from,long to){
        // Takes the same arguments as getDeviceDataReport but emits them in a different order:
        // userId, queryType, from, to, token, reportType.
        return getAssistantWebAPI() + "/detail/badgeInfo.html?userId=" +
                personId + "&queryType=" + queryType + "&from=" + from +
                "&to=" + to + "&token=" + token + "&reportType=" + reportType;
    }

    /**
     * 查询最新版本号
     *
     * @return
     * */
    public static final String queryVersion()
    {
        // Declared final, so a subclass cannot hide this static method. The URL itself carries no
        // token.
        return getHealthManagerAPI() + getSeparator() + "version" + getSeparator() + "queryLatestVersion" ;
    }
    /**
     * 获取支付宝的签名
     * @return
     */
    public static String getAliSign(String token)
    {
        // Signing endpoint under aliAppPay/sign.
        return  getHealthManagerAPI() + getSeparator() + "aliAppPay" + getSeparator() + "sign"+"?token=" + token;
    }
    /***
     * 查询食物的类型
     */
    public static String queryFoodColumns(){
        // Food column list under nutritionClass/queryColumns.
        return  getHealthManagerAPI() + getSeparator() + "nutritionClass" + getSeparator() + "queryColumns" ;
    }
    /***
     * 查询广告页面
     */
    public static String queryFoodADs(String picName){
        // The picture name is the last path segment and no token is added.
        return  getHealthManagerAPI() + getSeparator() +"ad"+getSeparator() + "getRecipePic"+getSeparator() +picName;
    }

    /***
     * 阿里OSS的token
     * @return
     */
    public static String getOSSKey(String token){
        // Credential request under sts/getToken.
        return  getHealthManagerAPI() + getSeparator() +"sts"+ getSeparator() + "getToken"+"?token=" + token;
    }

    /***
     * 解读报告
     * @return
     */
    public static String saveReport(String token){
        // Visit info upload under haPhysicalVisit/uploadVisitInfo.
        return  getHealthManagerAPI() + getSeparator() +"haPhysicalVisit"+ getSeparator() + "uploadVisitInfo"+"?token=" + token;
    }

    /***
     * 根据VisitId查询解读详情
     * @return
     */
    public static String queryReportByVisitId(int visitIdNo,String token){
        // The visit id sits in the path before the token.
        return  getHealthManagerAPI() + getSeparator() +"haPhysicalVisit"
                + getSeparator() + "queryById"+getSeparator() +visitIdNo+"?token=" + token;
    }

    /***
     * 更新健康报告
     * @param token
     * @return
     */
    public static String updateReport(String token){
        // Visit info update under haPhysicalVisit/updateVisitInfo.
        return getHealthManagerAPI() + getSeparator() +"haPhysicalVisit"
                + getSeparator() + "updateVisitInfo"+"?token=" + token;
    }

    /***
     * 根据分组查询分类
     * @param groupIdNo
     * @param token
     * @return
     */
    public static String queryDicPhysicalItem(int groupIdNo,String token){
        // The group id sits in the path before the token.
        return getHealthManagerAPI() + getSeparator() +"dicPhysicalItem"
                + getSeparator() + "getByGroupId"+getSeparator() +groupIdNo+"?token=" + token;
    }

    /***
     * 查询临床图像分类
     * @return
     */
    public static String getClinicalPics(){
        // Lookup under sysDict/queryByType, with the type supplied outside the URL.
        return  getHealthManagerAPI() + getSeparator() +"sysDict"+ getSeparator() + "queryByType";
    }

    /*****
     * 根据type查询系统参数
     * @return
     */
    public static String querySysDict() {
        // Delegates to getClinicalPics, so both methods always return the same string.
        return getClinicalPics();
    }

    /*****
     * 查询体检套餐详情
     * @return
     */
    public static String phyPackageDetail(int packageIdNo,int contentType) {
        // Package page with packageIdNo and contentType as query parameters.
        return getAssistantWebAPI()+ "/detail/physicalPackage.html?packageIdNo="+packageIdNo+"&contentType="+contentType;
    }

    /*****
     * 查询体检套餐详情
     * @return
     */
    public static String phyPackageDetail(int packageIdNo,int contentType,int version) {
        // Same page as the two-argument overload, with "&version=<version>" appended last.
        return getAssistantWebAPI()+ "/detail/physicalPackage.html?packageIdNo="+packageIdNo+"&contentType="+contentType+"&version="+version;
    }

    /*****
     * 获取所有广告url
     * @return
     */
    public static String queryAdvertisement() { return getHealthManagerAPI() + getSeparator() + "appAd" + getSeparator() + "queryList"; }

    /***
     * 查询商品的详情页面
     */
    public static String queryProductById(int productId){
        // The product id is the last path segment and no token is added.
        return getHealthManagerAPI() + getSeparator() + "product" + getSeparator() + "queryById" + getSeparator() + productId;
    }

    /**
     * 订购体检套餐
     */
    public static String addPhysicalGroupOrder(String token) {
        // Package order save under physicalGroupOrder/save.
        return getHealthManagerAPI() + getSeparator() +"physicalGroupOrder"
                + getSeparator() + "save" + "?token=" + token;
    }

    /**
     * 查询科室信息，医院id为空时不带医院id
     */
    public static String getDictDeptInfos(String hospitalId){
        // The hospital segment is optional. When StringUtil.isNull(hospitalId) is true nothing is
        // appended; otherwise "/" + hospitalId is. For "12" the result is <api
        // root>/hospital/getDictDeptInfos/12.
        return getHealthManagerAPI() + getSeparator() + "hospital" + getSeparator() + "getDictDeptInfos" + (StringUtil.isNull(hospitalId) ? "" : ("/" + hospitalId));
    }

    /**
     * 查询商品红包列表
     */
    public static String queryProductBonus(String token){
        // Bonus list under productBonus/queryList.
        return getHealthManagerAPI() + getSeparator() + "productBonus" + getSeparator() + "queryList" + "?token=" + token;
    }

    /**
     * 扫描二维码，调用绑定接口
     */
    public static String scanningDimensionalCode(){
        // Builds the same string as commitInviteCode.
        return getHealthManagerAPI() + getSeparator() + "userInvite" + getSeparator() + "saveUserInvite";
    }


    /**
     * 提交心电数据
     */
    public static String saveEcg(String token){
        // ECG save under ecg/save.
        return getHealthManagerAPI() + getSeparator() + "ecg" + getSeparator() + "save" + "?token=" + token;
    }
    /**
     * 查看我的心电详情 根据返回的ecgId 拼接字符串
     */
    public static String queryEcgDetailById(String token,String ecgId){
        // Takes the token first and the id second, unlike most methods here. The path keeps a
        // trailing '/' before the query: for id "42" the result is <api
        // root>/ecg/queryStr/42/?token=<token>.
        return getHealthManagerAPI() + getSeparator() + "ecg" + getSeparator() + "queryStr/" + ecgId +"/" +"?token=" + token;
    }

    /**
     * 分页查询心电记录
     */
    public static String ecgQuery(String token){
        // Paged ECG list under ecg/queryPage.
        return getHealthManagerAPI() + getSeparator() + "ecg" + getSeparator() + "queryPage"+"?token=" + token;
    }

    /**
     * 查询智能问诊列表
     */
    public static String queryInquiryList(){
        // List request under the si resource, with no token.
        return getHealthManagerAPI() + getSeparator() + "si" + getSeparator() + "queryList";
    }

    /**
     * 智能问诊查询问题
     */
    public static String getInquiryQuestion(){
        // Next-node request under the si resource, with no token.
        return getHealthManagerAPI() + getSeparator() + "si" + getSeparator() + "getNextNode";
    }

    /**
     * 查询医院所包含的科室
     */
    public static String getDeptByHospital(String hospitalId){
        // The hospital id is required here and always appended as a path segment, unlike the
        // optional segment in getDictDeptInfos.
        return getHealthManagerAPI() + getSeparator() + "hospital" + getSeparator() + "getHospitalDeptInfosByHospitalId"+getSeparator()+hospitalId;
    }

    /**
     * 提交医生认证信息
     */
    public static String getDoctorCertification(String token){
        // Certification submit under doctor/authenticationDoctor.
        return getHealthManagerAPI() + getSeparator() +"doctor" + getSeparator() + "authenticationDoctor"
                + "?token=" + token;
    }
    /**
     *  我的个人患者
     */
    public static String getMyPatientList(String token){
        // Patient list under privateOrder/mypatients.
        return getHealthManagerAPI() + getSeparator() +"privateOrder"
                + getSeparator() + "mypatients"
                + "?token=" + token;
    }
    
    /**
     * Overload for the enum declared in CollectionHelper. It returns the matched constant's name
     * as the favorite suffix, and that enum's Info has a case here.
     */
    public static String getEnumValue(CollectionHelper.CollectEnum collectEnum){
        String value = null;
        // Switching on a null argument throws NullPointerException. A constant with no case leaves
        // value at null, and that null would be appended as the text null if passed on to collect.
        switch (collectEnum) {
            case Info:
                value = "Info";
                break;
            case Drug:
                value = "Drug";
                break;
            case Disease:
                value = "Disease";
                break;
            case Item:
                value = "Item";
                break;
            case ClinicCase:
                value = "ClinicCase";
                break;
            case ClinicDoc:
                value = "ClinicDoc";
                break;
            case Lesson:
                value = "Lesson";
                break;
            case Education:
                value = "Education";
                break;
        }
        return value;
    }
    public static String getMyPatientGroupList(String token){
        // The grouped variant puts "mypatients/group" inside one literal.
        return 	getHealthManagerAPI() + getSeparator() +"privateOrder"
                + getSeparator() + "mypatients/group"
                + "?token=" + token;
    }
    /**
     * 当前功能的枚举值,不分隔符
     * @param collectEnum
     * @return
     */
    public static String getEnumValue(CollectEnum collectEnum){
        // Each of the seven constants of the nested CollectEnum has a case, so the result is never
        // null for a real constant. A null argument throws NullPointerException in the switch.
        String value = null;
        switch (collectEnum) {
            case Drug:
                value = "Drug";
                break;
            case Disease:
                value = "Disease";
                break;
            case Item:
                value = "Item";
                break;
            case ClinicCase:
                value = "ClinicCase";
                break;
            case ClinicDoc:
                value = "ClinicDoc";
                break;
            case Lesson:
                value = "Lesson";
                break;
            case Education:
                value = "Education";
                break;
        }
        return value;
    }

}
