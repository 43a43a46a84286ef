/*
 * Stand-in for the Getui push SDK's PushManager (com.igexin.sdk), which no registry serves.
 * There is no push cloud: initialize gives the app a client id, which goes to the registered
 * GTIntentService's onReceiveClientId; bindAlias/unBindAlias answer at once through
 * onReceiveCommandResult; a payload handed to push(…) reaches onReceiveMessageData. As in the
 * SDK, the callbacks run one after another on a worker thread.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PushManager {
    private static PushManager instance;

    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "GTIntentService");
        t.setDaemon(true);
        return t;
    });
    private Context context;
    private Class<? extends GTIntentService> serviceClass;
    private String clientId;
    private int sn;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /** Starts the service; in a new process the client id is new. */
    public synchronized void initialize(Context context, Class<?> pushService) {
        Context app = context.getApplicationContext();
        if (this.context != app) {
            this.context = app;
            serviceClass = null;
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        deliverClientId();
    }

    public synchronized void stopService(Context context) {
        this.context = null;
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        serviceClass = service;
        deliverClientId();
    }

    public synchronized boolean bindAlias(Context context, String alias) {
        final BindAliasCmdMessage result = new BindAliasCmdMessage(String.valueOf(++sn), clientId == null ? "30005" : "0");
        deliver(s -> s.onReceiveCommandResult(s, result));
        return true;
    }

    public synchronized boolean unBindAlias(Context context, String alias, boolean isSelf) {
        final UnBindAliasCmdMessage result = new UnBindAliasCmdMessage(String.valueOf(++sn), clientId == null ? "30005" : "0");
        deliver(s -> s.onReceiveCommandResult(s, result));
        return true;
    }

    public synchronized String getClientid(Context context) {
        return clientId;
    }

    public String getVersion(Context context) {
        return "2.13.3.0";
    }

    /** What the push cloud does: hands a pass-through payload to the app's GTIntentService. */
    public synchronized void push(byte[] payload) {
        if (context == null) {
            return;
        }
        String appId = null;
        try {
            appId = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("PUSH_APPID");
        } catch (Exception ignored) {
        }
        String id = String.valueOf(++sn);
        final GTTransmitMessage msg = new GTTransmitMessage(appId, "task" + id, "msg" + id, payload,
                context.getPackageName(), clientId, "payload" + id);
        deliver(s -> s.onReceiveMessageData(s, msg));
    }

    private void deliverClientId() {
        final String cid = clientId;
        deliver(s -> s.onReceiveClientId(s, cid));
    }

    private interface Callback {
        void call(GTIntentService service);
    }

    /** Runs the callback on a new instance of the registered service, on the worker thread. */
    private void deliver(final Callback callback) {
        final Context ctx = context;
        final Class<? extends GTIntentService> cls = serviceClass;
        if (ctx == null || cls == null) {
            return;
        }
        worker.execute(() -> {
            try {
                GTIntentService service = cls.newInstance();
                service.attach(ctx);
                callback.call(service);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
