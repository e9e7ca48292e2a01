// Stand-in for com.app.pokktsdk.PokktConfig: the app's credentials, read by PokktManager.initPokkt.
package com.app.pokktsdk;

import com.app.pokktsdk.enums.PokktIntegrationType;

public class PokktConfig {
    String applicationId, securityKey, thirdPartyUserId;
    PokktIntegrationType integrationType;

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
    }

    public void setIntegrationType(PokktIntegrationType integrationType) {
        this.integrationType = integrationType;
    }

    public void setThirdPartyUserId(String thirdPartyUserId) {
        this.thirdPartyUserId = thirdPartyUserId;
    }
}
