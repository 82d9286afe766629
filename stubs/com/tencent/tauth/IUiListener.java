/*
 * Stand-in for the QQ open SDK (no registry serves it): the members the app calls. There is no QQ client here:
 * no session is ever valid and a share ends in onError.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
