// Stand-in for the TOP SDK's BaodianServerSdkConfigData (outside code that no registry may serve here): one
// app's entry of the SDK config answer; its callers only hold it in lists.
package com.taobao.api.response;

import com.taobao.api.TaobaoObject;

public class BaodianServerSdkConfigData extends TaobaoObject {
}
