/*
 * Reads the device's last known position once at construction, preferring the network provider and
 * falling back to GPS, and caches latitude and longitude from it. getAddress and getCity
 * reverse-geocode that cached Location. getCity does so on a new thread and passes the answer to a
 * callback, while the getters return the cached coordinates. No location updates are requested, so
 * a newer fix needs another call to getLocation.
 */
package com.galmeto.base.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.ContextCompat;

import java.util.List;

public class GpsTracker {

    private Context mcontext;
    private LocationManager locationManager;
    private Location location;
    private boolean isNetworkEnabled=false;
    /**
     * True once either provider is enabled, even if neither yields a last known location.
     */
    private boolean isGetLocation=false;
    /**
     * These stay 0.0 until a provider returns a location, so a missing fix reads as 0,0.
     */
    private double latitude=0.0;
    private double longitude=0.0;


    public GpsTracker(Context context){
        this.mcontext=context;
        getLocation();
    }

    /**
     * Fetches the LocationManager again on each call, so this also works after setStop; any
     * exception is swallowed and the cached location, possibly null, is returned.
     */
    public Location getLocation(){
        try {
            if(mcontext!=null){
                locationManager = (LocationManager) mcontext
                        .getSystemService(Context.LOCATION_SERVICE);
                boolean isGPSEnabled =false;
                if (locationManager != null) {
                    isGPSEnabled = locationManager
                            .isProviderEnabled(LocationManager.GPS_PROVIDER);
                    //获取网络状态
                    isNetworkEnabled = locationManager
                            .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                }

                // With both providers disabled nothing is read and isGetLocation keeps its
                // previous value.
                if (!isGPSEnabled && !isNetworkEnabled) {
                } else {
                    this.isGetLocation = true;

                    if (isNetworkEnabled) {
                        setGPSLocation(LocationManager.NETWORK_PROVIDER);
                    }

                    // fall back to the GPS provider when no location was found yet
                    if (location == null) {

                        setGPSLocation(LocationManager.GPS_PROVIDER);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
            return location;
    }

    private void setGPSLocation(String locationProvider) {
        // Without either fine or coarse permission the method returns silently, leaving location
        // and the coordinates unchanged.
        if (ContextCompat.checkSelfPermission(mcontext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mcontext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (locationManager != null) {
            // Only the cached last fix is read; it may be null on a device that has not located
            // recently, and a null here triggers the GPS fallback.
            location = locationManager.getLastKnownLocation(locationProvider);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        }
    }

    public interface getCityLinster{
        void returnCity(String city);
    }


    public String getAddress() {
        if (location == null) {
            return null;
        }
        Geocoder geocoder = new Geocoder(mcontext);
        try {
            // Asks for up to five matches but returns only the first address line; a null location
            // gives null, and an exception gives an empty string.
            List<Address> addList = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 5);
            if (addList != null) {
                for (int i = 0; i < addList.size(); i++) {
                    Address address = addList.get(i);
                }
            }
            if (null != addList) {
                return addList.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Built with the constructing thread's Looper, so GpsTracker must be constructed on a thread
     * that has one, such as the main thread.
     */
    private Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){

            }
            return false;
        }
    });

    public void getCity(getCityLinster callback)
    {
        final  getCityLinster  callback1=callback;
        new Thread(new Runnable() {
            @Override
            public void run() {


                // The callback runs on this background thread in every branch, so the receiver
                // must post any UI update back itself.
                if (location==null){
                    callback1.returnCity("");
                    return;
                }

                Geocoder gc = new Geocoder(mcontext);
                try {
                    List<Address> addList = gc.getFromLocation(location.getLatitude(), location.getLongitude(), 5);
                    if (addList!=null&&addList.size()>0){
                        // getLocality can be null for a match without a city, and that value is
                        // passed through unchanged.
                        String city= addList.get(0).getLocality();
                        callback1.returnCity(city);
                    }else{
                        callback1.returnCity("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback1.returnCity("");
                }

            }
        }).start();
    }


    /**
     * Function to get latitude
     * 获取经纬度
     */
    public double getLatitude(){
        // Refreshes from the cached Location when present; otherwise returns the last stored
        // value, which is 0.0 if no fix was ever found.
        if(location != null){
            latitude = location.getLatitude();
        }
        return latitude;
    }

    /**
     * Function to get longitude
     * */
    public double getLongitude(){
        if(location != null){
            longitude = location.getLongitude();
        }
        return longitude;
    }

    /**
     * Function to check GPS/wifi enabled
     * @return boolean
     * */
    public boolean isGetLocation(){
        return this.isGetLocation;
    }




    public void  setStop(){
        // Drops pending handler messages and the LocationManager reference; the cached location
        // and coordinates are kept.
        handler.removeCallbacksAndMessages(null);

        if (locationManager!=null){
            locationManager=null;
        }


    }
}
