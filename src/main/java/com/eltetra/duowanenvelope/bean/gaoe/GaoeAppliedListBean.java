/*
 * Holds one page of applied tasks as returned by the server: the total count, the current page
 * number, a page size value and the GaoeBean rows for that page.
 */
package com.eltetra.duowanenvelope.bean.gaoe;

import java.util.List;

/**
 * Desc  ${申请高额已经申请任务列表}
 */
public class GaoeAppliedListBean {

    public int count;
    public int page;
    public int page_num;
    public List<GaoeBean> list;

    public GaoeAppliedListBean() {
    }


}
