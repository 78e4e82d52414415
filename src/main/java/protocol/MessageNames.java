package protocol;

import crypt.StringDecoder;

/**
 * Groups public static final String constants, each computed by StringDecoder.decode once when the
 * class first initialises, so reading any one constant runs every decode here. These values are
 * computed at run time rather than being compile-time literals. As a result they cannot serve as
 * switch case labels and are not inlined into other classes, and callers read them from this class
 * at run time.
 */
public class MessageNames {

    public static final String ECHO_S2C = StringDecoder.decode(new byte[]{}, "");

    public static final String REG_LOGIN_S2C = StringDecoder.decode(new byte[]{}, "");
    public static final String INFO_S2C = StringDecoder.decode(new byte[]{}, "");

    public static final String HEARTBEAT_S2C = StringDecoder.decode(new byte[]{}, "");

    public static final String VERIFY_TOKEN_S2C = StringDecoder.decode(new byte[]{}, "");

    public static final String IAP_VERIFY_TOKEN_S2C = StringDecoder.decode(new byte[]{},
            "");
    public static final String CONSUME_IAP_ITEM_S2C = StringDecoder.decode(new byte[]{},
            "");

    public static final String CREATE_ORDER_C2S = StringDecoder.decode(new byte[]{}, "");
    public static final String CREATE_ORDER_S2C = StringDecoder.decode(new byte[]{}, "");

    public static final String GET_ORDER_C2S = StringDecoder.decode(new byte[]{}, "");

    public static final String GET_ORDER_S2C = StringDecoder.decode(new byte[]{}, "");

    public static final String PUSH_GIFT_CARD_INFO_S2C = StringDecoder.decode(new byte[]{}, "");

    public static final String GET_P_MAX_CONFIG_C2S = StringDecoder.decode(new byte[]{},
            "");
    public static final String GET_P_MAX_CONFIG_S2C = StringDecoder.decode(new byte[]{},
            "");

    public static final String UPDATE_ORDER_STATE_S2C = StringDecoder.decode(new byte[]{},
            "");

}
