package app.ads2;

public interface ErrorListener {

    /**
     * 加载失败
     * @param str 广告位
     */
    void onLoadError(String str);

}
