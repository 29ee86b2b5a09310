package com.selmedex.sdk.common.bean;

/**
 * A mini program sent by the JieTu wall page: which one to open (userName, path, miniProgramType),
 * the share card texts, and share_goto ("1" share it, "2" open it).
 */
public class SmallCodeBean {
    private String userName;
    private String path;
    private String miniProgramType;
    private String shareTitle;
    private String shareDescription;
    private String share_goto;

    public String getUserName() {
        return userName;
    }

    public String getPath() {
        return path;
    }

    public String getMiniProgramType() {
        return miniProgramType;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareDescription() {
        return shareDescription;
    }

    public String getShare_goto() {
        return share_goto;
    }

    public void setShare_goto(String share_goto) {
        this.share_goto = share_goto;
    }
}
