package app.billing2;

import com.appsflyer.SharedGson;

import app.ads4.TrackingDelegate;
import app.model.Request;
import app.tracking.EventTracker;
import network.RequestCallback;
import protocol.MessageNames;
import protocol.ObjectMessage;

import java.util.List;
import java.util.Map;

/**
 * Order operations of the game with the game server (legacy module); each answer goes on to the game.
 */
public class DataSyncManager {

    private static DataSyncManager instance;

    public static DataSyncManager getInstance() {
        if (instance == null) {
            instance = new DataSyncManager();
        }
        return instance;
    }

    public static class IdsBody extends Request {
        public List<Integer> categoryIds;
    }

    public static class ParamsBody extends Request {
        public int categoryId;
        public Map<String, String> params;
    }

    public static class LabelBody extends Request {
        public int categoryId;
        public String label;
    }

    public static class PayloadBody extends Request {
        public String payload;
    }

    public void fetchItems(List<Integer> ids) {
        IdsBody body = new IdsBody();
        body.categoryIds = ids;
        EventTracker.getInstance().sendRequest(MessageNames.GET_P_MAX_CONFIG_C2S, body,
                response -> TrackingDelegate.getInstance().sendEmail(response.data));
    }

    public void fetchWithParams(int categoryId, Map<String, String> params) {
        ParamsBody body = new ParamsBody();
        body.categoryId = categoryId;
        body.params = params;
        EventTracker.getInstance().sendRequest(MessageNames.CREATE_ORDER_C2S, body, orderCallback);
    }

    public void fetchWithKey(int categoryId, String label) {
        LabelBody body = new LabelBody();
        body.categoryId = categoryId;
        body.label = label;
        EventTracker.getInstance().sendRequest(MessageNames.CREATE_ORDER_C2S, body, orderCallback);
    }

    public void fetchList() {
        EventTracker.getInstance().sendRequest(MessageNames.GET_ORDER_C2S, new Request(), listCallback);
    }

    public void refresh(String payload) {
        PayloadBody body = new PayloadBody();
        body.payload = payload;
        EventTracker.getInstance().sendRequest(MessageNames.GET_ORDER_C2S, body, listCallback);
    }

    public void handleUpdate(String json) {
        try {
            ObjectMessage message = SharedGson.get().fromJson(json, ObjectMessage.class);
            PayloadBody body = new PayloadBody();
            body.payload = json;
            EventTracker.getInstance().sendRequest(message.opName, body,
                    response -> TrackingDelegate.getInstance().sendCampaign(response.data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final RequestCallback orderCallback = response -> TrackingDelegate.getInstance().sendUserId(response.data);

    private final RequestCallback listCallback = response -> TrackingDelegate.getInstance().sendCustomerId(response.data);
}
