/*
 * Stand-in for the app runtime's WeChat callback screen, which no registry serves and which is a
 * sign-in service: it only takes the result code that the callback carries, logs it and closes.
 */
package io.dcloud.feature.payment.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class AbsWXCallbackActivity extends Activity {
    /** The intent extra that carries WeChat's result code. */
    private static final String EXTRA_ERR_CODE = "errCode";
    /** WeChat's general failure, taken when the intent carries no result code. */
    private static final int ERR_COMM = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        int errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_COMM);
        Log.i(getClass().getSimpleName(), describe(errCode));
        finish();
    }

    protected String describe(int errCode) {
        return "errCode=" + errCode;
    }
}
