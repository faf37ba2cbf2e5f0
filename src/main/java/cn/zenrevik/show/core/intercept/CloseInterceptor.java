package cn.zenrevik.show.core.intercept;

/**
 * Asked by FragmentController when a fragment is closed without saying whether the close came
 * from a back press (closeFragment with a null flag).
 */
public interface CloseInterceptor {

    /**
     * True to send the close through FragmentController.handleBack instead of popping the top
     * fragment directly.
     */
    boolean shouldHandleBack();
}
