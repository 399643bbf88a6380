/*
 * Checks that SubscriptionBLL holds a single subscription: each save replaces the stored one, and
 * get returns the fields of the latest save, with defaults for any field that save left unset.
 */
package br.com.brirerix.android.mobiltracker.common.bll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.brirerix.android.mobiltracker.common.AppTestCase;
import br.com.brirerix.android.mobiltracker.common.model.Subscription;

import java.security.InvalidParameterException;
import java.util.Date;

import org.junit.Test;

public class SubscriptionBLLTest extends AppTestCase {

    @Test
    public void theSubscriptionIsReplacedAndReadBack() throws Exception {
        Subscription first = new Subscription();
        first.setStart(new Date(1000));
        first.setEnd(new Date(5000));
        first.setHistoryDays(30);
        first.setSupportType(2);
        first.setShowAdvertisings(false);
        SubscriptionBLL.save(context(), first);

        // Dates, history days, support type and the advertising flag all come back exactly as
        // saved.
        Subscription stored = SubscriptionBLL.get(context());
        assertEquals(new Date(1000), stored.getStart());
        assertEquals(new Date(5000), stored.getEnd());
        assertEquals(30, stored.getHistoryDays());
        assertEquals(2, stored.getSupportType());
        assertFalse(stored.mustShowAdvertisings());

        // The second save sets only the start, so reading back gives a null end, SUPPORT_TYPE_NULL
        // and advertising shown; no field of the first subscription survives the replacement.
        Subscription second = new Subscription();
        second.setStart(new Date(2000));
        SubscriptionBLL.save(context(), second);

        stored = SubscriptionBLL.get(context());
        assertEquals(new Date(2000), stored.getStart());
        assertNull(stored.getEnd());
        assertEquals(Subscription.SUPPORT_TYPE_NULL, stored.getSupportType());
        assertTrue(stored.mustShowAdvertisings());
    }

    @Test(expected = InvalidParameterException.class)
    public void aMissingSubscriptionIsRejected() throws Exception {
        SubscriptionBLL.save(context(), null);
    }
}
