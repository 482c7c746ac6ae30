package com.welrerel.softwareupdatemanager.Info;

import java.util.ArrayList;

/**
 * The cameras that the Devices page lists. Nothing in the app probes the cameras, so the list
 * stays empty unless something fills it.
 */
public class CameraSingleTon {

    /**
     * One camera. facing: 1 rear, 2 front, other unknown. Resolutions in megapixels with their
     * sizes in pixels; focal length in mm. The *Supported fields are capability codes for
     * HelperClass.capSupportedToStr: 0 not probed, 1 supported, 2 not supported.
     */
    public static class CameraProp {
        public int facing;
        public float picRes;
        public int picWidth;
        public int picHeight;
        public float vidRes;
        public int vidWidth;
        public int vidHeight;
        public float focalLength;
        public String focusModes;
        public int videoSnapshotSupported;
        public int videoStabilizationSupported;
        public int zoomSupported;
        public int smoothZoomSupported;
        public int autoExposureLockSupported;
        public int autoWhiteBalanceLockSupported;
        public int flashSupported;
    }

    private static CameraSingleTon instance;

    public ArrayList<CameraProp> cameraList = new ArrayList<>();
    /** Set when cameraList changed since the Devices page last showed it. */
    public boolean cameraChanged;

    public static synchronized CameraSingleTon getInstance() {
        if (instance == null)
            instance = new CameraSingleTon();
        return instance;
    }
}
