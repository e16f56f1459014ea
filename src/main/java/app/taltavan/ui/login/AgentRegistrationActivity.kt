package app.taltavan.ui.login

import androidx.appcompat.app.AppCompatActivity

/** Opened from the login screen; its content is outside this module. */
class AgentRegistrationActivity : AppCompatActivity()
