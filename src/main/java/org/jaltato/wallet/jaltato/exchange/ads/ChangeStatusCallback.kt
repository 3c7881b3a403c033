package org.jaltato.wallet.jaltato.exchange.ads

// изменение статуса обьявления (активно/неактивно): пустой обработчик
val ChangeStatusCallback = { isEnable: Boolean -> }
