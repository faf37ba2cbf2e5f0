package cn.zenrevik.show.base.bean;

/**
 * Payment parameters returned by the server for an Alipay order. result "1" means reqParas can be
 * handed to the Alipay SDK; otherwise failReason says why.
 */
public class AlipayParam {
    private String reqParas;
    private String result;
    private String failReason;
    private String callBackUrl;

    public String getReqParas() {
        return reqParas;
    }

    public void setReqParas(String reqParas) {
        this.reqParas = reqParas;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }
}
