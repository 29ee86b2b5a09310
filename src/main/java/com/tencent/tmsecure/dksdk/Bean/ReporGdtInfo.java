package com.tencent.tmsecure.dksdk.Bean;

/** Answer of the H5 game report: ret 0 means accepted. */
public class ReporGdtInfo {
    public int ret = -1;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }
}
