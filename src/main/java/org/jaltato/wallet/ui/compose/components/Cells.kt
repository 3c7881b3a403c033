/*
 * Provides row and section building blocks for list screens. RowUniversal is a full-width,
 * vertically centred row that becomes clickable when given onClick. CellUniversalLawrenceSection
 * stacks composables in a rounded lawrence card with dividers between them, and
 * SectionUniversalItem adds an optional top divider for callers that place items themselves.
 * sectionItemBorder outlines rows laid out separately: each row draws its slice by its
 * SectionItemPosition, so a First row, any Middle rows and a Last row together form one rounded
 * rectangle. The two header composables are plain tyler-coloured bars.
 */
package org.jaltato.wallet.ui.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import org.jaltato.wallet.ui.compose.ComposeAppTheme

/**
 * A group of one row uses Single; a longer group uses First, any number of Middle and then Last.
 */
enum class SectionItemPosition {
    First, Middle, Last, Single
}

@Composable
fun RowUniversal(
    modifier: Modifier = Modifier,
    verticalPadding: Dp = 12.dp,
    onClick: (() -> Unit)? = null,
    content: @Composable RowScope.() -> Unit,
) {
    val clickModifier = if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier
    // The click modifier comes before the caller's modifier and the padding, so the tap area and
    // ripple cover the whole row including its vertical padding, and the padding is applied
    // innermost around the content.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(clickModifier)
            .then(modifier)
            .padding(vertical = verticalPadding),
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}

@Composable
fun CellUniversalLawrenceSection(composables: List<@Composable () -> Unit>) {
    // The padding is applied first, so the card sits 16 dp in from each side; clip comes before
    // background so the fill gets the rounded corners.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(ComposeAppTheme.colors.lawrence),
    ) {
        // A divider precedes every item except the first, so n items get n - 1 dividers; an empty
        // list gives an empty card.
        composables.forEachIndexed { index, composable ->
            if (index != 0) {
                Divider(thickness = 1.dp, color = ComposeAppTheme.colors.steel10)
            }
            composable()
        }
    }
}

@Composable
fun SectionUniversalItem(
    borderTop: Boolean = false,
    content: @Composable () -> Unit,
) {
    Column {
        if (borderTop) {
            Divider(thickness = 1.dp, color = ComposeAppTheme.colors.steel10)
        }
        content()
    }
}

/**
 * Draws the part of a rounded group border that belongs to a row at [position]: the top corners
 * for [SectionItemPosition.First], the sides for [SectionItemPosition.Middle], the bottom corners
 * for [SectionItemPosition.Last] and the whole rounded rectangle for [SectionItemPosition.Single].
 */
fun Modifier.sectionItemBorder(
    width: Dp,
    color: Color,
    cornerRadius: Dp,
    position: SectionItemPosition,
): Modifier = drawWithContent {
    // The content is drawn first, so the border lies on top of the row's content.
    drawContent()
    val stroke = width.toPx()
    // A stroke is centred on its path, so every line is inset by half the width to keep the whole
    // stroke inside the row; for a 2 px width, half is 1 and the left line at x = 1 covers x = 0
    // to 2.
    val half = stroke / 2
    val radius = cornerRadius.toPx()
    val w = size.width
    val h = size.height
    // A lone row gets the full rounded rectangle, shrunk by one stroke width so that every edge
    // stays inside the bounds.
    if (position == SectionItemPosition.Single) {
        drawRoundRect(
            color = color,
            topLeft = Offset(half, half),
            size = Size(w - stroke, h - stroke),
            cornerRadius = CornerRadius(radius, radius),
            style = Stroke(stroke),
        )
        return@drawWithContent
    }
    val path = Path()
    when (position) {
        // Draws up the left side, over both top corners and down the right side, leaving the
        // bottom open for the next row. With w = 100, h = 48, a 2 px stroke and radius 8, the path
        // runs (1,48) to (1,9), arcs in (1,1)-(17,17) to (9,1), goes to (91,1), arcs in
        // (83,1)-(99,17) to (99,9) and ends at (99,48); forceMoveTo = false joins each arc to the
        // line before it.
        SectionItemPosition.First -> {
            path.moveTo(half, h)
            path.lineTo(half, half + radius)
            path.arcTo(Rect(half, half, half + 2 * radius, half + 2 * radius), 180f, 90f, false)
            path.lineTo(w - half - radius, half)
            path.arcTo(Rect(w - half - 2 * radius, half, w - half, half + 2 * radius), 270f, 90f, false)
            path.lineTo(w - half, h)
        }
        // This mirrors First: the negative sweeps turn from the left side through the bottom-left
        // corner and from the bottom edge up through the bottom-right corner, with the top left
        // open to meet the row above.
        SectionItemPosition.Last -> {
            path.moveTo(half, 0f)
            path.lineTo(half, h - half - radius)
            path.arcTo(Rect(half, h - half - 2 * radius, half + 2 * radius, h - half), 180f, -90f, false)
            path.lineTo(w - half - radius, h - half)
            path.arcTo(Rect(w - half - 2 * radius, h - half - 2 * radius, w - half, h - half), 90f, -90f, false)
            path.lineTo(w - half, 0f)
        }
        else -> {
            // The second moveTo starts a separate subpath, so a middle row draws only its two
            // sides; any separator between rows has to come from the row content.
            path.moveTo(half, 0f)
            path.lineTo(half, h)
            path.moveTo(w - half, 0f)
            path.lineTo(w - half, h)
        }
    }
    drawPath(path = path, color = color, style = Stroke(stroke))
}

@Composable
fun HeaderStick(text: String) {
    // This draws a single line with the default Clip overflow, so text that does not fit is cut
    // off rather than ellipsized.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(ComposeAppTheme.colors.tyler)
            .padding(horizontal = 16.dp, vertical = 8.dp),
    ) {
        Text(
            text = text,
            color = ComposeAppTheme.colors.grey,
            style = ComposeAppTheme.typography.subhead1,
            maxLines = 1,
        )
    }
}

@Composable
fun HeaderSorting(content: @Composable RowScope.() -> Unit) {
    // The height is fixed at 44 dp with no horizontal padding, so the caller's content decides its
    // own spacing.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(44.dp)
            .background(ComposeAppTheme.colors.tyler),
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}
