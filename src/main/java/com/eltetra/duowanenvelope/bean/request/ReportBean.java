/*
 * Builds a report body that pairs each app's ad id with its package name and adds the IMEI of SIM
 * slot 0. Three constructors accept a plain list, an AppSummaryObjectList or a single object, and
 * each one fills task_info and imei the same way.
 */
package com.eltetra.duowanenvelope.bean.request;

import com.eltetra.duowanenvelope.DuowanApp;

import ebz.lsds.qamj.os.df.AppSummaryObject;
import ebz.lsds.qamj.os.df.AppSummaryObjectList;

import app.storage.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc  ${上报任务应用}
 */
public class ReportBean {


    public List<TaskInfo> task_info;
    public String imei;

    /**
     * Keeps the input order. An empty list gives an empty task_info, but the IMEI is still read.
     */
    public ReportBean(List<AppSummaryObject> app) {
        List<TaskInfo> taskList = new ArrayList<>();
        for(int i = 0; i < app.size(); i++){
            AppSummaryObject ob = app.get(i);
            // The ad id is turned into a string by concatenation, so an id of 42 becomes "42".
            TaskInfo info = new TaskInfo(ob.getAdId() + "", ob.getPackageName());
            taskList.add(info);
        }
        task_info = taskList;
        // Reads from the static DuowanApp.appContext, so that context must be set before any
        // ReportBean is built.
        imei = DeviceInfo.Companion.getImeiBySlot(DuowanApp.appContext, 0);
    }

    /**
     * Same loop as the List constructor, using the size() and get() methods of
     * AppSummaryObjectList.
     */
    public ReportBean(AppSummaryObjectList app) {
        List<TaskInfo> taskList = new ArrayList<>();
        for(int i = 0; i < app.size(); i++){
            AppSummaryObject ob = app.get(i);
            TaskInfo info = new TaskInfo(ob.getAdId() + "", ob.getPackageName());
            taskList.add(info);
        }
        task_info = taskList;
        imei = DeviceInfo.Companion.getImeiBySlot(DuowanApp.appContext, 0);
    }
    /**
     * Produces a task_info list holding exactly one entry.
     */
    public ReportBean(AppSummaryObject app) {
        List<TaskInfo> taskList = new ArrayList<>();
            AppSummaryObject ob = app;
            TaskInfo info = new TaskInfo(ob.getAdId() + "", ob.getPackageName());
        taskList.add(info);
        task_info = taskList;
        imei = DeviceInfo.Companion.getImeiBySlot(DuowanApp.appContext, 0);
    }

    /**
     * JSON uses the field names ad_id and pkg directly, because neither field has a
     * SerializedName.
     */
    public static class TaskInfo {
        
        public String ad_id;
        public String pkg;

        public TaskInfo(String ad_id, String pkg) {
            this.ad_id = ad_id;
            this.pkg = pkg;
        }
    }
}
