// Stand-in for the H&L Bluetooth medical devices (blood pressure cuff, glucose meter) that the
// com.norvefen SDK talks to. No radio exists under Robolectric or the start command; plug this in
// with BlueToothChatService.sLinkFactory = new StandInMeter(StandInMeter.BPM) (or BGM): both the
// SPP and the BLE chat service then connect to it by any address, and it answers the SDK's
// commands with replies in the byte formats the SDK's parsers read.
package com.norvefen.standin;

import com.norvefen.android.bt.BlueToothChatService;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A meter with readings in memory. Replies (the header is the 16 bytes the SDK's HeadDataParser
 * reads):
 * <ul>
 * <li>"BT:9": 32 bytes, 8 zero bytes, the header, 8 zero bytes.</li>
 * <li>"BT:n": the records of user n: 8 zero bytes, every memory slot (8-byte BP or 6-byte BG
 * records, empty slots 0xFF), 6 zero bytes and F7 F8.</li>
 * <li>0xAE: the latest record after one (BP) or two (BG) marker bytes; FF FF FF when there is none.</li>
 * <li>"BT:V": the firmware text, ending in "BT". 0xA1 + date and time: sets the clock, 0x66.</li>
 * <li>0xA0 (cuff): 0x50, cuff pressure frames 54 hh ll while measuring, then the 10-byte 0x55
 * result, which is also stored; 0xA3 stops it with 0x57.</li>
 * </ul>
 */
public class StandInMeter implements BlueToothChatService.LinkFactory {
    public static final int BPM = 1;
    public static final int BGM = 2;
    /** memory type 4: 2 users with 60 records each */
    private static final int BP_MEM_TYPE = 4, BP_USERS = 2, BP_SLOTS = 60;
    private static final int BG_SLOTS = 100;

    private final int iKind;
    private final List<List<int[]>> aUsers = new ArrayList<>();
    private final Random aRandom = new Random(1949);
    private long lClockOffset = 0;
    private int iCurrentUser = 0;
    private volatile boolean bMeasuring = false;

    /**
     * A cuff (BPM) or glucose meter (BGM) holding a few readings of the last days. A BP reading is
     * {time ms, systolic, diastolic, pulse}, a BG reading {time ms, mg/dL, AC 1 / PC 2}.
     */
    public StandInMeter(int iKind) {
        this.iKind = iKind;
        int[][] seed = iKind == BPM
                ? new int[][]{{118, 76, 72}, {126, 82, 68}, {135, 88, 75}, {122, 79, 70}, {142, 91, 80}}
                : new int[][]{{97, 1}, {142, 2}, {105, 1}, {168, 2}, {101, 1}};
        for (int u = 0; u < (iKind == BPM ? BP_USERS : 1); u++) {
            aUsers.add(new ArrayList<int[]>());
        }
        long now = System.currentTimeMillis();
        for (int i = 0; i < seed.length; i++) {
            aUsers.get(0).add(reading(now - (seed.length - i) * 86400000L + i * 1800000L, seed[i]));
        }
    }

    private static int[] reading(long time, int... values) {
        int[] r = new int[values.length + 1];
        r[0] = (int) (time / 60000L);
        System.arraycopy(values, 0, r, 1, values.length);
        return r;
    }

    @Override
    public BlueToothChatService.Link open(String address) {
        final Pipe toDevice = new Pipe();
        final Pipe toApp = new Pipe();
        Thread device = new Thread("StandInMeter-" + address) {
            @Override
            public void run() {
                serve(toDevice.in, toApp.out);
            }
        };
        device.setDaemon(true);
        device.start();
        return new BlueToothChatService.Link() {
            public InputStream getInputStream() {
                return toApp.in;
            }

            public OutputStream getOutputStream() {
                return toDevice.out;
            }

            public void close() {
                toDevice.close();
                toApp.close();
            }
        };
    }

    /**
     * Reads commands until the link closes. Commands may arrive split or joined.
     */
    private void serve(InputStream in, OutputStream out) {
        byte[] pending = new byte[0];
        byte[] buffer = new byte[64];
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                pending = concat(pending, Arrays.copyOf(buffer, n));
                int used;
                while (pending.length > 0 && (used = command(pending, out)) > 0) {
                    pending = Arrays.copyOfRange(pending, used, pending.length);
                }
            }
        } catch (IOException e) {
            // link closed
        }
    }

    /**
     * Answers the command at the start of cmd; returns the bytes it took, 0 when it is not
     * complete yet.
     */
    private int command(byte[] cmd, OutputStream out) throws IOException {
        int c = cmd[0] & 0xFF;
        if (c == 'B') {
            if (cmd.length < 4) {
                return 0;
            }
            char arg = (char) cmd[3];
            if (arg == '9') {
                out.write(concat(new byte[8], header(), new byte[8]));
            } else if (arg == 'V') {
                out.write((iKind == BPM ? "SI-BPM V1.0 BT" : "SI-BGM V1.0 BT").getBytes());
            } else if (arg >= '0' && arg <= '2') {
                out.write(records(arg - '0'));
            }
            return 4;
        } else if (c == 0xA1) {
            if (cmd.length < 7) {
                return 0;
            }
            Calendar cal = Calendar.getInstance();
            cal.set(2000 + cmd[1], cmd[2] - 1, cmd[3], cmd[4], cmd[5], cmd[6]);
            lClockOffset = cal.getTimeInMillis() - System.currentTimeMillis();
            out.write(0x66);
            return 7;
        } else if (c == 0xAE) {
            out.write(latest());
        } else if (c == 0xA0 && iKind == BPM) {
            out.write(0x50);
            measure(out);
        } else if (c == 0xA3) {
            bMeasuring = false;
        }
        // 0xA8 (erase the new-reading flag), 0xAB (result received) and unknown bytes need no reply
        return 1;
    }

    private byte[] header() {
        byte[] h = new byte[16];
        if (iKind == BPM) {
            int year = now().get(Calendar.YEAR);
            h[0] = (byte) (iCurrentUser * 0x10);
            h[1] = (byte) (year - 2000 - 1);
            h[7] = (byte) aUsers.get(0).size();
            h[4] = (byte) aUsers.get(1).size();
            h[14] = (byte) BP_MEM_TYPE;
        } else {
            int count = aUsers.get(0).size();
            h[0] = 0x01;
            h[2] = (byte) ((count >> 8) & 0x0F);
            h[3] = (byte) count;
            h[7] = 0x02; // mmol/L
        }
        return h;
    }

    private byte[] records(int user) {
        int size = iKind == BPM ? 8 : 6;
        int slots = iKind == BPM ? BP_SLOTS : BG_SLOTS;
        byte[] block = new byte[8 + slots * size + 8];
        Arrays.fill(block, 8, 8 + slots * size, (byte) 0xFF);
        List<int[]> list = user < aUsers.size() ? aUsers.get(user) : new ArrayList<int[]>();
        for (int i = 0; i < list.size() && i < slots; i++) {
            System.arraycopy(encode(list.get(i)), 0, block, 8 + i * size, size);
        }
        block[block.length - 2] = (byte) 0xF7;
        block[block.length - 1] = (byte) 0xF8;
        return block;
    }

    private byte[] latest() {
        List<int[]> list = aUsers.get(iCurrentUser);
        if (list.isEmpty()) {
            return new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        }
        return concat(new byte[iKind == BPM ? 1 : 2], encode(list.get(list.size() - 1)));
    }

    /**
     * 8-byte BP record or 6-byte BG record, 12-hour clock with a PM bit, BCD pressures.
     */
    private byte[] encode(int[] r) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(r[0] * 60000L);
        int year = cal.get(Calendar.YEAR), month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH), minute = cal.get(Calendar.MINUTE);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int pm = hour >= 12 ? 0x80 : 0;
        int hour12 = hour % 12 == 0 ? 12 : hour % 12;
        if (iKind == BPM) {
            int baseYear = now().get(Calendar.YEAR) - 2000 - 1;
            return new byte[]{(byte) (((year - 2000 - baseYear) << 4) | month), (byte) day,
                    (byte) (pm | hour12), (byte) minute, (byte) ((r[1] / 100) << 4 | r[2] / 100),
                    bcd(r[1] % 100), bcd(r[2] % 100), (byte) r[3]};
        }
        return new byte[]{(byte) (pm | (year - 2000)), (byte) (month << 4 | hour12), (byte) day,
                (byte) (r[2] << 6 | minute), (byte) ((r[1] >> 8) & 0x0F), (byte) r[1]};
    }

    /**
     * Remote measurement: the cuff inflates to 30 above the systolic pressure and deflates below
     * the diastolic one, reporting the cuff pressure; the result comes from the user's recent
     * readings.
     */
    private void measure(final OutputStream out) {
        final List<int[]> list = aUsers.get(iCurrentUser);
        int sys = 120, dia = 80, pulse = 72;
        if (!list.isEmpty()) {
            int[] last = list.get(list.size() - 1);
            sys = last[1];
            dia = last[2];
            pulse = last[3];
        }
        final int[] reading = {0, sys + aRandom.nextInt(11) - 5, dia + aRandom.nextInt(7) - 3,
                pulse + aRandom.nextInt(9) - 4};
        final int[] values = Arrays.copyOfRange(reading, 1, 4);
        bMeasuring = true;
        new Thread("StandInMeter-measure") {
            @Override
            public void run() {
                try {
                    for (int p = 0; p <= reading[1] + 30 && bMeasuring; p += 10) {
                        out.write(new byte[]{0x54, bcd(p / 100), bcd(p % 100)});
                        Thread.sleep(100);
                    }
                    for (int p = reading[1] + 30; p >= reading[2] - 10 && bMeasuring; p -= 5) {
                        out.write(new byte[]{0x54, bcd(p / 100), bcd(p % 100)});
                        Thread.sleep(100);
                    }
                    if (!bMeasuring) {
                        out.write(0x57);
                        return;
                    }
                    bMeasuring = false;
                    Calendar cal = now();
                    int hour = cal.get(Calendar.HOUR_OF_DAY);
                    list.add(reading(cal.getTimeInMillis(), values));
                    out.write(new byte[]{0x55, (byte) cal.get(Calendar.MINUTE),
                            (byte) ((reading[1] / 100) << 4 | reading[2] / 100), bcd(reading[1] % 100),
                            bcd(reading[2] % 100), (byte) reading[3], (byte) ((iCurrentUser + 1) << 4),
                            (byte) (cal.get(Calendar.MONTH) + 1), (byte) cal.get(Calendar.DAY_OF_MONTH),
                            (byte) ((hour >= 12 ? 0x80 : 0) | (hour % 12 == 0 ? 12 : hour % 12))});
                } catch (IOException | InterruptedException e) {
                    bMeasuring = false;
                }
            }
        }.start();
    }

    private Calendar now() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis() + lClockOffset);
        return cal;
    }

    private static byte bcd(int v) {
        return (byte) ((v / 10) << 4 | v % 10);
    }

    private static byte[] concat(byte[]... parts) {
        int length = 0;
        for (byte[] p : parts) {
            length += p.length;
        }
        byte[] all = new byte[length];
        int at = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, all, at, p.length);
            at += p.length;
        }
        return all;
    }

    /**
     * One direction of a link: what is written to out is read from in, across threads.
     */
    private static final class Pipe {
        private final LinkedBlockingQueue<byte[]> aQueue = new LinkedBlockingQueue<>();
        private volatile boolean bClosed = false;
        private byte[] aCurrent = new byte[0];
        private int iPos = 0;

        void close() {
            bClosed = true;
        }

        final InputStream in = new InputStream() {
            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) == -1 ? -1 : one[0] & 0xFF;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                try {
                    while (iPos == aCurrent.length) {
                        if (bClosed && aQueue.isEmpty()) {
                            return -1;
                        }
                        byte[] next = aQueue.poll(50, TimeUnit.MILLISECONDS);
                        if (next != null) {
                            aCurrent = next;
                            iPos = 0;
                        }
                    }
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                }
                int n = Math.min(len, aCurrent.length - iPos);
                System.arraycopy(aCurrent, iPos, b, off, n);
                iPos += n;
                return n;
            }

            @Override
            public void close() {
                bClosed = true;
            }
        };

        final OutputStream out = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                if (bClosed) {
                    throw new IOException("link closed");
                }
                aQueue.add(Arrays.copyOfRange(b, off, off + len));
            }

            @Override
            public void close() {
                bClosed = true;
            }
        };
    }
}
