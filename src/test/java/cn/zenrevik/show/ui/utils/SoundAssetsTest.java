package cn.zenrevik.show.ui.utils;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Copies of bundled assets into the app's storage.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundAssetsTest {

    /** A sound the assets do not hold is not copied, and no path is returned for it. */
    @Test
    public void aSoundMissingFromTheAssetsGivesNoPath() {
        assertNull(SoundAssets.copySoundAsset(RuntimeEnvironment.getApplication(), SoundAssets.getStorageCode(), "missing.mp3"));
    }

    /** An asset that cannot be opened is not copied, and no path is returned for it. */
    @Test
    public void anAssetThatCannotBeOpenedGivesNoPath() {
        assertNull(SoundAssets.copyAsset(RuntimeEnvironment.getApplication(), SoundAssets.getStorageCode(), "missing.json"));
    }
}
