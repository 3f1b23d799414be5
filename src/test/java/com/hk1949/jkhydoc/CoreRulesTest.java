package com.hk1949.jkhydoc;

import com.hk1949.jkhydoc.home.electrocardio.MeasuringActivity;
import com.hk1949.jkhydoc.home.electrocardio.filter.BaselineFilter;
import com.hk1949.jkhydoc.home.electrocardio.filter.Frequency50HzFilter;
import com.hk1949.jkhydoc.im.IDConvertor;
import com.hk1949.jkhydoc.im.IMFactoryProxy;
import com.hk1949.request.JsonRequestProxyHolder;
import com.hk1949.request.JsonRequestProxy_Get;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Rules the jobs rest on, through the callers' own entry points. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    /** The ECG wave filters: mains hum (50 Hz) and baseline drift go, the heart's own frequencies stay. */
    @Test
    public void ecgFiltersRemoveMainsHumAndBaselineDrift() {
        int fs = MeasuringActivity.SAMPLING;
        short[] signal = new short[fs * 4];
        for (int i = 0; i < signal.length; i++) {
            double t = (double) i / fs;
            signal[i] = (short) (800 + 300 * Math.sin(2 * Math.PI * 50 * t) + 200 * Math.sin(2 * Math.PI * 5 * t));
        }
        short[] out = new BaselineFilter(signal.length).filter(new Frequency50HzFilter(signal.length).filter(signal));
        int from = fs * 3;
        assertTrue(Math.abs(mean(out, from)) < 20);
        assertTrue(amplitude(out, from, 50, fs) < 20);
        assertEquals(200, amplitude(out, from, 5, fs), 30);
    }

    /** IM ids: doctors and patients are prefixed for the IM, and the app's ids come back from them. */
    @Test
    public void imIdsConvertBothWays() {
        IDConvertor ids = IMFactoryProxy.getInstance().getIDConvertor();
        assertEquals("doctor_1001", ids.hkToIMofDoctor("1001"));
        assertEquals("person_2001", ids.hkToIMofPerson("2001"));
        assertEquals("2001", ids.imToHKofPerson("person_2001"));
        assertEquals("1001", ids.imToHKofDoctor("doctor_1001"));
        assertEquals("client01", ids.getCustomerServiceId());
    }

    /** A GET request that is cancelled, as a closing screen does, leaves the holder of requests in flight. */
    @Test
    public void cancelledGetRequestLeavesTheHolder() {
        AppTestSupport.server();
        int before = JsonRequestProxyHolder.getInstance().getAll().size();
        JsonRequestProxy_Get get = new JsonRequestProxy_Get(StubServer.url() + "/HealthManagerAPI/version/queryNewVersion");
        get.post();
        assertEquals(before + 1, JsonRequestProxyHolder.getInstance().getAll().size());
        get.cancel();
        assertEquals(before, JsonRequestProxyHolder.getInstance().getAll().size());
    }

    private static double mean(short[] x, int from) {
        double sum = 0;
        for (int i = from; i < x.length; i++) {
            sum += x[i];
        }
        return sum / (x.length - from);
    }

    /** The amplitude of one frequency in x[from..], by correlation with a sine and a cosine. */
    private static double amplitude(short[] x, int from, double hz, int fs) {
        double s = 0, c = 0;
        for (int i = from; i < x.length; i++) {
            s += x[i] * Math.sin(2 * Math.PI * hz * i / fs);
            c += x[i] * Math.cos(2 * Math.PI * hz * i / fs);
        }
        return 2 * Math.hypot(s, c) / (x.length - from);
    }
}
