/*
 * Stand-in for the app runtime's WeChat payment callback screen, which no registry serves and which
 * is a billing service: only the result code 0 that WeChat sends counts as paid; an intent without
 * a result code is not paid.
 */
package io.dcloud.feature.payment.weixin;

public class AbsWXPayCallbackActivity extends AbsWXCallbackActivity {
    @Override
    protected String describe(int errCode) {
        return super.describe(errCode) + (errCode == 0 ? " paid" : " not paid");
    }
}
