/*
 * Lets a caller inspect each permission result as it arrives and stop the remaining requests
 * early.
 */
package app.permission;

import com.yj.mcsdk.permission.Permission;

/**
 * 权限拦截器。每个权限申请完毕后都会调用{@link #handleResult(Permission)}，
 * 返回true将继续申请下一个权限，返回false则结束本次请求。
 */
public interface PermissionInterceptor {
	boolean handleResult(Permission permission);
}
