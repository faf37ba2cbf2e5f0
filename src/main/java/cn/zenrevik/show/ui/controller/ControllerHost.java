package cn.zenrevik.show.ui.controller;

/**
 * 控制器宿主
 */
public interface ControllerHost {

    /**
     * 注册一个控制器
     */
    void register(BaseController controller);

    /**
     * 反注册一个控制器
     */
    void unregister(BaseController controller);
}
