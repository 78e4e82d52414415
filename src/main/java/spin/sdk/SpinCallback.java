/*
 * Receives the SDK's events: the initialization result, icon loading, showing and clicks, and the
 * opening and closing of the interactive and offer wall pages, each with a placement id.
 * SpinManager forwards each OkSpin listener event to the single registered implementation when one
 * is set.
 */
package spin.sdk;

import com.spin.ok.gp.utils.Error;

public interface SpinCallback {

    /**
     * SDK 初始化成功回调
     */
    void onInitSuccess();

    /**
     * SDK 初始化失败回调
     */
    void onInitFailed(Error error);

    /**
     * 图标获得回调
     */
    void onIconReady(String pid);

    /**
     * 图标加载失败回调
     */
    void onIconLoadFailed(String pid, Error error);

    /**
     * 图标展示失败回调
     */
    void onIconShowFailed(String pid, Error error);

    /**
     * 图标点击回调
     */
    void onIconClick(String pid);

    /**
     * 互动页面打开回调
     */
    void onInteractiveOpen(String pid);

    /**
     * 互动页面打开失败
     */
    void onInteractiveOpenFailed(String pid, Error error);

    /**
     * 互动页面关闭回调
     */
    void onInteractiveClose(String pid);

    /**
     * OfferWall页面打开回调
     */
    void onOfferWallOpen(String pid);

    /**
     * OfferWall页面打开失败回调
     */
    void onOfferWallOpenFailed(String pid, Error error);

    /**
     * OfferWall页面关闭回调
     */
    void onOfferWallClose(String pid);

}
