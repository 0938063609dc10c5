package com.melvonor.melvonor;

import androidx.work.impl.WorkManagerImpl;
import java.lang.reflect.Field;
import org.junit.rules.ExternalResource;

/**
 * Config.onCreate calls WorkManager.initialize(...), which throws "WorkManager is already initialized" when a
 * second test runs in the same Robolectric sandbox (the singleton is static), and would otherwise hand back the
 * first test's instance, bound to that test's application. Reset both after every test.
 */
public class WorkManagerReset extends ExternalResource {
    @Override
    protected void after() {
        WorkManagerImpl.setDelegate(null);
        try {
            Field defaultInstance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
            defaultInstance.setAccessible(true);
            defaultInstance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
