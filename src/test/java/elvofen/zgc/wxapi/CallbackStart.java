/*
 * Drives both callback screens once and prints what each logged and whether it finished, asserting
 * nothing. For each screen name it builds an intent addressed by component and adds the errCode
 * system property as an int extra when the property is set. It then resolves the intent through
 * the package manager, as the manifest declares it, and runs the resolved class through its full
 * lifecycle.
 */
package elvofen.zgc.wxapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, no test: runs both callback screens in Robolectric the way WeChat reaches them.
 * mvn -q test -Dtest=CallbackStart -DerrCode=0 (leave errCode out to send no result code).
 */
@RunWith(RobolectricTestRunner.class)
public class CallbackStart {
    @Test
    public void run() throws Exception {
        String errCode = System.getProperty("errCode");
        for (String screen : new String[] {"WXEntryActivity", "WXPayEntryActivity"}) {
            Intent intent = new Intent().setComponent(new ComponentName("elvofen.zgc", "elvofen.zgc.wxapi." + screen));
            if (errCode != null) {
                // A value that is not an integer makes parseInt throw NumberFormatException,
                // ending the run.
                intent.putExtra("errCode", Integer.parseInt(errCode));
            }
            ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (resolved == null) {
                throw new IllegalStateException("the manifest resolves no screen for " + intent.getComponent());
            }
            // Starting the class the manifest resolved, rather than one named in code, follows the
            // same path an incoming intent takes.
            Class<? extends Activity> type = Class.forName(resolved.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(screen)) {
                System.out.println(screen + " logged: " + item.msg);
            }
            System.out.println(screen + " finished: " + activity.isFinishing());
        }
    }
}
