package cn.zenrevik.base.upgrade;

/**
 * Receives the outcome of UpgradeConfig.checkUpdateAsync.
 */
public interface UpgradeCheckCallback {

    /**
     * @param result true when the server offered an upgrade (its config is now stored); false when
     *               there is no upgrade, the reply could not be used or the request failed
     */
    void onResult(boolean result);
}
