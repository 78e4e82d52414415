package app.billing;

import com.appsflyer.SharedGson;
import com.google.gson.JsonElement;

import app.ads4.TrackingDelegate;
import app.connection.ConnectionManager;
import event.bus.EventBus;
import event.bus.EventSubscriber;
import event.bus.EventType;
import protocol.Message;
import protocol.MessageNames;
import protocol.ObjectMessage;
import reflect.types.TypeCapture;

import java.util.List;
import java.util.Map;

/**
 * Order operations of the game with the game server (new module); the server's answers go on to the game.
 */
public class EventHandler implements EventSubscriber {

    private static EventHandler instance;

    public static EventHandler getInstance() {
        if (instance == null) {
            instance = new EventHandler();
            EventBus.getInstance().subscribe(instance, EventType.MESSAGE_RECEIVED);
        }
        return instance;
    }

    public static class IdsData {
        public List<Integer> categoryIds;
    }

    public static class ParamsData {
        public int categoryId;
        public Map<String, String> params;
    }

    public static class LabelData {
        public int categoryId;
        public String label;
    }

    public static class PayloadData {
        public String payload;
    }

    private void send(String name, Object data) {
        Message<Object> message = new Message<>();
        message.opName = name;
        message.type = name;
        message.data = data;
        ConnectionManager.getInstance().sendObject(message);
    }

    public void sendDeleteIds(List<Integer> ids) {
        IdsData data = new IdsData();
        data.categoryIds = ids;
        send(MessageNames.GET_P_MAX_CONFIG_C2S, data);
    }

    public void trackEventWithParams(int categoryId, Map<String, String> params) {
        ParamsData data = new ParamsData();
        data.categoryId = categoryId;
        data.params = params;
        send(MessageNames.CREATE_ORDER_C2S, data);
    }

    public void trackEvent(int categoryId, String label) {
        LabelData data = new LabelData();
        data.categoryId = categoryId;
        data.label = label;
        send(MessageNames.CREATE_ORDER_C2S, data);
    }

    public void sendSessionStart() {
        send(MessageNames.GET_ORDER_C2S, null);
    }

    public void sendSessionJson(String payload) {
        PayloadData data = new PayloadData();
        data.payload = payload;
        send(MessageNames.GET_ORDER_C2S, data);
    }

    public void sendFromJson(String json) {
        try {
            // JsonElement keeps the game's data as written (numbers stay as they are)
            Message<JsonElement> message = SharedGson.get().fromJson(json, new TypeCapture<Message<JsonElement>>() {
            }.getType());
            if (message != null) {
                ConnectionManager.getInstance().sendObject(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEvent(EventType type, Object data) {
        if (type != EventType.MESSAGE_RECEIVED) {
            return;
        }
        ObjectMessage message = (ObjectMessage) data;
        if (MessageNames.CREATE_ORDER_S2C.equals(message.type)) {
            TrackingDelegate.getInstance().sendUserId(message.payload);
        } else if (MessageNames.GET_ORDER_S2C.equals(message.type)) {
            TrackingDelegate.getInstance().sendCustomerId(message.payload);
        } else if (MessageNames.PUSH_GIFT_CARD_INFO_S2C.equals(message.type)) {
            TrackingDelegate.getInstance().sendToken(message.payload);
        } else if (MessageNames.GET_P_MAX_CONFIG_S2C.equals(message.type)) {
            TrackingDelegate.getInstance().sendEmail(message.payload);
        } else if (MessageNames.UPDATE_ORDER_STATE_S2C.equals(message.type)) {
            TrackingDelegate.getInstance().sendCampaign(message.payload);
        }
    }
}
