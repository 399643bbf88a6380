package br.com.brirerix.android.mobiltracker.common.bll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import br.com.brirerix.android.mobiltracker.common.model.Device;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceBLLTest {

    @Test
    public void savedTrackerIsListedWithItsDetails() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Device device = new Device();
        device.setName("Carro");
        device.setPhoneNumber("+5511999990000");
        device.setPassword("123456");
        device.setTrackerId(42L);
        device.setTrackingInterval(60);
        device.setActive(true);
        device.setLastUpdate(new Date());

        long id = DeviceBLL.save(context, device);

        List<Device> devices = DeviceBLL.getAllDevices(context, true);
        assertTrue(id > 0);
        assertEquals(1, devices.size());
        assertEquals(id, devices.get(0).getId());
        assertEquals("Carro", devices.get(0).getName());
        assertEquals("+5511999990000", devices.get(0).getPhoneNumber());
        assertEquals(Long.valueOf(42), devices.get(0).getTrackerId());
        assertEquals(60, devices.get(0).getTrackingInterval());
        assertTrue(devices.get(0).isActive());
    }
}
