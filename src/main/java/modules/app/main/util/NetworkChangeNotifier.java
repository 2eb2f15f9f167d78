package modules.app.main.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The subscribers told of every connectivity change (AbTestReceiver forwards the broadcast). */
public class NetworkChangeNotifier {
    private static final NetworkChangeNotifier INSTANCE = new NetworkChangeNotifier();

    /** The subscribers, by name. */
    public final Map<String, Subscriber> listeners = new ConcurrentHashMap<>();

    public static NetworkChangeNotifier getInstance() {
        return INSTANCE;
    }

    public interface Subscriber {
        void onEvent();
    }
}
