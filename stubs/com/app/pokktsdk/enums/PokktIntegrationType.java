// Stand-in for com.app.pokktsdk.enums.PokktIntegrationType: which ad kinds the app integrates.
package com.app.pokktsdk.enums;

public enum PokktIntegrationType {
    INTEGRATION_TYPE_ALL
}
