/*
 * Stand-in for the QQ Open SDK (com.tencent.tauth): the answer to a share to QQ or Qzone.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
