package app.permission;

/**
 * Implementations accept a callback or an interceptor, whichever is set first.
 */
public interface PermissionRequest {
	/**
	 * 设置回调
	 * @param callback 回调
	 */
	void setCallback(PermissionResultCallback callback);

	/**
	 * 设置拦截器。每个权限申请完毕后会执行{@link PermissionInterceptor#handleResult(com.yj.mcsdk.permission.Permission)}，返回true将继续下一个权限申请。
	 * @param interceptor 拦截器
	 */
	void setInterceptor(PermissionInterceptor interceptor);
}
