package com.dorrorel.communication.network.serialization

import com.dorrorel.common.values.Constants
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive

import java.lang.reflect.Type

import org.joda.time.DateTime

/**
 * Deserializes DateTime from JSON element
 *
 * Formats:
 *  - epoch millis -- type is [JsonPrimitive.isNumber]
 *  - ISO date-time -- type is [JsonPrimitive.isString]
 *
 * If the conversion from json to object fails, command [DateTime.now] is returned.
 */
class DateTimeDeserializer : JsonDeserializer<DateTime> {
	override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): DateTime {
		return try {
			when {
				// Objects and arrays cannot hold a timestamp, so they fall back to the current
				// time.
				!json.isJsonPrimitive -> DateTime.now(Constants.APPLICATION_TIMEZONE)

				// Numbers are read as epoch milliseconds, e.g. 0 gives the Unix epoch expressed in
				// the application time zone.
				json.asJsonPrimitive?.isNumber == true -> DateTime(json.asJsonPrimitive.asLong, Constants.APPLICATION_TIMEZONE)
				json.asJsonPrimitive?.isString == true -> DateTime(json.asJsonPrimitive.asString, Constants.APPLICATION_TIMEZONE)

				else -> DateTime.now(Constants.APPLICATION_TIMEZONE)
			}
		} catch (e: Exception) {
			// Any parse failure also falls back to the current time, so one malformed date never
			// aborts deserializing the whole object.
			e.printStackTrace()
			DateTime.now(Constants.APPLICATION_TIMEZONE)
		}
	}
}
