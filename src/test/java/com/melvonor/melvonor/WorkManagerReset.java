package com.melvonor.melvonor;

import androidx.work.impl.WorkManagerImpl;
import org.junit.rules.ExternalResource;

/**
 * Config.onCreate calls WorkManager.initialize(...), which throws "WorkManager is already initialized" when a
 * second test runs in the same Robolectric sandbox (the singleton is static). Reset it after every test.
 */
public class WorkManagerReset extends ExternalResource {
    @Override
    protected void after() {
        WorkManagerImpl.setDelegate(null);
    }
}
