package service;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import app.context.AppContextProvider;
import app.identifier.ReflectIdentifier;
import app.identity.IdentityManager;

/**
 * Reads the device's advertising ids (OAID, VAID, AAID) from the ROM's id provider and keeps them
 * in IdentityManager.
 */
public final class IdService {

    /** Gets the ids by kind ("oaid", "vaid", "aaid"); an id the device does not give is "". */
    public interface IdsCallback {
        void onIds(Map<String, String> ids);
    }

    private static final IdService INSTANCE = new IdService();

    public static IdService getInstance() {
        return INSTANCE;
    }

    /**
     * Answers on the calling thread. The device counts as supported when it gives an OAID.
     */
    public void request(IdsCallback callback) {
        Context context = IdentityManager.context != null ? IdentityManager.context : AppContextProvider.getContext();
        IdentityManager.oaid = read(context, ReflectIdentifier.getOaidMethod);
        IdentityManager.vaid = read(context, ReflectIdentifier.getVaidMethod);
        IdentityManager.aaid = read(context, ReflectIdentifier.getAaidMethod);
        IdentityManager.supported = !TextUtils.isEmpty(IdentityManager.oaid);

        Map<String, String> ids = new HashMap<>();
        ids.put("oaid", IdentityManager.oaid);
        ids.put("vaid", IdentityManager.vaid);
        ids.put("aaid", IdentityManager.aaid);
        callback.onIds(ids);
    }

    private static String read(Context context, Method method) {
        String id = context == null ? null : ReflectIdentifier.invokeStringMethod(context, method);
        return id == null ? "" : id;
    }
}
