package mallstub;

/**
 * The host's part of running the app under Robolectric (which stands in for the phone): it starts
 * the mall stand-in, points the app at it through the system property mall.base_url, and makes
 * Retrofit deliver callbacks on the main thread as it does on Android.
 */
public final class HostSetup {
    private HostSetup() {
    }

    /** Call inside the Robolectric sandbox, before the app's first request. */
    public static MallServer start() {
        MallServer server = MallServer.start();
        System.setProperty("mall.base_url", server.baseUrl());
        retrofitOnMainThread();
        return server;
    }

    /**
     * Retrofit picks its Android platform, whose callbacks run on the main looper, only when
     * java.vm.name reads Dalvik. The property is restored at once, so that OkHttp, initialised
     * later, still picks its plain JVM platform.
     */
    static void retrofitOnMainThread() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, HostSetup.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }
}
