package com.melvonor.melvonor;

import androidx.work.impl.WorkManagerImpl;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import org.junit.rules.ExternalResource;

/**
 * Config.onCreate calls WorkManager.initialize(...), which throws "WorkManager is already initialized" when a
 * second test runs in the same Robolectric sandbox (the singleton is static), and would otherwise hand back the
 * first test's instance, bound to that test's application. Reset both after every test.
 * Material's SnackbarManager is static too: a snackbar still shown when a test ends stays its current one, its
 * timeout gone with that test's looper, and the next test's snackbar would wait behind it, held only weakly, and
 * could be collected before it is shown. It is emptied as well.
 */
public class WorkManagerReset extends ExternalResource {
    @Override
    protected void after() {
        WorkManagerImpl.setDelegate(null);
        try {
            Field defaultInstance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
            defaultInstance.setAccessible(true);
            defaultInstance.set(null, null);
            Class<?> snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager");
            Method getInstance = snackbars.getDeclaredMethod("getInstance");
            getInstance.setAccessible(true);
            Object manager = getInstance.invoke(null);
            for (String record : new String[] {"currentSnackbar", "nextSnackbar"}) {
                Field field = snackbars.getDeclaredField(record);
                field.setAccessible(true);
                field.set(manager, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
