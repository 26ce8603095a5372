/*
 * Mutable bean describing a floating layer: a background picture, text with its type, a report
 * string, a list of account buttons, and separate exchange and exit buttons, each read and written
 * through plain getters and setters.
 */
package com.zalriria.android.tvngame.recaccount.Bean;

import com.zalriria.android.tvcommon.zxwj.Bean.AccountItem;

import java.util.List;

public class ZxwjFloatDTO {
    /**
     * Holds "img", a value that textType can be compared against; this class never makes that
     * comparison itself.
     */
    public final static String TEXT_TYPE = "img";
    private String bgPic;
    private String text;
    private String textType;
    private String report;
    /**
     * buttons stays null until setButtons runs; the getter returns the stored list itself, so
     * edits made through it change this bean.
     */
    private List<AccountItem> buttons;
    private AccountItem exchangeButton;
    private AccountItem exitButton;

    public String getBgPic() {
        return bgPic;
    }

    public void setBgPic(String bgPic) {
        this.bgPic = bgPic;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextType() {
        return textType;
    }

    public void setTextType(String textType) {
        this.textType = textType;
    }

    public List<AccountItem> getButtons() {
        return buttons;
    }

    public void setButtons(List<AccountItem> buttons) {
        this.buttons = buttons;
    }


    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public AccountItem getExchangeButton() {
        return exchangeButton;
    }

    public void setExchangeButton(AccountItem exchangeButton) {
        this.exchangeButton = exchangeButton;
    }

    public AccountItem getExitButton() {
        return exitButton;
    }

    public void setExitButton(AccountItem exitButton) {
        this.exitButton = exitButton;
    }
}
