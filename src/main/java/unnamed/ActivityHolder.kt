package unnamed

import androidx.appcompat.app.AppCompatActivity

/**
 * AppCompat base of the home screen (supportFragmentManager for the chat sheet, lifecycleScope).
 */
open class ActivityHolder : AppCompatActivity()
