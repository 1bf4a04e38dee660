/*
 * processSamples drives the whole flow: it alternates between copying pending unchanged frames and
 * doing one pitch step. In a pitch step, findPitchPeriod measures a period, and skipPeriod or
 * insertPeriod then cross-fades that period into the output. inputOffset carries across calls, so
 * a copy cut off at the end of one buffer resumes at the start of the next. ensureOutput grows
 * tempSamples on demand and never shrinks it. All positions are counted in frames, and array
 * indexes multiply them by channels.
 */
package playback;

/**
 * Pitch-keeping time stretcher for 16-bit interleaved PCM (pitch-period overlap-add): at a tempo
 * above 1 whole pitch periods are dropped, below 1 they are repeated, each join cross-faded. The
 * caller appends frames to samples (filled of capacity) and calls processSamples(); the result is
 * in tempSamples (outputFrames). latency counts frames held back, inputOffset the input frames
 * still to copy unchanged after the last period, overlap the frames one step needs.
 */
public final class AudioBuffer {
    public int sampleRate;
    public int channels;
    public float tempo = 1.0f;
    public int minPeriod;
    public int maxPeriod;
    public int overlap;
    public int previousPeriod;
    public int oldRatePosition;
    public int newRatePosition;

    public short[] samples;
    public int capacity;
    public int filled;
    public int inputOffset;

    public short[] tempSamples;
    public int outputBufferSize;
    public int outputFrames;

    public short[] pitchBuffer;
    public int pitchBufferSize;
    public int latency;
    public short[] downSampleBuffer;

    public static boolean nearlyEqual(float a, float b) {
        // A tempo within 0.00001 of 1 counts as 1, so a tempo such as 1.000001 passes the input
        // straight through.
        return Math.abs(a - b) < 1.0E-5f;
    }

    /** Copies frames (all channels) from source to dest; the ranges may overlap. */
    public void moveSamples(short[] dest, int destFrame, short[] source, int sourceFrame, int frames) {
        System.arraycopy(source, sourceFrame * channels, dest, destFrame * channels, frames * channels);
    }

    /** Stretches the filled input by tempo into tempSamples; unused input stays at the front. */
    public void processSamples() {
        // At unit tempo every filled frame is appended and the input is emptied, even when fewer
        // than overlap frames are filled.
        if (nearlyEqual(tempo, 1.0f)) {
            ensureOutput(filled);
            moveSamples(tempSamples, outputFrames, samples, 0, filled);
            outputFrames += filled;
            filled = 0;
            return;
        }
        // With fewer than overlap frames there is too little input for a pitch search, so the
        // frames stay in samples for the next call.
        if (filled < overlap) {
            return;
        }
        int position = 0;
        do {
            if (inputOffset > 0) {
                // At most overlap frames are copied per pass, so the loop condition still bounds
                // the read; the rest of inputOffset waits for later passes or calls.
                int frames = Math.min(inputOffset, overlap);
                ensureOutput(frames);
                moveSamples(tempSamples, outputFrames, samples, position, frames);
                outputFrames += frames;
                inputOffset -= frames;
                position += frames;
            } else {
                int period = findPitchPeriod(position);
                if (tempo > 1.0f) {
                    // Input advances by the skipped period plus the cross-faded frames, but output
                    // grows only by the cross-faded frames. For example, at tempo 3 with period
                    // 100, 150 input frames give 50 output frames.
                    position += period + skipPeriod(position, period);
                } else {
                    position += insertPeriod(position, period);
                }
            }
        } while (position + overlap <= filled);
        // The unconsumed tail moves to the front, so the caller appends new input after filled.
        moveSamples(samples, 0, samples, position, filled - position);
        filled -= position;
    }

    private int skipPeriod(int position, int period) {
        int frames;
        if (tempo >= 2.0f) {
            frames = (int) (period / (tempo - 1.0f));
        } else {
            frames = period;
            // Below tempo 2, one full period is faded and the rest of the ratio comes from
            // copying. Tempo 1.5 with period 100 sets inputOffset to 100, so 300 input frames
            // become 200 output frames.
            inputOffset = (int) (period * (2.0f - tempo) / (tempo - 1.0f));
        }
        ensureOutput(frames);
        crossFade(frames, outputFrames, position, position + period);
        outputFrames += frames;
        return frames;
    }

    private int insertPeriod(int position, int period) {
        int frames;
        if (tempo < 0.5f) {
            // At tempo 0.25 with period 100, 33 frames are consumed and 133 frames are written.
            frames = (int) (period * tempo / (1.0f - tempo));
        } else {
            frames = period;
            // From tempo 0.5 up, one period is repeated and inputOffset copies the rest. Tempo
            // 0.75 with period 100 sets inputOffset to 200, so 300 input frames become 400 output
            // frames.
            inputOffset = (int) (period * (2.0f * tempo - 1.0f) / (1.0f - tempo));
        }
        ensureOutput(period + frames);
        moveSamples(tempSamples, outputFrames, samples, position, period);
        crossFade(frames, outputFrames + period, position + period, position);
        outputFrames += period + frames;
        return frames;
    }

    /** Fades out the input at downFrame while fading in the input at upFrame, into the output. */
    private void crossFade(int frames, int outFrame, int downFrame, int upFrame) {
        for (int c = 0; c < channels; c++) {
            for (int t = 0; t < frames; t++) {
                int down = samples[(downFrame + t) * channels + c];
                int up = samples[(upFrame + t) * channels + c];
                // The weights are linear, (frames-t) and t over frames. With 4 frames, t=1 gives
                // three quarters of down and one quarter of up; zero frames skips the loop, so no
                // division happens.
                tempSamples[(outFrame + t) * channels + c] = (short) ((down * (frames - t) + up * t) / frames);
            }
        }
    }

    /** The pitch period at position by the least average magnitude difference, on a down-sampled mono mix. */
    private int findPitchPeriod(int position) {
        // Decimates to about 4 kHz: at 44100 Hz skip is 11, and each stored value averages 11
        // consecutive frames over all channels.
        int skip = sampleRate > 4000 ? sampleRate / 4000 : 1;
        int length = overlap / skip;
        if (downSampleBuffer == null || downSampleBuffer.length < length) {
            downSampleBuffer = new short[length];
        }
        for (int i = 0; i < length; i++) {
            int sum = 0;
            for (int j = 0; j < skip * channels; j++) {
                sum += samples[(position + i * skip) * channels + j];
            }
            downSampleBuffer[i] = (short) (sum / (skip * channels));
        }
        int bestPeriod = Math.max(1, minPeriod / skip);
        long bestDiff = Long.MAX_VALUE;
        // Candidates are limited so that both compared spans fit inside the decimated window.
        for (int period = Math.max(1, minPeriod / skip); period <= maxPeriod / skip && period * 2 <= length; period++) {
            long diff = 0;
            for (int i = 0; i < period; i++) {
                diff += Math.abs(downSampleBuffer[i] - downSampleBuffer[i + period]);
            }
            // Compared per frame, so a longer period is not favoured by its longer sum.
            if (diff * bestPeriod < bestDiff * period) {
                bestDiff = diff;
                bestPeriod = period;
            }
        }
        // The result is scaled back to full-rate frames, so a best period of 10 at skip 11 is 110
        // frames.
        previousPeriod = bestPeriod * skip;
        return previousPeriod;
    }

    private void ensureOutput(int frames) {
        if (tempSamples == null || outputFrames + frames > outputBufferSize) {
            // Grows by half the current size plus the request while keeping the existing output.
            // For example, a size of 512 with 500 frames used and 100 needed becomes 868.
            outputBufferSize += (outputBufferSize >> 1) + frames;
            short[] grown = new short[outputBufferSize * channels];
            if (tempSamples != null) {
                System.arraycopy(tempSamples, 0, grown, 0, Math.min(tempSamples.length, grown.length));
            }
            tempSamples = grown;
        }
    }
}
