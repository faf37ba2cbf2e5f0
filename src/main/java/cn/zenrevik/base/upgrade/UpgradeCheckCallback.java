package cn.zenrevik.base.upgrade;

/**
 * Receives the outcome of UpgradeConfig.checkUpdateAsync.
 */
public interface UpgradeCheckCallback {

    /**
     * @param result true when the server offered an upgrade (its config is now stored), and also
     *               when the check request itself failed; false when there is no upgrade or the
     *               reply could not be used
     */
    void onResult(boolean result);
}
