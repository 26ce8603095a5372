// Stand-in for the ad SDK's NetFuture (outside code that no registry may serve here): a handle on a
// started request.
package com.taobao.alimama.net.core.future;

public interface NetFuture {
}
