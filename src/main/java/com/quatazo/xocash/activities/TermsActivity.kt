/*
 * Shows the fixed terms text and reports acceptance to the screen that opened it. Accept sets
 * result 100 and closes; decline sets no result, so the caller receives RESULT_CANCELED.
 */
package com.quatazo.xocash.activities

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.quatazo.xocash.R
import com.quatazo.xocash.utils.LanguageManager

/**
 * TermsActivity — Kondisyon Itilizasyon XOCASH.
 *
 * Aksepte a retounen kòd rezilta 100 (sa RegisterActivity ap tann); refize a fèmen san li.
 */
class TermsActivity : AppCompatActivity() {

    /**
     * The stored language applies to the layout's own strings; TERMS_TEXT is a constant, so it
     * reads the same in every language.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageManager.applyStoredLanguage(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms)

        findViewById<TextView>(R.id.tvTermsContent).text = TERMS_TEXT
        findViewById<Button>(R.id.btnAccept).setOnClickListener {
            // 100 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller must compare
            // against this constant, not RESULT_OK.
            setResult(RESULT_TERMS_ACCEPTED)
            finish()
        }
        findViewById<Button>(R.id.btnDecline).setOnClickListener { finish() }
    }

    companion object {
        /**
         * internal keeps it visible across the module so the caller can compare against the same
         * value.
         */
        internal const val RESULT_TERMS_ACCEPTED = 100

        /**
         * trimIndent drops the blank first and last lines and the shared leading spaces, leaving
         * each numbered term flush left.
         */
        private val TERMS_TEXT = """
            1. Ou dwe gen 18 an oswa plis pou itilize XOCASH.
            2. XOCASH se yon platfòm jwèt ki enplike lajan reyèl (HTG). Mize yo ak pyès yo soti nan balans ou.
            3. Yon sèl kont pa moun. Ou responsab modpas ou ak tout aktivite sou kont ou.
            4. Depo ak retrè fèt pa MonCash. Retrè minimòm: 200 HTG. Admin verifye chak demann.
            5. Kite yon match ki ap jwe vle di ou pèdi li.
            6. Tricheri, bot oswa plizyè kont ka fè yo bloke kont ou san ranbousman.
            7. XOCASH ka chanje kondisyon sa yo; w ap resevwa avi nan aplikasyon an.
        """.trimIndent()
    }
}
