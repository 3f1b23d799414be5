// Stand-in for the "Dual-SPP" ECG recorder, the two-channel classic-Bluetooth (SPP) device that
// ECGBluetoothConnection talks to. No radio exists under Robolectric: a test hands serve() the two
// ends of the RFCOMM socket the app opened (Robolectric's BluetoothSocket shadow has them), and the
// recorder answers there as the device does on air.
package dualspp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The recorder acknowledges the start frame F0 81 82 71 01 MM CS (CS = 0x8D - MM) and the stop
 * frame F0 81 82 70 00 8F with F0 81 82 EF 18 ED, and while measuring sends one 198-byte frame
 * per 64 samples (500 samples a second): F0 81 82, lead-off code (0), 0, 64 samples of
 * 3 bytes a b c with channel 1 = (a >> 4) << 8 | b and channel 2 = (a & 0x0F) << 8 | c (12 bits,
 * 2048 = 0 mV, 12288 / 33 units a mV), and a checksum byte. Channel 2 is lead II, channel 1
 * lead III, of a sinus rhythm at the given heart rate.
 */
public class DualSppRecorder {
    public static final String NAME = "Dual-SPP";
    public static final int FS = 500;
    private static final int SAMPLES = 64;
    private static final double UNITS_PER_MV = 12288 / 33.0;
    private static final byte[] ACK = {(byte) 0xF0, (byte) 0x81, (byte) 0x82, (byte) 0xEF, 0x18, (byte) 0xED};
    /** P, Q, R, S and T waves of lead II: mV, centre (s after the beat starts), width (s). */
    private static final double[][] WAVES = {{0.15, 0.10, 0.025}, {-0.10, 0.20, 0.010}, {1.20, 0.22, 0.012},
            {-0.25, 0.24, 0.012}, {0.30, 0.45, 0.045}};

    private final int heartRate;
    private volatile int mode = -1;
    private long sample = 0;

    /** A recorder on a person whose heart beats heartRate times a minute. */
    public DualSppRecorder(int heartRate) {
        this.heartRate = heartRate;
    }

    /** The lead mode of the running measurement (0-3), or -1 when it is not measuring. */
    public int mode() {
        return mode;
    }

    /** Serves the link on a thread of its own until either end closes. */
    public void serve(final InputStream fromApp, final OutputStream toApp) {
        Thread device = new Thread("Dual-SPP recorder") {
            @Override
            public void run() {
                try {
                    loop(fromApp, toApp);
                } catch (IOException e) {
                    // the link is closed
                }
                mode = -1;
            }
        };
        device.setDaemon(true);
        device.start();
    }

    private void loop(InputStream in, OutputStream out) throws IOException {
        byte[] cmd = new byte[7];
        int have = 0;
        long next = 0;
        while (true) {
            // Idle, it waits for the app's next command; measuring, it looks for one between frames.
            if (mode < 0 || in.available() > 0) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                // Bytes before a frame header (the 00 FF keep-alive) are skipped.
                if (have < 3 && (b & 0xFF) != (ACK[have] & 0xFF)) {
                    have = (b & 0xFF) == 0xF0 ? 1 : 0;
                    continue;
                }
                cmd[have++] = (byte) b;
                if (have == 6 && cmd[3] == 0x70) {
                    have = 0;
                    if (cmd[4] == 0 && (cmd[5] & 0xFF) == 0x8F) {
                        mode = -1;
                        out.write(ACK);
                    }
                } else if (have == 7) {
                    have = 0;
                    if (cmd[3] == 0x71 && cmd[4] == 1 && cmd[5] >= 0 && cmd[5] <= 3 && (cmd[6] & 0xFF) == 0x8D - cmd[5]) {
                        out.write(ACK);
                        mode = 3 - cmd[5];
                        next = System.currentTimeMillis();
                    }
                }
            } else if (mode >= 0 && System.currentTimeMillis() >= next) {
                out.write(frame());
                next += SAMPLES * 1000 / FS;
            } else {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private byte[] frame() {
        byte[] f = new byte[198];
        System.arraycopy(ACK, 0, f, 0, 3);
        for (int i = 0; i < SAMPLES; i++, sample++) {
            double t = (sample % (FS * 60 / heartRate)) / (double) FS;
            double lead2 = 0;
            for (double[] w : WAVES) {
                lead2 += w[0] * Math.exp(-Math.pow((t - w[1]) / w[2], 2) / 2);
            }
            int ch2 = 2048 + (int) Math.round(lead2 * UNITS_PER_MV);
            int ch1 = 2048 + (int) Math.round(0.6 * lead2 * UNITS_PER_MV);
            f[5 + i * 3] = (byte) ((ch1 >> 8) << 4 | (ch2 >> 8));
            f[6 + i * 3] = (byte) ch1;
            f[7 + i * 3] = (byte) ch2;
        }
        int sum = 0;
        for (int i = 3; i < 197; i++) {
            sum += f[i] & 0xFF;
        }
        f[197] = (byte) sum;
        return f;
    }
}
