package app.ads2;

public interface AdListener {

    /**
     * 加载
     * @param str 广告位
     */
    void onAdLoaded(String str);

    /**
     * 加载失败
     * @param str 广告位
     */
    void onAdLoadFailed(String str);

    /**
     * 展示
     * @param str 广告位
     */
    void onAdDisplayed(String str);

    /**
     * 关闭
     * @param str 广告位
     */
    void onAdHidden(String str);

    /**
     * 点击
     * @param str 广告位
     */
    void onAdClicked(String str);

    /**
     * 奖励
     * @param str 广告位
     */
    void onUserRewarded(String str);

}
