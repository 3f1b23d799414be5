/*
 * Stand-in for libEcgJniNew.so, the ECG analysis library behind
 * com.hk1949.anycare.device.electrocardio.jni.EcgJniNew (no build of it is available).
 * It analyses the samples it is given: R peaks (Pan-Tompkins style), RR intervals, heart rate,
 * QRS width, PR and QT intervals, ST level and a few rhythm flags, and returns them as the
 * ECGJNIData / Node objects the Java side declares.
 *
 * Build (from the project root):
 *   gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *       stubs/jni/EcgJniNew.c -o target/jni/libEcgJniNew.so -lm
 * and start the JVM with -Djava.library.path=target/jni.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

/* mV per raw unit (ECGDrawer.CONST1 = 33 / 12288) */
#define MV_PER_UNIT (33.0 / 12288.0)
#define RES_LENGTH 101
#define MAX_RR 84 /* res[16..99] */
#define MAX_BEATS 200

/* res[100] flags, as EcgDataProcessor.getSituation reads them */
#define F_BRADY 1
#define F_TACHY 2
#define F_ARREST 4
#define F_MISSED 8
#define F_APB 16
#define F_VPB 32
#define F_VT 64
#define F_RONT 128
#define F_ARRHYTHMIA 1024
#define F_WIDE_QRS 2048
#define F_WIDE_RUN 4096
#define F_FAILED 8192

static int g_fs = 500;

typedef struct {
    int r, onset, offset, pOnset, pPeak, tPeak, tEnd;
    double iso, rAmp, st;
} Beat;

JNIEXPORT jboolean JNICALL
Java_com_hk1949_anycare_device_electrocardio_jni_EcgJniNew_nativeStart(JNIEnv *env, jobject self,
                                                                       jint travent, jint fs) {
    (void) env; (void) self; (void) travent;
    if (fs <= 0) return JNI_FALSE;
    g_fs = fs;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL
Java_com_hk1949_anycare_device_electrocardio_jni_EcgJniNew_nativeStop(JNIEnv *env, jobject self) {
    (void) env; (void) self;
    return JNI_TRUE;
}

static int ms(int v) { return v * g_fs / 1000; }

static double mean(const double *d, int from, int to, int n) {
    double s = 0;
    int c = 0;
    if (from < 0) from = 0;
    if (to > n) to = n;
    for (int i = from; i < to; i++, c++) s += d[i];
    return c ? s / c : 0;
}

static int cmp_int(const void *a, const void *b) { return *(const int *) a - *(const int *) b; }

/* Finds R peaks in d (baseline removed); returns their count. */
static int detect_r(const double *d, int n, int *rpos) {
    double *mwi = calloc(n > 0 ? n : 1, sizeof(double));
    int win = ms(150), count = 0;
    double acc = 0, top = 0, sign = 1, maxPos = 0, maxNeg = 0;
    for (int i = 0; i < n; i++) {
        if (d[i] > maxPos) maxPos = d[i];
        if (d[i] < maxNeg) maxNeg = d[i];
    }
    if (-maxNeg > 1.5 * maxPos) sign = -1; /* mostly negative QRS complexes */
    for (int i = 0; i < n; i++) { /* squared slope, integrated over 150 ms */
        double s = (i >= 2 && i < n - 2) ? (2 * d[i + 1] + d[i + 2] - d[i - 2] - 2 * d[i - 1]) / 8 : 0;
        acc += s * s;
        if (i >= win) {
            double o = (i - win >= 2 && i - win < n - 2)
                       ? (2 * d[i - win + 1] + d[i - win + 2] - d[i - win - 2] - 2 * d[i - win - 1]) / 8 : 0;
            acc -= o * o;
        }
        mwi[i] = acc / win;
        if (i > ms(300) && mwi[i] > top) top = mwi[i];
    }
    double thr = 0.25 * top;
    for (int i = 1; i < n && count < MAX_BEATS; i++) {
        if (mwi[i] > thr && mwi[i - 1] <= thr) {
            int from = i - win > 0 ? i - win : 0, to = i + ms(100) < n ? i + ms(100) : n;
            int best = from;
            for (int j = from; j < to; j++) if (sign * d[j] > sign * d[best]) best = j;
            if (count > 0 && best - rpos[count - 1] < ms(200)) {
                if (sign * d[best] > sign * d[rpos[count - 1]]) rpos[count - 1] = best;
            } else {
                rpos[count++] = best;
            }
        }
    }
    free(mwi);
    return count;
}

/* Wave boundaries of one beat; prevR/nextR limit the search (-1 when none). */
static void delineate(const double *d, int n, Beat *b, int prevR, int nextR) {
    int r = b->r;
    double slopeMax = 0;
    for (int i = r - ms(60); i <= r + ms(60); i++)
        if (i > 0 && i < n - 1 && fabs(d[i + 1] - d[i - 1]) > slopeMax) slopeMax = fabs(d[i + 1] - d[i - 1]);
    double flat = 0.12 * slopeMax;
    int on = r, off = r;
    /* the QRS ends where the slope stays below 12 % of its steepest for two samples */
    while (on > 3 && r - on < ms(100) && (fabs(d[on] - d[on - 2]) >= flat || fabs(d[on - 1] - d[on - 3]) >= flat)) on--;
    while (off < n - 4 && off - r < ms(120) && (fabs(d[off + 2] - d[off]) >= flat || fabs(d[off + 3] - d[off + 1]) >= flat)) off++;
    b->onset = on;
    b->offset = off;
    b->iso = mean(d, on - ms(30), on - ms(10), n);
    b->rAmp = d[r] - b->iso;
    int stAt = off + ms(60) < n ? off + ms(60) : n - 1;
    b->st = d[stAt] - b->iso;

    /* T wave: largest deflection between J + 80 ms and 60 % of the way to the next R */
    int tFrom = off + ms(80), tTo = nextR > 0 ? r + (nextR - r) * 6 / 10 : r + ms(500);
    if (tTo > n - 1) tTo = n - 1;
    b->tPeak = b->tEnd = -1;
    if (tFrom < tTo) {
        int tp = tFrom;
        for (int i = tFrom; i < tTo; i++) if (fabs(d[i] - b->iso) > fabs(d[tp] - b->iso)) tp = i;
        double tAmp = fabs(d[tp] - b->iso);
        if (tAmp > 0.05 / MV_PER_UNIT) {
            int te = tp;
            while (te < tTo && fabs(d[te] - b->iso) > 0.15 * tAmp) te++;
            b->tPeak = tp;
            b->tEnd = te;
        }
    }

    /* P wave: largest positive deflection 40 to 250 ms before the QRS onset */
    int pFrom = on - ms(250), pTo = on - ms(40);
    if (prevR > 0 && pFrom < prevR + ms(300)) pFrom = prevR + ms(300);
    if (pFrom < 0) pFrom = 0;
    b->pPeak = b->pOnset = -1;
    if (pFrom < pTo) {
        int pp = pFrom;
        for (int i = pFrom; i < pTo; i++) if (d[i] > d[pp]) pp = i;
        double pAmp = d[pp] - b->iso;
        if (pAmp > 0.05 / MV_PER_UNIT && pAmp < 0.5 * fabs(b->rAmp)) {
            int po = pp;
            while (po > pFrom && d[po] - b->iso > 0.2 * pAmp) po--;
            b->pPeak = pp;
            b->pOnset = po;
        }
    }
}

static jobject new_object(JNIEnv *env, const char *cls) {
    jclass c = (*env)->FindClass(env, cls);
    if (c == NULL) return NULL;
    jobject o = (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V"));
    (*env)->DeleteLocalRef(env, c);
    return o;
}

JNIEXPORT jobject JNICALL
Java_com_hk1949_anycare_device_electrocardio_jni_EcgJniNew_nativeAnalyse(JNIEnv *env, jobject self,
                                                                         jshortArray samples, jint flag) {
    (void) self; (void) flag;
    int n = (*env)->GetArrayLength(env, samples);
    jshort *x = (*env)->GetShortArrayElements(env, samples, NULL);
    double *d = malloc(sizeof(double) * (n > 0 ? n : 1));
    double *prefix = malloc(sizeof(double) * (n + 1));
    int res[RES_LENGTH];
    int rpos[MAX_BEATS];
    Beat beats[MAX_BEATS];
    memset(res, 0, sizeof(res));

    /* remove the baseline: subtract the 1 s moving average */
    prefix[0] = 0;
    for (int i = 0; i < n; i++) prefix[i + 1] = prefix[i] + x[i];
    (*env)->ReleaseShortArrayElements(env, samples, x, JNI_ABORT);
    for (int i = 0; i < n; i++) {
        int a = i - g_fs / 2 < 0 ? 0 : i - g_fs / 2, b = i + g_fs / 2 > n ? n : i + g_fs / 2;
        d[i] = (prefix[i + 1] - prefix[i]) - (prefix[b] - prefix[a]) / (b - a);
    }

    int nb = n > ms(1000) ? detect_r(d, n, rpos) : 0;
    for (int k = 0; k < nb; k++) {
        beats[k].r = rpos[k];
        delineate(d, n, &beats[k], k > 0 ? rpos[k - 1] : -1, k + 1 < nb ? rpos[k + 1] : -1);
    }

    int flags = 0;
    double ampSum = 0;
    for (int k = 0; k < nb; k++) ampSum += fabs(beats[k].rAmp);
    if (nb < 2 || ampSum / nb < 0.15 / MV_PER_UNIT) {
        flags |= F_FAILED;
        nb = 0;
    }

    int nrr = nb > 1 ? nb - 1 : 0;
    if (nrr > MAX_RR) nrr = MAX_RR;
    int sorted[MAX_BEATS];
    double rrSum = 0;
    for (int k = 0; k < nrr; k++) {
        res[16 + k] = sorted[k] = beats[k + 1].r - beats[k].r;
        rrSum += res[16 + k];
    }
    res[15] = nrr;
    if (nrr > 0) {
        qsort(sorted, nrr, sizeof(int), cmp_int);
        int median = sorted[nrr / 2];
        int hr = (int) lround(60.0 * g_fs * nrr / rrSum);
        res[10] = hr;
        if (hr < 60) flags |= F_BRADY;
        if (hr > 100) flags |= F_TACHY;
        int premature = 0, wideRun = 0;
        for (int k = 0; k < nrr; k++) {
            int rr = res[16 + k];
            if (rr > ms(2000)) flags |= F_ARREST;
            else if (rr > 1.8 * median) flags |= F_MISSED;
            if (rr < 0.8 * median && (k + 1 >= nrr || res[17 + k] > 1.1 * median)) {
                Beat *early = &beats[k + 1];
                premature = 1;
                flags |= (early->offset - early->onset > ms(120)) ? F_VPB : F_APB;
                if (beats[k].tEnd > 0 && early->r < beats[k].tEnd) flags |= F_RONT;
            }
        }
        if (!premature && sorted[nrr - 1] - sorted[0] > ms(120)) flags |= F_ARRHYTHMIA;

        double qrs = 0, st = 0, pr = 0, qt = 0;
        int nPr = 0, nQt = 0;
        for (int k = 0; k < nb; k++) {
            int w = beats[k].offset - beats[k].onset;
            qrs += w;
            st += beats[k].st;
            wideRun = w > ms(120) ? wideRun + 1 : 0;
            if (wideRun >= 3) flags |= F_WIDE_RUN;
            if (beats[k].pOnset >= 0) { pr += beats[k].onset - beats[k].pOnset; nPr++; }
            if (beats[k].tEnd >= 0) { qt += beats[k].tEnd - beats[k].onset; nQt++; }
        }
        res[2] = (int) lround(qrs / nb);
        res[8] = (int) lround(st / nb);
        res[11] = nPr ? (int) lround(pr / nPr) : 0;
        res[13] = nQt ? (int) lround(qt / nQt) : 0;
        if (res[2] > ms(120)) flags |= F_WIDE_QRS;
        if ((flags & F_WIDE_RUN) && hr > 100) flags |= F_VT;
    }
    res[100] = flags;
    free(d);
    free(prefix);

    /* ECGJNIData with res and one Node per beat */
    jobject data = new_object(env, "com/hk1949/anycare/device/electrocardio/data/ECGJNIData");
    jobject list = new_object(env, "java/util/ArrayList");
    if (data == NULL || list == NULL) return NULL;
    jclass dataCls = (*env)->GetObjectClass(env, data);
    jclass listCls = (*env)->GetObjectClass(env, list);
    jmethodID add = (*env)->GetMethodID(env, listCls, "add", "(Ljava/lang/Object;)Z");
    jclass nodeCls = (*env)->FindClass(env, "com/hk1949/anycare/device/electrocardio/data/Node");
    if (nodeCls == NULL) return NULL;
    jmethodID nodeInit = (*env)->GetMethodID(env, nodeCls, "<init>", "()V");
    jfieldID fSt = (*env)->GetFieldID(env, nodeCls, "ST_height", "D");
    jfieldID fHr = (*env)->GetFieldID(env, nodeCls, "heart_rate", "I");
    jfieldID fRr = (*env)->GetFieldID(env, nodeCls, "RR_interval", "I");
    jfieldID fRpos = (*env)->GetFieldID(env, nodeCls, "Rpeak_pos", "I");
    jfieldID fRval = (*env)->GetFieldID(env, nodeCls, "Rpeak_value", "D");
    jfieldID fQstart = (*env)->GetFieldID(env, nodeCls, "Qstart_pos", "I");
    jfieldID fSend = (*env)->GetFieldID(env, nodeCls, "Send_pos", "I");
    jfieldID fPpos = (*env)->GetFieldID(env, nodeCls, "Ppeak_pos", "I");
    jfieldID fTpos = (*env)->GetFieldID(env, nodeCls, "Tpeak_pos", "I");
    jfieldID fTend = (*env)->GetFieldID(env, nodeCls, "Tend_pos", "I");
    jfieldID fPr = (*env)->GetFieldID(env, nodeCls, "PR_interval", "I");
    jfieldID fQt = (*env)->GetFieldID(env, nodeCls, "QT_interval", "I");
    for (int k = 0; k < nb; k++) {
        Beat *b = &beats[k];
        int rr = k + 1 < nb ? beats[k + 1].r - b->r : (k > 0 ? b->r - beats[k - 1].r : 0);
        jobject node = (*env)->NewObject(env, nodeCls, nodeInit);
        (*env)->SetDoubleField(env, node, fSt, b->st * MV_PER_UNIT);
        (*env)->SetIntField(env, node, fHr, rr > 0 ? (int) lround(60.0 * g_fs / rr) : 0);
        (*env)->SetIntField(env, node, fRr, rr);
        (*env)->SetIntField(env, node, fRpos, b->r);
        (*env)->SetDoubleField(env, node, fRval, b->rAmp * MV_PER_UNIT);
        (*env)->SetIntField(env, node, fQstart, b->onset);
        (*env)->SetIntField(env, node, fSend, b->offset);
        (*env)->SetIntField(env, node, fPpos, b->pPeak);
        (*env)->SetIntField(env, node, fTpos, b->tPeak);
        (*env)->SetIntField(env, node, fTend, b->tEnd);
        (*env)->SetIntField(env, node, fPr, b->pOnset >= 0 ? b->onset - b->pOnset : 0);
        (*env)->SetIntField(env, node, fQt, b->tEnd >= 0 ? b->tEnd - b->onset : 0);
        (*env)->CallBooleanMethod(env, list, add, node);
        (*env)->DeleteLocalRef(env, node);
    }
    jintArray resArray = (*env)->NewIntArray(env, RES_LENGTH);
    (*env)->SetIntArrayRegion(env, resArray, 0, RES_LENGTH, res);
    (*env)->CallVoidMethod(env, data, (*env)->GetMethodID(env, dataCls, "setRes", "([I)V"), resArray);
    (*env)->CallVoidMethod(env, data, (*env)->GetMethodID(env, dataCls, "setNodes", "(Ljava/util/List;)V"), list);
    return data;
}
