/*
 * Plain holder of an id, integer text and icon, where only text has no default.
 */
package org.jaltato.wallet.jaltato.exchange

class DecentralizedViewItem (
   var id: Int = 0,
   var text: Int,
   var icon: Int = 0
)
