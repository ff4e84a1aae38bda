/*
 * Gives scan feedback as a short tone and a vibration, chosen by the current ringer mode.
 * updatePrefs has to run before playBeepSoundAndVibrate, because it sets both flags and creates
 * the ToneGenerator when first needed. close releases the generator, and a later updatePrefs can
 * create a new one. All three methods lock on the instance, so the flags and the generator are
 * changed together.
 */
package com.beldador.smartpark.zxing.android

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

/**
 * 扫到码时的提示：响一声并振动。静音时不响，静音且不振动时也不振动。
 */
class BeepManager(private val activity: Activity) {

    private var toneGenerator: ToneGenerator? = null
    private var playBeep = false
    private var vibrate = false

    /** 按当前铃声模式决定是否响、是否振动 */
    @Synchronized
    fun updatePrefs() {
        val audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val ringerMode = audioManager.ringerMode
        // Normal mode beeps and vibrates, vibrate mode only vibrates, and silent mode does
        // neither.
        playBeep = ringerMode == AudioManager.RINGER_MODE_NORMAL
        vibrate = ringerMode != AudioManager.RINGER_MODE_SILENT
        // The generator is kept across calls and created only once while beeping is enabled.
        if (playBeep && toneGenerator == null) {
            // 音量键调节的是提示音所在的媒体音量
            activity.volumeControlStream = AudioManager.STREAM_MUSIC
            toneGenerator = try {
                ToneGenerator(AudioManager.STREAM_MUSIC, BEEP_VOLUME)
            } catch (e: RuntimeException) {
                // 设备当前拿不到音频输出，不响
                null
            }
        }
    }

    @Synchronized
    @Suppress("DEPRECATION")
    fun playBeepSoundAndVibrate() {
        if (playBeep) {
            // If creating the generator failed, the beep is skipped but vibration still runs.
            toneGenerator?.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_DURATION)
        }
        if (vibrate) {
            // A missing vibrator service ends the call here; any beep has already been started.
            val vibrator = activity.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
            // API 26 and later take a VibrationEffect, while older versions use the duration-only
            // call.
            if (Build.VERSION.SDK_INT >= 26) {
                vibrator.vibrate(VibrationEffect.createOneShot(VIBRATE_DURATION, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                vibrator.vibrate(VIBRATE_DURATION)
            }
        }
    }

    @Synchronized
    fun close() {
        toneGenerator?.release()
        // Setting the field to null lets a later updatePrefs create a fresh generator.
        toneGenerator = null
    }

    companion object {
        private const val BEEP_VOLUME = 80
        /**
         * Tone length in milliseconds; VIBRATE_DURATION below is also in milliseconds.
         */
        private const val BEEP_DURATION = 150
        private const val VIBRATE_DURATION = 200L
    }
}
