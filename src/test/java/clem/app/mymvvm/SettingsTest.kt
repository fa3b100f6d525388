/*
 * Tests the settings tab, tab 4 of MainActivity: the toggle of the floating audio icon, resetting
 * a reading plan kept in default SharedPreferences, the share and rate intents, and billing.
 * Billing results are read from log lines tagged HomeRepository. Owned purchases are set through
 * BillingClient.setPurchasesForTest, and ownNothing clears them after each test so none carries
 * into the next.
 */
package clem.app.mymvvm

import android.content.Intent
import android.preference.PreferenceManager
import android.view.View
import clem.app.mymvvm.ui.MainActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.lzf.easyfloat.EasyFloat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** The 設定 toggles, removing ads and donating. */
class SettingsTest : AppTest() {

    /**
     * The store from which the tests read plan2 and kotlin.
     */
    private fun prefs() = PreferenceManager.getDefaultSharedPreferences(app())

    /**
     * Messages are collected by ShadowLog across the whole test, so earlier answers stay in the
     * list.
     */
    private fun billingAnswers() = ShadowLog.getLogsForTag("HomeRepository").map { it.msg }

    @After
    fun ownNothing() {
        // Passing no purchases leaves no subscription owned.
        BillingClient.setPurchasesForTest(BillingClient.SkuType.SUBS)
    }

    @Test
    fun settingsTogglesAudioResetsPlanSharesAndRates() {
        // Set to 12 first, so the reset shows as the change to -1.
        prefs().edit().putInt("plan2", 12).apply()
        val main = launch()
        tab(main, 4)
        click(main, "アイコン表示")
        assertTrue(texts(main).contains("アイコン非表示"))
        tab(main, 1)
        // assertNotEquals(true) lets either a null or a false answer pass.
        assertNotEquals(true, EasyFloat.isShow(main, "audio"))
        tab(main, 4)
        click(main, "アイコン非表示")
        tab(main, 1)
        assertEquals(true, EasyFloat.isShow(main, "audio"))

        tab(main, 4)
        click(main, "通読プランの初期化")
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        click(dialog, "【52週間 聖書通読プラン】")
        click(dialog, "OK")
        // OK wrote -1 to plan2 for the chosen plan.
        assertEquals(-1, prefs().getInt("plan2", 0))
        assertEquals("【52週間 聖書通読プラン】は初期状態に戻しました", ShadowToast.getTextOfLatestToast())

        click(main, "アプリを共有")
        val share = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertEquals("共有", share.getCharSequenceExtra(Intent.EXTRA_TITLE))
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        val sent = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.contains("play.google.com/store/apps/details"))

        click(main, "アプリを評価")
        val rate = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, rate.action)
        assertTrue(rate.dataString!!.startsWith("https://play.google.com/store/apps/details?id="))
    }

    @Test
    fun removeAdsAndDonationGoThroughBillingAndGrantNothing() {
        val main = launch()
        tab(main, 4)
        click(main, "広告を削除")
        assertTrue(texts(main).contains("購読する"))
        click(main, "購読する")
        // The purchase flow ends with no purchase, and the subscribe button stays.
        waitFor("billing answer") { "No purchase was made" in billingAnswers() }
        assertTrue(texts(main).contains("購読する"))
        click(main, "キャンセル")

        click(main, "寄付")
        click(main, "一回のみ")
        click(main, "寄付 2")
        // The log keeps the first answer, so the donation is confirmed by the count reaching 2.
        waitFor("second answer") { billingAnswers().count { it == "No purchase was made" } == 2 }
        assertTrue(texts(main).contains("寄付 2"))
        assertFalse(prefs().getBoolean("kotlin", false))
        // Nothing is granted: kotlin stays false and the remove-ads icon stays visible.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.remove_ads_iv).visibility)
    }

    @Test
    fun premiumStaysUnpaidWhenThePurchaseDoesNotVerify() {
        // Set to true first, so the test can see it cleared.
        prefs().edit().putBoolean("kotlin", true).apply()
        BillingClient.setPurchasesForTest(BillingClient.SkuType.SUBS, Purchase(
            """{"productId":"com.clem.dailybible.sub2","purchaseToken":"t1","purchaseTime":${System.currentTimeMillis()},"autoRenewing":true}""",
            "c2lnbmF0dXJl"))
        launch()
        // The default is true, so only a stored false ends the wait.
        waitFor("premium decided") { !prefs().getBoolean("kotlin", true) }
    }
}
