/*
 * Reads and writes card and user values in SharedPreferences across four files. The saved card
 * lives in default preferences, with its number stored only through CardNumberCipher. An
 * in-progress card lives in "sp_unfinish_cardinfo" and is written by saveUnfinishCardInfo, read by
 * getUnfinishCardInfo and wiped by clearUnfinishCardInfo. Both stores use the same key names, so
 * which file a getter opens decides which card it reads. The "setting" file holds the card list
 * and the pickup pay param, and "user_profile" holds the user.
 */
package com.peltemex.hbgj.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.peltemex.hbgj.model.Bank;
import com.peltemex.hbgj.model.CardInfo;
import com.peltemex.hbgj.model.IDCard;
import com.peltemex.hbgj.model.User;
import com.peltemex.travel.utils.EnvironmentUtils;

public class UserCardStore {

	/**
	 * user profile
	 * 
	 * @return User
	 */
	public static User getUserProfile(Context context) {
		// Never returns null, and each missing key reads as an empty string.
		User user = new User();
		SharedPreferences userProfile = context.getSharedPreferences("user_profile", Context.MODE_PRIVATE);
		if (userProfile != null) {
			user.setPuserid(userProfile.getString("puserid", ""));
			user.setName(userProfile.getString("name", ""));
			user.setPhone(userProfile.getString("phone", ""));
			user.setDeviceweiboid(userProfile.getString("deviceweiboid", ""));
			user.setUserweiboid(userProfile.getString("userweiboid", ""));
			user.setUserweiboname(userProfile.getString("userweiboname", ""));
			user.setPassword(userProfile.getString("password", ""));
			user.setIdentity(userProfile.getString("identity", ""));
			user.setAuthcode(userProfile.getString("authcode", ""));
			user.setVipflag(userProfile.getString("vipflag", ""));
			user.setFromSrc(userProfile.getString("fromsrc", ""));
			user.setWeixinName(userProfile.getString("weixinname", ""));
		}
		return user;
	}

	/**
	 * 暂时保存银行卡信息
	 * 
	 * @param context
	 *            上下文
	 * @param expireMonth
	 *            过期月份
	 * @param expireYear
	 *            过期年份
	 * @param cardholderName
	 *            持卡人姓名
	 * @param idcard
	 *            身份证号码
	 * @param idcardtypeid
	 *            证件类型ID
	 * @param mobile
	 *            持卡人手机号码
	 */
	public static void saveUnfinishCardInfo(Context context, String expireMonth, String expireYear,
			String cardholderName, String idcard, String idcardtypeid, String mobile) {
		// The draft goes to its own file and holds no card number, bank or card type.
		SharedPreferences settings = context.getSharedPreferences("sp_unfinish_cardinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("pay_card_expiremonth", expireMonth);
		editor.putString("pay_card_expireyear", expireYear);
		editor.putString("pay_card_holder_name", cardholderName);
		editor.putString("pay_card_idcard", idcard);
		editor.putString("pay_card_idcard_type_id", idcardtypeid);
		editor.putString("pay_card_phone", mobile);
		// commit writes synchronously and returns whether it succeeded, but the result is ignored
		// here.
		editor.commit();
	}

	/**
	 * 保存银行卡信息
	 * 
	 * @param context
	 *            上下文
	 * @param cardnumber
	 *            银行卡卡号
	 * @param expireMonth
	 *            过期月份
	 * @param expireYear
	 *            过期年份
	 * @param cardholderName
	 *            持卡人姓名
	 * @param idcard
	 *            身份证号码
	 * @param idcardtypeid
	 *            证件类型ID
	 * @param bankid
	 *            银行ID
	 * @param bankname
	 *            银行名称
	 * @param mobile
	 *            持卡人手机号码
	 * @param card_type
	 *            卡类型，为"0"时卡号只保存前16位
	 */
	public static void saveCardInfo(Context context, String cardnumber, String expireMonth, String expireYear,
			String cardholderName, String idcard, String idcardtypeid, String bankid, String bankname, String mobile,
			String card_type) {
		// Default preferences are the file that getCardNumber, getBank and the other saved-card
		// getters read.
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		try {
			// Example: with type "0", a 19-character number keeps its first 16, while shorter
			// numbers and other types are encrypted as given.
			if (card_type != null && card_type.equals("0")) {
				if (cardnumber.length() >= 16) {
					cardnumber = cardnumber.substring(0, 16);
				}
				editor.putString("pay_card_number", CardNumberCipher.encrypt(cardnumber));
			} else {
				editor.putString("pay_card_number", CardNumberCipher.encrypt(cardnumber));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// If encryption throws, nothing is committed, so every field of the previously saved
			// card stays as it was.
			return;
		}

		editor.putString("pay_card_expiremonth", expireMonth);
		editor.putString("pay_card_expireyear", expireYear);
		editor.putString("pay_card_holder_name", cardholderName);
		editor.putString("pay_card_idcard", idcard);
		editor.putString("pay_card_idcard_type_id", idcardtypeid);
		editor.putString("pay_card_bank_id", bankid);
		editor.putString("pay_card_bank_name", bankname);
		editor.putString("pay_card_phone", mobile);
		editor.putString("pay_card_type", card_type);
		// The number and all other fields are written in one commit, and only after encryption
		// succeeded.
		editor.commit();
	}

	public static String[] getSavedCards(Context context) {
		// Reads a ';'-separated list, so "a;b;" gives ["a","b"] because split drops trailing empty
		// parts. A missing or empty value gives null rather than an empty array.
		SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		String str1 = settings.getString("card", "");
		if (TextUtils.isEmpty(str1))
			return null;
		return str1.split(";");
	}

	/**
	 * 获取支付宝用户的id
	 */
	public static String getAlipayUserId(Context context) {
		// Returns null when never stored, and queryPayPattern sends the value as it is.
		return PreferenceManager.getDefaultSharedPreferences(context).getString("preference_ailpay_userid", null);
	}

	/**
	 * 获取支付宝授权码
	 */
	public static String getAlipayAuthCode(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("preference_ailpay_authcode", null);
	}

	/**
	 * 获取接机付款参数
	 */
	public static String getPickupPayParam(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		// Defaults to "", unlike the Alipay getters, which default to null.
		return prefs.getString("pickingup_screen_pay_param", "");
	}

	/**
	 * 获取用户uid
	 */
	public static String getUid(Context context) {
		// The context is not used.
		return EnvironmentUtils.getUid();
	}

	/**
	 * 清空暂时保存
	 */
	public static void clearUnfinishCardInfo(Context context) {
		SharedPreferences settings = context.getSharedPreferences("sp_unfinish_cardinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Removes every draft key at once and leaves the saved card in default preferences
		// untouched.
		editor.clear();
		editor.commit();
	}

	/**
	 * 获取保存的卡信息
	 */
	public static CardInfo getSavedCardInfo(Context context) {
		// The card number decides the result: with no stored number, or one that fails to decrypt,
		// this returns null even if other fields are saved.
		String cardno = getCardNumber(context);
		CardInfo cardInfo = null;
		if (!TextUtils.isEmpty(cardno)) {
			cardInfo = new CardInfo();
			cardInfo.setBank(getBank(context));
			cardInfo.setIdCard(getIdCard(context));
			cardInfo.setCardType(getCardType(context));
			// Values go into these setters as stored: the expire month into validThru and the
			// expire year into tag.
			cardInfo.setValidThru(getExpireMonth(context));
			cardInfo.setTag(getExpireYear(context));
			cardInfo.setHolderName(getCardHolderName(context));
			cardInfo.setCardNo(getCardNumber(context));

			// The ID number goes into bankDesc and the phone into expireDate, so readers of this
			// CardInfo find them there.
			cardInfo.setBankDesc(getIdCardNumber(context));
			cardInfo.setExpireDate(getCardPhone(context));
		}

		return cardInfo;
	}

	/**
	 * 获取支付卡类型
	 */
	public static String getCardType(Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns null when no card has been saved.
		return settings.getString("pay_card_type", null);
	}

	/**
	 * 获取身份证对象
	 */
	public static IDCard getIdCard(Context context) {
		IDCard idCard = null;
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// The stored ID type id is set as the IDCard's id number. An empty or missing value gives
		// null.
		String idCardName = settings.getString("pay_card_idcard_type_id", null);
		if (!TextUtils.isEmpty(idCardName)) {
			idCard = new IDCard();
			idCard.setIdNumber(idCardName);
		}
		return idCard;
	}

	/**
	 * 获取身份证号码
	 */
	public static String getIdCardNumber(Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns the saved holder's ID number, or null when none is saved.
		String idCardNumber = settings.getString("pay_card_idcard", null);
		return idCardNumber;
	}

	/**
	 * 获取过期月份
	 */
	public static String getExpireMonth(Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns null when no card has been saved.
		String expireMonth = settings.getString("pay_card_expiremonth", null);
		return expireMonth;
	}

	/**
	 * 获取过期年份
	 */
	public static String getExpireYear(Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		String expireYear = settings.getString("pay_card_expireyear", null);
		return expireYear;
	}

	/**
	 * 获取银行卡卡号
	 */
	public static String getCardNumber(Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		String cardnumber = null;
		try {
			// Any exception from decrypting is swallowed, and the method then returns null.
			cardnumber = CardNumberCipher.decrypt(settings.getString("pay_card_number", null));
		} catch (Exception e) {
		}
		return cardnumber;
	}

	/**
	 * 获取持卡人手机号码
	 */
	public static String getCardPhone(Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns null when no card has been saved.
		String cardholderPhone = settings.getString("pay_card_phone", null);
		return cardholderPhone;
	}

	/**
	 * 获取持卡人姓名
	 */
	public static String getCardHolderName(Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		String cardholderName = settings.getString("pay_card_holder_name", null);
		return cardholderName;
	}

	/**
	 * 获取银行对象
	 */
	public static Bank getBank(Context context) {
		Bank bank = null;
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// A Bank is built only when a bank id is stored, and its name can still be null.
		String bankcode = settings.getString("pay_card_bank_id", null);
		if (!TextUtils.isEmpty(bankcode)) {
			bank = new Bank();
			bank.setBankCode(bankcode);
			bank.setBankName(settings.getString("pay_card_bank_name", null));
		}
		return bank;
	}

	/**
	 * 获取暂时本地保存信息
	 */
	public static CardInfo getUnfinishCardInfo(Context context) {
		// Unlike getSavedCardInfo, this always returns a CardInfo, with null fields for anything
		// not drafted. It uses the same setter mapping but never sets a card number, card type or
		// bank.
		CardInfo unfinishCardInfo = new CardInfo();
		unfinishCardInfo.setIdCard(getUnfinishIdCard(context));
		unfinishCardInfo.setValidThru(getUnfinishExpireMonth(context));
		unfinishCardInfo.setTag(getUnfinishExpireYear(context));
		unfinishCardInfo.setHolderName(getUnfinishHolderName(context));
		unfinishCardInfo.setBankDesc(getUnfinishIdCardNumber(context));
		unfinishCardInfo.setExpireDate(getUnfinishPhone(context));
		return unfinishCardInfo;
	}

	/**
	 * 获取暂时保存的身份证信息
	 */
	public static IDCard getUnfinishIdCard(Context context) {
		IDCard idCard = null;
		// Same rule as getIdCard, but it reads the draft file.
		SharedPreferences settings = context.getSharedPreferences("sp_unfinish_cardinfo", Context.MODE_PRIVATE);
		String idCardName = settings.getString("pay_card_idcard_type_id", null);
		if (!TextUtils.isEmpty(idCardName)) {
			idCard = new IDCard();
			idCard.setIdNumber(idCardName);
		}
		return idCard;
	}

	/**
	 * 获取暂时保存的身份证号码
	 */
	public static String getUnfinishIdCardNumber(Context context) {
		// Reads the draft file, not the saved card.
		SharedPreferences settings = context.getSharedPreferences("sp_unfinish_cardinfo", Context.MODE_PRIVATE);
		String idCardNumber = settings.getString("pay_card_idcard", null);
		return idCardNumber;
	}

	/**
	 * 获取暂时保存的过期月份
	 */
	public static String getUnfinishExpireMonth(Context context) {
		SharedPreferences settings = context.getSharedPreferences("sp_unfinish_cardinfo", Context.MODE_PRIVATE);
		String expireMonth = settings.getString("pay_card_expiremonth", null);
		return expireMonth;
	}

	/**
	 * 获取暂时保存的过期年份
	 */
	public static String getUnfinishExpireYear(Context context) {
		SharedPreferences settings = context.getSharedPreferences("sp_unfinish_cardinfo", Context.MODE_PRIVATE);
		String expireYear = settings.getString("pay_card_expireyear", null);
		return expireYear;
	}

	/**
	 * 获取暂时保存的持卡人手机号码
	 */
	public static String getUnfinishPhone(Context context) {
		SharedPreferences settings = context.getSharedPreferences("sp_unfinish_cardinfo", Context.MODE_PRIVATE);
		String cardholderPhone = settings.getString("pay_card_phone", null);
		return cardholderPhone;
	}

	/**
	 * 获取暂时保存的持卡人姓名
	 */
	public static String getUnfinishHolderName(Context context) {
		SharedPreferences settings = context.getSharedPreferences("sp_unfinish_cardinfo", Context.MODE_PRIVATE);
		String cardholderName = settings.getString("pay_card_holder_name", null);
		return cardholderName;
	}
}
