package com.zalriria.android.venueprotocol.helpers;

import com.zalriria.android.venueprotocol.VenueProtocol;
import com.zalriria.android.venueprotocol.action.BaseAction;

/**
 *
 * 功能描述: 关闭活动弹框服务
 */
public interface DialogDismissHelper<T extends BaseAction> extends VenueProtocol.ProtocolHelper {



    /**
     * 关闭弹框的逻辑，根据业务需要实现
     */
    boolean dismiss();

}
