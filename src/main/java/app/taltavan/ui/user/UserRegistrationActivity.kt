package app.taltavan.ui.user

import androidx.appcompat.app.AppCompatActivity

/** Opened from the login screen; its content is outside this module. */
class UserRegistrationActivity : AppCompatActivity()
