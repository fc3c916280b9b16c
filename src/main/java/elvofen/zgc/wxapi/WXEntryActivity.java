/*
 * Empty subclass that takes all its behaviour from the imported Weixin callback activity.
 */
package elvofen.zgc.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {
}
