/*
 * Submits the result of a CPA task. It waits for a live activity, waits until the required
 * identity fields and screenshots are ready, compresses and uploads the screenshots, and reports
 * completion to the server. run picks one of four paths from the task's screenshot and identity
 * flags, and each path chains boolean helpers so that the first false ends the chain with a false
 * result. Most status changes go through listener.onStatusChanged followed by execute, whose
 * return decides whether the step may go on. The server-side stage is kept in currentStep,
 * restored in createResult and saved in onStepEnd, while the helpers poll with 200 ms waits on
 * this object's monitor.
 */
package app.cpa.task.action;

import android.text.TextUtils;

import com.yj.mcsdk.manager.ActivityTracker;
import com.yj.mcsdk.module.cpa.CpaTaskInfo;
import com.yj.mcsdk.module.cpa.list.detail.IdentityItemView;
import app.sign.task.flow.TaskStateCodes;
import com.yj.mcsdk.module.cpa.list.detail.task.TaskCallbackHolder;
import com.yj.mcsdk.module.cpa.list.detail.task.TaskStage;
import com.yj.mcsdk.module.cpa.list.detail.task.TaskResponseResult;
import com.yj.mcsdk.task.StepStatus;

import app.overlay.http.DownloadFactory;
import app.flow.step.StepListener;
import app.flow.step.Step;
import app.flow.step.StepState;
import app.flow.step.Task;
import app.aso.task.ScreenshotSource;
import app.overlay.module.apk.ApkUtils;
import app.util2.LogHelper;
import app.util2.EventBus;
import app.overlay.http.HttpFactory;
import app.overlay.http.HttpFactory.FormBuilder;
import app.overlay.http.HttpRequest;
import app.overlay.http.HttpResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Step whose Boolean result is true only when run gets through every helper of its chosen path,
 * ending with a successful completion push; the input holder carries the task info and the
 * screenshot source.
 */
public class CpaSubmitStep extends Step<TaskCallbackHolder, Boolean> {
    /**
     * Stage value reported to the server: restored from primary result storage in createResult,
     * replaced by the return of CpaTaskBooster.reportCurrentStep in compressAndUpload, and written
     * back under the same key in onStepEnd.
     */
    public int currentStep;

    @Override
    public Boolean createResult(Task task, TaskCallbackHolder request) {
        // With no saved value the stage starts at TaskStage.runApp.value; null is returned because
        // this step only restores currentStep here and produces no Boolean yet.
        currentStep = getPrimaryResult().getInt("cpa_key_step", TaskStage.runApp.value);
        return null;
    }

    @Override
    public Boolean run(TaskCallbackHolder request, Boolean loadResult, Task task, StepListener<TaskCallbackHolder, Boolean> listener) {
        // If the request, its callback or its task info is missing, none of the block below runs
        // and loadResult is returned as passed in.
        Boolean result = loadResult;
        if (request != null && request.getCallback() != null && request.getTaskInfo() != null) {
            final CpaTaskInfo taskInfo = request.getTaskInfo();
            ScreenshotSource callback = request.getCallback();
            List<String> capList = new ArrayList<>();
            // Reset to false so that every early exit below reports failure unless a chain reaches
            // its final push.
            result = false;

            // A false return means the step stopped being active while no activity was alive, so
            // the method leaves before any status is sent.
            if (!waitUntilReady()) {
                return result;
            }

            // Announces the submission phase before the path is chosen.
            listener.onStatusChanged(task, request,false, state, StepStatus.normal("提交信息", TaskStateCodes.ABLE_SUBMIT_INFO), waiting);

            // The do/while(false) runs once; a break jumps straight to the final return with
            // result still false.
            do {
                if (!taskInfo.isSubmitScreenshot() && !taskInfo.isSubmitIdentity()) { //不截图不提交信息,直接走上传信息
                    listener.onStatusChanged(task, request,false, state, StepStatus.normal("直接完成任务", TaskStateCodes.DIRECT_TO_COMPLETE_TASK_WITHOUT_CAPTURE), waiting);  //通报状态
                    // In this path capList is never filled, so completion is pushed with an empty
                    // screenshot list.
                    if (!execute(listener, task, request,false)) break;  //检查任务执行权

                    if (pushCompletion(request,taskInfo,task,listener,capList)) {   //直接进行推动完成
                        result = true;
                    }
                } else if ((!taskInfo.isSubmitIdentity() && taskInfo.isSubmitScreenshot())) { //有截图不提交信息
                    // Each path waits for a live activity again before its first helper, because
                    // the first wait may have ended long before this point.
                    if (waitUntilReady()) {
                        if (trySubmitStepImages(request,taskInfo,callback,task,listener)) {    //尝试提交截图
                            if (compressAndUpload(request,taskInfo,callback,task,listener,capList)) {  //开始压缩截图,上传截图
                                if (pushCompletion(request,taskInfo,task,listener,capList)) {  //完成状态推动
                                    result = true;           //！！！！！整个提交过程完成
                                }
                            }
                        }
                    }
                } else if (taskInfo.isSubmitIdentity() && !taskInfo.isSubmitScreenshot()) {    //无截图提交信息
                    if (waitUntilReady()) {
                        if (trySubmitIdentities(request,taskInfo,task,listener)) {  //尝试提交身份
                            if (pushCompletion(request,taskInfo,task,listener,capList)) {   //完成状态推动
                                result = true;          //！！！！！整个提交过程完成
                            }
                        }
                    }
                } else {    //有截图提交信息
                    // Identities are handled before screenshots, so the identity fields must be
                    // ready before screenshot readiness is checked.
                    if (waitUntilReady()) {
                        if (trySubmitIdentities(request,taskInfo,task,listener)) { //尝试提交身份
                            if (trySubmitStepImages(request,taskInfo,callback,task,listener)) {    //尝试提交截图
                                if (compressAndUpload(request,taskInfo,callback,task,listener,capList)) {  //压缩截图并上传
                                    if (pushCompletion(request,taskInfo,task,listener,capList)) {  //完成状态推动
                                        result = true;  //！！！！！整个提交过程完成
                                    }
                                }
                            }
                        }

                    }
                }
            } while (false);
        }

        return result;
    }

    //等待界面就绪
    public final boolean waitUntilReady(){
        // Exits as soon as an activity is alive or the step is no longer active; the return value
        // below tells the caller which of the two ended it.
        while (!ActivityTracker.isActivityAlive() && isActive()) {
            // wait(long) needs this object's monitor, and a notify on the same object would end
            // the 200 ms pause early; an interrupt is only printed, so polling continues.
            synchronized (this) {
                try {
                    wait(200);  //每隔两百毫秒处理一次
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return isActive();
    }


    //提交身份信息
    public final boolean trySubmitIdentities(TaskCallbackHolder request,CpaTaskInfo taskInfo,Task task,StepListener<TaskCallbackHolder, Boolean> listener){
        //无需提交身份信息时直接通过
        if (taskInfo.getCpaTaskSubmitIdentities() == null || taskInfo.getCpaTaskSubmitIdentities().size() == 0) {
            // A null or empty identity list counts as already satisfied, so no user input is
            // awaited.
            return true;
        }
        //未提交信息,提交信息
        return submitIdentities(request,taskInfo,task,listener);
    }

    //提交截图
    public final boolean trySubmitStepImages(TaskCallbackHolder request,CpaTaskInfo taskInfo,ScreenshotSource callback, Task task, StepListener<TaskCallbackHolder, Boolean> listener){
        //无需提交截图时直接完成截图阶段
        if(taskInfo.getCpaTaskSubmitStepsImageUrls()==null || taskInfo.getCpaTaskSubmitStepsImageUrls().size()==0){
            // A null or empty list of required step images skips the screenshot readiness check
            // entirely.
            return true;
        }

        //等待截图就绪
        return prepareCaptureUpload(request, taskInfo, callback, task, listener);
    }

    //压缩并上传截图
   public final boolean compressAndUpload(TaskCallbackHolder request,CpaTaskInfo taskInfo,ScreenshotSource callback, Task task, StepListener<TaskCallbackHolder, Boolean> listener,List<String> capList){
        // Returns false at once when the step is no longer active, before capList is touched.
        if(!isActive())return false;

        // Cleared first so that a repeated call does not keep links from an earlier attempt.
        capList.clear();
        //开始压缩截图
        listener.onStatusChanged(task, request,false, state, StepStatus.normal("开始压缩截图", TaskStateCodes.COMPRESS_CAPTURE), waiting);
        if (!execute(listener, task, request,false)) {
            return false;
        }

        //获取截图原文件list
        List<String> screenshots = callback.getScreenshotPaths();
        // Holds the compressed copies; only files whose compression succeeded are added.
        List<String> uploadScreenshots = new ArrayList();
        if(screenshots!=null){
            for(String path : screenshots) {
                File OriginalFile = new File(path);
                // Each copy goes into the app's files directory under the original file name, so
                // two screenshots with the same name map to the same target path.
                String targetPath = new File(ActivityTracker.application.getFilesDir(), OriginalFile.getName()).getPath();
                // A false return drops that screenshot silently here; the count check below turns
                // the shortfall into an error.
                if(ApkUtils.compressImage(path, 480, 800, 80, targetPath)){  //压缩图片
                    uploadScreenshots.add(targetPath);  //并添加到待上传地址list里
                }
            }
        }

        // Compares compressed files with required images: for example, 3 required and 2 compressed
        // gives 2 < 3 and fails, while extra screenshots pass and are all uploaded.
        if (uploadScreenshots.size() < taskInfo.getCpaTaskSubmitStepsImageUrls().size()) {  //压缩后文件出现错误
            listener.onStatusChanged(task, request,false, state, StepStatus.error("截图压缩失败，请检查图片", TaskStateCodes.COMPRESS_CAPTURE_FAILURE), waiting);
            // execute is called only to deliver the error status; its answer is ignored because
            // the method fails either way.
            execute(listener, task, request,false);
            return false;
        }
        listener.onStatusChanged(task, request,false, state, StepStatus.normal("截图压缩完成", TaskStateCodes.COMPRESS_CAPTURE_SUCCESS), waiting);   //通报压缩结果
        if (!execute(listener, task, request,false)) { //检测任务继续执行权
            return false;
        }


        //更新真实步骤
        listener.onStatusChanged(task, request,false, state, StepStatus.normal("正在更新任务状态", TaskStateCodes.START_PUSH_CAPTURE_STEP), waiting);
        if (!execute(listener, task, request,false)) {
            return false;
        }

        // The stage is reported before any upload; the new stage comes back as the return value,
        // while success is read from the static CpaTaskBooster.pushSuccess, so that read must come
        // right after this call.
        currentStep = CpaTaskBooster.reportCurrentStep(task,taskInfo,currentStep, TaskStage.capture); //向服务器上报真实步骤
        if (CpaTaskBooster.pushSuccess) {
            listener.onStatusChanged(task, request,false, state, StepStatus.normal("更新任务状态成功", TaskStateCodes.PUSH_CAPTURE_STEP_SUCCESS), waiting);
            if (!execute(listener, task, request,false)) {
                return false;
            }

            // One-based number of the file being uploaded, used in the error message; it is raised
            // before the upload, so a failure on the first file reports 1.
            int count = 0;
            //上传至服务器
            for (String filePath : uploadScreenshots) {
                // An empty path ends the loop early; the files after it are not uploaded, yet the
                // method can still return true.
                if (TextUtils.isEmpty(filePath)) {
                    break;
                }

                // Checked per file so a stopped step ends the uploads between files.
                if (!isActive()) {
                    return false;
                }
                try {
                    count++;
                    //上传截图
                    HttpRequest uploadRequest = DownloadFactory.post("http://file.server.sdkvendor.example/api/Upload");
                    // Multipart form carrying the file plus two fixed name fields; the URL is set
                    // again on the request after the body is attached.
                    FormBuilder body = HttpFactory.createFormBuilder();
                    File file = new File(filePath);
                    body.params.put("file", file);
                    body.params.put("ProjectName", "MagicCubeSDK");
                    body.params.put("ModuleName", "CPA");
                    uploadRequest.body=body.build();
                    uploadRequest.url="http://file.server.sdkvendor.example/api/Upload";
                    // On success the response body is appended to the file server's base address,
                    // and that link is collected in capList for the completion push.
                    HttpResponse<String> response = uploadRequest.execute(String.class, String.class);
                    if (response != null && response.isSuccessful()) {
                        capList.add("http://file.server.sdkvendor.example" + response.body);    //获取链接，添加到回传服务器参数列表里
                    } else {
                        //上传失败
                        listener.onStatusChanged(task, request,false, state, StepStatus.error(String.format("上传第%s张截图失败", count), TaskStateCodes.UPLOAD_CAPTURE_FAILURE), waiting);
                        // Any failed upload aborts the whole method; links already collected stay
                        // in capList until the next call clears it.
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onStatusChanged(task, request,false, state, StepStatus.error(String.format("上传第%s张截图失败", count), TaskStateCodes.UPLOAD_CAPTURE_FAILURE), waiting);
                    return false;
                }
            }

            //通报截图上传完成
            listener.onStatusChanged(task, request,false, state, StepStatus.normal(String.format("提交信息成功", count), TaskStateCodes.UPLOAD_CAPTURE_SUCCESS), waiting);
            // All uploads done; the final execute decides whether the step may proceed to the
            // completion push.
            return execute(listener, task, request,false);
        } else {
            // Stage report failed, so no screenshot is uploaded and the method ends with false
            // after the error status is delivered.
            listener.onStatusChanged(task, request,false, state, StepStatus.error("更新任务状态失败", TaskStateCodes.PUSH_CAPTURE_STEP_FAILURE), waiting);
            execute(listener, task, request,false);
            return false;
        }
    }

    //推动完成
    public final boolean pushCompletion(TaskCallbackHolder request,CpaTaskInfo taskInfo,Task task,StepListener listener,List capList){
        // Set only when the server accepts the completion push; every other outcome, including
        // exceptions, returns false.
        boolean canComplete = false;
        // -1 means the identity type was not requested; it becomes 1 once a matching IdentityType
        // appears in the task's list.
        int identityPhoneNumber=-1;    //手机号
        int identityCardNumber=-1;    //身份证号
        int identityOtherIdentity=-1;    //其它身份标识
        try {
            listener.onStatusChanged(task, request, false, state, StepStatus.normal("正在更新任务状态", TaskStateCodes.START_PUSH_COMPLETE), waiting);   //推送完成信号
            if (!execute(listener, task, request, false)) {
                return canComplete;
            }

           //统计需要提交的身份类型
            for (int i = 0; i < taskInfo.getCpaTaskSubmitIdentities().size(); i++) {
                try {
                    org.json.JSONObject json = new org.json.JSONObject(taskInfo.getCpaTaskSubmitIdentities().get(i));
                    int identityType = json.getInt("IdentityType");
                    if (identityType == 1) identityPhoneNumber = 1;
                    if (identityType == 2) identityCardNumber = 1;
                    if (identityType == 3)
                        identityOtherIdentity = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // The eight branches cover every combination of the three flags: requested fields send
            // the text held in IdentityItemView's static fields and the others send "", for
            // example types 1 and 3 give phone text, "" and other text.
            TaskResponseResult pushResult = null;
            if (identityPhoneNumber != -1 && identityCardNumber != -1 && identityOtherIdentity != -1) {
                 pushResult = CpaTaskBooster.submitCompleteBoost(taskInfo.getId(), capList, IdentityItemView.phoneText, IdentityItemView.identityText, IdentityItemView.otherText);
            } else if (identityPhoneNumber != -1 && identityCardNumber == -1 && identityOtherIdentity != -1) {
                 pushResult = CpaTaskBooster.submitCompleteBoost(taskInfo.getId(), capList, IdentityItemView.phoneText, "", IdentityItemView.otherText);
            } else if (identityPhoneNumber != -1 && identityCardNumber != -1 && identityOtherIdentity == -1) {
                pushResult = CpaTaskBooster.submitCompleteBoost(taskInfo.getId(), capList, IdentityItemView.phoneText, IdentityItemView.identityText, "");
            } else if (identityPhoneNumber != -1 && identityCardNumber == -1 && identityOtherIdentity == -1) {
                pushResult = CpaTaskBooster.submitCompleteBoost(taskInfo.getId(), capList, IdentityItemView.phoneText, "", "");
            } else if (identityPhoneNumber == -1 && identityCardNumber != -1 && identityOtherIdentity != -1) {
                 pushResult = CpaTaskBooster.submitCompleteBoost(taskInfo.getId(), capList, "", IdentityItemView.identityText, IdentityItemView.otherText);
            } else if (identityPhoneNumber == -1 && identityCardNumber == -1 && identityOtherIdentity != -1) {
                 pushResult = CpaTaskBooster.submitCompleteBoost(taskInfo.getId(), capList, "", "", IdentityItemView.otherText);
            } else if (identityPhoneNumber == -1 && identityCardNumber != -1 && identityOtherIdentity == -1) {
                 pushResult = CpaTaskBooster.submitCompleteBoost(taskInfo.getId(), capList, "", IdentityItemView.identityText, "");
            } else if (identityPhoneNumber == -1 && identityCardNumber == -1 && identityOtherIdentity == -1) {
                 pushResult = CpaTaskBooster.submitCompleteBoost(taskInfo.getId(), capList, "", "", "");
            }

            // The raw server result is logged as a warning whenever one came back, whether or not
            // it succeeded.
            if(pushResult!=null) {
                String response = pushResult.toString();
                LogHelper.logWarning(LogHelper.TAG, response);
            }
            if (pushResult != null && pushResult.isSuccess()) {
                canComplete = true;
            }
        } catch (Exception e) {
            // Any exception during the push is printed and leaves canComplete false, so it ends as
            // a failed completion.
            e.printStackTrace();
        }

        // Both outcomes announce their result; only the success path returns what execute decides.
        if (canComplete) {
            //很明显的上传完成
            listener.onStatusChanged(task, request,false, state, StepStatus.normal("更新任务状态成功", TaskStateCodes.PUSH_COMPLETE_SUCCESS), waiting);
            return execute(listener, task, request,false);
        }else {
            listener.onStatusChanged(task, request,false, state, StepStatus.normal("更新任务状态失败,任务停止", TaskStateCodes.PUSH_COMPLETE_FAILURE), waiting);
            execute(listener, task, request,false);
            return false;
        }
    }

    //尝试提交身份信息
   public final boolean submitIdentities(TaskCallbackHolder request, CpaTaskInfo taskInfo, Task task, StepListener<TaskCallbackHolder, Boolean> listener) {
       // Unlike pushCompletion, these hold the field states read once from IdentityItemView's
       // static state fields; -1 still means the type was not requested.
       int identityPhoneNumber=-1;    //手机号
       int identityCardNumber=-1;    //身份证号
       int identityOtherIdentity=-1;    //其它身份标识
       // The three submit topics are published with empty payloads before the field states are
       // read.
       EventBus.BusHolder.DEFAULT_BUS.publish("CPA_SUBMIT_PhONE","");
       EventBus.BusHolder.DEFAULT_BUS.publish("CPA_SUBMIT_IDENTITIES","");
       EventBus.BusHolder.DEFAULT_BUS.publish("CPA_SUBMIT_OTHER","");
       // Only types 1, 2 and 3 set a state; unknown types and unparsable entries leave their
       // variable at -1.
       for(int i=0;i<taskInfo.getCpaTaskSubmitIdentities().size();i++){
           try {
               org.json.JSONObject json=new JSONObject(taskInfo.getCpaTaskSubmitIdentities().get(i));
               int identityType=json.getInt("IdentityType");
               if(identityType==1) identityPhoneNumber=IdentityItemView.phoneState;
               if(identityType==2) identityCardNumber=IdentityItemView.identityState;
               if(identityType==3) identityOtherIdentity=IdentityItemView.otherState;
           } catch (Exception e) {
               e.printStackTrace();
           }
       }
       /**
        某些任务只需要提交手机号或着身份证号
        某些任务需要提交手机号和身份证号
        某些任务需要提交手机号和其它身份证号
        某些任务需要提交身份证号和其它身份标识
         */
       if(identityPhoneNumber==-1&&identityCardNumber==-1&&identityOtherIdentity!=-1){    //只提交其它身份标识信息
           // Other-identity case: the other field counts as done at state 2; states 0 or 1 report
           // it as empty, and any other state skips the status through continue.
           while(identityOtherIdentity!=2&&isActive()){
               if(identityOtherIdentity!=0&&identityOtherIdentity!=1){ //过滤不需要提示的状态
                   continue;
               }
               listener.onStatusChanged(task, request, false, state,StepStatus.error("其他身份标识不能为空", TaskStateCodes.DISABLE_NULL_OTHER), waiting);

               if(!execute(listener,task,request,false)){
                   return false;
               }
           }
           // After the loop, a single 200 ms pause on this object's monitor comes before the next
           // combination is checked.
           synchronized (this) {
               try {
                   wait(200);
               } catch (InterruptedException e) {
                   e.printStackTrace();
               }
           }
       }

       // ID-card-only case: the card counts as done at state 3; states 0 or 1 report it as empty
       // and 2 as invalid, and each report is followed by execute, whose false ends the method.
       if(identityPhoneNumber==-1&&identityCardNumber!=-1&&identityOtherIdentity==-1){    //只提交身份证号信息
           while(identityCardNumber!=3&&isActive()){
               if(identityCardNumber==0||identityCardNumber==1){
                   listener.onStatusChanged(task, request, false, state,StepStatus.error("身份证号为空", TaskStateCodes.DISABLE_NULL_IDENTITY), waiting);
                   if(!execute(listener,task,request,false)){
                       return false;
                   }
               }
               if(identityCardNumber==2){
                   listener.onStatusChanged(task, request, false, state,StepStatus.error("输入正确的身份证号", TaskStateCodes.DISABLE_INCORRECT_IDENTITY), waiting);
                   if(!execute(listener,task,request,false)){
                       return false;
                   }
               }
           }
           synchronized (this) {
               try {
                   wait(200);
               } catch (InterruptedException e) {
                   e.printStackTrace();
               }
           }
       }

       // Phone-only case, with the same state meanings as the card: 3 done, 0 or 1 empty, 2
       // invalid.
       if(identityPhoneNumber!=-1&&identityCardNumber==-1&&identityOtherIdentity==-1){    //只提交手机号信息
           while(identityPhoneNumber!=3&&isActive()){
               if(identityPhoneNumber==0||identityPhoneNumber==1){
                   listener.onStatusChanged(task, request, false, state,StepStatus.error("手机号为空", TaskStateCodes.DISABLE_NULL_PHONE), waiting);
                   if(!execute(listener,task,request,false)){
                       return false;
                   }
               }
               if(identityPhoneNumber==2){
                   listener.onStatusChanged(task, request, false, state,StepStatus.error("输入正确的手机号", TaskStateCodes.DISABLE_INCORRECT_PHONE), waiting);
                   if(!execute(listener,task,request,false)){
                       return false;
                   }
               }
           }
           synchronized (this) {
               try {
                   wait(200);
               } catch (InterruptedException e) {
                   e.printStackTrace();
               }
           }
       }

       // Card plus other identity: the card is checked first, and the other field is reported only
       // once the card has reached state 3.
       if(identityPhoneNumber==-1&&identityCardNumber!=-1&&identityOtherIdentity!=-1){    //提交身份证号和其它身份标识信息
           while((identityCardNumber!=3||identityOtherIdentity!=2)&&isActive()){
               if(identityCardNumber==0||identityCardNumber==1){
                   listener.onStatusChanged(task, request, false, state,StepStatus.error("身份证号为空", TaskStateCodes.DISABLE_NULL_IDENTITY), waiting);
                   if(!execute(listener,task,request,false)){
                       return false;
                   }
               }
               if(identityCardNumber==2){
                   listener.onStatusChanged(task, request, false, state,StepStatus.error("输入正确的身份证号", TaskStateCodes.DISABLE_INCORRECT_IDENTITY), waiting);
                   if(!execute(listener,task,request,false)){
                       return false;
                   }
               }
               if(identityCardNumber==3){
                   // While the card is done, other-field states other than 0 or 1 send no status.
                   if(identityOtherIdentity!=0&&identityOtherIdentity!=1){
                       continue;
                   }
                   listener.onStatusChanged(task, request, false, state,StepStatus.error("其他身份标识不能为空", TaskStateCodes.DISABLE_NULL_OTHER), waiting);
                   if(!execute(listener,task,request,false)){
                       return false;
                   }
               }
           }
           synchronized (this) {
               try {
                   wait(200);
               } catch (InterruptedException e) {
                   e.printStackTrace();
               }
           }
       }

       // Phone plus card: the phone is reported first, and card problems are reported only once
       // the phone has reached state 3.
       if(identityPhoneNumber!=-1&&identityCardNumber!=-1&&identityOtherIdentity==-1){    //提交手机号和身份证号
           while((identityPhoneNumber!=3||identityCardNumber!=3)&&isActive()){
               if(identityPhoneNumber==0||identityPhoneNumber==1){
                   listener.onStatusChanged(task, request, false, state,StepStatus.error("手机号为空", TaskStateCodes.DISABLE_NULL_PHONE), waiting);
                   if(!execute(listener,task,request,false)){
                       return false;
                   }
               }
               if(identityPhoneNumber==2){
                   listener.onStatusChanged(task, request, false, state,StepStatus.error("输入正确的手机号", TaskStateCodes.DISABLE_INCORRECT_PHONE), waiting);
                   if(!execute(listener,task,request,false)){
                       return false;
                   }
               }
               if(identityPhoneNumber==3){
                   if(identityCardNumber==0||identityCardNumber==1){
                       listener.onStatusChanged(task, request, false, state,StepStatus.error("身份证号为空", TaskStateCodes.DISABLE_NULL_IDENTITY), waiting);
                       if(!execute(listener,task,request,false)){
                           return false;
                       }
                   }
                   if(identityCardNumber==2){
                       listener.onStatusChanged(task, request, false, state,StepStatus.error("输入正确的身份证号", TaskStateCodes.DISABLE_INCORRECT_IDENTITY), waiting);
                       if(!execute(listener,task,request,false)){
                           return false;
                       }
                   }
               }
           }
           synchronized (this) {
               try {
                   wait(200);
               } catch (InterruptedException e) {
                   e.printStackTrace();
               }
           }
       }

       // Phone plus other identity: an empty other field is reported only after the phone has
       // reached state 3.
       if(identityPhoneNumber!=-1&&identityCardNumber==-1&&identityOtherIdentity!=-1){    //提交手机号和其它身份标识
           while((identityPhoneNumber!=3||identityOtherIdentity!=2)&&isActive()){
               if(identityPhoneNumber==0||identityPhoneNumber==1){
                   listener.onStatusChanged(task, request, false, state,StepStatus.error("手机号为空", TaskStateCodes.DISABLE_NULL_PHONE), waiting);
                   if(!execute(listener,task,request,false)){
                       return false;
                   }
               }
               if(identityPhoneNumber==2){
                   listener.onStatusChanged(task, request, false, state,StepStatus.error("输入正确的手机号", TaskStateCodes.DISABLE_INCORRECT_PHONE), waiting);
                   if(!execute(listener,task,request,false)){
                       return false;
                   }
               }
               if(identityPhoneNumber==3&&(identityOtherIdentity==0||identityOtherIdentity==1)){
                   listener.onStatusChanged(task, request, false, state,StepStatus.error("其他身份标识不能为空", TaskStateCodes.DISABLE_NULL_OTHER), waiting);
                   if(!execute(listener,task,request,false)){
                       return false;
                   }
               }
           }
           synchronized (this) {
               try {
                   wait(200);
               } catch (InterruptedException e) {
                   e.printStackTrace();
               }
           }
       }

       // All three types requested: the checks go in the order phone, card, other, each reported
       // only once the one before it is done; this is the only block that pauses 200 ms on every
       // pass.
       if(identityPhoneNumber!=-1&&identityCardNumber!=-1&&identityOtherIdentity!=-1){   //提交手机号和身份证号和其它身份标识
           while((identityPhoneNumber!=3||identityCardNumber!=3||identityOtherIdentity!=2)&&isActive()){
               if(identityPhoneNumber==0||identityPhoneNumber==1){
                   listener.onStatusChanged(task, request, false, state,StepStatus.error("手机号为空", TaskStateCodes.DISABLE_NULL_PHONE), waiting);
                   if(!execute(listener,task,request,false)){
                       return false;
                   }
               }
               if(identityPhoneNumber==2){
                   listener.onStatusChanged(task, request, false, state,StepStatus.error("输入正确的手机号", TaskStateCodes.DISABLE_INCORRECT_PHONE), waiting);
                   if(!execute(listener,task,request,false)){
                       return false;
                   }
               }
               if(identityPhoneNumber==3){
                   if(identityCardNumber==0||identityCardNumber==1){
                       listener.onStatusChanged(task, request, false, state,StepStatus.error("身份证号为空", TaskStateCodes.DISABLE_NULL_IDENTITY), waiting);
                       if(!execute(listener,task,request,false)){
                           return false;
                       }
                   }
                   if(identityCardNumber==2){
                       listener.onStatusChanged(task, request, false, state,StepStatus.error("输入正确的身份证号", TaskStateCodes.DISABLE_INCORRECT_IDENTITY), waiting);
                       if(!execute(listener,task,request,false)){
                           return false;
                       }
                   }
                   if(identityCardNumber==3&&(identityOtherIdentity==0||identityOtherIdentity==1)){
                       listener.onStatusChanged(task, request, false, state,StepStatus.error("其他身份标识不能为空", TaskStateCodes.DISABLE_NULL_OTHER), waiting);
                       if(!execute(listener,task,request,false)){
                           return false;
                       }
                   }
               }

               // Locks the same monitor as synchronized(this), so wait here is legal and can be
               // woken by the same notify.
               synchronized (CpaSubmitStep.this) {
                   try {
                       wait(200);
                   } catch (InterruptedException e) {
                       e.printStackTrace();
                   }
               }
           }
       }

       // Reached when no block returned false, including when no valid type was requested and
       // every block was skipped.
       listener.onStatusChanged(task, request, false, state, StepStatus.normal("当前可上传信息", TaskStateCodes.ENABLE_UPLOAD_INFORMATION), waiting);
       return execute(listener, task, request, false);
   }

    //提交截图
    public final boolean prepareCaptureUpload(TaskCallbackHolder request, CpaTaskInfo taskInfo, ScreenshotSource callback, Task task, StepListener<TaskCallbackHolder, Boolean> listener) {
        // Keeps the previous pass's checkResult so the error status is sent only when the problem
        // changes.
        int result = -1;
        while (true) {
            List<String> screenshots = callback.getScreenshotPaths();
            // -1 means the screenshots are usable; otherwise it holds the index of the first empty
            // path, or 0 when there are no screenshots but images are required.
            int checkResult = -1;
            //截图检测
            //当前截图是否可用
            do {
                // With no screenshots and no image requirement, checkResult stays -1 and the outer
                // loop ends at once.
                if (screenshots == null || screenshots.isEmpty()) {    //无截图
                    if (taskInfo.getCpaTaskSubmitStepsImageUrls() != null && taskInfo.getCpaTaskSubmitStepsImageUrls().size() != 0) {  //有上传截图需求
                        checkResult = 0;
                    }
                    break;
                }

                // For example, paths ["a.png", "", "c.png"] give checkResult 1, the first empty
                // entry.
                for (int i = 0; i < screenshots.size(); i++) {
                    if (TextUtils.isEmpty(screenshots.get(i))) {
                        checkResult = i;
                        break;
                    }
                }
            } while (false);

            // Leaving the loop is the only way to reach the success status below besides returning
            // false.
            if (checkResult == -1) {
                break;
            }

            if (!isActive()) {
                return false;
            }

            // First pass: result -1 and checkResult 0 differ, so the error is reported; if the
            // next pass still finds 0, it only waits without repeating the status.
            if (checkResult != result) {
                //检测截图
                listener.onStatusChanged(task, request, false, state, StepStatus.error("提交信息", TaskStateCodes.DISABLE_UPLOAD_CAPTURE), waiting);
                if (!execute(listener, task, request, false)) {  //检查用户是否允许任务执行
                    return false;
                }
            }
            // Pause before fetching the screenshot paths again from the callback.
            synchronized (CpaSubmitStep.this) {
                try {
                    wait(200);  //每隔两百毫秒处理一次
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            //放置的是result不是checkResult--为什么，因为方便下次检测截图结果
            result = checkResult;
        }

        // The loop can end between the activity check and this point, so activity is checked once
        // more before the success status.
        if (!isActive()) {
            return false;
        }
        //准备压缩上传
        listener.onStatusChanged(task, request, false, state, StepStatus.normal("正在准备截图上传", TaskStateCodes.ENABLE_UPLOAD_CAPTURE), waiting);
        return execute(listener, task, request, false);
    }


    @Override
    public boolean checkResult(Object result) {
        // Both null and false count as failure; a non-Boolean object makes the cast throw
        // ClassCastException.
        return result != null && (Boolean) result;
    }

    @Override
    public boolean isValidInput(TaskCallbackHolder request, Boolean result) {
        // Always false, whatever the request or result.
        return false;
    }

    @Override
    public void onStepStart(Task task, TaskCallbackHolder request, Boolean loadResult, StepState status) {
        // Creates clients for the upload and task-boost endpoints when the step starts; the
        // returned values are not kept.
        DownloadFactory.create("http://file.server.sdkvendor.example/api/Upload");
        DownloadFactory.create("http://api.sdk.sdkvendor.example/api/aso/task/boost");
    }

    @Override
    public void onStepEnd(Task task, TaskCallbackHolder request, Boolean loadResult, boolean saveResult) {
        // Saves currentStep under the same key createResult reads, so the reported stage carries
        // over to the next run of this step.
        getPrimaryResult().editor.putInt("cpa_key_step", currentStep);
    }
}
