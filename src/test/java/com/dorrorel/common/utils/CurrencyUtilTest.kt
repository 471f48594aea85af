/*
 * Checks CurrencyUtil's decimal rules after the wallets have been loaded for a logged-in account,
 * which is what stores the server's fiat marks. roundForCurrency and toCurrencyString use two
 * places for fiat and eight for any other currency, and cut off the extra digits. The input filter
 * keeps the same limits in a field while it is typed into.
 */
package com.dorrorel.common.utils

import android.text.SpannableStringBuilder
import com.dorrorel.StandInTest
import com.dorrorel.domain.service.WalletsDomainService
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Test

class CurrencyUtilTest : StandInTest() {

    @Test
    fun fiatKeepsTwoDecimalsAndEveryOtherCurrencyEightCutNotRounded() {
        logIn()
        koin<WalletsDomainService>().getAllWallets().blockingGet() // the server marks USD as fiat

        assertEquals(BigDecimal("1.23"), CurrencyUtil.roundForCurrency(BigDecimal("1.239"), "USD"))
        // Cutting moves toward zero for both signs: -1.239 gives -1.23, not -1.24.
        assertEquals(BigDecimal("-1.23"), CurrencyUtil.roundForCurrency(BigDecimal("-1.239"), "USD"))
        assertEquals(BigDecimal("0.12345678"), CurrencyUtil.roundForCurrency(BigDecimal("0.123456789"), "BTC"))
        assertEquals("5.00", CurrencyUtil.toCurrencyString(BigDecimal("5"), "USD"))
        // 1E-8 prints in plain notation with eight places. XYZ, which the server never listed,
        // counts as non-fiat.
        assertEquals("0.00000001", CurrencyUtil.toCurrencyString(BigDecimal("1E-8"), "ETH"))
        assertEquals("2.50000000", CurrencyUtil.toCurrencyString(BigDecimal("2.5"), "XYZ"))

        // The third decimal of 12.345 is refused, so the text stays at 12.34.
        assertEquals(listOf("1", "12", "12.", "12.3", "12.34", "12.34"), typed("USD", "12.345"))
        assertEquals("0.12345678", typed("BTC", "0.123456789").last())
        // A leading dot and a minus sign are both refused, so only the 7 is kept.
        assertEquals(listOf("", "", "7"), typed("USD", ".-7"))
        // A change anywhere in the text is checked as the whole text after it; deleting always passes.
        val text = SpannableStringBuilder("1.2").apply { filters = arrayOf(CurrencyUtil.getInputFilterForCurrency("USD")) }
        text.insert(0, "9")
        // Inserting 55 after "91." would give 91.552, three decimals, so the whole insert is
        // refused.
        text.insert(3, "55")
        assertEquals("91.2", text.toString())
        text.delete(0, 2)
        // The result, .2, starts with a dot, a text that typing could not produce.
        assertEquals(".2", text.toString())
    }

    /** The field's text after each typed character. */
    private fun typed(currency: String, keys: String): List<String> {
        val text = SpannableStringBuilder().apply { filters = arrayOf(CurrencyUtil.getInputFilterForCurrency(currency)) }
        // Each character goes through the filter on its own, and the text is captured after each
        // append.
        return keys.map { text.append(it).toString() }
    }
}
