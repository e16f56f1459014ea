package app.taltavan.ui

import androidx.appcompat.app.AppCompatActivity

/** Opened from the login screen; its content is outside this module. */
class SplashActivity : AppCompatActivity()
