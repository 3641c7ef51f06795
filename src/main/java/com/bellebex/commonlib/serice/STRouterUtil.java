package com.bellebex.commonlib.serice;

/**
 * Holds the router that the main module sets at application start.
 */
public class STRouterUtil {
    private static STRouterInterface router;

    public static void setRouter(STRouterInterface stRouter) {
        router = stRouter;
    }

    public static STRouterInterface getRouter() {
        // Null until setRouter has run, so callers must check.
        return router;
    }
}
