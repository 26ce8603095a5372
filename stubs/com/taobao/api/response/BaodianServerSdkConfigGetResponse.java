// Stand-in for the TOP SDK's BaodianServerSdkConfigGetResponse (outside code that no registry may serve here): the answer of its API, bound from the gateway's JSON by DefaultTaobaoClient. Its callers read only the common fields.
package com.taobao.api.response;

import com.taobao.api.TaobaoResponse;

public class BaodianServerSdkConfigGetResponse extends TaobaoResponse {

}
