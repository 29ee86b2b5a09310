/*
 * Wraps an AppSummaryObject as a list row and, at construction, derives three values from it: the
 * total of its points and its extra tasks' points, the first open extra task, and a running flag
 * read by reflection. The row type defaults to TYPE_ITEM_DAILY and can be set through the
 * two-argument constructor or setItemType.
 */
package com.eltetra.duowanenvelope.bean.tasks;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import ebz.lsds.qamj.os.df.AppExtraTaskObject;
import ebz.lsds.qamj.os.df.AppExtraTaskObjectList;
import ebz.lsds.qamj.os.df.AppSummaryObject;

import java.io.Serializable;
import java.lang.reflect.Field;

public class SdkTaskBean implements MultiItemEntity, Serializable {

    public static final long serialVersionUID = -8975904903124662234L;
    public int itemType = TaskType.TYPE_ITEM_DAILY;
    public float totalPoints;
    public int isRunning;
    public AppSummaryObject appSummaryObject;
    public AppExtraTaskObject curExtraTask;

    public SdkTaskBean(AppSummaryObject appSummaryObject) {
        this(appSummaryObject, TaskType.TYPE_ITEM_DAILY);
    }

    /**
     * Returns null unless the ad task status is 4. Otherwise it scans the extra tasks in list
     * order and returns the first whose status is 0 or 1, or null if none matches or the list is
     * null or empty.
     */
    public static AppExtraTaskObject getCurExtraTask(AppSummaryObject object) {
        if (object.getAdTaskStatus() != 4) return null;
        AppExtraTaskObjectList extraTasks = object.getExtraTaskList();
        if (extraTasks != null && !extraTasks.isEmpty()) {
            for (int i = 0; i < extraTasks.size(); i++) {
                AppExtraTaskObject task = extraTasks.get(i);
                if (task.getStatus() == 0 || task.getStatus() == 1)
                    return task;
            }
        }
        return null;
    }

    /**
     * Adds each extra task's points to the base points, e.g. base 1.5 with extras 0.5 and 1.0
     * gives 3.0.
     */
    private float getTotalPoints() {
        float count = appSummaryObject.getPoints();
        AppExtraTaskObjectList extraTasks = appSummaryObject.getExtraTaskList();
        if(extraTasks != null && !extraTasks.isEmpty())
            for(int i = 0; i < extraTasks.size(); i++) {
                count += extraTasks.get(i).getPoints();
            }
        return count;
    }

    public static boolean hasExtraTask(AppSummaryObject object) {
        return object.getExtraTaskList() != null && !object.getExtraTaskList().isEmpty();
    }

    @Override
    public int getItemType() {
        return this.itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public SdkTaskBean(AppSummaryObject appSummaryObject, int itemType) {
        this.appSummaryObject = appSummaryObject;
        this.itemType = itemType;
        // Must come after the field assignment above, because getTotalPoints reads
        // appSummaryObject.
        totalPoints = getTotalPoints();
        curExtraTask = getCurExtraTask(appSummaryObject);
        try {
            // 通过反射读取任务的运行状态
            Field field = appSummaryObject.getClass().getDeclaredField("x");
            field.setAccessible(true);
            isRunning = (Integer) field.get(appSummaryObject);
        } catch (IllegalAccessException | NoSuchFieldException e) {
            e.printStackTrace();
        }
    }
}
