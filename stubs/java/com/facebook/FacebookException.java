// Stand-in for Facebook sharing, a sign-in service that is not rebuilt here (see README.md).
package com.facebook;

public class FacebookException extends RuntimeException {
}
