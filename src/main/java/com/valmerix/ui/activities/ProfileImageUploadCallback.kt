/*
 * Takes the image returned by ImagePicker, rejects it if it is larger than 2 MB, and otherwise
 * uploads it as a multipart request with apiKey and token parts. Before enqueueing the call, it
 * schedules the activity's delayed and timeout runnables. UploadResponseCallback receives the
 * response together with a log string, and picker errors close the loading indicator and show a
 * dialog.
 */
package com.valmerix.ui.activities

import android.widget.Toast
import com.valmerix.R
import com.valmerix.commondialog.CommonDialog
import com.valmerix.customViews.LoadingIndicator
import com.valmerix.retrofit2.RestClient
import com.valmerix.util.ImagePicker
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.util.regex.Pattern

class ProfileImageUploadCallback(private val editProfileActivity: EditProfileActivityKot) :
    ImagePicker.ImagePickerCallback {
    override fun onImagesPicked(imagesFiles: java.util.ArrayList<File>?) {
        editProfileActivity.imageFile = imagesFiles?.get(0)
        // This gives the size in whole kilobytes by integer division: 2,097,152 bytes gives 2048
        // and passes, while 3,000,000 bytes gives 2929 and is rejected.
        val sizeKb = imagesFiles?.get(0)?.length()?.div(1024)
        if (sizeKb.toString().toInt() > 2048) {
            Toast.makeText(
                editProfileActivity,
                "The image size should be less than 2 MB to upload.",
                Toast.LENGTH_LONG
            ).show()
        } else {
            val fileName = editProfileActivity.imageFile?.name?.let {
                // Drops every character that is not an ASCII letter or digit, including the
                // extension dot, so my photo.jpg becomes myphotojpg.
                val p: Pattern = Pattern.compile("[^a-zA-Z0-9]")
                p.matcher(it).replaceAll("")
            }

            val file = editProfileActivity.imageFile?.asRequestBody("image/*".toMediaTypeOrNull())
            val filePart =
                file?.let { MultipartBody.Part.createFormData("file", fileName, it) }
            val apiKeyPart =
                MultipartBody.Part.createFormData("apiKey", "YOUR_API_KEY")
            val tokenPart =
                editProfileActivity.userCacheManager?.let {
                    MultipartBody.Part.createFormData("token", it.getToken())
                }
            // Both runnables are posted just before the call is enqueued, so their 3-second and
            // 10-second delays count from the start of the upload.
            editProfileActivity.delayedRunnable?.let {
                editProfileActivity.handler?.postDelayed(
                    it,
                    3000
                )
            }

            editProfileActivity.timeoutRunnable?.let {
                editProfileActivity.timeoutHandler?.postDelayed(
                    it,
                    10000
                )
            }
            val call = RestClient.uploadApi().uploadProfileImage(filePart, apiKeyPart, tokenPart)
            val logApi =
                "{token: " + editProfileActivity.userCacheManager?.getToken() + ", apiKey: YOUR_API_KEY}"
            call.enqueue(
                UploadResponseCallback(
                    editProfileActivity,
                    logApi
                )
            )
        }
    }

    override fun onError(message: String?) {
        // The loading indicator is dismissed before the retry prompt appears, and the dialog's
        // button handler does nothing.
        LoadingIndicator.dismiss()
        CommonDialog(editProfileActivity).show(
            null,
            "Cropping picture failed with error: " + message + ". Please try again",
            editProfileActivity.getString(R.string.okay),
            false
        ) { which: Int -> }
    }


}
