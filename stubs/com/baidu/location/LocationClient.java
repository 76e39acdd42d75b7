// Stand-in for the Baidu location SDK's client (no positioning service here): while started it
// answers with the position set in the system property "baidu.location" as
// "latitude,longitude[,province,city,district]", as a network fix on the main thread; without the
// setting it answers with a fix of type TypeNone.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Runnable fix = new Runnable() {
        public void run() {
            if (!started) return;
            BDLocation location = locate();
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) l.onReceiveLocation(location);
            if (started && option.scanSpan >= 1000) handler.postDelayed(this, option.scanSpan);
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        handler.post(fix);
    }

    public int requestLocation() {
        if (!started) return 1;
        handler.removeCallbacks(fix);
        handler.post(fix);
        return 0;
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(fix);
    }

    private BDLocation locate() {
        BDLocation location = new BDLocation();
        String[] parts = System.getProperty("baidu.location", "").split(",");
        if (parts.length >= 2) {
            location.locType = BDLocation.TypeNetWorkLocation;
            location.latitude = Double.parseDouble(parts[0].trim());
            location.longitude = Double.parseDouble(parts[1].trim());
            if (option.needAddress && parts.length >= 5) {
                location.province = parts[2].trim();
                location.city = parts[3].trim();
                location.district = parts[4].trim();
            }
        }
        return location;
    }
}
