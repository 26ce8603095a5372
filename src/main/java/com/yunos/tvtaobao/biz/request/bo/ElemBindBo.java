package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;

/**
 * Answer of the Eleme user lookup by Taobao user id. Its only caller (CoreFragmentActivity) looks
 * at the login state, not at the answer's fields, so it carries none.
 */
public class ElemBindBo implements Serializable {
}
