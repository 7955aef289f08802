// Stand-in for Facebook sharing, a sign-in service that is not rebuilt here (see README.md).
package com.facebook.share;

public interface Sharer {

    class Result {
    }
}
