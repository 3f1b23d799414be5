// Stand-in for the EaseUI library's EaseVoiceRecorderView: records a voice note (AMR, with MediaRecorder) while the
// press-to-speak button is held and hands the file and its length to the callback on release; sliding up cancels.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

/**
 * Shows only a text hint while recording, while EaseUI's recorder view also animates the
 * microphone level and stops any voice note that is playing.
 */
public class EaseVoiceRecorderView extends TextView {
    public interface EaseVoiceRecorderCallback {
        void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
    }

    private MediaRecorder recorder;
    private File file;
    private long startTime;

    public EaseVoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, EaseVoiceRecorderCallback callback) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                startRecording();
                return true;
            case MotionEvent.ACTION_MOVE:
                setText(event.getY() < 0 ? "松开手指，取消发送" : "手指上滑，取消发送");
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                int seconds = stopRecording();
                if (seconds < 0) {
                    return true;
                }
                if (event.getY() < 0) {
                    file.delete();
                } else if (seconds < 1) {
                    file.delete();
                    Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
                } else {
                    callback.onVoiceRecordComplete(file.getAbsolutePath(), seconds);
                }
                return true;
            default:
                v.setPressed(false);
                if (stopRecording() >= 0) {
                    file.delete();
                }
                return false;
        }
    }

    private void startRecording() {
        file = new File(getContext().getFilesDir(), "voice_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            recorder = null;
            Toast.makeText(getContext(), "录音失败，请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        setText("手指上滑，取消发送");
        setVisibility(VISIBLE);
    }

    /**
     * The seconds recorded, or -1 when nothing was recorded.
     */
    private int stopRecording() {
        setVisibility(GONE);
        if (recorder == null) {
            return -1;
        }
        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            seconds = 0;
        }
        recorder.release();
        recorder = null;
        return seconds;
    }
}
