/*
 * Holds a user's nick, id, balances, auth code, device auth flag and avatar URL. It is built from
 * one of two Taobao deposit records or from plain values. Fields the chosen source does not supply
 * stay null. The getters return these values as they are, except getCredit, which unboxes.
 * isAvailable requires both id and nick to be non-empty.
 */
package com.de.aligame.core.tv.models;

import android.text.TextUtils;

import com.taobao.api.domain.CoinUserDepositNew;
import com.taobao.api.domain.UserCoinDeposit;

public class BaodianUserInfo {
	private String userNick = null;// 用户nick
	private String userId = null;// 用户id
	private Long baodianBalance = null;// 用户保点余额
	private Long credit = null;// 用户信用余额
	private Long gamePoint = null;// 金币
	private String userAuthCode = null;// 授权码
	private Boolean deviceAuth; //免验密授权
	private String avatarUrl;	//用户头像URL

	/**
	 * Factory that gives the same result as calling the matching constructor directly.
	 */
	public static BaodianUserInfo buildBdUserInfo(UserCoinDeposit info) {
		return new BaodianUserInfo(info);
	}

	public static BaodianUserInfo buildBdUserInfo(CoinUserDepositNew info) {
		return new BaodianUserInfo(info);
	}

	/**
	 * This older record type supplies no device auth or avatar, so deviceAuth and avatarUrl stay
	 * null.
	 */
	public BaodianUserInfo(UserCoinDeposit info) {
		userNick = info.getUserNick();
		userId = info.getUserStrId();
		baodianBalance = info.getDeposit(); // 用户保点余额
		credit = info.getCredit(); // 用户信用余额
		gamePoint = info.getGamepoints(); // 金币
		userAuthCode = info.getUserAuthCode();

	}

    /**
     * Same as the older mapping, but also copies deviceAuth and avatarUrl, and reads gamePoint
     * through getGamePoint.
     */
    public BaodianUserInfo(CoinUserDepositNew info) {
        userNick = info.getUserNick();
        userId = info.getUserStrId();
        baodianBalance = info.getDeposit(); // 用户保点余额
        credit = info.getCredit(); // 用户信用余额
        gamePoint = info.getGamePoint(); // 金币
        userAuthCode = info.getUserAuthCode();
        deviceAuth = info.getDeviceAuth();
        avatarUrl = info.getAvatarUrl();
    }

	/**
	 * Only nick, id, balance and auth code are stored, so credit and gamePoint stay null.
	 */
	public BaodianUserInfo(String userNick, String userId, Long baodianBalance,String userAuthCode) {
		this.userNick = userNick;
		this.userId = userId;
		this.baodianBalance = baodianBalance;
		this.userAuthCode = userAuthCode;
	}

	/**
	 * For example, an id of "123" with an empty nick gives false.
	 */
	public boolean isAvailable() {
		return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userNick);
	}

	public String getUserNick() {
		return userNick;
	}

	public String getUserId() {
		return userId;
	}

	public Long getBaodianBalance() {
		return baodianBalance;
	}

	/**
	 * Returns a primitive long, so callers must only use it when credit has been set; the
	 * four-argument constructor leaves credit null, and unboxing null throws NullPointerException.
	 */
	public long getCredit() {
		return credit;
	}

	public Long getGamePoint() {
		return gamePoint;
	}

	public String getUserAuthCode() {
		return userAuthCode;
	}

    /**
     * Can be null when the object was built from a UserCoinDeposit or from plain values.
     */
    public Boolean getDeviceAuth() {
        return deviceAuth;
    }

    public void setDeviceAuth(Boolean deviceAuth) {
        this.deviceAuth = deviceAuth;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
