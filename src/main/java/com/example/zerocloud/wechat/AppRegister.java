/*
 * Responds to any broadcast by calling c.a with the context and a null second argument, then
 * passing the app id string to a on the result.
 */
package com.example.zerocloud.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.b.a.b.g.c;

public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    	c.a(context, null).a("YOUR_WECHAT_APP_ID");
    }
}
