/*
 * Wraps the map a pay SDK returns, keeping its resultStatus and result entries for callers to read
 * through the getters.
 */
package pyw.app.sdk.pay;

import java.util.Map;

/**
 * A pay SDK's answer: resultStatus ("9000" paid) and result from its result map.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves both fields null, so the getters return null instead of the
        // constructor throwing.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
