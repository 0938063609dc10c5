/*
 * Configures the student card screen. It lists the endpoints to load, chooses the CODE_128 barcode
 * format, and turns on both the QR code and the barcode without colour inversion. It also sets the
 * dark logo and builds the card-generation call with a token fetched for "idcard/generate".
 */
package com.melvonor.melvonor.utils.config

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import com.melvonor.melvonor.R
import com.melvonor.melvonor.endpoint.Endpoint
import com.melvonor.melvonor.endpoint.EndpointInterface
import com.melvonor.melvonor.endpoint.studentcard.StudentCardEndpoint
import com.melvonor.melvonor.endpoint.studentcard.adapter.model.StudentCardResponse
import com.melvonor.melvonor.login.utils.LoginTools
import com.google.zxing.BarcodeFormat
import kotlin.jvm.JvmStatic
import retrofit2.Call

object StudentCardConfig {

  @JvmStatic
  val studentCardEndpoint: ArrayList<Endpoint<*>>
    get() {
      val endpoint: ArrayList<Endpoint<*>> = arrayListOf()
      endpoint.add(StudentCardEndpoint())
      return endpoint
    }

  fun setBarcodeFormat() = BarcodeFormat.CODE_128

  fun displayQR() = true

  fun displayBarcode() = true

  fun invertColor() = false

  fun setData(logo: AppCompatImageView?, context: Context) {
    // A null view is skipped, and the context argument is not used.
    logo?.setImageResource(R.drawable.logo_dark)

  }

  fun setCallEndpoint(endpointInterface: EndpointInterface, context: Context): Call<StudentCardResponse> {
    return endpointInterface.getStudentCardGenerate(LoginTools.getToken(context, "idcard/generate"))
  }
}
