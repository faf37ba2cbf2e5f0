package cn.zenrevik.show.base.uilib.kwactivity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's fragment-hosting activities. Every intent the activity receives, the one it
 * was created with and each later one, is handed to onDispatchIntent.
 */
public abstract class KwFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onDispatchIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        onDispatchIntent(intent);
    }

    /**
     * Called during onCreate with the starting intent, and for every new intent.
     */
    protected void onDispatchIntent(Intent intent) {
    }
}
