// Stand-in for UMeng push (com.umeng.message.IUmengRegisterCallback), which Maven does not serve:
// the result of registering the device for push, a device token or an error.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
