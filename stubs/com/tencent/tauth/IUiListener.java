/*
 * Stand-in for the QQ open SDK's result listener: the SDK isn't served by any registry.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);
    void onError(UiError e);
    void onCancel();
}
