package app.taltavan.ui.home

import androidx.appcompat.app.AppCompatActivity

/** Opened from the login screen; its content is outside this module. */
class StreamerHomeActivity : AppCompatActivity()
