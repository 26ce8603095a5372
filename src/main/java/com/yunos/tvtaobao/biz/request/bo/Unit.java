package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;

/**
 * The unit of a V6 detail answer: the JSON text of its first api stack entry, as
 * DetailV6Utils.getUnit binds it. No caller reads a field of it yet.
 */
public class Unit implements Serializable {
}
