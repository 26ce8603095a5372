package com.yunos.account.services;

/**
 * The account client's name for the service binder of com.aliyun.ams.tyid.services.
 */
public class Services extends com.aliyun.ams.tyid.services.Services {
}
