package elvofen.zgc.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The two screens as WeChat reaches them: an intent by component name, resolved by the manifest. */
@RunWith(RobolectricTestRunner.class)
public class CallbackScreensTest {

    @Test
    public void loginCallbackResolvesTakesResultAndFinishes() throws Exception {
        // The code -2 is sent explicitly, so the log shows what the intent carried rather than the
        // default.
        Activity screen = start(WXEntryActivity.class, callback("WXEntryActivity").putExtra("errCode", -2));

        assertTrue(screen.isFinishing());
        assertEquals(List.of("errCode=-2"), logged("WXEntryActivity"));
    }

    @Test
    public void payCallbackResolvesAndCountsOnlyZeroAsPaid() throws Exception {
        Activity paid = start(WXPayEntryActivity.class, callback("WXPayEntryActivity").putExtra("errCode", 0));
        // With no errCode extra the screen falls back to -1, yet it must still finish and report
        // not paid.
        Activity unknown = start(WXPayEntryActivity.class, callback("WXPayEntryActivity"));

        assertTrue(paid.isFinishing());
        assertTrue(unknown.isFinishing());
        // The log keeps start order: the paid screen first, then the one without a code.
        assertEquals(List.of("errCode=0 paid", "errCode=-1 not paid"), logged("WXPayEntryActivity"));
    }

    /** An intent addressed to the screen by component name, as WeChat sends it. */
    private static Intent callback(String screen) {
        return new Intent().setComponent(new ComponentName("elvofen.zgc", "elvofen.zgc.wxapi." + screen));
    }

    /** Resolves the intent through the package manager, as the host does, and starts what it names. */
    private static <T extends Activity> T start(Class<T> expected, Intent intent) {
        // A component the manifest lacks resolves to null, and the next line then fails with a
        // NullPointerException.
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0);
        ActivityInfo info = resolved.activityInfo;
        // Fails if the manifest maps this component name to another class.
        assertEquals(expected.getName(), info.name);
        // WeChat starts these screens from its own process, so the manifest must export them.
        assertTrue(info.exported);
        // setup() runs create, start and resume, so onCreate has already handled the intent and
        // called finish.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static List<String> logged(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).toList();
    }
}
