package com.quatazo.xocash.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.quatazo.xocash.R
import com.quatazo.xocash.databinding.ActivitySplashBinding
import com.quatazo.xocash.utils.ForceUpdateManager
import com.quatazo.xocash.utils.LanguageManager
import com.quatazo.xocash.utils.SessionManager

class SplashActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySplashBinding
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var sessionManager: SessionManager
    private var hasNavigated = false

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageManager.applyStoredLanguage(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        sessionManager = SessionManager(this)

        // Verifye vèsyon an anvan animasyon an kòmanse
        ForceUpdateManager.check(this) { playIntroAnimation() }
    }

    private fun playIntroAnimation() {
        // Videyo ki nan res/raw/xocash_intro. Si videyo a pa jwe oswa echwe,
        // splash la ap navige apre 7 segonn otomatikman.
        val videoUri = Uri.parse("android.resource://$packageName/${R.raw.xocash_intro}")
        binding.splashVideo.setVideoURI(videoUri)

        binding.splashVideo.setOnPreparedListener { mp ->
            mp.isLooping = false
            // Pa repwodui son (volim zewo)
            mp.setVolume(0f, 0f)
            binding.splashVideo.start()
        }

        binding.splashVideo.setOnCompletionListener {
            goNext()
        }

        binding.splashVideo.setOnErrorListener { _, _, _ ->
            // Si videyo a echwe, ale dirèkteman — pa rete blòke nan splash
            goNext()
            // Returning true marks the error as handled, so VideoView shows no error dialog and
            // does not also fire the completion listener.
            true
        }

        // Sekirite: si videyo a pa janm kòmanse oswa pa janm fini, navige apre 7s
        handler.postDelayed({ goNext() }, VIDEO_FALLBACK_DELAY)
    }

    private fun goNext() {
        // Completion, error and the timeout can all call this method, so this flag lets only the
        // first call navigate.
        if (hasNavigated) return
        hasNavigated = true

        if (sessionManager.isLoggedIn()) {
            val intent = Intent(this, MainActivity::class.java)
            // Clearing the task means Back cannot return to the splash screen.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        } else {
            startActivity(Intent(this, LoginActivity::class.java))
        }
        finish()
    }

    override fun onDestroy() {
        // This drops the pending fallback so goNext cannot run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
        // The binding is set in onCreate, so it may not exist yet if the activity is destroyed
        // earlier.
        if (::binding.isInitialized) binding.splashVideo.stopPlayback()
        super.onDestroy()
    }

    companion object {
        private const val VIDEO_FALLBACK_DELAY = 7000L
    }
}
