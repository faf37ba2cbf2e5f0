package cn.zenrevik.show.base.uilib.kwactivity;

import android.app.Activity;

/**
 * Base of the app's plain (fragment-less) activities, such as the WeChat callback screens.
 */
public abstract class KwActivity extends Activity {
}
