package com.yunos.tvtaobao.elem.bo;

import com.yunos.zalriria.elem.bo.entity.ElemeAddress;

import java.io.Serializable;
import java.util.List;

/**
 * The user's takeout addresses: all of them, and split by whether the shop delivers there.
 */
public class ElemeAddressResponse implements Serializable {

    public List<ElemeAddress> addressList;
    public List<ElemeAddress> deliverableAddressList;
    public List<ElemeAddress> undeliverableAddressList;
}
