package payreq;

/**
 * STAND-IN for the WeChat pay SDK's pay request: the order as the server prepared it.
 */
public class WxPayRequest {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
