/*
 * Builds account, bank card, balance, withdrawal and password URLs from the inherited
 * getHealthManagerAPI() root. Most go through getMyAccountBaseURL(), which adds /doctorOrder and
 * then a group segment: personAccount, doctorBankCard or personGetcashRecord. The password and
 * verify code URLs skip /doctorOrder and hang off /doctor or /verifyCode directly.
 */
package com.hk1949.jkhydoc.mine.money.data.net;

import com.hk1949.jkhydoc.url.URL;

public class MyAccountURL extends URL {
	
	/**
	 * No trailing slash is added, so each path appended by a caller must start with /.
	 */
	public static String getMyAccountBaseURL() {
		return getHealthManagerAPI() + "/doctorOrder";
	}

	/**
	 * 根据医生id查询医生余额记录
	 * 
	 * @param token
	 * @return
	 */
	public static String getMyIncome(String token) {
		return getMyAccountBaseURL() + "/personAccount/query?token=" + token;
	}

	/**
	 * 获取所有银行
	 * 
	 * @param token
	 * @return
	 */
	public static String getAllBank(String token) {
		return getMyAccountBaseURL() + "/doctorBankCard/getBank?token=" + token;
	}

	/**
	 * 删除银行卡
	 * @param bankId 银行卡id
	 * @param token
	 * @return
	 */
	public static String deleteBankCard(int bankId, String token) {
		// Example: bankId 5 and token t give root +
		// /doctorOrder/doctorBankCard/deleteBankCard/5?token=t, with the id as a path segment
		// rather than a parameter.
		return getMyAccountBaseURL() + "/doctorBankCard/deleteBankCard/" + bankId + "?token=" + token;
	}
	
	/**
	 * 获取所有银行卡
	 * 
	 * @param token
	 * @return
	 */
	public static String getMyBankCard(int doctorId, String token) {
		// doctorId goes into the path the same way bankId does for deletion.
		return getMyAccountBaseURL() + "/doctorBankCard/bankCardList/" + doctorId + "?token=" + token;
	}
	
	/**
	 * 根据医生id和收入类型查询医生收入记录
	 * @param token
	 * @return
	 */
	public static String getIncomeDetailByType(String token) {
    	return getMyAccountBaseURL() + "/personAccount/queryByType?token=" + token;
    }
	
	/**
	 * 获取可用余额
	 * @param token
	 * @return
	 */
    public static String getUsableBalance(String token) {
    	return getMyAccountBaseURL() + "/personGetcashRecord/queryBalance?token=" + token;
    }

    /**
     * 绑定银行卡
     * @param token
     * @return
     */
    public static String bindBankCard(String token) {
    	return getMyAccountBaseURL() + "/doctorBankCard/bindBankCard?token=" + token;
    }

    /**
     * 提现
     * @param token
     * @return
     */
    public static String withdrawCash(String token) {
    	return  getMyAccountBaseURL()  + "/personGetcashRecord/saveCash?token=" + token;
	}

	/**
	 * 根据医生id查询医生提现记录
	 * @param token
	 * @return
	 */
	public static String queryWithdrawCashList(String token) {
		return  getMyAccountBaseURL()  + "/personGetcashRecord/queryList?token=" + token;
	}

	/**
	 * Builds root + /doctorOrder/personGetcashRecord/hasGetPwd?token=..., in the same group as the
	 * balance and withdrawal URLs.
	 */
	public static String getIsSetPwd(String token) {
		return getMyAccountBaseURL() + "/personGetcashRecord/hasGetPwd?token=" + token;
	}
	/**
	 * 修改可取现金提现密码
	 * @return
	 */
	public static String modifyWithdrawCashPwd(String token) {
		// The password URLs leave out /doctorOrder and use root + /doctor/... instead.
		return  getHealthManagerAPI() + "/doctor/modifyGetCashPwd?token=" + token;
	}
	
	/**
	 * 找回提现密码
	 * @param token
	 * @return
	 */
	public static String findBackWithdrawCashPwd(String token) {
		return  getHealthManagerAPI() + "/doctor/getCashPwdBack?token=" + token;
	}

	/**
	 * 设置提现密码
	 * @param token
	 * @return
	 */
	public static String setWithdrawCashPwd(String token) {
		return getHealthManagerAPI() + "/doctor/setGetCashPwd?token=" + token;
	}


	/**
	 * 获取短信验证码
	 *
	 * @return
	 */
	public static String getVerifyCode() {
		// This is the only URL here without a token parameter: it is just root +
		// /verifyCode/sendCode.
		return getHealthManagerAPI() + "/verifyCode/sendCode";
	}
}
