/*
 * Lists the supported language tags from the fragment's companion object, each named in its own
 * language. The row matching the current app or system locale by language code is marked. A tap
 * pops back and then sets the per-app locale through AppCompatDelegate.
 */
package org.jaltato.wallet.modules.settings.language

import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.core.os.LocaleListCompat
import androidx.navigation.NavController
import java.util.Locale
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseComposeFragment
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.AppBar
import org.jaltato.wallet.ui.compose.components.HsBackButton
import org.jaltato.wallet.ui.compose.components.RowUniversal
import org.jaltato.wallet.ui.compose.components.body_leah

/**
 * R.id.languageSettingsFragment: the languages the app has strings for, each named in itself, the
 * shown one marked; tapping one makes it the app's language.
 */
class LanguageSettingsFragment : BaseComposeFragment() {
    @Composable
    override fun GetContent(navController: NavController) {
        ComposeAppTheme {
            LanguageSettingsScreen(navController)
        }
    }

    companion object {
        /** The languages of src/main/res/values*: only the default English strings for now. */
        val LANGUAGE_TAGS = listOf("en")
    }
}

@Composable
fun LanguageSettingsScreen(navController: NavController) {
    val appLocales = AppCompatDelegate.getApplicationLocales()
    // An empty application locale list means no per-app language has been set, so the device
    // default is used. A null first entry falls back the same way.
    val current = if (appLocales.isEmpty) Locale.getDefault() else appLocales[0] ?: Locale.getDefault()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ComposeAppTheme.colors.tyler)
    ) {
        AppBar(
            title = TranslatableString.ResString(R.string.Settings_Language),
            navigationIcon = { HsBackButton(onClick = { navController.popBackStack() }) },
        )
        LanguageSettingsFragment.LANGUAGE_TAGS.forEach { tag ->
            val locale = Locale.forLanguageTag(tag)
            // getDisplayLanguage(locale) names the language in that language, and the first letter
            // is title-cased with that locale's rules; "en" gives "English".
            val name = locale.getDisplayLanguage(locale).replaceFirstChar { it.titlecase(locale) }
            // Navigation is popped before setApplicationLocales because applying a new locale can
            // recreate the activity.
            RowUniversal(
                modifier = Modifier.padding(horizontal = 16.dp),
                onClick = {
                    navController.popBackStack()
                    AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(tag))
                },
            ) {
                // Only the language part is compared, so a current locale of en-GB still marks the
                // "en" row.
                body_leah(text = if (locale.language == current.language) "✓ $name" else name)
            }
        }
    }
}
