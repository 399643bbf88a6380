/*
 * Checks that SMSLogBLL keeps SMS log entries per device and lists them newest first, optionally
 * bounded by a start or end date, and that deleting removes only the entries given and rejects a
 * null list.
 */
package br.com.brirerix.android.mobiltracker.common.bll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.brirerix.android.mobiltracker.common.AppTestCase;
import br.com.brirerix.android.mobiltracker.common.model.SMSLog;

import java.security.InvalidParameterException;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class SMSLogBLLTest extends AppTestCase {

    @Test
    public void logsAreListedNewestFirstWithinDatesAndDeleted() throws Exception {
        // Three entries at 1000, 2000 and 3000 ms; the last belongs to device 2, so device 1 lists
        // two, with the 2000 ms entry first.
        SMSLogBLL.log(context(), 1, "check123456", 13, new Date(1000), true);
        SMSLogBLL.log(context(), 1, "bat:100%", 3, new Date(2000), false);
        SMSLogBLL.log(context(), 2, "imei", 20, new Date(3000), true);

        List<SMSLog> logs = SMSLogBLL.getLogs(context(), 1);
        assertEquals(2, logs.size());
        assertEquals("bat:100%", logs.get(0).getMessage());
        assertEquals(3, logs.get(0).getMessageCode());
        assertEquals(false, logs.get(0).getSent());
        assertEquals(new Date(1000), logs.get(1).getTimestamp());
        // A start of 1500 keeps only the 2000 ms entry and an end of 1500 only the 1000 ms one;
        // null leaves that bound open.
        assertEquals(1, SMSLogBLL.getLogs(context(), 1, new Date(1500), null).size());
        assertEquals(1, SMSLogBLL.getLogs(context(), 1, null, new Date(1500)).size());

        SMSLogBLL.delete(context(), Collections.singletonList(logs.get(0)));
        // An empty list deletes nothing; only the newest entry was removed, so the 1000 ms entry
        // is now alone and first.
        SMSLogBLL.delete(context(), Collections.<SMSLog>emptyList());
        assertEquals("check123456", SMSLogBLL.getLogs(context(), 1).get(0).getMessage());
        assertEquals(1, SMSLogBLL.getLogs(context(), 1).size());
    }

    @Test(expected = InvalidParameterException.class)
    public void deletingANullListIsRejected() throws Exception {
        SMSLogBLL.delete(context(), null);
    }
}
