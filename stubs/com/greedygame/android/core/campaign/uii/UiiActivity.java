package com.greedygame.android.core.campaign.uii;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.units.floatunit.FloatUnitLayout;

/**
 * Stand-in for the agent's UII screen: the unit's image full screen; a tap closes it.
 */
public class UiiActivity extends Activity {

    static final String UNIT_ID = "unit_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FloatUnitLayout unit = new FloatUnitLayout(this, CampaignManager.getInstance().getPath(getIntent().getStringExtra(UNIT_ID)));
        unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(unit);
    }
}
