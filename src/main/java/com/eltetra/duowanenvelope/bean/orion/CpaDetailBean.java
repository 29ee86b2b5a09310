/*
 * Describes one CPA task in detail, as parsed by Gson. The task is either a single play task,
 * described by playTime and stepInfos, or, when inDay is at least 1, an append task whose
 * sub-tasks live in taskSeq. isAppendTask chooses between the two. getCurLabel and getCurPlayTime
 * go through getCurSeqTask for append tasks and fall back to the flat fields otherwise.
 */
package com.eltetra.duowanenvelope.bean.orion;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CpaDetailBean implements Serializable {
    public static final long serialVersionUID = -88475109773448987L;

    /**
     * link : xxxxxxxxxxxxxxxxxxxxti
     * name : 任务名称
     * pn : xxxxxxxx
     * precautions : xxxxxxxx
     * in_day : 1
     * play_time : 100
     * icon : xxxxxxessxxxxx
     * adkey : xxx
     * reward : 1.2
     * time_out : 15677x
     * settle_type : 1
     * apply_type : 1
     */

    @SerializedName("link")
    public String link;

    @SerializedName("name")
    public String name;

    @SerializedName("pn")
    public String pn;

    @SerializedName("precautions")
    public String precautions;

    @SerializedName("in_day")
    public int inDay;

    /**
     * Starts false; it changes only if the JSON has an isApply key or code sets it.
     */
    public boolean isApply = false;

    @SerializedName("play_time")
    public int playTime;

    @SerializedName("icon")
    public String icon;

    @SerializedName("adkey")
    public String adkey;

    @SerializedName("reward")
    public float reward;

    @SerializedName("time_out")
    public long timeOut;

    @SerializedName("settle_type")
    public int settleType;

    @SerializedName("apply_type")
    public int applyType;

    @SerializedName("open_type")
    public int openType;

    @SerializedName("step_infos")
    public StepInfosBean stepInfos;

    @SerializedName("task_seqs")
    public Map<Integer, TaskSeqBean> taskSeq;

    @SerializedName("currency")
    public String currency;

    @SerializedName("currency_type")
    public int currency_type;

    @SerializedName("notice")
    public List<String> notice;


    /**
     * Walks the taskSeq keys in ascending order and returns the first non-null step whose key is
     * at least inDay; keys 1, 2 and 3 with inDay 2 yield step 2. It returns null when taskSeq is
     * null, when inDay is below 1, when no key qualifies, or when a key fails to parse.
     */
    public TaskSeqBean getCurSeqTask(){
        if(taskSeq!=null){
            Object[] objs = taskSeq.keySet().toArray();
            Arrays.sort(objs);
            if(inDay>=1){
                for(Object obj:objs){
                    try {
                        int key = Integer.parseInt(obj.toString());
                        if(key>=inDay){
                            TaskSeqBean seqBean = taskSeq.get(key);
                            if(seqBean!=null){
                                return seqBean;
                            }
                        }
                    }catch (Exception e){
                        return null;
                    }
                }
            }else {
                return null;
            }
        }
        return null;
    }

    /*
     * 获取当前任务信息
     * */
    public String getCurLabel(){
        // Starts empty, so a missing step or missing play info yields "" rather than null; a label
        // or tips value that is itself null still passes through.
        String label = "";
        if(isAppendTask()){
            //子任务
            TaskSeqBean seqTask = getCurSeqTask();
            if(seqTask!=null){
                label = seqTask.label;
            }
        }else {
            if(stepInfos!=null){
                if(stepInfos.stepPlay!=null){
                    label = stepInfos.stepPlay.tips;
                }
            }
        }
        return label;
    }

    /*
     * 获取当前任务的时长
     * */
    public int getCurPlayTime(){
        int time = playTime;
        if(isAppendTask()){
            TaskSeqBean seqTask = getCurSeqTask();
            if(seqTask!=null){
                // Only a positive step playTime overrides the default. With playTime 600 and a
                // step playTime of 0, the result stays 600.
                if(seqTask.playTime>0){
                    time = seqTask.playTime;
                }
            }
        }
        return time;
    }

    /**
     * Same sum as in CpaBean, but the raw float is returned, so a zero total is left for the
     * caller to handle.
     */
    public float getTotalReward(){
        float rewardNumber = reward;
        if(taskSeq!=null&&!taskSeq.isEmpty()){
            for(Map.Entry<Integer,TaskSeqBean> entry : taskSeq.entrySet()){
                rewardNumber += entry.getValue().price;
            }
        }
        return rewardNumber;
    }

    /**
     * This test decides between append and plain tasks; getCurSeqTask repeats the same inDay >= 1
     * check on its own.
     */
    public boolean isAppendTask(){
        return inDay>=1;
    }
}
