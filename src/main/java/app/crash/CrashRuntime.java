/*
 * Packs several unrelated roles into one class. The constructor that is called sets kind and
 * decides what the four untyped Object slots hold, and each other method casts those slots back to
 * the types its own role expects. The roles are: registries of parsers and serializers keyed by
 * type; a directory of time-ranged runtime context files used by crash reporting; per-type caches
 * of crash handlers and report collectors; lists of attached user data; a blocking service bind
 * that waits on a latch; AES-GCM segment decryption set up from a header; and checks that build
 * HMAC parameters and AES-CTR-HMAC keys. The three volatile or static instances are built lazily
 * by their factory methods, and a method called on an object built for another role fails at its
 * first cast.
 */
package app.crash;

import E1.k_2;
import E1.l_2;
import E1.p_2;
import E1.q_2;
import E1.r_2;
import E1.s_2;

import L1.m_2;
import L1.t_2;

import Z.n_2;
import Z.o_2;

import Z0.f;

import a0.j_2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.apm.insight.AttachUserData;
import com.apm.insight.CrashType;
import com.apm.insight.entity.Header;
import com.apm.insight.g_2;
import com.bytedance.sdk.component.utils.pl;

import io.flutter.embedding.engine.FlutterJNI;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import p1.h_2;

import y0.Y_2;
import y0.m0_2;
import y0.t0_2;

/**
 * The overridden a(), b(), c(), d() and a(JSONObject) each read the slots as one constructor left
 * them, so each is meaningful only on objects built by that constructor.
 */
public final class CrashRuntime implements Q.b, p1.b, t_2 {

    public static CrashRuntime instance;
    /**
     * Filled once by getRuntimeContext and returned by later calls.
     */
    public static CrashRuntime runtimeInstance;

    /**
     * Filled once by getNpthInstance and volatile, so other threads see the published object after
     * the null check.
     */
    public static volatile CrashRuntime npthInstance;
    /**
     * Filled once by initBatteryInstance, which leaves it alone when it is already set.
     */
    public static volatile CrashRuntime batteryInstance;

    /**
     * Only fetchBlocking reads this: 12 selects the r.q_2 path, and every other value takes the
     * m0_2 path that kind 14 objects need.
     */
    public final int kind;

    /**
     * Four general slots. Their types depend on the constructor, and the local variable names in
     * each method show what that method expects to find in them.
     */
    public Object primaryStore;
    public Object secondaryStore;
    public Object tertiaryStore;
    public Object quaternaryStore;

    /**
     * Leaves all four slots null so that a static factory can fill them afterwards; the boolean is
     * not read and only selects this overload.
     */
    public CrashRuntime(int kind, boolean flag) {
        this.kind = kind;
    }

    /**
     * Kind 10 holds a HashSet and two O1.e objects. Any other value gets four empty HashMaps,
     * which is the layout the four register methods and the pending and attached data methods cast
     * the slots to.
     */
    public CrashRuntime(int kind) {
        this.kind = kind;
        switch (kind) {
            case 10:
                O1.e secondary = new O1.e(17);
                O1.e tertiary = new O1.e(16);
                this.primaryStore = new HashSet();
                this.secondaryStore = secondary;
                this.tertiaryStore = tertiary;
                return;
            default:
                this.primaryStore = new HashMap();
                this.secondaryStore = new HashMap();
                this.tertiaryStore = new HashMap();
                this.quaternaryStore = new HashMap();
                return;
        }
    }

    /**
     * Kind 14 setup for the default path of fetchBlocking. The latch starts at one, and once it
     * reaches zero every later await returns at once, so a second fetch on the same object does
     * not wait for a new connection.
     */
    public CrashRuntime(Context context, Intent intent, m0_2 resultReader) {
        this.kind = 14;
        this.quaternaryStore = context;
        this.secondaryStore = intent;
        this.tertiaryStore = resultReader;
        this.primaryStore = new CountDownLatch(1);
    }

    /**
     * Kind 12 uses the same slot layout as kind 14, but reads its result through an r.q_2 reader.
     */
    public CrashRuntime(Context context, Intent intent, r.q_2 resultReader) {
        this.kind = 12;
        this.quaternaryStore = context;
        this.secondaryStore = intent;
        this.tertiaryStore = resultReader;
        this.primaryStore = new CountDownLatch(1);
    }

    /**
     * Kind 5 holds the four inputs that a(JSONObject) combines when it writes a log archive.
     */
    public CrashRuntime(W.f logConfig, D1.a_2 payloadSource, File workDirectory, W.e logFiles) {
        this.kind = 5;
        this.quaternaryStore = logConfig;
        this.primaryStore = payloadSource;
        this.secondaryStore = workDirectory;
        this.tertiaryStore = logFiles;
    }

    /**
     * Kind 11 starts with no orientation processor in tertiaryStore; b() creates one there and a()
     * clears it.
     */
    public CrashRuntime(Activity activity, p1.a_2 callback) {
        this.kind = 11;
        this.quaternaryStore = null;
        this.primaryStore = activity;
        this.secondaryStore = callback;
    }

    /**
     * Kind 4 reads the stored algorithm names into primaryStore and secondaryStore, and the
     * requested ones into tertiaryStore and quaternaryStore. A missing preference or option falls
     * back to RSA_ECB_PKCS1Padding and AES_CBC_PKCS7Padding, and valueOf throws
     * IllegalArgumentException for a name that matches no constant.
     */
    public CrashRuntime(SharedPreferences sharedPreferences, Map options) {
        this.kind = 4;
        this.primaryStore = U1.a_2.valueOf(sharedPreferences.getString("FlutterSecureSAlgorithmKey", "RSA_ECB_PKCS1Padding"));
        this.secondaryStore = U1.c.valueOf(sharedPreferences.getString("FlutterSecureSAlgorithmStorage", "AES_CBC_PKCS7Padding"));
        Object keyOption = options.get("keyCipherAlgorithm");
        U1.a_2 keyAlgorithm = U1.a_2.valueOf(keyOption != null ? keyOption.toString() : "RSA_ECB_PKCS1Padding");
        int sdkInt = Build.VERSION.SDK_INT;
        // Algorithms that need a newer SDK than the device has fall back to the defaults.
        this.tertiaryStore = keyAlgorithm.b > sdkInt ? U1.a_2.RSA_ECB_PKCS1Padding : keyAlgorithm;
        Object storageOption = options.get("storageCipherAlgorithm");
        U1.c storageAlgorithm = U1.c.valueOf(storageOption != null ? storageOption.toString() : "AES_CBC_PKCS7Padding");
        this.quaternaryStore = storageAlgorithm.b > sdkInt ? U1.c.AES_CBC_PKCS7Padding : storageAlgorithm;
    }

    /**
     * Kind 1 copies the registry's four maps into new HashMaps, so later registrations on this
     * object leave the registry's own maps unchanged.
     */
    public CrashRuntime(E1.t_2 registry) {
        this.kind = 1;
        this.primaryStore = new HashMap(registry.a);
        this.secondaryStore = new HashMap(registry.b);
        this.tertiaryStore = new HashMap(registry.c);
        this.quaternaryStore = new HashMap(registry.d);
    }

    /**
     * Kind 0 starts the PendingQueueThread right away. It shares the linked queue, the atomic flag
     * and the application context with that thread, and the thread object is kept in
     * secondaryStore.
     */
    public CrashRuntime(Context context) {
        this.kind = 0;
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);

        this.tertiaryStore = atomicBoolean;

        LinkedList pendingQueue = new LinkedList();

        this.quaternaryStore = pendingQueue;

        Context applicationContext = context.getApplicationContext();

        this.primaryStore = new ConcurrentHashMap();

        Thread thread = new PendingQueueThread(applicationContext, this, pendingQueue, atomicBoolean);

        this.secondaryStore = thread;

        thread.start();
    }

    /**
     * Kind 13 keeps the map, the list, the primary entry and the annotations; the type argument is
     * not stored.
     */
    public CrashRuntime(ConcurrentMap entriesByKey, List entryList, x1.l_2 primaryEntry, H1.a_2 annotations, Class type) {
        this.kind = 13;
        this.primaryStore = entriesByKey;
        this.secondaryStore = entryList;
        this.tertiaryStore = primaryEntry;
        this.quaternaryStore = annotations;
    }

    /**
     * Kind 3 only keeps the streaming parameters; c() fills the key, the cipher and the nonce
     * prefix later.
     */
    public CrashRuntime(L1.f streamingParams) {
        this.kind = 3;
        this.quaternaryStore = streamingParams;
    }

    /**
     * Builds the kind 6 store over the apminsight/RuntimeContext directory. quaternaryStore, the
     * last known context file, stays null until listContextFiles or writeContextFiles sets it.
     */
    public static CrashRuntime getRuntimeContext() {
        if (runtimeInstance == null) {
            Context context = g_2.a;
            CrashRuntime crashRuntime = new CrashRuntime(6, false);

            crashRuntime.quaternaryStore = null;
            File file = new File(Y0.a_2.L(context), "apminsight/RuntimeContext");

            // mkdirs runs when the path is missing, or when it is a plain file that was deleted;
            // a0.d.x is set only in that case. If a plain file cannot be deleted, it is left as it
            // is.
            if (!file.exists() || (!file.isDirectory() && file.delete())) {
                file.mkdirs();
                a0.d.x = true;
            }

            crashRuntime.primaryStore = file;

            crashRuntime.secondaryStore = new File(file, "did");

            crashRuntime.tertiaryStore = new File(file, "device_uuid");
            runtimeInstance = crashRuntime;
        }
        return runtimeInstance;
    }

    /**
     * Needs g_2.a to be set first, otherwise it throws instead of caching an instance.
     */
    public static CrashRuntime getNpthInstance() {
        if (npthInstance == null) {
            Context context = g_2.a;
            if (context == null) {
                throw new IllegalArgumentException("NpthBus not init");
            }
            CrashRuntime crashRuntime = new CrashRuntime(7, false);

            crashRuntime.secondaryStore = new HashMap();

            crashRuntime.primaryStore = context;
            // If a0.d.c() or building the config throws, the error is logged and the instance is
            // still cached with those slots null; getCrashHandler then passes the nulls on to
            // every handler it builds.
            try {
                crashRuntime.tertiaryStore = a0.d.c();

                a0.g_2 crashConfig = new a0.g_2();

                crashConfig.b = -1L;

                crashRuntime.quaternaryStore = crashConfig;
            } catch (Throwable error) {
                int insightState = com.apm.insight.b.a;
                W0.a_2.i("NPTH_CATCH", error);
            }
            npthInstance = crashRuntime;
        }
        return npthInstance;
    }

    /**
     * Builds the kind 9 object that fillReportData reads. It is cached even when registering the
     * receiver fails.
     */
    public static void initBatteryInstance(Context context) {
        if (batteryInstance == null) {
            CrashRuntime crashRuntime = new CrashRuntime(9, false);

            crashRuntime.secondaryStore = new HashMap();

            crashRuntime.primaryStore = context;

            crashRuntime.tertiaryStore = new g1.b(context);

            c0.a_2 batteryChanged = new c0.a_2(5);

            try {
                // ACTION_BATTERY_CHANGED is a sticky broadcast. Any error from registerReceiver is
                // swallowed, so battery tracking is best effort.
                context.registerReceiver(new b3.c(batteryChanged, 1), new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            } catch (Throwable ignored) {
            }

            crashRuntime.quaternaryStore = batteryChanged;
            batteryInstance = crashRuntime;
        }
    }

    /**
     * Keys are the pair (p_2.class, keyParser.a). A second registration under the same key is
     * accepted only if the two parsers are equal both ways; in that case the first one is kept.
     * Otherwise the method throws and the map is left unchanged.
     */
    public void registerParser(E1.a_2 keyParser) throws GeneralSecurityException {
        Objects.requireNonNull(keyParser);
        r_2 index = new r_2(p_2.class, keyParser.a);

        HashMap parsers = (HashMap) this.secondaryStore;

        if (parsers.containsKey(index)) {
            E1.a_2 parser = (E1.a_2) parsers.get(index);
            if (!parser.equals(keyParser) || !keyParser.equals(parser)) {
                throw new GeneralSecurityException("Attempt to register non-equal parser for already existing object of type: " + index);
            }
        } else {
            parsers.put(index, keyParser);
        }
    }

    /**
     * Uses the same duplicate rule with key (keySerializer.a, p_2.class) in primaryStore. There is
     * no explicit null check, so a null argument fails at the field read with
     * NullPointerException.
     */
    public void registerSerializer(E1.c keySerializer) throws GeneralSecurityException {
        s_2 index = new s_2(keySerializer.a, p_2.class);

        HashMap serializers = (HashMap) this.primaryStore;

        if (serializers.containsKey(index)) {
            E1.c existing = (E1.c) serializers.get(index);
            if (!existing.equals(keySerializer) || !keySerializer.equals(existing)) {
                throw new GeneralSecurityException("Attempt to register non-equal serializer for already existing object of type: " + index);
            }
        } else {
            serializers.put(index, keySerializer);
        }
    }

    /**
     * Same duplicate rule as registerParser, but for q_2 parsers kept in quaternaryStore.
     */
    public void registerSecondParser(k_2 parametersParser) throws GeneralSecurityException {
        Objects.requireNonNull(parametersParser);
        r_2 index = new r_2(q_2.class, parametersParser.a);

        HashMap parsers = (HashMap) this.quaternaryStore;

        if (parsers.containsKey(index)) {
            k_2 parser = (k_2) parsers.get(index);
            if (!parser.equals(parametersParser) || !parametersParser.equals(parser)) {
                throw new GeneralSecurityException("Attempt to register non-equal parser for already existing object of type: " + index);
            }
        } else {
            parsers.put(index, parametersParser);
        }
    }

    /**
     * Same duplicate rule as registerSerializer, but for q_2 serializers kept in tertiaryStore.
     */
    public void registerSecondSerializer(l_2 parametersSerializer) throws GeneralSecurityException {
        s_2 index = new s_2(parametersSerializer.a, q_2.class);

        HashMap serializers = (HashMap) this.tertiaryStore;

        if (serializers.containsKey(index)) {
            l_2 serializer = (l_2) serializers.get(index);
            if (!serializer.equals(parametersSerializer) || !parametersSerializer.equals(serializer)) {
                throw new GeneralSecurityException("Attempt to register non-equal serializer for already existing object of type: " + index);
            }
        } else {
            serializers.put(index, parametersSerializer);
        }
    }

    /**
     * Kind 9 only. Collectors are created on first use and cached per report type, and only JAVA,
     * ANR and CUSTOM_JAVA get one. For any other type reportData comes back unchanged.
     */
    public j1.c fillReportData(f report, j1.c reportData) {
        c0.a_2 batteryChanged = (c0.a_2) this.quaternaryStore;

        g1.b batteryMainExtract = (g1.b) this.tertiaryStore;

        Context context = (Context) this.primaryStore;

        Map collectors = (Map) this.secondaryStore;

        g1.a_2 collector = (g1.a_2) collectors.get(report);

        if (collector == null) {
            switch (report) {
                case JAVA:
                    collector = new g1.a_2(f.JAVA, context, batteryMainExtract, batteryChanged, 0);
                    break;
                case ANR:
                    collector = new g1.a_2(f.ANR, context, batteryMainExtract, batteryChanged, 1);
                    break;
                case CUSTOM_JAVA:
                    collector = new g1.a_2(f.CUSTOM_JAVA, context, batteryMainExtract, batteryChanged, 2);
                    break;
                default:
                    break;
            }

            if (collector != null) {
                collectors.put(report, collector);
            }
        }

        if (collector != null) {
            // collector.f chooses the extra fields. 0 adds the app count, magic tag, version
            // fields and Z.l_2.u data. 1 adds the process name and Z.l_2.u data. Any other value
            // only gets the common header.
            switch (collector.f) {
                case 0:
                    collector.a(reportData);
                    reportData.g("app_count", 1);
                    reportData.g("magic_tag", "ss_app_log");
                    // Reads the header parameters once and maps them to crash fields: app_version
                    // becomes crash_version, and version_name becomes app_version.
                    Map headerParams = Z0.c.c.c0();

                    if (headerParams.containsKey("app_version")) {
                        reportData.g("crash_version", headerParams.get("app_version"));
                    }

                    if (headerParams.containsKey("version_name")) {
                        reportData.g("app_version", headerParams.get("version_name"));
                    }

                    if (headerParams.containsKey("version_code")) {
                        try {
                            // A numeric string such as "120" is stored as the int 120. Input like
                            // "1.2" or a null value makes the parse throw, and the raw value is
                            // stored instead.
                            reportData.g("crash_version_code", Integer.parseInt(headerParams.get("version_code").toString()));
                        } catch (Exception notNumeric) {
                            reportData.g("crash_version_code", headerParams.get("version_code"));
                        }
                    }
                    if (headerParams.containsKey("update_version_code")) {
                        try {
                            reportData.g("crash_update_version_code", Integer.parseInt(headerParams.get("update_version_code").toString()));
                        } catch (Exception notNumeric) {
                            reportData.g("crash_update_version_code", headerParams.get("update_version_code"));
                        }
                    }

                    // The header is built from collector.b_3, merged with the header parameters,
                    // the device id and collector.c_3.w(). A failed device_id put is only logged,
                    // and the header is still attached.
                    i1.a_2 extraPackageHelper = i1.a_2.c(collector.b_3);
                    extraPackageHelper.d(Z0.c.c.c0());
                    String deviceId = Z0.c.a().b();
                    try {
                        extraPackageHelper.b.put("device_id", deviceId);
                    } catch (JSONException error) {
                        pl.xj(error);
                    }
                    extraPackageHelper.b(collector.c_3.w());

                    reportData.g("header", extraPackageHelper.b);
                    Z.l_2.u(reportData, extraPackageHelper, collector.a_5);
                    break;
                case 1:
                    collector.a(reportData);
                    i1.a_2 extraPackageHelper2 = i1.a_2.c(collector.b_3);
                    extraPackageHelper2.d(Z0.c.c.c0());
                    String deviceId2 = Z0.c.a().b();
                    try {
                        extraPackageHelper2.b.put("device_id", deviceId2);
                    } catch (JSONException error) {
                        pl.xj(error);
                    }
                    extraPackageHelper2.b(collector.c_3.w());
                    reportData.g("header", extraPackageHelper2.b);
                    reportData.g("process_name", Y_2.U());
                    Z.l_2.u(reportData, extraPackageHelper2, collector.a_5);
                    break;
                default:
                    collector.a(reportData);
                    i1.a_2 extraPackageHelper3 = i1.a_2.c(collector.b_3);
                    extraPackageHelper3.d(Z0.c.c.c0());
                    String deviceId3 = Z0.c.a().b();
                    try {
                        extraPackageHelper3.b.put("device_id", deviceId3);
                    } catch (JSONException error) {
                        pl.xj(error);
                    }
                    extraPackageHelper3.b(collector.c_3.w());
                    reportData.g("header", extraPackageHelper3.b);
                    break;
            }
        }
        return reportData;
    }

    /**
     * Lists are created lazily per crash type. Because they are ArrayLists, adding the same object
     * twice stores it twice.
     */
    public void addAttachedData(AttachUserData attachUserData, CrashType crashType) {
        Map map = (Map) this.secondaryStore;
        List list = (List) map.get(crashType);
        if (list == null) {
            list = new ArrayList();
            map.put(crashType, list);
        }
        list.add(attachUserData);
    }

    /**
     * List.remove(Object) drops only the first equal entry, so an item added twice needs two
     * removals. An unknown type does nothing.
     */
    public void removePendingData(AttachUserData attachUserData, CrashType crashType) {
        List list = (List) ((Map) this.primaryStore).get(crashType);
        if (list != null) {
            list.remove(attachUserData);
        }
    }

    public void removeAttachedData(AttachUserData attachUserData, CrashType crashType) {
        List list = (List) ((Map) this.secondaryStore).get(crashType);
        if (list != null) {
            list.remove(attachUserData);
        }
    }

    /**
     * Wraps the raw bytes in x1.m_2 so the map looks them up by that wrapper's equality. A miss
     * returns the shared immutable empty list, not null.
     */
    public List findListByKey(byte[] key) {
        List list = (List) ((ConcurrentMap) this.primaryStore).get(new x1.m_2(key));
        return list != null ? list : Collections.EMPTY_LIST;
    }

    public void addPendingData(AttachUserData attachUserData, CrashType crashType) {
        Map map = (Map) this.primaryStore;
        List list = (List) map.get(crashType);
        if (list == null) {
            list = new ArrayList();
            map.put(crashType, list);
        }
        list.add(attachUserData);
    }

    /**
     * ALL expands to exactly six types, LAUNCH, JAVA, CUSTOM_JAVA, NATIVE, ANR and DART, and the
     * same object is added to each list. Types outside these six get data only when named
     * directly.
     */
    public void addDataForType(AttachUserData attachUserData, CrashType crashType) {
        if (crashType == CrashType.ALL) {
            addPendingData(attachUserData, CrashType.LAUNCH);
            addPendingData(attachUserData, CrashType.JAVA);
            addPendingData(attachUserData, CrashType.CUSTOM_JAVA);
            addPendingData(attachUserData, CrashType.NATIVE);
            addPendingData(attachUserData, CrashType.ANR);
            addPendingData(attachUserData, CrashType.DART);
            return;
        }
        addPendingData(attachUserData, crashType);
    }

    /**
     * The first file whose range from a to b contains the timestamp wins. File listing order is
     * not specified, so overlapping ranges may match either file. For example, with 100-200 and
     * 300-400 and a timestamp of 250, no file matches; the end distances are 50 and 150, so
     * 100-200 is chosen and flagged as unauthentic.
     */
    public JSONObject readContextFile(long timestamp) {
        JSONObject jsonObject = null;
        ArrayList contextFiles = listContextFiles(".ctx");
        int size = contextFiles.size();
        File file = null;
        boolean unauthentic = false;
        for (int index = 0; index < size; index++) {
            o_2 contextFile = (o_2) contextFiles.get(index);
            if (timestamp >= contextFile.a && timestamp <= contextFile.b) {
                file = contextFile.c;
                break;
            }
        }
        if (file == null) {
            // No file covers the time, so the closest one by end time is used instead.
            ArrayList candidates = listContextFiles(".ctx");
            int candidateCount = candidates.size();
            o_2 nearest = null;
            for (int index = 0; index < candidateCount; index++) {
                o_2 candidate = (o_2) candidates.get(index);
                // The strict greater-than keeps the earlier candidate on a tie in end distance.
                if (nearest == null || Math.abs(nearest.b - timestamp) > Math.abs(candidate.b - timestamp)) {
                    nearest = candidate;
                }
            }
            if (nearest != null) {
                file = nearest.c;
            }
            unauthentic = true;
        }
        // If reading or parsing fails, the error is logged with the raw content and null is
        // returned.
        if (file != null) {
            String content = null;
            try {
                content = t0_2.f(file.getAbsolutePath());
                jsonObject = new JSONObject(content);
            } catch (Throwable error) {
                int insightState = com.apm.insight.b.a;
                W0.a_2.i("NPTH_CATCH", new IOException("content :" + content, error));
            }
        }
        // The marker is added only when a fallback file was parsed, so callers can tell an exact
        // match from a nearest one.
        if (jsonObject != null && unauthentic) {
            try {
                jsonObject.put("unauthentic_version", 1);
            } catch (JSONException error) {
                int insightState = com.apm.insight.b.a;
                W0.a_2.i("NPTH_CATCH", error);
            }
        }
        return jsonObject;
    }

    /**
     * Files are named by their range, so a fresh snapshot taken at time 1000 gives 1000-1000.ctx
     * and 1000-1000.allData. quaternaryStore moves to the new .ctx only if both writes succeed.
     */
    public void writeContextFiles(long startTime, long endTime, JSONObject jsonObject, JSONArray jsonArray) {
        File directory = (File) this.primaryStore;
        File contextFile = new File(directory, startTime + "-" + endTime + ".ctx");
        File allDataFile = new File(directory, startTime + "-" + endTime + ".allData");
        try {
            t0_2.l(contextFile, jsonObject);
            t0_2.k(allDataFile, jsonArray);
            this.quaternaryStore = new o_2(contextFile);
        } catch (Exception error) {
            int insightState = com.apm.insight.b.a;
            W0.a_2.i("NPTH_CATCH", error);
        }
    }

    /**
     * Uses the same exact-then-nearest selection as readContextFile, but adds no marker. It
     * returns null when no .allData file exists or the content is not a JSON array.
     */
    public JSONArray readAllDataFile(long timestamp) {
        ArrayList dataFiles = listContextFiles(".allData");
        int size = dataFiles.size();
        File file = null;
        for (int index = 0; index < size; index++) {
            o_2 dataFile = (o_2) dataFiles.get(index);
            if (timestamp >= dataFile.a && timestamp <= dataFile.b) {
                file = dataFile.c;
                break;
            }
        }
        if (file == null) {
            ArrayList candidates = listContextFiles(".allData");
            int candidateCount = candidates.size();
            o_2 nearest = null;
            for (int index = 0; index < candidateCount; index++) {
                o_2 candidate = (o_2) candidates.get(index);
                if (nearest == null || Math.abs(nearest.b - timestamp) > Math.abs(candidate.b - timestamp)) {
                    nearest = candidate;
                }
            }
            if (nearest != null) {
                file = nearest.c;
            }
        }
        if (file == null) {
            return null;
        }
        String content = null;
        try {
            content = t0_2.f(file.getAbsolutePath());
            return new JSONArray(content);
        } catch (Throwable error) {
            int insightState = com.apm.insight.b.a;
            W0.a_2.i("NPTH_CATCH", new IOException("content :" + content, error));
            return null;
        }
    }

    /**
     * Kind 6 only. It records the current header context by extending or replacing the newest
     * context file, then trims old files.
     */
    public void recordCrash(Map map, JSONArray jsonArray) {
        JSONObject currentContext = Header.a().c(map);
        if (!Header.i(currentContext)) {
            long currentTimeMillis = System.currentTimeMillis();
            // The listing is run only for its side effect, which stores the newest .ctx file in
            // quaternaryStore; with no files at all a fresh snapshot is written.
            if (this.quaternaryStore == null) {
                listContextFiles(".ctx");
            }
            o_2 lastContextFile = (o_2) this.quaternaryStore;
            if (lastContextFile == null) {
                writeContextFiles(currentTimeMillis, currentTimeMillis, currentContext, jsonArray);
                return;
            }
            File file = lastContextFile.c;

            // The last file's JSON is loaded once and cached on the o_2 object. An unreadable file
            // is treated as an empty context, which then counts as extendable.
            if (lastContextFile.d == null) {
                try {
                    String content = t0_2.f(file.getAbsolutePath());
                    lastContextFile.d = new JSONObject(content);
                } catch (Throwable ignored) {
                }
                if (lastContextFile.d == null) {
                    lastContextFile.d = new JSONObject();
                }
            }
            JSONObject lastContext = lastContextFile.d;
            // 1: extend the last context file, 2: start a new one, 3: stretch the last file's time range
            int action;
            if (Header.i(lastContext)) {
                action = 2;
            } else if (Header.i(currentContext)) {
                action = 0;
            } else if (String.valueOf(currentContext.opt("update_version_code")).equals(String.valueOf(lastContext.opt("update_version_code")))) {
                if (lastContext.length() == 0) {
                    action = 1;
                } else {
                    String aid = lastContext.optString("aid");
                    if (!TextUtils.isEmpty(aid)) {
                        try {
                            // A numeric aid above zero starts a new file. A missing, zero,
                            // negative or non-numeric aid extends the last one.
                            action = Integer.parseInt(aid) > 0 ? 2 : 1;
                        } catch (Throwable notNumeric) {
                            action = 1;
                        }
                    } else {
                        action = 1;
                    }
                }
            } else {
                action = 2;
            }
            // Action 0 matches none of the branches, so nothing is written for it.
            if (action != 1) {
                if (action != 2) {
                    if (action == 3) {
                        lastContextFile.b = currentTimeMillis;
                        String parent = file.getParent();
                        file.renameTo(new File(parent, lastContextFile.a + "-" + lastContextFile.b + ".ctx"));
                    }
                } else {
                    writeContextFiles(currentTimeMillis, currentTimeMillis, currentContext, jsonArray);
                }
            } else {
                // Extending keeps the old start time. For example, last file 1000-2000.ctx at time
                // 5000 writes 1000-5000.ctx, then hands the old file to t0_2.v, and
                // quaternaryStore now points at the new file for the next call.
                writeContextFiles(lastContextFile.a, currentTimeMillis, currentContext, jsonArray);
                t0_2.v(file);
            }
            try {
                // With more than six files, those lying over a week away from now are deleted.
                ArrayList allFiles = listContextFiles("");
                if (allFiles.size() > 6) {
                    int size = allFiles.size();
                    for (int index = 0; index < size; index++) {
                        o_2 contextFile = (o_2) allFiles.get(index);
                        File candidate = contextFile.c;
                        long startTime = contextFile.a;
                        // 604800000 ms is seven days. A file survives only if its start is at most
                        // seven days ahead of now and both its end and its last-modified time are
                        // at most seven days behind. For example, an end time ten days back gets
                        // it deleted. Once the count is above six, every stale file goes, even if
                        // fewer than six remain.
                        if (startTime <= currentTimeMillis || startTime - currentTimeMillis <= 604800000L) {
                            long endTime = contextFile.b;
                            if ((endTime >= currentTimeMillis || currentTimeMillis - endTime <= 604800000L)
                                    && (candidate.lastModified() >= currentTimeMillis
                                    || currentTimeMillis - candidate.lastModified() <= 604800000L)) {
                                continue;
                            }
                        }
                        contextFile.c.delete();
                    }
                }
            } catch (Throwable error) {
                int insightState = com.apm.insight.b.a;
                W0.a_2.i("NPTH_CATCH", error);
            }
        }
    }

    /**
     * With a null type, or a type that getCrashHandler has no handler for, the data passes through
     * unchanged.
     */
    public Q.a_2 processCrash(CrashType crashType, Q.a_2 data) {
        a0.f crashHandler;
        if (crashType != null && (crashHandler = getCrashHandler(crashType)) != null) {
            return crashHandler.c(data, null, false);
        }
        return data;
    }

    /**
     * An empty list gives null rather than an empty payload. Otherwise the field a of each entry
     * goes into "data" in list order, and the header is completed and attached.
     */
    public Q.a_2 buildHeaderData(LinkedList linkedList, JSONArray jsonArray) {
        Q.a_2 result;
        if (linkedList.isEmpty()) {
            result = null;
        } else {
            result = new Q.a_2();
            JSONArray dataArray = new JSONArray();
            for (Object entry : linkedList) {
                dataArray.put(((Q.a_2) entry).a);
            }

            result.e("data", dataArray);
            result.e("all_data", jsonArray);

            Header header = Header.a();
            Header.addRuntimeHeader(header.a);
            header.h();
            header.j();
            header.k();
            Header.f(header);

            result.d(header);
        }
        return result;
    }

    /**
     * Handlers are cached per type. Only the eight listed types get one, so any other type returns
     * null each time and is never cached.
     */
    public a0.f getCrashHandler(CrashType crashType) {
        a0.g_2 crashConfig = (a0.g_2) this.quaternaryStore;

        a0.d crashHeader = (a0.d) this.tertiaryStore;

        Context context = (Context) this.primaryStore;

        Map crashHandlers = (Map) this.secondaryStore;

        a0.f handler = (a0.f) crashHandlers.get(crashType);
        if (handler != null) {
            return handler;
        }

        switch (crashType) {
            case JAVA:
                handler = new a0.a_2(CrashType.JAVA, context, crashHeader, crashConfig, 3);
                break;
            case LAUNCH:
                handler = new a0.a_2(CrashType.LAUNCH, context, crashHeader, crashConfig, 4);
                break;
            case NATIVE:
                handler = new a0.a_2(CrashType.NATIVE, context, crashHeader, crashConfig, 5);
                break;
            case ANR:
                handler = new a0.a_2(CrashType.ANR, context, crashHeader, crashConfig, 0);
                break;
            case DART:
                handler = new a0.a_2(CrashType.DART, context, crashHeader, crashConfig, 2);
                break;
            case CUSTOM_JAVA:
                handler = new a0.a_2(CrashType.CUSTOM_JAVA, context, crashHeader, crashConfig, 1);
                break;
            case BLOCK:
                handler = new a0.h_2(CrashType.BLOCK, context, crashHeader, crashConfig);
                break;
            case ENSURE:
                handler = new j_2(CrashType.ENSURE, context, crashHeader, crashConfig);
                break;
            default:
                break;
        }

        if (handler != null) {
            crashHandlers.put(crashType, handler);
        }
        return handler;
    }

    /**
     * Files that o_2 cannot parse are logged and deleted. A null listing, for example when the
     * directory is missing, gives an empty list.
     */
    public ArrayList listContextFiles(String suffix) {
        File[] listFiles = ((File) this.primaryStore).listFiles(new n_2(suffix, 0));

        ArrayList contextFiles = new ArrayList<>();
        if (listFiles != null) {
            Z0.b.d("foundRuntimeContextFiles " + listFiles.length);

            o_2 latest = null;
            for (File file : listFiles) {
                try {
                    o_2 contextFile = new o_2(file);
                    contextFiles.add(contextFile);
                    if (this.quaternaryStore == null && ".ctx".equals(suffix)) {
                        // Only for ".ctx", and only while no last file is known, the file with the
                        // largest end time is remembered. With >= a tie goes to the one listed
                        // later.
                        if (latest == null || contextFile.b >= latest.b) {
                            latest = contextFile;
                        }
                    }
                } catch (Throwable error) {
                    int insightState = com.apm.insight.b.a;
                    W0.a_2.i("NPTH_CATCH", error);
                    try {
                        file.delete();
                    } catch (Throwable ignored) {
                    }
                }
            }

            if (this.quaternaryStore == null && latest != null) {
                this.quaternaryStore = latest;
            }
        }
        return contextFiles;
    }

    /**
     * Kind 5 only. It writes the JSON text under logZip in the work directory, using a name that
     * Y0.a_2.c builds from the two config values.
     */
    @Override
    public void a(JSONObject jsonObject) {
        W.a_2.a(((D1.a_2) this.primaryStore).a_5, jsonObject.toString(), new File((File) this.secondaryStore, "logZip"),
                Y0.a_2.c(((W.f) this.quaternaryStore).a, ((W.e) this.tertiaryStore).a));
    }

    /**
     * Kind 11 only. The first call creates the orientation processor and enables it when detection
     * is available. Later calls, while it exists, pass quaternaryStore to the callback.
     */
    @Override
    public void b() {
        if (this.tertiaryStore != null) {
            ((p1.a_2) this.secondaryStore).a((p1.d) this.quaternaryStore);
            return;
        }

        h_2 lifecycleCallbacksProcessor = new h_2(this, (Activity) this.primaryStore);

        this.tertiaryStore = lifecycleCallbacksProcessor;
        if (lifecycleCallbacksProcessor.canDetectOrientation()) {
            lifecycleCallbacksProcessor.enable();
        }
    }

    /**
     * Kind 3 only, and it must run before d(). The remaining bytes must equal e(), and the first
     * byte must also equal e(). After that it reads a salt of length a and a 7-byte nonce prefix,
     * derives an AES key from them and the associated data, and gets an AES/GCM cipher.
     */
    @Override
    public synchronized void c(ByteBuffer header, byte[] associatedData) throws GeneralSecurityException {
        if (header.remaining() != ((L1.f) this.quaternaryStore).e()) {
            throw new InvalidAlgorithmParameterException("Invalid header length");
        }
        if (header.get() != ((L1.f) this.quaternaryStore).e()) {
            throw new GeneralSecurityException("Invalid ciphertext");
        }
        this.tertiaryStore = new byte[7];
        byte[] salt = new byte[((L1.f) this.quaternaryStore).a];
        header.get(salt);
        header.get((byte[]) this.tertiaryStore);
        byte[] derivedKey = f1.a_2.w(((L1.f) this.quaternaryStore).d, ((L1.f) this.quaternaryStore).e, salt, associatedData, ((L1.f) this.quaternaryStore).a);
        this.primaryStore = new SecretKeySpec(derivedKey, "AES");
        this.secondaryStore = (Cipher) m_2.b.a.c("AES/GCM/NoPadding");
    }

    /**
     * On a tag mismatch doFinal throws AEADBadTagException, which is a GeneralSecurityException.
     * The method is synchronized with c(), so the shared cipher is never set up and used at the
     * same time.
     */
    @Override
    public synchronized void d(ByteBuffer ciphertext, int segmentIndex, boolean lastSegment, ByteBuffer plaintext) throws GeneralSecurityException {
        // The cipher is re-initialised to decrypt each segment. The GCM parameters
        // come from the shared prefix, the segment index and the last-segment flag, so segments
        // must be passed with their true index.
        GCMParameterSpec parameterSpec = L1.f.i((byte[]) this.tertiaryStore, segmentIndex, lastSegment);
        ((Cipher) this.secondaryStore).init(Cipher.DECRYPT_MODE, (SecretKeySpec) this.primaryStore, parameterSpec);
        ((Cipher) this.secondaryStore).doFinal(ciphertext, plaintext);
    }

    /**
     * Blocks the calling thread until the bound service connects, then reads one result and
     * unbinds. On the main thread it returns null without binding, since waiting there would
     * freeze the UI; only the default path logs this.
     */
    public Object fetchBlocking() {
        switch (this.kind) {
            case 12: {
                Context context = (Context) this.quaternaryStore;

                r.q_2 resultReader = (r.q_2) this.tertiaryStore;

                CountDownLatch countDownLatch = (CountDownLatch) this.primaryStore;

                Object result = null;
                if (Looper.getMainLooper() != Looper.myLooper()) {
                    r.p_2 connection = null;
                    try {
                        connection = new r.p_2(countDownLatch, resultReader, 0);
                        // The latch is expected to be released by the r.p_2 connection once the
                        // service is connected, and await() has no timeout, so a bind that
                        // returns false fails here instead of waiting.
                        if (!context.bindService((Intent) this.secondaryStore, connection, Context.BIND_AUTO_CREATE)) {
                            throw new IllegalStateException("bindService failed");
                        }
                        countDownLatch.await();
                    } catch (Throwable error) {
                        error.printStackTrace();
                        unbindSafely(connection);
                        return null;
                    }
                    // The r.p_2 connection holds the bound service in field c. If reading the
                    // result fails, the error is printed, the service is unbound, and null is
                    // returned.
                    try {
                        result = resultReader.a(connection.c);
                    } catch (Throwable error) {
                        try {
                            error.printStackTrace();
                        } finally {
                            try {
                                context.unbindService(connection);
                            } catch (Throwable unbindError) {
                                unbindError.printStackTrace();
                            }
                        }
                        return null;
                    }
                    try {
                        context.unbindService(connection);
                    } catch (Throwable unbindError) {
                        unbindError.printStackTrace();
                    }
                }
                return result;
            }
            // Kind 14 path. Failures from binding, waiting or reading are collected into one,
            // logged once, and unbinding always runs in finally.
            default: {
                m0_2 resultReader = (m0_2) this.tertiaryStore;

                CountDownLatch countDownLatch = (CountDownLatch) this.primaryStore;

                Object result = null;
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    s0.g_2 logger = s0.k_2.h();
                    ((s0.k_2) logger).j(1, null, "can't run in ui thread", new Object[0]);
                } else {
                    r.p_2 connection = null;
                    Throwable failure = null;
                    try {
                        connection = new r.p_2(countDownLatch, resultReader, 1);
                        if (!((Context) this.quaternaryStore).bindService((Intent) this.secondaryStore, connection, Context.BIND_AUTO_CREATE)) {
                            throw new IllegalStateException("bindService failed");
                        }
                        countDownLatch.await();
                    } catch (Throwable error) {
                        // The connection is kept, so unbindSafely still releases it when the bind
                        // or the wait fails.
                        failure = error;
                    }
                    if (failure == null) {
                        try {
                            result = resultReader.a(connection.c);
                        } catch (Throwable error) {
                            failure = error;
                        }
                    }
                    try {
                        if (failure != null) {
                            s0.g_2 logger = s0.k_2.h();
                            ((s0.k_2) logger).e(1, failure, "blockFetchResult failed", new Object[0]);
                        }
                    } finally {
                        unbindSafely(connection);
                    }
                }
                return result;
            }
        }
    }

    /**
     * A null connection is ignored. Errors from unbindService, such as a connection that was never
     * registered, are logged instead of thrown.
     */
    public void unbindSafely(r.p_2 connection) {
        if (connection != null) {
            try {
                ((Context) this.quaternaryStore).unbindService(connection);
            } catch (Throwable error) {
                s0.g_2 logger = s0.k_2.h();
                ((s0.k_2) logger).e(1, error, "Release connection failed", new Object[0]);
            }
        }
    }

    /**
     * Throws NullPointerException when secondaryStore is unset. The path is the libflutter.so name
     * inside the app's private "lib" directory, which getDir creates if needed.
     */
    public File getNativeLibraryFile(Context context) {
        Objects.requireNonNull(this.secondaryStore);
        String mappedFile = System.mapLibraryName("flutter");

        return new File(context.getDir("lib", Context.MODE_PRIVATE), mappedFile);
    }

    /**
     * Locale.US keeps the number format the same on every device locale. The message is forwarded
     * only while quaternaryStore holds an engine.
     */
    public void logFormatted(String format, Object... args) {
        String message = String.format(Locale.US, format, args);

        io.flutter.embedding.engine.a_2 engine = (io.flutter.embedding.engine.a_2) this.quaternaryStore;
        if (engine != null) {
            FlutterJNI.a(message);
        }
    }

    /**
     * Disables and drops the orientation processor, so the next b() creates a new one; it does
     * nothing if none exists.
     */
    @Override
    public void a() {
        h_2 lifecycleCallbacksProcessor = (h_2) this.tertiaryStore;
        if (lifecycleCallbacksProcessor == null) {
            return;
        }
        lifecycleCallbacksProcessor.disable();
        this.tertiaryStore = null;
    }

    /**
     * All four settings must be present before any range check runs. The key must be at least 16
     * bytes and the tag at least 10. The tag's upper bound is the digest length of the chosen
     * hash, so SHA256 with a 33-byte tag is rejected while 32 passes.
     */
    public F1.j_2 buildHmacParameters() throws GeneralSecurityException {
        Integer keySize = (Integer) this.primaryStore;
        if (keySize == null) {
            throw new GeneralSecurityException("key size is not set");
        }
        if (this.secondaryStore == null) {
            throw new GeneralSecurityException("tag size is not set");
        }
        if (this.tertiaryStore == null) {
            throw new GeneralSecurityException("hash type is not set");
        }
        if (this.quaternaryStore == null) {
            throw new GeneralSecurityException("variant is not set");
        }
        if (keySize < 16) {
            throw new InvalidAlgorithmParameterException(String.format("Invalid key size in bytes %d; must be at least 16 bytes",
                    keySize));
        }
        Integer tagSize = (Integer) this.secondaryStore;
        int tagBytes = tagSize;
        F1.c hashType = (F1.c) this.tertiaryStore;
        if (tagBytes < 10) {
            throw new GeneralSecurityException(String.format("Invalid tag size in bytes %d; must be at least 10 bytes", tagSize));
        }
        if (hashType == F1.c.g) {
            if (tagBytes > 20) {
                throw new GeneralSecurityException(String.format("Invalid tag size in bytes %d; can be at most 20 bytes for SHA1", tagSize));
            }
        } else if (hashType == F1.c.h) {
            if (tagBytes > 28) {
                throw new GeneralSecurityException(String.format("Invalid tag size in bytes %d; can be at most 28 bytes for SHA224", tagSize));
            }
        } else if (hashType == F1.c.i) {
            if (tagBytes > 32) {
                throw new GeneralSecurityException(String.format("Invalid tag size in bytes %d; can be at most 32 bytes for SHA256", tagSize));
            }
        } else if (hashType == F1.c.j) {
            if (tagBytes > 48) {
                throw new GeneralSecurityException(String.format("Invalid tag size in bytes %d; can be at most 48 bytes for SHA384", tagSize));
            }
        } else {
            if (hashType != F1.c.k) {
                throw new GeneralSecurityException("unknown hash type; must be SHA256, SHA384 or SHA512");
            }
            if (tagBytes > 64) {
                throw new GeneralSecurityException(String.format("Invalid tag size in bytes %d; can be at most 64 bytes for SHA512", tagSize));
            }
        }
        return new F1.j_2((Integer) this.primaryStore, (Integer) this.secondaryStore, (F1.c) this.quaternaryStore, (F1.c) this.tertiaryStore);
    }

    /**
     * Rejects missing parameters or key material, and key lengths that differ from the parameters.
     * An ID is required exactly when the variant is not j.
     */
    public y1.d buildAesCtrHmacKey() throws GeneralSecurityException {
        y1.f parameters = (y1.f) this.primaryStore;

        if (parameters == null) {
            throw new GeneralSecurityException("Cannot build without parameters");
        }

        K.d aesKeyBytes = (K.d) this.secondaryStore;

        K.d hmacKeyBytes = (K.d) this.tertiaryStore;
        if (aesKeyBytes == null || hmacKeyBytes == null) {
            throw new GeneralSecurityException("Cannot build without key material");
        }

        if (parameters.b_3 != ((M1.a_2) aesKeyBytes.b_3).a_5.length) {
            throw new GeneralSecurityException("AES key size mismatch");
        }
        if (parameters.c != ((M1.a_2) hmacKeyBytes.b_3).a_5.length) {
            throw new GeneralSecurityException("HMAC key size mismatch");
        }

        y1.e variant = parameters.e_3;

        y1.e noPrefix = y1.e.j;
        if (variant != noPrefix && this.quaternaryStore == null) {
            throw new GeneralSecurityException("Cannot create key without ID requirement with parameters with ID requirement");
        }
        if (variant == noPrefix && this.quaternaryStore != null) {
            throw new GeneralSecurityException("Cannot create key with ID requirement with parameters without ID requirement");
        }
        // The output prefix is built from the variant: empty for j; for i a 5-byte prefix of 0x00
        // plus the ID in big-endian order, so ID 7 gives 00 00 00 00 07; and 0x01 plus the ID for
        // h.
        if (variant == noPrefix) {
            M1.a_2.a(new byte[0]);
        } else if (variant == y1.e.i) {
            M1.a_2.a(ByteBuffer.allocate(5).put((byte) 0).putInt(((Integer) this.quaternaryStore).intValue()).array());
        } else {
            if (variant != y1.e.h) {
                throw new IllegalStateException("Unknown AesCtrHmacAeadParameters.Variant: " + variant);
            }
            M1.a_2.a(ByteBuffer.allocate(5).put((byte) 1).putInt(((Integer) this.quaternaryStore).intValue()).array());
        }
        return new y1.d();
    }
}
