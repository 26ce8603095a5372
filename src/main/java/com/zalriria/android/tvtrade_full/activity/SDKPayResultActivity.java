package com.zalriria.android.tvtrade_full.activity;

/**
 * The SDK build's pay result page (SDKBuildOrderActivity on success, zalririaSDK://payResult).
 */
public class SDKPayResultActivity extends PayResultBaseActivity {
}
