/*
 * On any broadcast it receives, starts ResetAlarmsService, which schedules the daily alarm again
 * from the saved time.
 */
package com.lorvitra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompletedReceiver extends BroadcastReceiver {

    public BootCompletedReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, ResetAlarmsService.class));
    }
}
