/*
 * Shows an administration screen over locally stored mock accounts. From it the operator can log
 * in as any account, add or remove balance, view account details, create or delete accounts, or
 * reset all test data. onCreate seeds the store and turns mock mode on, then setupViews wires the
 * list adapter and buttons, and loadUsers fills the list and the statistics line. The adapter
 * reports each row action back through handleUserAction, which picks a dialog or the login step by
 * the action's string name. Every dialog that changes data calls MockDataManager and then
 * loadUsers, so the list and counts are rebuilt from the store after each change.
 */
package com.quatazo.xocash.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.quatazo.xocash.R
import com.quatazo.xocash.utils.LanguageManager
import com.quatazo.xocash.utils.MockDataManager
import com.quatazo.xocash.utils.MockUser
import com.quatazo.xocash.utils.SessionManager

/**
 * TestAdminActivity — Panèl Administrasyon pou MODE TÈS.
 *
 * Aficheyer tout kont ak tranzaksyon yo. Admin kapab:
 * - Wè tout kont yo ak balans yo
 * - Konekte tankou nenpòt itilizatè
 * - Ajoute/Retire balans
 * - Krete kont nouvo
 * - Efase kont
 * - Efase tout done yo
 */
class TestAdminActivity : AppCompatActivity() {

    /**
     * Assigned in setupViews; it is also the anchor view for every Snackbar this screen shows.
     */
    private lateinit var recyclerView: RecyclerView
    /**
     * Built with an empty list in setupViews and refilled by loadUsers; its callback forwards each
     * row action to handleUserAction.
     */
    private lateinit var adapter: TestUserAdapter
    private lateinit var tvStats: TextView
    /**
     * Created in onCreate and used only by loginAsUser to store the chosen account's session.
     */
    private lateinit var sessionManager: SessionManager

    /**
     * The base context goes through LanguageManager.applyStoredLanguage before the superclass
     * attaches it, so resources this activity resolves come from the returned context.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageManager.applyStoredLanguage(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_admin)

        sessionManager = SessionManager(this)

        // Asire data mock egziste epi aktive mode test
        MockDataManager.seedIfEmpty(this)
        // Seeding and enabling mock mode happen before setupViews and loadUsers, so the first list
        // read already sees the seeded accounts.
        MockDataManager.enableMockMode(this)

        setupViews()
        // loadUsers must follow setupViews because it writes to the lateinit adapter and tvStats,
        // which throw if read before assignment.
        loadUsers()
    }

    private fun setupViews() {
        recyclerView = findViewById(R.id.rvUsers)
        tvStats = findViewById(R.id.tvStats)

        val fabAdd = findViewById<FloatingActionButton>(R.id.fabAddUser)
        val btnClearAll = findViewById<Button>(R.id.btnClearAll)
        val btnBack = findViewById<ImageButton>(R.id.btnBack)

        recyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter starts with an empty mutable list; loadUsers supplies the real rows.
        adapter = TestUserAdapter(mutableListOf()) { user, action ->
            handleUserAction(user, action)
        }
        recyclerView.adapter = adapter

        fabAdd.setOnClickListener { showCreateUserDialog() }
        btnClearAll.setOnClickListener { confirmClearAll() }
        btnBack.setOnClickListener { finish() }
    }

    private fun loadUsers() {
        val users = MockDataManager.getAllUsers(this)
        adapter.updateList(users)
        val txCount = MockDataManager.getAllTransactions(this).size
        // The transaction count covers all accounts, not one user. For example, 4 users and 10
        // transactions give "👥 4 kont  |  💳 10 tranzaksyon  |  🟡 MODE TÈS AKTIF".
        tvStats.text = "👥 ${users.size} kont  |  💳 $txCount tranzaksyon  |  🟡 MODE TÈS AKTIF"
    }

    /** Gere aksyon utilizatè sou yon kont */
    private fun handleUserAction(user: MockUser, action: String) {
        // These strings must match what TestUserAdapter sends. Any other action string matches no
        // branch and is silently ignored.
        when (action) {
            "login" -> loginAsUser(user)
            "deposit" -> showAmountDialog(user, "deposit")
            "withdraw" -> showAmountDialog(user, "withdraw")
            "delete" -> confirmDeleteUser(user)
            "info" -> showUserInfo(user)
        }
    }

    /** Konekte tankou yon itilizatè espesifik */
    private fun loginAsUser(user: MockUser) {
        // toUser is an extension declared inside MockDataManager, so the with block brings it into
        // scope.
        val xoUser = with(MockDataManager) { user.toUser() }
        // The token is derived from the account id; for an id of 7 it is "mock_token_7".
        val token = "mock_token_${user.id}"
        sessionManager.saveSession(token, xoUser)

        Snackbar.make(recyclerView, "✅ Konekte kòm ${user.username}", Snackbar.LENGTH_SHORT).show()
        // The 800 ms delay lets the Snackbar appear before navigation. NEW_TASK together with
        // CLEAR_TASK starts MainActivity in a fresh task, so Back does not return to this panel.
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
            val intent = Intent(this, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        }, 800)
    }

    /** Ajoute oswa retire balans */
    private fun showAmountDialog(user: MockUser, action: String) {
        val title = if (action == "deposit") "💰 Ajoute Balans" else "💸 Retire Balans"
        val input = EditText(this).apply {
            hint = "Montan (HTG)"
            // There is no signed flag, so a minus sign cannot be typed. The amount > 0 check below
            // still rejects zero, blank or unparsable text.
            inputType = android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL
            setPadding(48, 32, 48, 32)
            setTextColor(resources.getColor(R.color.text_primary, null))
            setHintTextColor(resources.getColor(R.color.text_hint, null))
            setBackgroundColor(resources.getColor(R.color.input_background, null))
        }

        // The window background is set on the dialog returned by show(), once its window exists.
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage("Itilizatè: ${user.username}\nBalans aktyèl: ${String.format("%.2f", user.balance)} HTG")
            .setView(input)
            .setPositiveButton("Konfime") { _, _ ->
                val amount = input.text.toString().toDoubleOrNull()
                if (amount != null && amount > 0) {
                    // Example: a balance of 500.00 plus a deposit of 250 gives 750.00. A
                    // withdrawal of 600 gives -100, which is refused below, and nothing is stored.
                    val newBalance = if (action == "deposit") user.balance + amount else user.balance - amount
                    if (newBalance < 0) {
                        Toast.makeText(this, "Balans pa ase!", Toast.LENGTH_SHORT).show()
                        return@setPositiveButton
                    }
                    // The balance is written before the transaction is logged. The transaction
                    // type is the action string itself, "deposit" or "withdraw", with status
                    // "completed".
                    MockDataManager.updateBalance(this, user.id, newBalance)
                    MockDataManager.addTransaction(
                        this, user.id, action, amount,
                        user.phone, "completed"
                    )
                    // The list is reloaded so the row shows the new balance from the store.
                    loadUsers()
                    Snackbar.make(recyclerView, "✅ ${if (action == "deposit") "+" else "-"}${String.format("%.2f", amount)} HTG ${if (action == "deposit") "ajoute" else "retire"}", Snackbar.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, "Montan pa valid!", Toast.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton("Anile", null)
            .show().window?.setBackgroundDrawableResource(R.color.surface)
    }

    /** Afiche enfo detay yon kont */
    private fun showUserInfo(user: MockUser) {
        // The header line counts every returned transaction, while the loop below prints only the
        // first five in the order returned.
        val txs = MockDataManager.getTransactionsForUser(this, user.id)
        val msg = buildString {
            appendLine("👤  ${user.fullName}")
            appendLine("📧  ${user.email}")
            appendLine("📱  ${user.phone}")
            // The stored password is shown as-is in the info dialog.
            appendLine("🔑  Modpas: ${user.password}")
            appendLine("💰  Balans: ${String.format("%.2f", user.balance)} HTG")
            appendLine("🏆  Pwen: ${user.rankingPoints}")
            appendLine("🎮  Jwèt: ${user.totalGames} | Viktwa: ${user.totalWins} | Pèt: ${user.totalLosses}")
            appendLine("📅  Kreye: ${user.createdAt}")
            appendLine()
            appendLine("── Dènye Tranzaksyon (${txs.size}) ──")
            txs.take(5).forEach {
                // "recharge" and "deposit" get the up arrow; every other type, including
                // "withdraw" written by showAmountDialog, gets the down arrow.
                val icon = if (it.type == "recharge" || it.type == "deposit") "⬆️" else "⬇️"
                appendLine("$icon ${it.type.uppercase()} ${String.format("%.2f", it.amount)} HTG — ${it.status}")
            }
        }

        AlertDialog.Builder(this)
            .setTitle(if (user.isAdmin) "👑 ADMIN — ${user.username}" else "ℹ️ ${user.username}")
            .setMessage(msg)
            .setPositiveButton("Fèmen", null)
            .show().window?.setBackgroundDrawableResource(R.color.surface)
    }

    /** Konfime efasyon yon kont */
    private fun confirmDeleteUser(user: MockUser) {
        AlertDialog.Builder(this)
            .setTitle("🗑️ Efase Kont")
            .setMessage("Ou sèten ou vle efase kont \"${user.username}\"?")
            .setPositiveButton("Efase") { _, _ ->
                MockDataManager.deleteUser(this, user.id)
                // The list is rebuilt from the store, so the deleted row disappears and the
                // account count drops by one.
                loadUsers()
                Toast.makeText(this, "Kont efase.", Toast.LENGTH_SHORT).show()
            }
            .setNegativeButton("Anile", null)
            .show()
    }

    /** Konfime efasyon TOUT done yo */
    private fun confirmClearAll() {
        AlertDialog.Builder(this)
            .setTitle("⚠️ Efase Tout Done Tès")
            .setMessage("Aksyon sa ap efase TOUT kont ak tranzaksyon tès yo. Ou sèten?")
            .setPositiveButton("Wi, Efase Tout") { _, _ ->
                MockDataManager.clearAll(this)
                // The seeding call that follows clearAll refills the store whenever clearing left
                // it empty. A reset therefore returns to the starting accounts rather than an
                // empty list.
                MockDataManager.seedIfEmpty(this)  // Re-genére done yo
                loadUsers()
                Toast.makeText(this, "Done tès yo reyinisyalize.", Toast.LENGTH_SHORT).show()
            }
            .setNegativeButton("Anile", null)
            .show()
    }

    /** Dyalòg pou kreye nouvo kont mock */
    private fun showCreateUserDialog() {
        // The layout is inflated with a null parent because the AlertDialog supplies the container
        // through setView.
        val dialogView = layoutInflater.inflate(R.layout.dialog_create_user, null)

        val etUsername = dialogView.findViewById<EditText>(R.id.etUsername)
        val etFullName = dialogView.findViewById<EditText>(R.id.etFullName)
        val etEmail = dialogView.findViewById<EditText>(R.id.etEmail)
        val etPhone = dialogView.findViewById<EditText>(R.id.etPhone)
        val etPassword = dialogView.findViewById<EditText>(R.id.etPassword)
        val etBalance = dialogView.findViewById<EditText>(R.id.etBalance)
        val cbIsAdmin = dialogView.findViewById<CheckBox>(R.id.cbIsAdmin)

        AlertDialog.Builder(this)
            .setTitle("➕ Kreye Kont Tès")
            .setView(dialogView)
            .setPositiveButton("Kreye") { _, _ ->
                val username = etUsername.text.toString().trim()
                val fullName = etFullName.text.toString().trim()
                val email = etEmail.text.toString().trim()
                val phone = etPhone.text.toString().trim()
                val password = etPassword.text.toString().trim()
                val balance = etBalance.text.toString().trim()
                val isAdmin = cbIsAdmin.isChecked

                // Only username, email and password are required; full name, phone and balance may
                // be blank. Trimming makes whitespace-only input count as empty.
                if (username.isEmpty() || email.isEmpty() || password.isEmpty()) {
                    Toast.makeText(this, "Ranpli tout chan obligatwa yo!", Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }
                // Email uniqueness is checked through findUserByEmail before creation; usernames
                // are not checked for duplicates here.
                if (MockDataManager.findUserByEmail(this, email) != null) {
                    Toast.makeText(this, "Imèl sa deja itilize!", Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }

                // A blank or non-numeric balance becomes 0.0. For example, "abc" gives 0.0 and
                // "1500.5" gives 1500.5.
                val balanceVal = balance.toDoubleOrNull() ?: 0.0
                MockDataManager.createUser(this, username, fullName, email, phone, password, balanceVal, isAdmin)
                loadUsers()
                Snackbar.make(recyclerView, "✅ Kont \"$username\" kreye!", Snackbar.LENGTH_SHORT).show()
            }
            .setNegativeButton("Anile", null)
            .show().window?.setBackgroundDrawableResource(R.color.surface)
    }
}
