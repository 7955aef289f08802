// Stand-in for Facebook sharing, a sign-in service that is not rebuilt here (see README.md).
package com.facebook;

public interface CallbackManager {

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}
