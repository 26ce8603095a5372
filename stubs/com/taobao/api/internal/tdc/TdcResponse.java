// Stand-in for the TOP SDK's TdcResponse (outside code that no registry may serve here): the base of a
// TDC query's answer, an ordinary TOP answer.
package com.taobao.api.internal.tdc;

import com.taobao.api.TaobaoResponse;

public abstract class TdcResponse extends TaobaoResponse {
}
