package app.ads2;

public interface AdListener {

    /**
     * 加载
     * @param slotId 广告位
     */
    void onAdLoaded(String slotId);

    /**
     * 加载失败
     * @param slotId 广告位
     */
    void onAdLoadFailed(String slotId);

    /**
     * 展示
     * @param slotId 广告位
     */
    void onAdDisplayed(String slotId);

    /**
     * 关闭
     * @param slotId 广告位
     */
    void onAdHidden(String slotId);

    /**
     * 点击
     * @param slotId 广告位
     */
    void onAdClicked(String slotId);

    /**
     * 奖励
     * @param slotId 广告位
     */
    void onUserRewarded(String slotId);

}
