/*
 * Checks the background work a sign-in registers and the profile refresh done by WhoamiWorker, on
 * Robolectric with WorkManager state handled by the rule below. The first test signs in, reads the
 * work carrying the shared worker tag, then starts the app again and expects the same work ids, so
 * a later start must keep what is queued rather than add to it or replace it. The second test
 * empties the stored profile, groups and terms answer, then runs WhoamiWorker through WorkManager
 * twice: once without the terms accepted and once with them.
 */
package com.melvonor.melvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.melvonor.melvonor.endpoint.appschomap.worker.PlanWorker;
import com.melvonor.melvonor.endpoint.planning.worker.PlanningWorker;
import com.melvonor.melvonor.login.utils.LoginTools;
import com.melvonor.melvonor.login.worker.WhoamiWorker;
import com.melvonor.melvonor.worker.BaseWorkerManager;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job B6: the background workers registered while logged in, and WhoamiWorker's profile refresh. */
@RunWith(RobolectricTestRunner.class)
public class LoginWorkersTest {
    @Rule public final WorkManagerReset workManagerReset = new WorkManagerReset();

    private Application app;

    @Before
    public void setUp() {
        CampusApi.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void signedInStartsEnqueueEachWorkerOnceAsPeriodicWork() throws Exception {
        CampusApi.signedIn("alice.martin", "Campus2024!");
        List<WorkInfo> first = works();
        // Three pieces of work, one for each worker class named in the set below.
        assertEquals(3, first.size());
        // WorkManager adds each request's fully qualified worker class name as a tag, so keeping
        // only the dotted tags drops the shared worker tag and leaves one class name per worker.
        assertEquals(Set.of(WhoamiWorker.class.getName(), PlanningWorker.class.getName(), PlanWorker.class.getName()),
                first.stream().flatMap(w -> w.getTags().stream()).filter(t -> t.contains(".")).collect(Collectors.toSet()));

        CampusApi.launch(); // the next start, still logged in

        List<WorkInfo> second = works();
        // Compared as sets of ids, so a second launch that cancelled and re-enqueued the work
        // under new ids fails here, even with the same count.
        assertEquals(ids(first), ids(second));
        // Periodic work rests in ENQUEUED between runs, so any other state means the second launch
        // disturbed it.
        second.forEach(w -> assertEquals(WorkInfo.State.ENQUEUED, w.getState()));
    }

    @Test
    public void whoamiWorkerFailsWithoutTermsAndRefreshesProfileAndGroupsWithThem() throws Exception {
        CampusApi.signedIn("alice.martin", "Campus2024!");
        LoginTools.deleteUserInfo(app);
        LoginTools.deleteGroups(app);
        // Clearing the terms preferences file leaves no acceptance recorded, which is what makes
        // the first run fail.
        app.getSharedPreferences(LoginTools.PREF_CGU, Context.MODE_PRIVATE).edit().clear().commit();

        assertEquals(WorkInfo.State.FAILED, runWhoamiWorker());
        // The failed run wrote nothing, so the first name is still the empty value deleteUserInfo
        // left.
        assertEquals("", LoginTools.getFirstname(app));

        // Accepting terms version 1 is enough for the same worker to succeed and write the
        // profile, promotion and groups.
        LoginTools.setCgu(app, 1);
        assertEquals(WorkInfo.State.SUCCEEDED, runWhoamiWorker());
        assertEquals("Alice", LoginTools.getFirstname(app));
        assertEquals("L3 - 2025/2026", LoginTools.getPromotion(app));
        assertEquals(Set.of("all", "students", "l3-info"), LoginTools.getGroups(app));
    }

    /** WorkManager runs the worker as it runs the periodic one, through the app's configuration. */
    private WorkInfo.State runWhoamiWorker() {
        WorkManager workManager = WorkManager.getInstance(app);
        OneTimeWorkRequest request = OneTimeWorkRequest.from(WhoamiWorker.class);
        workManager.enqueue(request);
        // isFinished is true for SUCCEEDED, FAILED and CANCELLED, so the wait ends on any outcome
        // and the caller checks which one it was.
        CampusApi.idleUntil(() -> state(workManager, request.getId()).isFinished());
        return state(workManager, request.getId());
    }

    private static WorkInfo.State state(WorkManager workManager, UUID id) {
        try {
            // getWorkInfoById returns a future, and get blocks until WorkManager answers; checked
            // exceptions become an AssertionError so this can be called inside the idle lambda.
            return workManager.getWorkInfoById(id).get().getState();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private List<WorkInfo> works() throws Exception {
        return WorkManager.getInstance(app).getWorkInfosByTag(BaseWorkerManager.WORKER_TAG).get();
    }

    private static Set<UUID> ids(List<WorkInfo> works) {
        return works.stream().map(WorkInfo::getId).collect(Collectors.toSet());
    }
}
