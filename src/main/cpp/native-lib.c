/*
 * native-lib: the pitch detector behind com.ralsafen.oudtuner.TunerCls.
 *
 * The recording thread hands each window of 16-bit samples to updateAudioBuffer, then asks for
 * an estimate of the fundamental, either over the instrument's whole range (auto mode) or near
 * the selected string's target. The estimate is YIN's cumulative mean normalised difference
 * function: the first clear dip gives the period, refined by a parabola through its neighbours.
 * Searching near the target keeps a strong second harmonic or a neighbouring string from winning.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

/* The instrument's whole range, with margin: the lowest tuning's string 1 (B1, 61.7 Hz) at the
 * lowest calibration, up to the highest strings that a tuning or a custom tuning can reach. */
#define AUTO_MIN_HZ 40.0
#define AUTO_MAX_HZ 520.0
/* Around a selected string, the search spans this many semitones either way. */
#define TUNE_SPAN_SEMITONES 4.0
/* Below this RMS (of 32768) the window counts as silence. */
#define SILENCE_RMS 20.0
/* A dip of the normalised difference above this is no clear pitch. */
#define MAX_DIP 0.35
/* The first dip within this of the deepest one is taken, so that the period, not a multiple of
 * it, wins; a weak fundamental's half-period dip stays above it. */
#define DIP_TOLERANCE 0.05

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int sampleRate = 44100;
static int windowSize = 0;
static float *samples = NULL;   /* the latest windowSize samples */
static double *diff = NULL;     /* normalised difference, by lag */
static float firstHarmonic = 0.0f;

JNIEXPORT void JNICALL
Java_com_ralsafen_oudtuner_TunerCls_initCppGlobalVariables(JNIEnv *env, jobject thiz,
        jint rate, jint dataWindowSize, jint audioBufferSize) {
    pthread_mutex_lock(&lock);
    sampleRate = rate;
    if (dataWindowSize != windowSize) {
        free(samples);
        free(diff);
        windowSize = dataWindowSize;
        samples = calloc(windowSize, sizeof(float));
        diff = calloc(windowSize, sizeof(double));
    }
    firstHarmonic = 0.0f;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_ralsafen_oudtuner_TunerCls_updateAudioBuffer(JNIEnv *env, jobject thiz, jshortArray buffer) {
    jsize length = (*env)->GetArrayLength(env, buffer);
    jshort *data = (*env)->GetShortArrayElements(env, buffer, NULL);
    pthread_mutex_lock(&lock);
    /* Keep the latest windowSize samples: the older ones move left, the new ones follow. */
    int count = length < windowSize ? length : windowSize;
    memmove(samples, samples + count, (windowSize - count) * sizeof(float));
    for (int i = 0; i < count; i++)
        samples[windowSize - count + i] = data[length - count + i];
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseShortArrayElements(env, buffer, data, JNI_ABORT);
}

/* The fundamental in Hz between minHz and maxHz, or 0 where none is clear. */
static float estimate(double minHz, double maxHz) {
    int maxLag = (int) ceil(sampleRate / minHz) + 1;
    int minLag = (int) floor(sampleRate / maxHz);
    if (minLag < 2) minLag = 2;
    if (maxLag > windowSize / 2) maxLag = windowSize / 2;
    if (minLag >= maxLag - 1) return 0.0f;
    int width = windowSize - maxLag;

    double mean = 0, energy = 0;
    for (int i = 0; i < windowSize; i++) mean += samples[i];
    mean /= windowSize;
    for (int i = 0; i < windowSize; i++) energy += (samples[i] - mean) * (samples[i] - mean);
    if (sqrt(energy / windowSize) < SILENCE_RMS) return 0.0f;

    double running = 0;
    diff[0] = 1;
    for (int lag = 1; lag <= maxLag; lag++) {
        double d = 0;
        for (int i = 0; i < width; i++) {
            double delta = samples[i] - samples[i + lag];
            d += delta * delta;
        }
        running += d;
        diff[lag] = running > 0 ? d * lag / running : 1;
    }

    double deepest = MAX_DIP;
    for (int lag = minLag; lag < maxLag; lag++)
        if (diff[lag] < deepest) deepest = diff[lag];
    if (deepest >= MAX_DIP) return 0.0f;

    for (int lag = minLag; lag < maxLag; lag++) {
        if (diff[lag] <= deepest + DIP_TOLERANCE && diff[lag] <= diff[lag - 1] && diff[lag] <= diff[lag + 1]) {
            double a = diff[lag - 1], b = diff[lag], c = diff[lag + 1];
            double curve = a - 2 * b + c;
            double period = lag + (curve > 0 ? 0.5 * (a - c) / curve : 0);
            return (float) (sampleRate / period);
        }
    }
    return 0.0f;
}

JNIEXPORT void JNICALL
Java_com_ralsafen_oudtuner_TunerCls_EstimateGuitarStringFrequencyVer2(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    firstHarmonic = estimate(AUTO_MIN_HZ, AUTO_MAX_HZ);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_ralsafen_oudtuner_TunerCls_TuneSelectedString(JNIEnv *env, jobject thiz, jfloat targetFrequency) {
    double span = pow(2.0, TUNE_SPAN_SEMITONES / 12.0);
    pthread_mutex_lock(&lock);
    firstHarmonic = targetFrequency > 0 ? estimate(targetFrequency / span, targetFrequency * span) : 0.0f;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jfloat JNICALL
Java_com_ralsafen_oudtuner_TunerCls_getFirstHarmonic(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    float result = firstHarmonic;
    pthread_mutex_unlock(&lock);
    return result;
}
