package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;

/**
 * The TMall live home list (tlive.mohe.queryhome), bound from the answer as it comes; nothing in the
 * tree reads its fields yet.
 */
public class TMallLiveListBean implements Serializable {
}
