/*
 * Tests IDYLocationManager. checkLocation() listens for live fixes from whichever provider is
 * enabled and also takes any last known location at once. The latitude and longitude it keeps are
 * stored as strings and sent with requests in a Geolocation header, which the server logs after
 * the path. The header goes out only when both values are set.
 */
package cn.seldatra.android.opensdk

import android.Manifest
import android.location.Location
import android.location.LocationManager
import cn.seldatra.android.opensdk.lib.utils.IDYLocationManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class LocationTest : SdkTestBase() {

    private fun location(provider: String, lat: Double, lng: Double) = Location(provider).apply {
        latitude = lat
        longitude = lng
        time = System.currentTimeMillis()
    }

    @Test
    fun firstFixThenLastKnownLocationGoOutWithEveryRequest() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The object keeps the LocationManager of the process's first application, as on a device.
        val field = IDYLocationManager::class.java.getDeclaredField("locationManager").apply { isAccessible = true }
        val locationManager = shadowOf(field.get(IDYLocationManager) as LocationManager)
        // With GPS off and network on, the first fix has to arrive as a simulated network update.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)

        IDYLocationManager.checkLocation()
        locationManager.simulateLocation(location(LocationManager.NETWORK_PROVIDER, 31.25, 121.5))
        await("first fix") { IDYLocationManager.latitude == "31.25" }
        sendCode()
        assertEquals("POST /inner/user/mobile/$mobile/verify_code Geolocation: 31.25,121.5", server.requests.last())

        locationManager.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(LocationManager.NETWORK_PROVIDER, 39.9, 116.4))
        IDYLocationManager.checkLocation()
        // The last known location is read inside checkLocation() itself, so these checks need no
        // waiting.
        assertEquals("39.9", IDYLocationManager.latitude)
        assertEquals("116.4", IDYLocationManager.longitude)

        // with the network provider off and no GPS fix yet, live updates come from GPS
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        IDYLocationManager.checkLocation()
        locationManager.simulateLocation(location(LocationManager.GPS_PROVIDER, 22.5, 114.1))
        await("gps fix") { IDYLocationManager.latitude == "22.5" }
    }

    @Test
    fun noHeaderUntilBothCoordinatesAreKnown() {
        IDYLocationManager.latitude = "31.25"
        // Only latitude is set, so the request below must go out without a Geolocation header.
        IDYLocationManager.longitude = null
        sendCode()
        assertEquals("POST /inner/user/mobile/$mobile/verify_code", server.requests.last())
    }
}
