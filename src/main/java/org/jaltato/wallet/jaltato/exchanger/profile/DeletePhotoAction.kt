package org.jaltato.wallet.jaltato.exchanger.profile

/**
 * Asks the fragment's view model to delete the photo when invoked.
 */
class DeletePhotoAction(private val fragment: ProfileDexFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.deletePhoto()
    }
}
