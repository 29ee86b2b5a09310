/*
 * Gives each task status a numeric code in declaration order from one shared counter. Java runs
 * static initializers in textual order, so inserting, removing or moving a constant renumbers
 * every constant after it and changes the numbers other code receives. The fields are final but
 * initialized by a method call, so they are not compile-time constants; other classes read them at
 * runtime rather than inlining them.
 */
package app.sign.task.flow;

import com.yj.mcsdk.annotation.Keep;

import java.util.concurrent.atomic.AtomicInteger;

public class TaskStateCodes {				

    /**
     * Starts at -1 so that the first constant, ERROR, gets -1 and the following ones count up from
     * 0.
     */
    public static final AtomicInteger counter = new AtomicInteger(-1);

    /**
     * Returns the current value and then increments it. A call made after class setup hands out
     * 59, the next number after INSTALL_APP_FAIL.
     */
    public static int nextCode() {
        return counter.getAndIncrement();
    }

    /**
     * -1; AppInstallStep reports it for a failed download and for an unfinished install.
     */
    @Keep
    public final static int ERROR = nextCode();

    @Keep
    public final static int REQUEST_USAGE = nextCode();			
    @Keep
    public final static int REQUEST_USAGE_SUCCESS = nextCode();	
    @Keep
    public final static int REQUEST_FLOATING = nextCode();		
    @Keep
    public static final int REQUEST_FLOATING_SUCCESS = nextCode();
    @Keep
    public static final int REQUEST_EXTERNAL_STORAGE = nextCode(); 		
    @Keep
    public static final int REQUEST_EXTERNAL_STORAGE_SUCCESS = nextCode(); 
    /**
     * 6, the status SignTaskApplyStep reports first; APPLY_TASK_SUCCESS below is 7.
     */
    @Keep
    public static final int APPLY_TASK = nextCode(); 		//申请任务    状态上报-- 申请中
    @Keep
    public static final int APPLY_TASK_SUCCESS = nextCode(); 		//申请任务    状态上报-- 任务申请成功
    @Keep
    public static final int PUSH_TASK_STATE_FAILURE = nextCode();
    /**
     * 9; AppInstallStep reports it when it starts a download.
     */
    @Keep
    public static final int DOWNLOAD_TASK_STATE = nextCode();
    @Keep
    public static final int CHECK_TARGET_APP_RUNNING_CONDITION = nextCode(); 		//检查刷量条件

    @Keep
    public final static int IS_IN_CURRENT = nextCode();
    @Keep
    public final static int TARGET_APP_IS_RUNNING = nextCode(); 		//在运行目标任务		
    @Keep
    public final static int START_PUSH_APP_RUNNING_STEP = nextCode(); 	//开始推送目标任务		
    @Keep
    public final static int PUSH_APP_RUNNING_STEP_SUCCESS = nextCode(); //推送目标任务成功		
    @Keep
    public final static int COUNT_APP_RUNNING_TIME = nextCode(); 		//计时任务		
    @Keep
    public final static int APP_RUNNING_COMPLETE = nextCode(); 			//任务计时完成		

    @Keep
    public static final int CHECK_APP_STORE_INSTALL_CONDITION = nextCode(); 		//安装安表应用商店
    @Keep
    public static final int DOWNLOAD_APP_STORE = nextCode(); 		//下载商店应用	
    /**
     * 19; AppInstallStep reports it after a successful download of the target APK.
     */
    @Keep
    public static final int DOWNLOAD_APP_STORE_SUCCESS = nextCode(); 		//下载商店成功		
    @Keep
    public static final int START_INSTALL_APP_STORE = nextCode(); 		//安装商店应用	
    /**
     * 21; reported just before copyAndInstall starts.
     */
    @Keep
    public static final int START_INSTALL_APP = nextCode(); 		//安装应用	
    /**
     * 22; AppInstallStep reports it once the target app shows as installed.
     */
    @Keep
    public static final int INSTALL_APP_STORE_SUCCESS = nextCode(); 		//安装商店成功		
    @Keep
    public static final int START_PUSH_APP_STORE_RUNNING = nextCode(); 	//开始推送商店工具活跃	
    @Keep
    public static final int PUSH_APP_STORE_RUNNING_SUCCESS = nextCode(); 	//商店工具在线上报活跃成功
    @Keep
    public static final int CHECK_APP_STORE_RUNNING_CONDITION = nextCode(); 	//检查活跃条件	
    @Keep
    public static final int LAUNCH_APP_STORE = nextCode(); 				//拉启应用商店		
    @Keep
    public static final int APP_STORE_RUNNING = nextCode(); 			//在搜索目标任务		

    /**
     * 28; the first status AppInstallStep reports for a task.
     */
    @Keep
    public static final int CHECK_TARGET_APP_INSTALL_CONDITION = nextCode(); 	//检查目标任务安装状况
    @Keep
    public static final int TARGET_APP_INSTALLED = nextCode(); 					//目标任务已安装
    @Keep
    public static final int START_PUSH_TARGET_APP_DOWNLOAD_STEP = nextCode(); 	//开始推送目标任务下载步骤		
    @Keep
    public static final int PUSH_TARGET_APP_DOWNLOAD_STEP_SUCCESS = nextCode(); 	//推送目标任务下载步骤完成		
    @Keep
    public static final int START_PUSH_TARGET_APP_INSTALLED = nextCode(); 		//开始目标任务安装成功推送步骤				
    @Keep
    public static final int PUSH_TARGET_APP_INSTALLED_SUCCESS = nextCode(); 		//目标任务安装成功推送步骤成功		
    @Keep
    public static final int UNINSTALL_TARGET_APP = nextCode(); 		//开始卸载目标任务		
    @Keep
    public static final int UNINSTALL_TARGET_APP_SUCCESS = nextCode(); 		//卸载目标任务成功				
    @Keep
    public static final int ENABLE_UPLOAD_CAPTURE = nextCode(); 		//启用上传截图信息，仅作为作业输出		
    @Keep
    public static final int ENABLE_UPLOAD_INFORMATION = nextCode(); 		//启用上传信息，仅作为作业输出		
    @Keep
    public static final int DISABLE_UPLOAD_CAPTURE = nextCode(); 		//跳过推送结果步骤		
    @Keep
    public static final int COMPRESS_CAPTURE = nextCode(); 		//压缩截图		
    @Keep
    public static final int COMPRESS_CAPTURE_SUCCESS = nextCode(); 		//压缩截图成功		
    @Keep
    public static final int COMPRESS_CAPTURE_FAILURE = nextCode(); 		//压缩截图失败		
    @Keep
    public static final int START_PUSH_CAPTURE_STEP = nextCode(); 		//开始推送任务截图步骤		
    @Keep
    public static final int PUSH_CAPTURE_STEP_SUCCESS = nextCode(); 		//推送任务截步骤成功				
    @Keep
    public static final int PUSH_CAPTURE_STEP_FAILURE = nextCode(); 		//推送任务截步骤失败	

    @Keep
    public static final int UPLOAD_CAPTURE_SUCCESS = nextCode(); 		//上传截图信息成功					
    @Keep
    public static final int UPLOAD_CAPTURE_FAILURE = nextCode(); 		//上传截图信息失败	
    @Keep
    public static final int START_PUSH_COMPLETE = nextCode(); 		//开始推送任务完结步骤	
    @Keep
    public static final int PUSH_COMPLETE_SUCCESS = nextCode(); 		//推送任务完结成功步骤	
    @Keep
    public static final int PUSH_COMPLETE_FAILURE = nextCode(); 		//推送任务完结失败步骤	

    @Keep
    public static final int DIRECT_TO_COMPLETE_TASK_WITHOUT_CAPTURE = nextCode(); 	//不上传截图，直接完成任务
    @Keep
    public static final int DISABLE_NULL_PHONE = nextCode();
    @Keep
    public static final int DISABLE_INCORRECT_PHONE = nextCode();
    @Keep
    public static final int DISABLE_NULL_IDENTITY = nextCode();
    @Keep
    public static final int DISABLE_INCORRECT_IDENTITY = nextCode();

    /**
     * 55; every constant from here on follows PUSH_COMPLETE_FAILURE (49) plus the six codes above
     * it.
     */
    @Keep
    public static final int PUSH_FAIL = nextCode();

    // CPA detail: the codes the CPA steps and listeners use besides the above.
    @Keep
    public static final int ABLE_SUBMIT_INFO = nextCode();
    @Keep
    public static final int DISABLE_NULL_OTHER = nextCode();
    /**
     * 58, the last code; ABLE_SUBMIT_INFO and DISABLE_NULL_OTHER above it are 56 and 57.
     */
    @Keep
    public static final int INSTALL_APP_FAIL = nextCode();
}
