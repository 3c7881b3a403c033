/*
 * Launches MainActivity under Robolectric with native graphics, dumps the screen's text to
 * standard output and draws the window into a PNG. StandIns is the outer rule, so its servers,
 * settings and emptied tables are ready before the compose rule creates the activity.
 */
package org.jaltato.wallet

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.jaltato.wallet.modules.main.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (see README): starts the stand-ins, launches MainActivity under Robolectric,
 * prints the text on screen and saves a screenshot to target/start.png.
 * Run with `mvn -q -B test-compile surefire:test -Dtest=StartApp`.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StandIns()).around(compose)

    @Test
    fun start() {
        // Lets the first composition and the pending main-looper work finish, so the dump shows a
        // settled screen.
        compose.waitForIdle()
        // Passing true reads the unmerged tree, so each child's text is listed even inside a
        // merged clickable parent. A node's Text is a list of strings, hence the flatMap.
        val texts = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), true)
            .fetchSemanticsNodes()
            .flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
        println("=== on screen ===")
        texts.forEach { println(it) }
        val view = compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/start.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }
}
