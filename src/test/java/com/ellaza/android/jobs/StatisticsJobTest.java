package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import com.ellaza.android.AppRun;
import com.ellaza.android.statistics.MobStat;
import com.ellaza.android.statistics.StatDatabase;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8: once storage is set up the start opens a statistics session (launch and terminate rows); the upload half a minute later fails on the unreachable log server and the rows are kept. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsJobTest {

    @Test
    public void startRecordsSessionAndKeepsItWhenUploadFails() throws Exception {
        AppRun.startToIndex();
        AppRun.idle(31);
        Thread.sleep(1000);
        List<String> types = new ArrayList<String>();
        Cursor c = StatDatabase.getInstance().query("select sid, type from mapbar_mobstat_log order by id");
        while (c.moveToNext()) {
            assertEquals(MobStat.sessionId, c.getString(0));
            types.add(c.getString(1));
        }
        c.close();
        assertTrue(types.toString(), types.size() >= 2);
        assertEquals("launch", types.get(0));
        assertEquals("terminate", types.get(1));
    }
}
