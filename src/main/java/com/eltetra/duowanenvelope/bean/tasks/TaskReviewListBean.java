/*
 * One page of review records, together with the page numbers and counts that come with it.
 */
package com.eltetra.duowanenvelope.bean.tasks;

import java.util.List;

public class TaskReviewListBean {

    public int current_page;
    public List<TaskReviewBean> data;
    public int last_page;
    public int per_page;
    public int total;
}
