/*
 * Attaches a suppressed exception with Throwable.addSuppressed when the Android SDK level is 19 or
 * higher, or cannot be determined; otherwise it leaves the work to the parent implementation.
 */
package app.suppress;

public abstract class SuppressingStrategy extends kotlin.internal.PlatformImplementations {

    public static final class BuildVersion {
        public static final BuildVersion INSTANCE = new BuildVersion();

        public static final Integer sdkVersion;

        static {
            Integer sdkInt = null;
            try {
                // Reads Build.VERSION.SDK_INT by reflection, so any lookup failure or a
                // non-positive value leaves the level null.
                sdkInt = (Integer) Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                if (sdkInt != null && sdkInt <= 0) {
                    sdkInt = null;
                }
            } catch (Throwable e) {
            }
            sdkVersion = sdkInt;
        }
    }

    private final boolean isSdkAtLeast(int version) {
        Integer num = BuildVersion.sdkVersion;
        // A null level counts as new enough, so addSuppressed is called directly whenever the
        // version is unknown.
        return (num == null) || (num.intValue() >= version);
    }

    @Override
    public void addSuppressed(Throwable cause, Throwable exception) {
        if (isSdkAtLeast(19)) {
            cause.addSuppressed(exception);
        }
        else {
            super.addSuppressed(cause, exception);
        }
    }
}
