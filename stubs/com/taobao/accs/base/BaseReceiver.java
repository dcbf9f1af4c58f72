/*
 * Stand-in for the ACCS push channel SDK (com.taobao.accs.base.BaseReceiver): a plain
 * BroadcastReceiver base for app receivers.
 */
package com.taobao.accs.base;

import android.content.BroadcastReceiver;

public abstract class BaseReceiver extends BroadcastReceiver {
}
