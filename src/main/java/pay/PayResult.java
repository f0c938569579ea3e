/*
 * Splits the raw text on semicolons and keeps what lies between the braces of the resultStatus
 * part. The status stays null for null input or when no such part exists.
 */
package pay;

/**
 * Alipay's result string, "resultStatus={9000};memo={...};result={...}": parse() takes the result
 * status out of it.
 */
public class PayResult {
    private final String rawResult;
    private String resultStatus;

    public PayResult(String rawResult) {
        this.rawResult = rawResult;
    }

    public void parse() {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // Input "resultStatus={9000};memo={}" gives "9000".
            if (part.trim().startsWith("resultStatus={") && part.endsWith("}")) {
                resultStatus = part.substring(part.indexOf('{') + 1, part.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
