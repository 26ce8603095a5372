/*
 * Bean that fastjson fills from the slot response in RequestHelper.requestSlot. The requestParams
 * string of its buttonDraw is what RequestHelper copies into the parameters it later sends with
 * draws and mission lists.
 */
package com.zalriria.android.tvngame.request.bean;

import java.util.List;

public class HermesSlotBean {
    /**
     * Null when the response has no gridList; each element is built as a GridItemBean.
     */
    private List<GridItemBean> gridList;
    private TipsBean tips;
    /**
     * The three buttons share the ButtonDrawBean type; only buttonDraw is read by RequestHelper.
     */
    private ButtonDrawBean buttonDraw;
    private ButtonDrawBean buttonMyaward;
    private ButtonDrawBean buttonMission;
    /**
     * Primitive fields read 0 or false when the response omits them; zxwjAble's explicit false
     * matches that default.
     */
    private int chance;
    private boolean playable;
    /**
     * drawTips is a plain string, separate from the tips object above.
     */
    private String drawTips;
    private boolean needLogin;
    private boolean zxwjAble = false;

    public List<GridItemBean> getGridList() {
        return gridList;
    }

    public void setGridList(List<GridItemBean> gridList) {
        this.gridList = gridList;
    }

    public TipsBean getTips() {
        return tips;
    }

    public void setTips(TipsBean tips) {
        this.tips = tips;
    }

    public ButtonDrawBean getButtonDraw() {
        return buttonDraw;
    }

    public void setButtonDraw(ButtonDrawBean buttonDraw) {
        this.buttonDraw = buttonDraw;
    }

    public ButtonDrawBean getButtonMyaward() {
        return buttonMyaward;
    }

    public void setButtonMyaward(ButtonDrawBean buttonMyaward) {
        this.buttonMyaward = buttonMyaward;
    }

    public ButtonDrawBean getButtonMission() {
        return buttonMission;
    }

    public void setButtonMission(ButtonDrawBean buttonMission) {
        this.buttonMission = buttonMission;
    }

    public int getChance() {
        return chance;
    }

    public void setChance(int chance) {
        this.chance = chance;
    }

    public boolean isPlayable() {
        return playable;
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
    }

    public String getDrawTips() {
        return drawTips;
    }

    public void setDrawTips(String drawTips) {
        this.drawTips = drawTips;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public boolean isZxwjAble() {
        return zxwjAble;
    }

    public void setZxwjAble(boolean zxwjAble) {
        this.zxwjAble = zxwjAble;
    }
}
