/*
 * Defines the colour set the Compose theme reads: a class with one Color field per named role, and
 * two fixed instances, darkPalette and lightPalette, built from shared private base colours plus
 * values set per palette. ComposeAppTheme picks one of the two by its dark flag and provides it
 * through a composition local, so composables read roles such as jacob or leah rather than base
 * colours. Several roles are one base colour at different alphas; for example, steel10, steel20
 * and steel30 are Steel at 0.1, 0.2 and 0.3 in both palettes.
 */
package org.jaltato.wallet.ui.compose

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/**
 * The base colours are shared by both palettes, so editing one changes every role built from it in
 * each palette that uses it.
 */
private val Yellow = Color(0xFFFFD000)
private val YellowD = Color(0xFFFFA800)
private val YellowL = Color(0xFFFFC530)
private val GreenD = Color(0xFF05C46B)
private val GreenL = Color(0xFF3ED68E)
private val LightGreen = Color(0xFF9EE8C2)
private val RedD = Color(0xFFE53B1E)
private val RedL = Color(0xFFFF5A3C)
private val IssykBlue = Color(0xFF3372FF)
private val BlueD = Color(0xFF2F6FE4)
private val Grey = Color(0xFF808085)
private val MidGrey = Color(0xFF9A9AA0)
private val LightGrey = Color(0xFFC8C7CC)
private val GreyLight = Color(0xFFD8D8DC)
private val Steel = Color(0xFF73798C)

@Immutable
class Colors(
    val jacob: Color,
    val remus: Color,
    val lucian: Color,
    val leah: Color,
    val oz: Color,
    val bran: Color,
    val andy: Color,
    val lawrence: Color,
    val tyler: Color,
    val jeremy: Color,
    val exchangeLeah: Color,
    val steel10: Color,
    val steel20: Color,
    val steel30: Color,
    val steelLight: Color,
    val grey: Color,
    val grey50: Color,
    val greyTrans: Color,
    val midGrey: Color,
    val lightGrey: Color,
    val greyLight: Color,
    val white: Color,
    val black50: Color,
    val transparent: Color,
    val yellow: Color,
    val yellowD: Color,
    val yellowL: Color,
    val greenD: Color,
    val greenL: Color,
    val lightGreen: Color,
    val redD: Color,
    val redL: Color,
    val red50: Color,
    val issykBlue: Color,
    val blueD: Color,
) {
    // A getter over exchangeLeah, so both names give the same colour in whichever palette is
    // active.
    val exchange_leah: Color get() = exchangeLeah

    // The names ending in _0d7 are the same colours as the names without the suffix.
    val jacob_0d7: Color get() = jacob
    val oz_0d7: Color get() = oz
    val grey_0d7: Color get() = grey
    val steel30_0d7: Color get() = steel30
    val white_0d7: Color get() = white
    val yellowL_0d7: Color get() = yellowL
    val greenD_0d7: Color get() = greenD
    val greenL_0d7: Color get() = greenL
    val lightGreen_0d7: Color get() = lightGreen
    val redL_0d7: Color get() = redL
}

/**
 * Differs from lightPalette in the surface and text roles (leah, oz, bran, andy, lawrence, tyler,
 * jeremy), exchangeLeah, steelLight, greyLight, black50, greenL, the two blues, and lucian and
 * red50, which are built on RedL here and on RedD there; jacob, remus, the steel alphas and the
 * yellows match.
 */
internal val darkPalette = Colors(
    jacob = YellowD,
    remus = GreenD,
    lucian = RedL,
    leah = Color(0xFFEEEEF0),
    oz = Color(0xFFFFFFFF),
    bran = Color(0xFFDADADF),
    andy = Color(0xFF6E6E73),
    lawrence = Color(0xFF1C1C1F),
    tyler = Color(0xFF0F1014),
    jeremy = Color(0xFF26272C),
    exchangeLeah = Color(0xFF2C2C31),
    steel10 = Steel.copy(alpha = 0.1f),
    steel20 = Steel.copy(alpha = 0.2f),
    steel30 = Steel.copy(alpha = 0.3f),
    steelLight = Color(0xFF8E93A3),
    grey = Grey,
    grey50 = Grey.copy(alpha = 0.5f),
    greyTrans = Grey.copy(alpha = 0.3f),
    midGrey = MidGrey,
    lightGrey = LightGrey,
    greyLight = Color(0xFF3A3A3F),
    white = Color.White,
    // Text and icons drawn in black50 sit on the dark surfaces here, so it is inverted.
    black50 = Color.White.copy(alpha = 0.5f),
    transparent = Color.Transparent,
    yellow = Yellow,
    yellowD = YellowD,
    yellowL = YellowL,
    greenD = GreenD,
    greenL = GreenL,
    lightGreen = LightGreen,
    redD = RedD,
    redL = RedL,
    red50 = RedL.copy(alpha = 0.5f),
    issykBlue = Color(0xFF4D8BFF),
    blueD = Color(0xFF4D8BFF),
)

/**
 * Also the default value of LocalColors, so composables outside any ComposeAppTheme read this
 * palette.
 */
internal val lightPalette = Colors(
    jacob = YellowD,
    remus = GreenD,
    lucian = RedD,
    leah = Color(0xFF2E2E33),
    oz = Color(0xFF111114),
    bran = Color(0xFF3A3A3F),
    andy = Color(0xFFA9A9AE),
    lawrence = Color(0xFFFFFFFF),
    tyler = Color(0xFFF4F4F6),
    jeremy = Color(0xFFEBEBEE),
    exchangeLeah = Color(0xFFFFF3D9),
    steel10 = Steel.copy(alpha = 0.1f),
    steel20 = Steel.copy(alpha = 0.2f),
    steel30 = Steel.copy(alpha = 0.3f),
    steelLight = Color(0xFFB8BCC8),
    grey = Grey,
    grey50 = Grey.copy(alpha = 0.5f),
    greyTrans = Grey.copy(alpha = 0.3f),
    midGrey = MidGrey,
    lightGrey = LightGrey,
    greyLight = GreyLight,
    white = Color.White,
    black50 = Color.Black.copy(alpha = 0.5f),
    transparent = Color.Transparent,
    yellow = Yellow,
    yellowD = YellowD,
    yellowL = YellowL,
    greenD = GreenD,
    greenL = Color(0xFF1FB871),
    lightGreen = LightGreen,
    redD = RedD,
    redL = RedL,
    red50 = RedD.copy(alpha = 0.5f),
    issykBlue = IssykBlue,
    blueD = BlueD,
)
