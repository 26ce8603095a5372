package com.aliyun.ams.tyid.service;

import android.text.TextUtils;

/**
 * Each constant's name is the string a remote caller sends. getMethodName matches it exactly, so
 * renaming a constant changes the request string that is accepted.
 */
public enum RemoteMethodName {
    /** 根据AppId获取AppInfo.@param String oauthAppId */
    yunosGetOAuthAppInfo,
    /** 生成auth-code.@param String oauthAppId,@param Map bizParams*/
    yunosGenerateOAuthCode,
    /** 生成OAuthToken,@param Map rpcParams*/
    yunosGenerateOAuthToken,
    /** 校验appIdentity参数,@param String oauthAppId,@param String appIdentity */
    yunosCheckOAuthAppIdentity,
    /** 迁移到stone中DRmaxim会员数据使用,@param String uuid,@param String token */
    yunosGameCenterBindUuid,
    /** 迁移到stone中DRmaxim会员数据使用,@param String uuid */
    yunosGameCenterUnbindUuid,
    /** maxim请求检查AccessToken,@param String accessToken*/
    yunosCheckAccessToken,
    /** tvassist获取二维码Token,@return int*/
    yunosGetQrCodeToken,
    /** 校验APP有无未领取的权益,@param String companyCode,@param String packageName*/
    yunosCheckReward,
    /** 主动领取权益,@param String companyCode,@param String packageName*/
    yunosActiveReward,
    /** 是否支持TVHelper登录,@param String packageName*/
    yunosTVHelperLoginEnable,
    /** TVHelper登录,@param String packageName*/
    yunosTVHelperLogin,
    /** 是否支持TVHelper支付,@param String packageName*/
    yunosTVHelperPayEnable,
    /** TVHelper支付,@param String packageName*/
    yunosTVHelperPay,
    /** 验证授权信息,@param String oauthAppId,@param String packageName*/
    yunosCheckExplicitAuth,
    /** HDMI通过SsoToken登录,@param String ssoToken*/
    yunosLoginBySsoToken,
    /** HDMI通过hivanaToken登录,@param String havanaToken*/
    yunosLoginByHavanaToken,
    /** 通过支付宝token登录,@param String oauthAppId, @param String packageName*/
    yunosLoginByAlipay,
    /** 获取授权二维码,@return String*/
    yunosGetYoukuQrCode,
    /** 获取授权二维码token,@param int bussinessType,@param String bussinessKey,@param String testId*/
    yunosGetYoukuQrToken,
    /** 验证优酷三方授权,@return int*/
    yunosLoginYk,
    /** 获取优酷授权信息,@return YkAuthInfo*/
    yunosGetYouKuLoginInfo,
    /** 获取AccountInfo,@return AccountInfo*/
    yunosGetAccountInfo,
    /** 获取当前用户登录状态,@return LoginState */
    yunosGetLoginState,
    /** 获取当前用户的loginId,@return String */
    yunosGetLoginId,
    /** 退出用户登录态,@return int*/
    yunosYoukuLogout,
    /** 淘宝账号升级刷选,@return int*/
    yunosTaobaoIsUpgrade,
    /** 更新优酷账号中的响应淘宝信息,@return int*/
    yunosTboUpdateYk,
    /** 获取TBO升级结果,@return int*/
    yunosGetUpgradeResult,
    /** 验证账号的缓存信息,@return int*/
    yunosVertifyYktk,
    /** 设置二维码类型,@param String value*/
    yunosSetQrcodeMethod,
    /** 生成声波二维码,@param String method,@param String user*/
    yunosGenerateSonicwave,
    /** 淘宝会员中心 更新二二维码,@param value*/
    yunosUpdateQR,
    /** 淘宝 更换yktk,@param value*/
    yunosExchangeYktk,
    /** TMS 刷新掉yktk,@param String codeInfo*/
    yunosTmsRefreshYktk,
    /** 获取商品属性*/
    yunosGetDeviceType,
    /** 华为登陆的时候取Token */
    yunosGetToken,
    /** 华为登陆的时候取Token */
    yunosPeekToken,
    /** 非法或不支持的Method */
    methodNOSupport;

    /**
     * Case-sensitive linear search over all constants. Null, empty or unknown names return
     * methodNOSupport, never null, so callers can switch on the result without a null check.
     * Example: "yunosGetToken" maps to yunosGetToken, but "YunosGetToken" maps to methodNOSupport.
     */
    public static RemoteMethodName getMethodName(String methodName){
        if(!TextUtils.isEmpty(methodName)){
            RemoteMethodName[] values = RemoteMethodName.values();
            for(RemoteMethodName method : values){
                if(methodName.equals(method.name())){
                    return method;
                }
            }
        }
        return methodNOSupport;
    }
}
