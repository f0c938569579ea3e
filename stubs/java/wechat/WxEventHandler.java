package wechat;

import wechatmodel.PayResult;
import wechatmodel.WxBaseReq;

/**
 * STAND-IN for the WeChat pay SDK's event handler interface: what the WeChat app sends back.
 */
public interface WxEventHandler {
    void onReq(WxBaseReq req);

    void onResp(PayResult resp);
}
