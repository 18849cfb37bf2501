// Stand-in for the Facebook SDK's result callback. Here only onSuccess is ever called (see
// CallbackManager).
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
