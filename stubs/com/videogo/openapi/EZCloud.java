// Stand-in for the camera cloud behind the SDK (com.videogo): its access tokens and its store of cameras
// (serial, camera number, verify code, talk and PTZ support, video level, PTZ position) with their
// recordings, seeded from stubs/com/videogo/cloud.json (-Dvideogo.cloud=FILE for another file), and the
// players open on each camera.
package com.videogo.openapi;

import android.graphics.Bitmap;
import com.google.gson.Gson;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

final class EZCloud {
    static final int NOT_INITIALIZED = 400000;
    static final int NO_TOKEN = 400001;
    static final int TOKEN_INVALID = 400002;
    static final int DEVICE_NOT_FOUND = 400010;
    static final int NOT_SUPPORTED = 400011;
    static final int VERIFY_CODE_WRONG = 400012;
    static final int NO_RECORD = 400020;
    static final int BAD_PARAM = 400030;
    static final int NOT_PLAYING = 400040;
    /** Width and height of the stream at each video level. */
    private static final int[][] SIZES = {{640, 360}, {1280, 720}, {1920, 1080}, {2560, 1440}};
    private static EZCloud instance;

    List<String> tokens = new ArrayList<>();
    List<Camera> devices = new ArrayList<>();
    final transient List<EZPlayer> players = new CopyOnWriteArrayList<>();

    static synchronized EZCloud get() {
        if (instance == null) {
            String path = System.getProperty("videogo.cloud", "stubs/com/videogo/cloud.json");
            try (Reader reader = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
                instance = new Gson().fromJson(reader, EZCloud.class);
            } catch (IOException e) {
                throw new IllegalStateException("camera cloud store not readable: " + path, e);
            }
        }
        return instance;
    }

    static final class Camera {
        String serial;
        int cameraNo;
        String verifyCode;
        String talk;
        boolean ptz;
        int videoLevel;
        String encodeType;
        List<List<String>> records = new ArrayList<>();
        int pan = 175;
        int tilt = 45;
        int zoom = 1;

        EZConstants.EZTalkbackCapability talk() {
            return EZConstants.EZTalkbackCapability.valueOf(talk);
        }

        int width() {
            return SIZES[videoLevel][0];
        }

        int height() {
            return SIZES[videoLevel][1];
        }
    }

    Camera camera(String serial, int cameraNo) throws BaseException {
        for (Camera camera : devices) {
            if (camera.serial.equals(serial) && camera.cameraNo == cameraNo) {
                return camera;
            }
        }
        throw new BaseException("device not found: " + serial + " camera " + cameraNo, DEVICE_NOT_FOUND);
    }

    Camera device(String serial) throws BaseException {
        for (Camera camera : devices) {
            if (camera.serial.equals(serial)) {
                return camera;
            }
        }
        throw new BaseException("device not found: " + serial, DEVICE_NOT_FOUND);
    }

    /** The camera's recordings that overlap [start, end], in store order. */
    List<EZDeviceRecordFile> records(Camera camera, Calendar start, Calendar end) {
        List<EZDeviceRecordFile> found = new ArrayList<>();
        for (List<String> record : camera.records) {
            Calendar from = parse(record.get(0));
            Calendar to = parse(record.get(1));
            if (from.before(end) && to.after(start)) {
                found.add(new EZDeviceRecordFile(from, to, record.get(0), record.get(1)));
            }
        }
        return found;
    }

    private static Calendar parse(String time) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time));
            return calendar;
        } catch (ParseException e) {
            throw new IllegalStateException("bad time in the camera store: " + time, e);
        }
    }

    /** Writes a JPEG picture of the camera's stream size to [file]. */
    static void writePicture(File file, Camera camera) throws IOException {
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        Bitmap bitmap = Bitmap.createBitmap(camera.width(), camera.height(), Bitmap.Config.ARGB_8888);
        // The picture is one solid colour taken from the serial's hash rather than a frame of
        // video, as a real camera snapshot would be; each camera's pictures are a single colour,
        // and two serials whose hashes share the low 24 bits get the same colour.
        bitmap.eraseColor(0xff000000 | camera.serial.hashCode());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        bitmap.recycle();
    }
}
