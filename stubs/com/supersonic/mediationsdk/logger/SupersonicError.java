// Stand-in for com.supersonic.mediationsdk.logger.SupersonicError: the reason an init, load or show failed.
package com.supersonic.mediationsdk.logger;

public class SupersonicError {
    private final String message;

    public SupersonicError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
