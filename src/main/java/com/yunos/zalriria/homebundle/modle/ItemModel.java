/*
 * Holds the state of one option control. That state is a name, an optional text input with its
 * hint, an optional choice list with the current choice, a tip, and a flag that shows the name as
 * a label instead of a button. Every setter returns the same instance, so calls can be chained.
 */
package com.yunos.zalriria.homebundle.modle;

import java.util.List;

/**
 *
 * 可操作控件的数据model
 *
 */
public class ItemModel {

    private String name;
    private String inputValue;
    private String inputHint;
    private List<String> selectValueList;
    /**
     * The view selects this value by its position in selectValueList, so it should be one of the
     * listed entries.
     */
    private String selectValue;
    private String tip;

    /**
     * When true, ItemOptionView shows the name as plain text and hides the clickable button.
     */
    private boolean noButton;

    public ItemModel(String name) {
        this.name = name;
    }

    /************************************************
     *
     * set data
     *
     */
    public ItemModel setName(String name) {
        this.name = name;
        return this;
    }

    public ItemModel setInputValue(String inputValue) {
        this.inputValue = inputValue;
        return this;
    }

    public ItemModel setNoButton(boolean noButton) {
        this.noButton = noButton;
        return this;
    }

    public ItemModel setInputHint(String inputHint) {
        this.inputHint = inputHint;
        return this;
    }

    public ItemModel setSelectList(List<String> selectValueList) {
        this.selectValueList = selectValueList;
        return this;
    }

    public ItemModel setSelectValue(String selectValue) {
        this.selectValue = selectValue;
        return this;
    }

    /**
     * Looks the choice up by index, so setSelectList must have been called first. A null list or
     * an index outside the list throws.
     */
    public ItemModel setSelectValue(int index) {
        this.selectValue = selectValueList.get(index);
        return this;
    }

    /**
     * 设置 提示信息
     * @param tip
     */
    public ItemModel setTip(String tip) {
        this.tip = tip;
        return this;
    }



    /************************************************
     *
     * get data
     *
     */

    public boolean isNoButton() {
        return noButton;
    }

    public String getName() {
        return name;
    }

    public String getInputValue() {
        return inputValue;
    }

    public String getInputHint() {
        return inputHint;
    }

    public List<String> getSelectValueList() {
        return selectValueList;
    }

    public String getSelectValue() {
        return selectValue;
    }

    public String getTip() {
        return tip;
    }
}
