/*
 * Empty subclass that takes all its behaviour from the imported Weixin pay callback activity.
 */
package elvofen.zgc.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {
}
