// Stand-in for Crashlytics, a crash-report service that is not rebuilt here (see README.md).
package com.crashlytics.android;

public class Crashlytics {
}
