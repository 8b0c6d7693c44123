package android.app;

/**
 * Stand-in for OPPO/OnePlus ROMs' android.app.OplusNotificationManager (a device service that
 * also serves the OAID there): a plain object, created and kept by OaidProviderHolder.
 */
public class OplusNotificationManager {
}
