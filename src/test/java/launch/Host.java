package launch;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Does for Robolectric what Android does for a bound service: creates each service of the
 * manifest when it is bound, and hands its binder to the caller.
 */
public class Host {

    public static Map<Class<?>, Service> bindServices() throws Exception {
        Map<Class<?>, Service> bound = new HashMap<>();
        Application app = RuntimeEnvironment.getApplication();
        ServiceInfo[] services = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        for (ServiceInfo info : services) {
            Class<? extends Service> cls = Class.forName(info.name).asSubclass(Service.class);
            Service service = Robolectric.buildService(cls).create().get();
            bound.put(cls, service);
            ComponentName component = new ComponentName(app, cls);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent(app, cls), component, service.onBind(new Intent(app, cls)));
        }
        return bound;
    }

    /**
     * Lets the main looper and the app's background threads run until done holds, 10 s at most.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
