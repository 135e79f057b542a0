package iq.nator.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import iq.nator.app.ads.Ads
import iq.nator.app.ui.NatorApp

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // رسم حدّ-لحدّ: المحتوى تحت شريطَي النظام
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate and before setContent, so NatorApp first composes after ads are
        // initialised.
        Ads.init(this)
        setContent { NatorApp() }
    }
}
