package wechatmodel;

/**
 * STAND-IN for the WeChat pay SDK's request model: a request from the WeChat app.
 */
public class WxBaseReq {
}
