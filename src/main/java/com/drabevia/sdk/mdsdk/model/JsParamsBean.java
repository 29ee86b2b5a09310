package com.drabevia.sdk.mdsdk.model;

import java.io.Serializable;

/** A JS browse task as the MD SDK hands it to JsWebActivity ("JS_PARAMS"). */
public class JsParamsBean implements Serializable {
    public String source, adId, taskId, desc, gold, sec, status, url, money, price, timestamp, reportId, step;
    public TaskGuideBen s1, s2, s3;

    public String getSource() { return source; }
    public String getAdId() { return adId; }
    public String getTaskId() { return taskId; }
    public String getDesc() { return desc; }
    public String getGold() { return gold; }
    public String getSec() { return sec; }
    public String getStatus() { return status; }
    public String getUrl() { return url; }
    public String getMoney() { return money; }
    public String getPrice() { return price; }
    public String getTimestamp() { return timestamp; }
    public String getReportId() { return reportId; }
    public void setReportId(String reportId) { this.reportId = reportId; }
    public String getStep() { return step; }
    public void setStep(String step) { this.step = step; }
    public TaskGuideBen getS1() { return s1; }
    public TaskGuideBen getS2() { return s2; }
    public TaskGuideBen getS3() { return s3; }
}
