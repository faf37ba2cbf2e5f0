package cn.zenrevik.jx.chat.widget.emoji;

import android.content.Context;

/**
 * A line-centred image span that starts from a drawable resource, the placeholder shown until a
 * subclass has frames of its own. StarAnimSpan and StarLightSpan override getDrawable() to return
 * the current frame and invalidate the view to animate; the span draws whatever getDrawable()
 * returns at that moment.
 */
public class ResourceImageSpan extends VerticalImageSpan {

    public ResourceImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }
}
