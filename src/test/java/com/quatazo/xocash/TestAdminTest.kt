/*
 * Drives TestAdminActivity, which manages the accounts held by MockDataManager, through create,
 * deposit, a refused withdrawal, delete and log-in-as. The RecyclerView is never drawn in a
 * window, so row measures it and lays it out at a fixed size before searching its children by
 * email. Row also idles the main looper first, because dialog button clicks take effect through
 * it. The test expects four accounts at the start, so it depends on the list MockDataManager
 * begins with.
 */
package com.quatazo.xocash

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.quatazo.xocash.activities.MainActivity
import com.quatazo.xocash.activities.TestAdminActivity
import com.quatazo.xocash.utils.MockDataManager
import com.quatazo.xocash.utils.SessionManager
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Job 19: the test-admin panel. */
@RunWith(RobolectricTestRunner::class)
class TestAdminTest {

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Depth-first search of the view tree for the first EditText. It reaches the amount dialog's
     * input without knowing its id.
     */
    private fun View.firstEditText(): EditText? = this as? EditText
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).firstEditText() } }

    @Test
    fun createDepositRefusedWithdrawDeleteAndLogInAs() {
        val admin = Robolectric.buildActivity(TestAdminActivity::class.java).setup().get()
        val list = admin.findViewById<RecyclerView>(R.id.rvUsers)
        fun row(email: String): View? {
            ShadowLooper.idleMainLooper() // dialog buttons answer through the main looper
            // A 1080 by 6000 pixel layout gives the list room to bind its rows as children, so the
            // search can find them.
            list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(6000, MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 6000)
            return (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.tvUserEmail).text.toString() == email }
        }
        fun balance(email: String) = row(email)!!.findViewById<TextView>(R.id.tvUserBalance).text.toString()
        // Always acts on the created account's row. action selects either the deposit or the
        // withdraw button.
        fun amount(action: Int, value: String) {
            row("nadia@test.com")!!.findViewById<View>(action).performClick()
            dialog().window!!.decorView.firstEditText()!!.setText(value)
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            ShadowLooper.idleMainLooper()
        }
        assertEquals(4, list.adapter!!.itemCount)

        admin.findViewById<View>(R.id.fabAddUser).performClick()
        val create = dialog()
        create.findViewById<EditText>(R.id.etUsername)!!.setText("nadia")
        create.findViewById<EditText>(R.id.etEmail)!!.setText("nadia@test.com")
        create.findViewById<EditText>(R.id.etPassword)!!.setText("test123")
        create.findViewById<EditText>(R.id.etBalance)!!.setText("100")
        create.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Balances are shown with two decimals and an HTG suffix.
        assertEquals("100.00 HTG", balance("nadia@test.com"))

        amount(R.id.btnDeposit, "50")
        assertEquals("150.00 HTG", balance("nadia@test.com"))
        // Withdrawing 500 from a balance of 150 must be refused with a toast, leaving the balance
        // unchanged.
        amount(R.id.btnWithdraw, "500")
        assertEquals("Balans pa ase!", ShadowToast.getTextOfLatestToast())
        assertEquals("150.00 HTG", balance("nadia@test.com"))

        row("nadia@test.com")!!.findViewById<View>(R.id.btnDelete).performClick()
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Deleting removes both the row and the stored account.
        assertNull(row("nadia@test.com"))
        assertNull(MockDataManager.findUserByEmail(admin, "nadia@test.com"))

        row("jean@test.com")!!.findViewById<View>(R.id.btnLoginAs).performClick()
        // The main looper is advanced 800 ms before the dashboard is expected to have been
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        assertEquals(MainActivity::class.java.name, shadowOf(admin).nextStartedActivity.component?.className)
        val jean = MockDataManager.findUserByEmail(admin, "jean@test.com")!!
        // The session token is mock_token_ followed by the account's id.
        assertEquals("mock_token_${jean.id}", SessionManager(admin).getToken())
        assertEquals("jean_paul", SessionManager(admin).getUser()?.username)
    }
}
