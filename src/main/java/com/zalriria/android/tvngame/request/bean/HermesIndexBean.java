/*
 * Bean that fastjson fills from the index response in RequestHelper.requestIndex. It carries
 * identifiers, two nested IconButtonDrawBean objects, background and grid color strings, report
 * strings and a nested BgmParam. Each accessor only stores or returns its field, so none of the
 * strings is parsed here.
 */
package com.zalriria.android.tvngame.request.bean;

public class HermesIndexBean {
    private String id;
    private String recommendId;
    private String lotteryId;
    /**
     * rule and login are nested objects that fastjson builds from the matching response keys; each
     * is null when its key is absent.
     */
    private IconButtonDrawBean rule;
    private IconButtonDrawBean login;

    private String bgPic;
    private String activityId;
    /**
     * Colors are raw strings, not parsed or checked here.
     */
    private String bgColor;
    private String report;
    /**
     * backupLotteryId is a separate field from lotteryId; nothing here chooses between them.
     */
    private String backupLotteryId;
    /**
     * The four grid color fields are independent strings; no pairing between begin and end is
     * enforced here.
     */
    private String gridActBeginColor;
    private String gridActEndColor;
    private String gridBeginColor;
    private String gridEndColor;
    /**
     * Starts as false rather than null, so a response without the key reads false. The boxed type
     * still lets setBgmStatus store null, so getBgmStatus can return null.
     */
    private Boolean bgmStatus = false;
    private String bgmReport;
    /**
     * A nested BgmParam, null when the response has no bgmParam object.
     */
    private BgmParam bgmParam;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRecommendId() {
        return recommendId;
    }

    public void setRecommendId(String recommendId) {
        this.recommendId = recommendId;
    }

    public IconButtonDrawBean getRule() {
        return rule;
    }

    public void setRule(IconButtonDrawBean rule) {
        this.rule = rule;
    }

    public IconButtonDrawBean getLogin() {
        return login;
    }

    public void setLogin(IconButtonDrawBean login) {
        this.login = login;
    }

    public String getLotteryId() {
        return lotteryId;
    }

    public void setLotteryId(String lotteryId) {
        this.lotteryId = lotteryId;
    }

    public String getBgPic() {
        return bgPic;
    }

    public void setBgPic(String bgPic) {
        this.bgPic = bgPic;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public String getBackupLotteryId() {
        return backupLotteryId;
    }

    public void setBackupLotteryId(String backupLotteryId) {
        this.backupLotteryId = backupLotteryId;
    }

    public String getGridActBeginColor() {
        return gridActBeginColor;
    }

    public void setGridActBeginColor(String gridActBeginColor) {
        this.gridActBeginColor = gridActBeginColor;
    }

    public String getGridActEndColor() {
        return gridActEndColor;
    }

    public void setGridActEndColor(String gridActEndColor) {
        this.gridActEndColor = gridActEndColor;
    }

    public String getGridBeginColor() {
        return gridBeginColor;
    }

    public void setGridBeginColor(String gridBeginColor) {
        this.gridBeginColor = gridBeginColor;
    }

    public String getGridEndColor() {
        return gridEndColor;
    }

    public void setGridEndColor(String gridEndColor) {
        this.gridEndColor = gridEndColor;
    }

    public Boolean getBgmStatus() {
        return bgmStatus;
    }

    public void setBgmStatus(Boolean bgmStatus) {
        this.bgmStatus = bgmStatus;
    }

    public String getBgmReport() {
        return bgmReport;
    }

    public void setBgmReport(String bgmReport) {
        this.bgmReport = bgmReport;
    }

    public BgmParam getBgmParam() {
        return bgmParam;
    }

    public void setBgmParam(BgmParam bgmParam) {
        this.bgmParam = bgmParam;
    }
}
