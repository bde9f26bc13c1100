package d.i.a.a.a.a;

import org.json.JSONObject;

/**
 * Stand-in for the obfuscated dynamic super-properties provider (SensorsDataDynamicSuperProperties-
 * like) of the repackaged analytics SDK behind UniversalSensorsDataAPI.
 */
public interface r {
    JSONObject a();
}
