/*
 * Sends a GET to the base URL plus the method path, with fixed identity headers from IDYConfig and
 * 30-second connect, read and write timeouts; the base class handles the response.
 */
package cn.seldatra.android.opensdk.lib.api

import android.os.Build

import cn.seldatra.android.opensdk.lib.IDYConfig
import cn.seldatra.android.opensdk.lib.utils.IDYLocationManager

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

abstract class BaseGetAsyncTask : BaseAsyncTask() {

	override fun requestExe(): Response {

		val okHttpClient = OkHttpClient().newBuilder()
			.connectTimeout(30, TimeUnit.SECONDS)
			.readTimeout(30, TimeUnit.SECONDS)
			.writeTimeout(30, TimeUnit.SECONDS)
			.build()

		val builder = Request.Builder()
			.addHeader("Seldatra-Caller", IDYConfig.PRD_CALLER)
			.addHeader("Seldatra-Prd-Ver", IDYConfig.PRD_VERSION)
			.addHeader("Seldatra-Device-Id", IDYConfig.DEVICE_ID)
			.addHeader("Seldatra-Model", Build.MODEL)
			.addHeader("Authorization", IDYConfig.AUTHORIZATION)
			.addHeader("Seldatra-App-Id", IDYConfig.SELDATRA_APP_ID)

		//带上经纬度
		if (!IDYLocationManager.latitude.isNullOrEmpty()) {
			// Geolocation is added only when both coordinates are non-empty, formatted as
			// "latitude,longitude".
			if (!IDYLocationManager.longitude.isNullOrEmpty()) {
				builder.addHeader(
					"Geolocation", "${IDYLocationManager.latitude},${IDYLocationManager.longitude}"
				)
			}
		}

		//构建请求
		val request = builder.url(IDYConfig.BASE_URL + method)
			.get()
			.build()

		// The params map is not added to the URL, so a GET carries only what the method string
		// itself holds.
		return okHttpClient.newCall(request).execute()
	}

}
