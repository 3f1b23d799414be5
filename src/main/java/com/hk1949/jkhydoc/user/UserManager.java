/*
 * Gives process-wide access to the signed-in doctor's profile and session token through one lazily
 * created instance. The data lives in GlobalConfigRequester: every profile getter reads the main
 * DoctorBean through getUserCached. Every setter reads that bean, changes one field and hands the
 * whole bean back through saveMainUser. When no bean is stored, getUserCached returns the
 * DoctorBean.NULL placeholder, and outside guide mode it also triggers an app logout. All instance
 * methods synchronize on the single instance, so one setter's read-modify-write cannot interleave
 * with another.
 */
package com.hk1949.jkhydoc.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.hk1949.jkhydoc.base.AppConfig;
import com.hk1949.jkhydoc.base.BaseApplication;
import com.hk1949.jkhydoc.global.business.request.GlobalConfigRequester;
import com.hk1949.jkhydoc.home.mysign.data.model.DoctorBean;
import com.hk1949.jkhydoc.utils.StringUtil;

public class UserManager {

    /**
     * The only instance state; it stores both the main DoctorBean and the token that this class
     * reads and writes.
     */
    private GlobalConfigRequester globalConfigRequester;

    private static SharedPreferences user_sp;

    /**
     * Private, so the only instance is the one LazyHolder creates.
     */
    private UserManager() {
        globalConfigRequester = new GlobalConfigRequester();
    }

    /**
     * Get the main user from globalConfigRequester. If there is none, log out
     * (unless in guide mode) and return DoctorBean.NULL instead of null.
     *
     * @return
     */
    public synchronized DoctorBean getUserCached() {
        DoctorBean bean = null;
        bean = globalConfigRequester.getMainPerson();

        // Logout fires only when no bean is found and guide mode is off; in guide mode a missing
        // user is tolerated silently.
        if ((!AppConfig.isGuideMode()) && bean == null) {
            // logout
            BaseApplication.getInstance().logoutFromApp();
        }
        if (bean == null) {
            // return empty object to avoid null pointer exception
            bean = DoctorBean.NULL;
        }
        return bean;
    }


    /**
     * 缓存主要用户数据。
     */
    public synchronized void saveMainUser(DoctorBean doctor) {
        globalConfigRequester.setMainPerson(doctor);
    }

    /**
     * 保存TOKEN
     */
    public synchronized void setToken(Context context, String token) {
        globalConfigRequester.setToken(context, token);
    }

    /**
     * 获取TOKEN
     */
    public synchronized String getToken(Context context) {
        return globalConfigRequester.getToken(context);
    }

    /**
     * 获取DoctorIDNo
     */
    public synchronized int getDoctorIdNo() {
        DoctorBean user = getUserCached();
        // With no main person stored, this returns whatever DoctorBean.NULL holds as its id.
        return user == null ? 0 : user.getDoctorIdNo();
    }

    /**
     * setDoctorIdNo
     */
    public synchronized void setDoctorIdNo(int doctorIdNo) {
        DoctorBean user = getUserCached();
        // Returning early keeps the shared placeholder from being changed or saved as if it were
        // the real user.
        if (user == DoctorBean.NULL) {
            return;
        }
        user.setDoctorIdNo(doctorIdNo);
        // The bean is written back so the stored main person holds the new id.
        saveMainUser(user);
    }

    /**
     * 获取电话号码
     */
    public synchronized String getMobilePhone() {
        DoctorBean user = getUserCached();
        return user == null ? "" : user.getMobilephone();
    }

    /**
     * 获取姓名
     */
    public synchronized String getPersonName() {
        DoctorBean user = getUserCached();
        return user == null ? "" : user.getPersonName();
    }

    /**
     * 设置姓名
     */
    public synchronized void setPersonName(String personName) {
        DoctorBean user = getUserCached();
        if (user == DoctorBean.NULL) {
            return;
        }
        user.setPersonName(personName);
        saveMainUser(user);
    }

    public synchronized int getHeight() {
        DoctorBean user = getUserCached();
        return user == null ? 0 : user.getHeight();
    }

    public synchronized void setHeight(int height) {
        DoctorBean user = getUserCached();
        if (user == DoctorBean.NULL) {
            return;
        }
        user.setHeight(height);
        saveMainUser(user);
    }

    public synchronized void setSex(String sex) {
        DoctorBean user = getUserCached();
        if (user == DoctorBean.NULL) {
            return;
        }
        user.setSex(sex);
        saveMainUser(user);
    }

    public synchronized String getSex() {
        DoctorBean user = getUserCached();
        return user == null ? "" : user.getSex();
    }

    public synchronized void setPicPath(String picPath) {
        DoctorBean user = getUserCached();
        if (user == DoctorBean.NULL) {
            return;
        }
        user.setPicPath(picPath);
        saveMainUser(user);
    }

    public synchronized String getPicPath() {
        DoctorBean user = getUserCached();
        return user == null ? "" : user.getPicPath();
    }

    public synchronized String getDateOfBirth() {
        DoctorBean user = getUserCached();
        // An unset birth date of 0 yields the string "0"; otherwise the long is returned as
        // decimal text, so 123456789 becomes "123456789".
        if (user == null || user.getDateOfBirth() == 0) {
            return "0";
        } else {
            return String.valueOf(user.getDateOfBirth());
        }
    }

    public synchronized void setDateOfBirth(String dateOfBirth) {
        DoctorBean user = getUserCached();
        if (user == DoctorBean.NULL) {
            return;
        }
        // Long.valueOf throws NumberFormatException for null or non-numeric text, but only after
        // the placeholder check has passed.
        user.setDateOfBirth(Long.valueOf(dateOfBirth));
        saveMainUser(user);
    }

    public synchronized void setAccountBalance(Double accountBalance) {
        // A null balance is ignored and leaves the stored value unchanged, before the user is even
        // loaded.
        if (accountBalance != null) {
            DoctorBean user = getUserCached();
            if (user == DoctorBean.NULL) {
                return;
            }
            user.setAccountBalance(accountBalance);
            saveMainUser(user);
        }
    }

    public synchronized Double getAccountBalance() {
        DoctorBean user = getUserCached();
        // A bean without a balance reports 0.0 rather than null.
        return (user == null || user.getAccountBalance() == null) ? Double.valueOf(0) : user.getAccountBalance();
    }

    public synchronized String getDepCode() {
        DoctorBean user = getUserCached();
        // Reads the bean's deptCode, which setDeptCode below writes.
        return user == null ? "" : user.getDeptCode();
    }

    public synchronized void setDeptCode(String deptCode) {
        if (deptCode != null) {
            DoctorBean user = getUserCached();
            if (user == DoctorBean.NULL) {
                return;
            }
            user.setDeptCode(deptCode);
            saveMainUser(user);
        }
    }

    public synchronized Integer getAuthenticationStatus() {
        DoctorBean user = getUserCached();
        return user == null ? -1 : user.getAuthenticationStatus();
    }

    public synchronized void setAuthenticationStatus(Integer authenticationStatus) {
        // A null status is ignored, so the stored status cannot be set to null through this
        // method.
        if (authenticationStatus != null) {
            DoctorBean user = getUserCached();
            if (user == DoctorBean.NULL) {
                return;
            }
            user.setAuthenticationStatus(authenticationStatus);
            saveMainUser(user);
        }
    }

    public synchronized String getTechnicalTitle() {
        DoctorBean user = getUserCached();
        return user == null ? "" : user.getTechnicalTitle();
    }

    public synchronized void setTechnicalTitle(String technicalTitle) {
        // Titles that StringUtil.isNull flags are skipped, leaving the previous title in place.
        if (!StringUtil.isNull(technicalTitle)) {
            DoctorBean user = getUserCached();
            if (user == DoctorBean.NULL) {
                return;
            }
            user.setTechnicalTitle(technicalTitle);
            saveMainUser(user);
        }
    }

    public synchronized String getDeptName() {
        DoctorBean user = getUserCached();
        return user == null ? "" : user.getDeptName();
    }

    public synchronized String getHospitalName() {
        DoctorBean user = getUserCached();
        // The hospital name is read from the bean's nested hospital object rather than from a
        // field of its own.
        return user == null ? "" : user.getHospital().getHospitalName();
    }

    public synchronized void setDeptName(String deptName) {

        // Same rule as setTechnicalTitle: names that StringUtil.isNull flags leave the stored
        // department unchanged.
        if (!StringUtil.isNull(deptName)) {
            DoctorBean user = getUserCached();
            if (user == DoctorBean.NULL) {
                return;
            }
            user.setDeptName(deptName);
            saveMainUser(user);
        }
    }

    /**
     * The holder class is initialized on the first getInstance call, and the JVM's
     * class-initialization locking makes that single creation thread-safe.
     */
    private static final class LazyHolder {
        public static final UserManager instance = new UserManager();
    }

    /**
     * The context is not used; both overloads return the same instance.
     */
    public static UserManager getInstance(Context context) {
        return LazyHolder.instance;
    }

    public static UserManager getInstance() {
        return LazyHolder.instance;
    }

    public synchronized void clearInfo() {
        // Clears the token through the application instance as the Context, since this method
        // receives none.
        globalConfigRequester.setToken(BaseApplication.getInstance(), null);
        // With the main person cleared, a later getUserCached outside guide mode that finds no
        // bean will log the app out.
        globalConfigRequester.setMainPerson(null);
    }
}
