/*
 * Drives the wallet screen against GameServer through Robolectric. The first two tests register a
 * fresh account, save its session and open the screen on a chosen tab. They trip each field check
 * before a valid request, then read the resulting transactions back from the server. The third
 * opens the screen with no session and decodes the generated MonCash QR with ZXing, in the default
 * language and again under French. openWallet must run before serverTransactions, because only
 * openWallet sets auth.
 */
package com.quatazo.xocash

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.quatazo.xocash.activities.WalletActivity
import com.quatazo.xocash.network.AuthResponse
import com.quatazo.xocash.network.RechargeRequest
import com.quatazo.xocash.network.RetrofitClient
import com.quatazo.xocash.utils.LanguageManager
import com.quatazo.xocash.utils.MonCashHelper
import com.quatazo.xocash.utils.SessionManager
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.Locale
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 17: the wallet's recharge, withdrawal and MonCash QR. */
@RunWith(RobolectricTestRunner::class)
class WalletTest {

    /**
     * Set by openWallet; reading it before that throws UninitializedPropertyAccessException, so
     * the QR test, which never opens a wallet this way, must not touch it.
     */
    private lateinit var auth: AuthResponse

    /** Logs a new server account in and opens its wallet on [tab]. */
    private fun openWallet(tab: String): WalletActivity {
        // A nanoTime suffix keeps every registration unique on the shared GameServer, so each
        // test's account starts with no money and no transactions.
        auth = TestSupport.registerUser("wallet${System.nanoTime()}@test.com")
        SessionManager(RuntimeEnvironment.getApplication()).saveSession(auth.token, auth.user)
        // The tab extra names the tab the screen opens on; the tests pass deposit or withdraw.
        val intent = Intent(RuntimeEnvironment.getApplication(), WalletActivity::class.java).putExtra("tab", tab)
        // setup() takes the activity through create, start and resume, so its views exist and are
        // filled when the test looks them up.
        return Robolectric.buildActivity(WalletActivity::class.java, intent).setup().get()
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * Gives the text that the TextInputLayout shows as its error, or null when it shows none.
     */
    private fun Activity.error(id: Int) = findViewById<TextInputLayout>(id).error

    /**
     * Reads this account's transactions straight from the server with the bearer token,
     * independent of what the screen displays.
     */
    private fun serverTransactions() = runBlocking {
        RetrofitClient.apiService.getTransactions("Bearer ${auth.token}").body()!!.data!!
    }

    @Test
    fun rechargeRequestWithItsChecksReachesServerAndHistory() {
        val wallet = openWallet("deposit")
        wallet.click(R.id.btnSubmitRecharge)
        // With the amount left empty, submitting is refused with an error on the amount field.
        assertNotNull(wallet.error(R.id.tilRechargeAmount))
        wallet.type(R.id.etRechargeAmount, "500")
        wallet.type(R.id.etTransactionId, "MC-7781")
        wallet.click(R.id.btnSubmitRecharge)
        // With amount and reference filled, the missing MonCash number is the error reported.
        assertNotNull(wallet.error(R.id.tilRechargeMoncash))

        wallet.type(R.id.etRechargeMoncash, "37123456")
        wallet.click(R.id.btnSubmitRecharge)
        val history = wallet.findViewById<RecyclerView>(R.id.rvTransactions)
        // The history list holds one item only after the recharge went out and the list was filled
        // again.
        TestSupport.waitUntil { history.adapter?.itemCount == 1 }
        // single() throws unless the server holds exactly one transaction, so a doubled request
        // would fail here.
        val tx = serverTransactions().single()
        assertEquals("recharge" to 500.0, tx.type to tx.amount)
        // The typed reference comes back as the note, after the prefix TxID: and a space.
        assertEquals("TxID: MC-7781", tx.note)

        // Tab indexes start at 0, so this selects the third tab.
        wallet.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        // childCount counts rows actually attached to the list, unlike itemCount, so this waits
        // until the row is laid out.
        TestSupport.waitUntil { history.childCount == 1 }
        // A recharge of 500 is shown with a plus sign and two decimals.
        assertEquals("+500.00 HTG", history.getChildAt(0).findViewById<TextView>(R.id.tvTxAmount).text.toString())
    }

    @Test
    fun withdrawalNeedsMinimumBalanceAndPictureThenReachesServer() {
        val wallet = openWallet("withdraw")
        val recharge = runBlocking {
            RetrofitClient.apiService.requestRecharge("Bearer ${auth.token}", RechargeRequest(1000.0, "37123456"))
        }.body()!!.data!!
        // Gives 1000 HTG to spend; approveTransaction returns true when it finds and approves the
        // id.
        assertTrue(TestSupport.server.approveTransaction(recharge.id))
        wallet.click(R.id.btnRefreshBalance)
        val balance = wallet.findViewById<TextView>(R.id.tvCurrentBalance)
        // The refresh button is clicked first; this waits until the label shows the approved 1000
        // with two decimals.
        TestSupport.waitUntil { balance.text.toString() == "1000.00 HTG" }

        wallet.type(R.id.etWithdrawAmount, "150")
        wallet.click(R.id.btnSubmitWithdraw)
        // 150 is below the 200.0 minimum that the message quotes.
        assertEquals("Montan minimòm: 200.0 HTG", wallet.error(R.id.tilWithdrawAmount))
        wallet.type(R.id.etWithdrawAmount, "1500")
        wallet.click(R.id.btnSubmitWithdraw)
        // 1500 passes the minimum but exceeds the 1000 balance.
        assertEquals(wallet.getString(R.string.error_insufficient_balance), wallet.error(R.id.tilWithdrawAmount))
        wallet.type(R.id.etWithdrawAmount, "300")
        wallet.type(R.id.etWithdrawMoncash, "37123456")
        wallet.type(R.id.etWithdrawName, "Rose Pierre")
        wallet.click(R.id.btnSubmitWithdraw)
        // 300 is within both limits and the number and name are filled, so only the missing QR
        // picture is refused.
        assertNotNull(wallet.error(R.id.tilWithdrawQR))

        wallet.click(R.id.btnSelectWithdrawQR)
        // The picker is started for a result; Robolectric records the intent instead of opening a
        // gallery.
        val picker = shadowOf(wallet).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        // The picked picture: a small PNG that the gallery's content URI serves.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", it) }
        val picked = Uri.parse("content://com.quatazo.xocash.test.gallery/images/7")
        // Registers the bytes with Robolectric's content resolver, so opening the picked URI gives
        // this PNG.
        shadowOf(wallet.contentResolver).registerInputStreamSupplier(picked) { ByteArrayInputStream(png.toByteArray()) }
        // Delivers the URI to the screen as if the gallery had answered RESULT_OK.
        shadowOf(wallet).receiveResult(picker, Activity.RESULT_OK, Intent().setData(picked))
        assertEquals(picked.toString(), wallet.findViewById<EditText>(R.id.etWithdrawQR).text.toString())
        wallet.click(R.id.btnSubmitWithdraw)
        // Two transactions: the approved recharge and the new withdrawal.
        TestSupport.waitUntil { serverTransactions().size == 2 }
        val withdrawal = serverTransactions().first { it.type == "withdraw" }
        // The withdrawal waits for approval as pending, with the 300 that was typed.
        assertEquals("pending" to 300.0, withdrawal.status to withdrawal.amount)
        // After the request succeeds, the preview is hidden and the QR error is cleared.
        TestSupport.waitUntil { wallet.findViewById<View>(R.id.imgWithdrawQRPreview).visibility == View.GONE }
        assertNull(wallet.error(R.id.tilWithdrawQR))
    }

    @Test
    fun generatedQrDecodesToAdminNumberAmountAndShownReference() {
        // Opened without a session: QR generation needs neither a login nor the server.
        val wallet = Robolectric.buildActivity(WalletActivity::class.java).setup().get()
        assertEquals(MonCashHelper.ADMIN_MONCASH_NUMBER, wallet.findViewById<TextView>(R.id.tvAdminMoncash).text.toString())
        val card = wallet.findViewById<View>(R.id.cardQR)
        wallet.click(R.id.btnGenerateQR)
        assertNotNull(wallet.error(R.id.tilRechargeAmount))
        // Without an amount the QR card stays hidden.
        assertEquals(View.GONE, card.visibility)

        // 150.5 is typed so that the two-decimal formatting shows as 150.50.
        wallet.type(R.id.etRechargeAmount, "150.5")
        fun generatedQr(): String {
            wallet.click(R.id.btnGenerateQR)
            // Reads the QR bitmap's pixels as ints and hands them to ZXing, which throws
            // NotFoundException when it finds no QR code.
            val bitmap = (wallet.findViewById<ImageView>(R.id.imgQRCode).drawable as BitmapDrawable).bitmap
            val pixels = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
            return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
        }
        fun reference() = wallet.findViewById<TextView>(R.id.tvReference).text.toString()
        val text = generatedQr()
        assertEquals(View.VISIBLE, card.visibility)
        // The decoded text is the literal number, the amount with two decimals and the reference
        // on screen, joined by colons; reference() is read after generation, so both come from the
        // same click.
        assertEquals("MONCASH:509XXXXXXXX:150.50:${reference()}", text)
        assertTrue(reference().isNotBlank())

        // With French chosen, the amount that a scanner reads still has a point
        val locale = Locale.getDefault()
        try {
            LanguageManager.setLanguage(wallet, LanguageManager.LANG_FRENCH)
            val french = generatedQr()
            // Under a French locale, %.2f would give 150,50; the assertion demands 150.50 with a
            // point, as in the first QR.
            assertEquals("MONCASH:509XXXXXXXX:150.50:${reference()}", french)
        } finally {
            Locale.setDefault(locale)
        }
    }
}
