/*
 * Plain serializable holder filled through setters, with every field null until set. Nothing here
 * reads one field from another, so the type and report strings mean only what callers make of
 * them.
 */
package com.zalriria.android.tvcommon.zxwj.Bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * What a button of the account picker does: its type (e.g. currentUser), the parameters of its request and the reports of its delete button.
 */
public class ActionBean implements Serializable {

    private String type;
    /**
     * Declared as HashMap with Serializable values rather than as Map, so the field stays
     * serializable along with the bean and a value that is not Serializable can't be put in. The
     * getter returns this same map, so changes made through it show in the bean.
     */
    private HashMap<String,Serializable> requestParams;
    private String report;
    /**
     * The delete-button reports are four separate strings: setting one leaves the others and
     * report unchanged.
     */
    private String deleteBtnReport;
    private String deleteBtnPopReport;
    private String deleteBtnConfirmReport;
    private String deleteBtnCancelReport;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public HashMap<String,Serializable> getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(HashMap<String,Serializable> requestParams) {
        this.requestParams = requestParams;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public String getDeleteBtnReport() {
        return deleteBtnReport;
    }

    public void setDeleteBtnReport(String deleteBtnReport) {
        this.deleteBtnReport = deleteBtnReport;
    }

    public String getDeleteBtnPopReport() {
        return deleteBtnPopReport;
    }

    public void setDeleteBtnPopReport(String deleteBtnPopReport) {
        this.deleteBtnPopReport = deleteBtnPopReport;
    }

    public String getDeleteBtnConfirmReport() {
        return deleteBtnConfirmReport;
    }

    public void setDeleteBtnConfirmReport(String deleteBtnConfirmReport) {
        this.deleteBtnConfirmReport = deleteBtnConfirmReport;
    }

    public String getDeleteBtnCancelReport() {
        return deleteBtnCancelReport;
    }

    public void setDeleteBtnCancelReport(String deleteBtnCancelReport) {
        this.deleteBtnCancelReport = deleteBtnCancelReport;
    }
}
