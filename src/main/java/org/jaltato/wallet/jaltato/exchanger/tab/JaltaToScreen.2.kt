package org.jaltato.wallet.jaltato.exchanger.tab

import android.os.Bundle
import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.NavController
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.google.gson.Gson
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.exchanger.addpairs.PairFragment
import org.jaltato.wallet.ui.compose.HSSwipeRefresh
import org.jaltato.wallet.ui.compose.components.DexButtonPrimaryBlue

private fun navigateTo(parent: Fragment, navController: NavController) {

    Log.d(
        "navigateTo",
        Gson().toJson(parent.activity?.intent) + Gson().toJson(parent.arguments)
    )
    // The intent extra is dropped on every call, so only the fragment arguments can trigger the
    // confirm navigation below.
    parent.activity?.intent?.removeExtra("exchangerSettingsId")
    // For intent passes arguments
    if (parent.arguments?.containsKey("exchangerSettingsId") == true && navController.currentDestination?.id == R.id.mainDexFragment) {
        val argu = Bundle()
        // The id arrives as a string and is passed on as an Int. A missing value becomes 0, and a
        // non-numeric string makes toInt throw NumberFormatException.
        argu.putInt("exchangerSettingsId", parent.arguments?.getString("exchangerSettingsId")?.toInt() ?: 0)
        // The key is removed after use so later calls of this function do not open the confirm
        // screen again with the same id.
        parent.arguments?.remove("exchangerSettingsId")
        navController.navigate(
            R.id.dexFiatConfirmFragment, argu)
    }

    parent.setFragmentResultListener(
        PairFragment.REQUEST_KEY
    ) { _, bundle ->
        if (navController.currentDestination?.id == R.id.mainDexFragment) {
            navController.navigate(R.id.addPairsLiquidityFragment, bundle)
        }
    }
}

@Composable
private fun InitJaltaToList(
    controller: NavController,
    model: JaltaToViewModel
) {
    val jaltaToLists by model.onDexExchangerSettingObjs.observeAsState()

    // The initial value is true, so the refresh indicator shows until the first value arrives.
    val refresh by model.isRefreshingLiveData.observeAsState(true)
    model.onUpdate.value
    val lazyListState = rememberLazyListState()
    var revealedCardId by remember { mutableStateOf<Int?>(null) }
    val swipeRefreshState = rememberSwipeRefreshState(refresh)
    HSSwipeRefresh(
        state = swipeRefreshState,
        onRefresh = {
            model.initUserDexList()
            revealedCardId = null
        },
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            val exchangeActive by model.exchangeActive.observeAsState()
            LazyColumn(
                modifier = Modifier.weight(1f),
                state = lazyListState
            ) {
                initJaltaToListContent(
                    jaltaToLists,
                    controller,
                    model,
                    revealedCardId,
                    exchangeActive,
                    refresh
                )
            }

            DexButtonPrimaryBlue(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 24.dp, top = 8.dp, end = 24.dp, bottom = 0.dp),
                text = stringResource(R.string.add_ads),
                onClick = {
                    jaltaToAddAds(controller)
                }
            )
        }
    }
}
