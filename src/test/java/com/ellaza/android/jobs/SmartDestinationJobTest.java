package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewStub;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.manager.LocationManager2;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.task.SmartDestinationTask;
import com.ellaza.android.task.TaskManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 12: the last start task asks for a smart destination only after the first location fix; until then
 * it waits and the index shows no card.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartDestinationJobTest {

    @Test
    public void withoutFixTheTaskWaitsAndNoCardIsShown() {
        MainActivity activity = AppRun.startToIndex();
        assertEquals(TaskManager.TaskStatus.FINISHED, TaskManager.getInstance().getTask(SmartDestinationTask.class).getStatus());
        assertFalse(LocationManager2.getInstance().hasLocation());
        assertTrue(activity.findViewById(R.id.vs_smart_destination) instanceof ViewStub);
    }
}
