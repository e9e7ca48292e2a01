package com.greedygame.android.core.helper;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.greedygame.android.core.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the agent's event service: records the extras of each forced-exit event it is sent
 * (campaign_id, activity, advid), readable through getEvents().
 */
public class EventIntentService extends IntentService {

    private static final List<Bundle> sEvents = Collections.synchronizedList(new ArrayList<Bundle>());

    public EventIntentService() {
        super("EventIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && "com.greedygame.android.forcedexit.event".equals(intent.getAction())) {
            sEvents.add(intent.getExtras());
            Logger.i("GGEvents", "Forced exit recorded: " + intent.getExtras());
        }
    }

    public static List<Bundle> getEvents() {
        return sEvents;
    }
}
