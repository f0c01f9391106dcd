/*
 * Part of the stand-in for the push service's client (the service can't be had here): what
 * register answers.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
