/*
 * Serializable description of a floating panel: a background picture, text with its text type,
 * report strings, an exchange button, an exit button, a list of AccountItem buttons and two bottom
 * tip lines. It has only plain getters and setters with no checks, so any field may be null.
 * Serializing the buttons works because AccountItem is Serializable, which the account adapter
 * relies on when it puts items into a map of Serializable values.
 */
package com.zalriria.android.tvcommon.zxwj.Bean;

import java.io.Serializable;
import java.util.List;

public class ZxwjFloatDTO implements Serializable {

    private String bgPic;
    private String text;
    /**
     * A free-form string, not checked on set. TEXT_TYPE is one value it can be compared with.
     */
    private String textType;

    private String report;

    private AccountItem exchangeButton;

    private AccountItem exitButton;

    /**
     * May be null or empty. Callers iterating it must handle both.
     */
    private List<AccountItem> buttons;

    private String bottomTipLine1;
    private String bottomTipLine2;

    private String customerServiceReport;

    /**
     * Public constant for comparing against textType. This class itself never reads it.
     */
    static public final String TEXT_TYPE = "img";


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

    public String getBottomTipLine1() {
        return bottomTipLine1;
    }

    public void setBottomTipLine1(String bottomTipLine1) {
        this.bottomTipLine1 = bottomTipLine1;
    }

    public String getBottomTipLine2() {
        return bottomTipLine2;
    }

    public void setBottomTipLine2(String bottomTipLine2) {
        this.bottomTipLine2 = bottomTipLine2;
    }

    public String getCustomerServiceReport() {
        return customerServiceReport;
    }

    public void setCustomerServiceReport(String customerServiceReport) {
        this.customerServiceReport = customerServiceReport;
    }
}
