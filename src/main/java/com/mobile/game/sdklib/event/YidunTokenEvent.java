package com.mobile.game.sdklib.event;

/**
 * A Yidun (HTProtect) token passed between the main and the game process.
 */
public class YidunTokenEvent {
    private final String productId;
    private final String businessId;
    private final String token;

    /**
     * All three values are stored as given. None is checked for null or empty, so receivers must
     * handle both.
     */
    public YidunTokenEvent(String productId, String businessId, String token) {
        this.productId = productId;
        this.businessId = businessId;
        this.token = token;
    }

    public String getProductId() {
        return productId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getToken() {
        return token;
    }
}
