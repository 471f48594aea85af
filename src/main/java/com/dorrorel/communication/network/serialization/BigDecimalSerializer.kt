/*
 * Gson serializer that writes BigDecimal values as plain decimal strings.
 */
package com.dorrorel.communication.network.serialization

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type
import java.math.BigDecimal

class BigDecimalSerializer : JsonSerializer<BigDecimal> {
	override fun serialize(src: BigDecimal?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
		// toPlainString avoids exponent notation, so 1E+3 becomes "1000". A null source yields
		// null.
		return src?.let { JsonPrimitive(it.toPlainString()) }
	}
}
