/*
 * Provides text composables that each fix one theme typography style and one theme color and pass
 * the remaining options through StyledText to the Material Text. Callers pick a function instead
 * of repeating style and color at each call site. By default every one draws all lines and clips
 * what does not fit; callers pass maxLines and an overflow such as Ellipsis to shorten long text.
 */
package org.jaltato.wallet.ui.compose.components

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import org.jaltato.wallet.ui.compose.ComposeAppTheme

/**
 * Shared by every function below. A non-null fontWeight overrides the weight inside style, and a
 * null textAlign keeps the style's own alignment; the defaults Clip and Int.MAX_VALUE leave the
 * line count unlimited. The modifier is applied to the Text itself.
 */
@Composable
internal fun StyledText(
    text: String,
    style: TextStyle,
    color: Color,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    fontWeight: FontWeight? = null,
) {
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontWeight = fontWeight,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
        style = style,
    )
}

/**
 * headline1 style in leah. A true singleLine keeps the text to one line ending in an ellipsis;
 * false allows any number of lines, clipped at the bounds.
 */
@Composable
fun headline1(
    singleLine: Boolean,
    text: String,
    modifier: Modifier = Modifier,
) {
    StyledText(
        text = text,
        style = ComposeAppTheme.typography.headline1,
        color = ComposeAppTheme.colors.leah,
        modifier = modifier,
        overflow = if (singleLine) TextOverflow.Ellipsis else TextOverflow.Clip,
        maxLines = if (singleLine) 1 else Int.MAX_VALUE,
    )
}

/**
 * headline2 style in leah with alignment, overflow and line limit passed through; with maxLines =
 * 2 and overflow = Ellipsis, a text that needs three lines shows two, the second ending in an
 * ellipsis.
 */
@Composable
fun headline2_leah(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
) {
    StyledText(
        text = text,
        style = ComposeAppTheme.typography.headline2,
        color = ComposeAppTheme.colors.leah,
        modifier = modifier,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
    )
}

/**
 * Same as headline2_leah but in grey.
 */
@Composable
fun headline2_grey(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
) {
    StyledText(
        text = text,
        style = ComposeAppTheme.typography.headline2,
        color = ComposeAppTheme.colors.grey,
        modifier = modifier,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
    )
}

/**
 * title3 style in leah, with the options passed through unchanged.
 */
@Composable
fun title3_leah(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
) {
    StyledText(
        text = text,
        style = ComposeAppTheme.typography.title3,
        color = ComposeAppTheme.colors.leah,
        modifier = modifier,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
    )
}

/**
 * body style in leah, with the options passed through unchanged.
 */
@Composable
fun body_leah(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
) {
    StyledText(
        text = text,
        style = ComposeAppTheme.typography.body,
        color = ComposeAppTheme.colors.leah,
        modifier = modifier,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
    )
}

/**
 * body style in grey by default; besides the usual options it takes a fontWeight and lets the
 * caller swap the color, so body_grey(text, color = ...) draws body text in any color.
 */
@Composable
fun body_grey(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    fontWeight: FontWeight? = null,
    color: Color = ComposeAppTheme.colors.grey,
) {
    StyledText(
        text = text,
        style = ComposeAppTheme.typography.body,
        color = color,
        modifier = modifier,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
        fontWeight = fontWeight,
    )
}

/**
 * Draws as body_grey does with its default color, but the grey cannot be overridden; fontWeight
 * still passes through.
 */
@Composable
fun body_grey_a(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    fontWeight: FontWeight? = null,
) {
    StyledText(
        text = text,
        style = ComposeAppTheme.typography.body,
        color = ComposeAppTheme.colors.grey,
        modifier = modifier,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
        fontWeight = fontWeight,
    )
}

/**
 * body style in grey50, with no weight or color override.
 */
@Composable
fun body_grey50(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
) {
    StyledText(
        text = text,
        style = ComposeAppTheme.typography.body,
        color = ComposeAppTheme.colors.grey50,
        modifier = modifier,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
    )
}

/**
 * body style, white unless the caller passes another color; it takes no fontWeight.
 */
@Composable
fun body_white(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    color: Color = ComposeAppTheme.colors.white,
) {
    StyledText(
        text = text,
        style = ComposeAppTheme.typography.body,
        color = color,
        modifier = modifier,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
    )
}

/**
 * body style in red50, with no weight or color override.
 */
@Composable
fun body_red50(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
) {
    StyledText(
        text = text,
        style = ComposeAppTheme.typography.body,
        color = ComposeAppTheme.colors.red50,
        modifier = modifier,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
    )
}

/**
 * body style in blueD, with no weight or color override.
 */
@Composable
fun body_blueD(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
) {
    StyledText(
        text = text,
        style = ComposeAppTheme.typography.body,
        color = ComposeAppTheme.colors.blueD,
        modifier = modifier,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
    )
}

/**
 * subhead1 style in grey.
 */
@Composable
fun subhead1_grey(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
) {
    StyledText(
        text = text,
        style = ComposeAppTheme.typography.subhead1,
        color = ComposeAppTheme.colors.grey,
        modifier = modifier,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
    )
}

/**
 * subhead1 style in issykBlue.
 */
@Composable
fun subhead1_issykBlue(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
) {
    StyledText(
        text = text,
        style = ComposeAppTheme.typography.subhead1,
        color = ComposeAppTheme.colors.issykBlue,
        modifier = modifier,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
    )
}

/**
 * subhead2 style in grey; ListEmptyView uses it with centred alignment for its message.
 */
@Composable
fun subhead2_grey(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
) {
    StyledText(
        text = text,
        style = ComposeAppTheme.typography.subhead2,
        color = ComposeAppTheme.colors.grey,
        modifier = modifier,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
    )
}

/**
 * subhead2 style in leah.
 */
@Composable
fun subhead2_leah(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
) {
    StyledText(
        text = text,
        style = ComposeAppTheme.typography.subhead2,
        color = ComposeAppTheme.colors.leah,
        modifier = modifier,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
    )
}

/**
 * caption style in grey.
 */
@Composable
fun caption_grey(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
) {
    StyledText(
        text = text,
        style = ComposeAppTheme.typography.caption,
        color = ComposeAppTheme.colors.grey,
        modifier = modifier,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
    )
}

/**
 * captionSB style in leah, so with the same arguments it draws exactly as captionSB_leah.
 */
@Composable
fun captionSB(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
) {
    StyledText(
        text = text,
        style = ComposeAppTheme.typography.captionSB,
        color = ComposeAppTheme.colors.leah,
        modifier = modifier,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
    )
}

/**
 * captionSB style in grey.
 */
@Composable
fun captionSB_grey(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
) {
    StyledText(
        text = text,
        style = ComposeAppTheme.typography.captionSB,
        color = ComposeAppTheme.colors.grey,
        modifier = modifier,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
    )
}

/**
 * captionSB style in leah.
 */
@Composable
fun captionSB_leah(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
) {
    StyledText(
        text = text,
        style = ComposeAppTheme.typography.captionSB,
        color = ComposeAppTheme.colors.leah,
        modifier = modifier,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
    )
}
