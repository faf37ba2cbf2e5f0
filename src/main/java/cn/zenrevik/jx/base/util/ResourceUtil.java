package cn.zenrevik.jx.base.util;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * Finds a resource id by its name at run time, for names built from data such as "g12" or
 * "kwqt_r_9".
 */
public final class ResourceUtil {

    private static final ResourceUtil INSTANCE = new ResourceUtil();

    private ResourceUtil() {
    }

    public static ResourceUtil getInstance() {
        return INSTANCE;
    }

    /**
     * The id of the resource called name in an R inner class such as R.drawable.class, read from
     * its public static field. When the class has no such field, the resource is looked up by name
     * in the context's package, with the inner class's simple name as the type ("drawable",
     * "color"...). Returns 0 when there is no such resource.
     */
    public int getResId(String name, Context context, Class<?> resClass) {
        try {
            Field field = resClass.getField(name);
            return field.getInt(null);
        } catch (NoSuchFieldException e) {
            // Fall through to the lookup by name.
        } catch (IllegalAccessException e) {
            // Fall through to the lookup by name.
        }
        return context.getResources().getIdentifier(name, resClass.getSimpleName(),
                context.getPackageName());
    }
}
