// Stand-in for Facebook sharing, a sign-in service that is not rebuilt here (see README.md).
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
