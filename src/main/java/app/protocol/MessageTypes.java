/*
 * Defines string constants for message names: dotted handler routes grouped under conn.handler and
 * user.handler, two prefix strings, and four notify type names.
 */
package app.protocol;

public class MessageTypes {
	/**
	 * Each route value is a dot-separated string whose first segment is conn or user, followed by
	 * handler and an action name.
	 */
	public static final String connHandlerTest = "conn.handler.test";
	public static final String connHandlerLogin = "conn.handler.login";
	public static final String userHandlerGoodsList = "user.handler.goodsList";
	public static final String userHandlerExchangeOrder = "user.handler.exchangeOrder";
	public static final String userHandlerExchangeList = "user.handler.exchangeList";
	public static final String userHandlerIapOrder = "user.handler.iapOrder";
	public static final String userHandlerIapCallback = "user.handler.iapCallback";
	public static final String userHandlerIapNotifyAck = "user.handler.iapNotifyAck";
	public static final String userHandlerSubscribeOrder = "user.handler.subscribeOrder";
	public static final String userHandlerSubscribeCallback = "user.handler.subscribeCallback";
	/**
	 * Each of the four notify constants below begins with this exact prefix.
	 */
	public static final String notifyPrefix = "NOTIFY_";
	public static final String responsePrefix = "RESPONSE_";
	public static final String notifyUpdateUserInfo = "NOTIFY_UPDATE_USER_INFO";
	public static final String notifyUpdateUserExchange = "NOTIFY_UPDATE_USER_EXCHANGE";
	public static final String notifyUpdateUserIap = "NOTIFY_UPDATE_USER_IAP";
	public static final String notifyUpdateUserSubscribe = "NOTIFY_UPDATE_USER_SUBSCRIBE";
}
