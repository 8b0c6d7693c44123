/*
 * Holds pending and active ad sessions in two lists and drives AdSessionManager from them:
 * tracking starts when the active list goes from empty to non-empty and stops when it becomes
 * empty again. The getters return read-only views that still reflect later changes.
 */
package ads.session;

import com.iab.omid.library.huawei.adsession.a_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class SessionRegistry {
    private static SessionRegistry instance = new SessionRegistry();

    private final ArrayList<a_2> pendingSessions = new ArrayList<>();
    private final ArrayList<a_2> activeSessions = new ArrayList<>();

    private SessionRegistry() {
    }

    public static SessionRegistry getInstance() {
        return instance;
    }

    public Collection<a_2> getActiveSessions() {
        return Collections.unmodifiableCollection(activeSessions);
    }

    public Collection<a_2> getPendingSessions() {
        return Collections.unmodifiableCollection(pendingSessions);
    }

    public void addPendingSession(a_2 session) {
        pendingSessions.add(session);
    }

    public void removeSession(a_2 session) {
        boolean hadActiveSessions = hasActiveSessions();

        pendingSessions.remove(session);
        activeSessions.remove(session);

        // For example, with A and B active, removing A keeps tracking and removing B stops it;
        // removing an unknown session changes nothing.
        if (hadActiveSessions && !hasActiveSessions()) {
            AdSessionManager.getInstance().stopTracking();
        }
    }


    /**
     * The session is not taken out of the pending list, and adding it twice stores it twice.
     */
    public void addSession(a_2 session) {
        boolean hadActiveSessions = hasActiveSessions();

        activeSessions.add(session);

        if (!hadActiveSessions) {
            AdSessionManager.getInstance().startTracking();
        }
    }

    public boolean hasActiveSessions() {
        return activeSessions.size() > 0;
    }
}
