package miridex.gazdalkodjunk;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ProviderInfo;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.android.vending.billing.BillingServiceStandIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric instantiates {@code Test<ApplicationClass>} instead of the manifest's application. It does the host's
 * part that a device does and Robolectric does not: the lifecycle-process provider is attached before onCreate, and
 * the Play Store's billing service (here its unpaid stand-in) answers the billing bind intent.
 */
public class TestCustomApplication extends CustomApplication {
    @Override
    public void onCreate() {
        resetProcessLifecycleOwner();
        // One database and one sign-in per process, as on a device: each test is a fresh process.
        ReflectionHelpers.setStaticField(FirebaseDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(FirebaseAuth.class, "instance", null);
        new ProcessLifecycleOwnerInitializer().attachInfo(this, new ProviderInfo());
        bindBillingService(new BillingServiceStandIn());
        super.onCreate();
    }

    /** The Play Store answers this bind intent; tests may hand in another binder. */
    public void bindBillingService(BillingServiceStandIn service) {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.android.vending", "InAppBillingService"), service);
    }

    /** The singleton outlives a test (Robolectric reuses the class loader), so start each test afresh. */
    private static void resetProcessLifecycleOwner() {
        LifecycleOwner owner = ProcessLifecycleOwner.get();
        ReflectionHelpers.setField(owner, "mStartedCounter", 0);
        ReflectionHelpers.setField(owner, "mResumedCounter", 0);
        ReflectionHelpers.setField(owner, "mPauseSent", true);
        ReflectionHelpers.setField(owner, "mStopSent", true);
        ReflectionHelpers.setField(owner, "mRegistry", new LifecycleRegistry(owner));
    }
}
