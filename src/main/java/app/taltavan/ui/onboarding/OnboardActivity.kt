package app.taltavan.ui.onboarding

import androidx.appcompat.app.AppCompatActivity

/** Opened from the login screen; its content is outside this module. */
class OnboardActivity : AppCompatActivity()
