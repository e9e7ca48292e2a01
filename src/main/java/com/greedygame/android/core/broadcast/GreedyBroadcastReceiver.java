/*
 * Forwards broadcasts with the GREEDY_BROADCAST action to BroadcastCommandManager using the
 * application context, and drops ack commands.
 */
package com.greedygame.android.core.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands each command broadcast to BroadcastCommandManager. Acks are skipped, so an ack addressed to this
 * package is not answered again.
 */
public class GreedyBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Comparing from the literal side lets an intent with no cmd extra pass through without a
        // null check.
        if (BroadcastCommandManager.GREEDY_BROADCAST.equals(intent.getAction()) && !"ack".equals(intent.getStringExtra("cmd"))) {
            BroadcastCommandManager.with(context.getApplicationContext()).processAction(intent);
        }
    }
}
