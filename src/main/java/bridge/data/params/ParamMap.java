package bridge.data.params;

import java.util.HashMap;

/**
 * Named values for a script callback; JsCallbackSender sends them as a JSON object.
 */
public class ParamMap extends HashMap<String, Object> {
}
