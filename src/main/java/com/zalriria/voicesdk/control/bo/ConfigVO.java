/*
 * Mutable value object for search and UI options; needTakeOutUI starts true, and the other fields
 * keep Java defaults.
 */
package com.zalriria.voicesdk.control.bo;

import com.zalriria.voicesdk.bean.SearchObject;

public class ConfigVO {

    public boolean needSearchUI ;

    public boolean needTakeOutUI = true;

    public String priceScope;

    public String saleSorting;

    public String location;

    public String asr_text;

    public SearchObject searchConfig;

}
