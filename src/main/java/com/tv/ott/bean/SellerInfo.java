/*
 * Serializable seller summary with a credit level, a type and a list of evaluation entries that
 * Gson reads from evaluateInfo.
 */
package com.tv.ott.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SellerInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String creditLevel;
    
    public String type;
    
    @SerializedName("evaluateInfo")
    public List<EvaluateInfo> evaluateInfoList;

}
