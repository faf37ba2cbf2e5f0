/*
 * Tracks live controllers by class name in a LinkedHashMap, so each class maps to one controller
 * and releaseAll walks them in first-registration order.
 */
package cn.zenrevik.show.ui.controller;

import java.util.LinkedHashMap;
import java.util.Map;

public class ControllerManager implements ControllerHost{

    private Map<String,BaseController> controllers = new  LinkedHashMap<>();
    @Override
    public void register(BaseController controller) {
        // A later controller of the same class replaces the earlier one here without releasing it.
        controllers.put(controller.getClass().getName(),controller);
    }

    @Override
    public void unregister(BaseController controller) {
        if (controller != null) {
            if (!controller.isReleased()) {
                controller.release();
            }
            // Removes the entry only when it still maps to this instance, so a replaced controller
            // cannot evict its successor.
            if (controllers.get(controller.getClass().getName()) == controller) {
                controllers.remove(controller.getClass().getName());
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends BaseController> T getController(Class<T> cls) {
        if (cls != null) {
            String key = cls.getName();
            BaseController controller = controllers.get(key);
            return controller == null ? null : (T) controller;
        }
        return null;
    }
    public void releaseAll() {
        for (BaseController controller : controllers.values()) {
            if (controller != null && !controller.isReleased()) {
                controller.release();
            }
        }
        controllers.clear();
    }
}
