package app.util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import crypt.StringDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vibration utility for phone vibrator with optional JSON configuration.
 */
public class VibrationUtils {

    private static Vibrator vibrator;

    private static Vibrator getVibrator(Context context) {
        if (vibrator == null) {
            vibrator = (Vibrator) context.getApplicationContext()
                    .getSystemService(StringDecoder.decode(new byte[]{}, ""));
        }
        return vibrator;
    }

    /**
     * Vibrate for a specific duration with the default amplitude.
     */
    public static void vibrate(Context context, long durationMs) {
        vibrateOneShot(context, durationMs, -1);
    }

    /**
     * Vibrate once with an explicit amplitude.
     */
    public static void vibrateOneShot(Context context, long durationMs, int amplitude) {
        try {
            Vibrator vibrator = getVibrator(context);
            if (vibrator != null && vibrator.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(durationMs, amplitude == -1 ? VibrationEffect.DEFAULT_AMPLITUDE : amplitude));
                } else {
                    vibrator.vibrate(durationMs);
                }
            }
        } catch (Exception e) {
            // Ignore vibration errors
        }
    }

    /**
     * Vibrate using a pattern (array of delay, vibrate, delay, vibrate...).
     */
    public static void vibratePattern(Context context, long[] pattern) {
        vibrateWaveform(context, pattern, -1);
    }

    /**
     * Vibrate using JSON array configuration and an optional repetition index.
     */
    public static void vibrateFromJson(Context context, String json, int repeatIndex) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray(StringDecoder.decode(new byte[]{22, 86, 23, 69, 87, 65, 8}, ""));
            long[] timings = new long[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                timings[i] = Long.parseLong(jsonArray.get(i).toString());
            }
            vibrateWaveform(context, timings, repeatIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Vibrate using integer array configuration and an optional repetition index.
     */
    public static void vibrateInts(Context context, int[] input, int repeatIndex) {
        if (input != null && input.length > 0) {
            long[] timings = new long[input.length];
            for (int i = 0; i < input.length; i++) {
                timings[i] = input[i];
            }
            vibrateWaveform(context, timings, repeatIndex);
        }
    }

    /**
     * Vibrate with waveform timings, providing a fallback for older APIs.
     */
    public static void vibrateWaveform(Context context, long[] timings, int repeatIndex) {
        try {
            Vibrator vibrator = getVibrator(context);
            if (vibrator != null && vibrator.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createWaveform(timings, repeatIndex));
                } else {
                    vibrator.vibrate(timings, repeatIndex);
                }
            }
        } catch (Exception e) {
            // Ignore vibration errors
        }
    }

    /**
     * Vibrate with waveform timings and amplitudes when available.
     */
    public static void vibrateWaveformAmplitudes(Context context, long[] timings, int[] amplitudes, int repeatIndex) {
        try {
            Vibrator vibrator = getVibrator(context);
            if (vibrator != null && vibrator.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createWaveform(timings, amplitudes, repeatIndex == -1 ? -1 : repeatIndex));
                } else {
                    vibrator.vibrate(timings, repeatIndex);
                }
            }
        } catch (Exception e) {
            // Ignore vibration errors
        }
    }

    /**
     * Cancel any ongoing vibration.
     */
    public static void cancelVibration(Context context) {
        try {
            getVibrator(context).cancel();
        } catch (Exception e) {
            // Ignore vibration errors
        }
    }
}
