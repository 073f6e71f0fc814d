/*
 * Holds the device's latest latitude and longitude as strings in a singleton, built from the
 * application kept in IDYCommon. checkLocation and checkLocationPermission first run
 * isCanLocation, which picks a provider and stores it in provider, and then call getLocation once
 * permission is held. getLocation uses the provider's cached fix if there is one; otherwise it
 * registers locationListener. The first non-null fix reaches updateLocation, which saves the
 * coordinates and removes the listener, so each request yields at most one fix.
 */
package cn.seldatra.android.opensdk.lib.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.util.Log
import android.widget.Toast

import cn.seldatra.android.opensdk.lib.IDYCommon

/**
 * baidu_READ_PHONE_STATE
 * 定位要求的权限code
 */
const val BAIDU_READ_PHONE_STATE = 100

object IDYLocationManager {
    /**
     * 经度
     */
    var longitude: String? = null
    /**
     * 纬度
     */
    var latitude: String? = null

    /**
     * Written only as a side effect of isCanLocation, and read by getLocation, so a check must run
     * before getLocation.
     */
    private var provider: String? = null
    private var list: List<String>? = null
    private val locationManager: LocationManager
    private val locationListener: LocationListener


    /**
     * 判断GPS或网络定位是否可用
     *
     * @return isCanLocation
     */
    private val isCanLocation: Boolean
        get() {
            // GPS is preferred, so when both providers are enabled, provider becomes GPS.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER
                return true
            }
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER
                return true
            }
            // Returning false leaves provider holding whatever an earlier check stored.
            return false
        }

    init {
        // Runs on first access of the object; a null IDYCommon.application throws a
        // NullPointerException here.
        locationManager = IDYCommon.application!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        locationListener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                updateLocation(location)
            }

            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {

            }

            override fun onProviderEnabled(provider: String) {

            }

            override fun onProviderDisabled(provider: String) {

            }
        }
    }

    /**
     * get the location info
     */
    fun checkLocation() {
        if (isCanLocation) {
            // On API 23 and up the fine-location grant is checked at run time. If it is missing,
            // or no provider is enabled, checkLocation does nothing and requests nothing.
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(IDYCommon.application!!, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    getLocation()
                }
            } else {
                getLocation()
            }
        }
    }

    /**
     * Android6.0以上版本需要进行权限申请的权限
     */
    val LOCATIONGPS = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION,
                              Manifest.permission.ACCESS_FINE_LOCATION,
                              Manifest.permission.READ_PHONE_STATE)

    /**
     * 对定位的权限进行检查并请求
     * @param context
     * @param requestCode
     */
    fun checkLocationPermission(context: Activity, requestCode: Int) {
        if (isCanLocation) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(IDYCommon.application!!, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    getLocation()
                } else {
                    // The location is not read in this branch; the caller must run a check again
                    // after the user grants the permissions.
                    ActivityCompat.requestPermissions(context,
                                                      LOCATIONGPS,
                                                      BAIDU_READ_PHONE_STATE)
                }
            } else {
                getLocation()
            }
        } else {
            // With no provider enabled, the user sees a toast and is sent to the system location
            // settings, and requestCode is used only for that activity result.
            Toast.makeText(IDYCommon.application!!, "请检查网络或GPS是否打开", Toast.LENGTH_SHORT).show()
            val intent = Intent()
            intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
            context.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * 注销LocationManager
     */
    private fun unregisterLocation() {
        locationManager.removeUpdates(locationListener)
    }

    /**
     * get the location info
     * precondition:there are permission can be use from check
     */
    private fun getLocation() {
        // Either fine or coarse permission is enough; the method returns early only when both are
        // denied.
        if (ActivityCompat.checkSelfPermission(IDYCommon.application!!, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(IDYCommon.application!!, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }

        var location: Location? = null
        if (provider != null) {
            // Returns null when the provider has no cached fix, which leads to the live-update
            // branch.
            location = locationManager.getLastKnownLocation(provider!!)
        }
        if (location == null) {
            // Live updates come from the network provider, or from the provider found usable
            // when the network one is off. A minimum time of 0 and distance of 0 deliver every
            // change until the first fix unregisters the listener.
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0f,
                                                       locationListener)
            } else if (provider != null) {
                locationManager.requestLocationUpdates(provider!!, 0, 0f, locationListener)
            }
        } else {
            updateLocation(location)
        }
    }


    /**
     * 替换当前定位信息
     *
     * @param location
     */
    private fun updateLocation(location: Location?) {
        // A null location only logs, leaving the old coordinates and any registered listener in
        // place.
        if (location != null) {
            latitude = location.latitude.toString()
            longitude = location.longitude.toString()
            Log.e("Localtion",
                  "维度：" + latitude.toString() + "\n经度" + longitude.toString())
            // After this, later movement is not tracked until getLocation registers the listener
            // again.
            unregisterLocation()
        } else {
            Log.e("Localtion", "无法获取到位置信息")
        }
    }
}
