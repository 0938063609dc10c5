/*
 * Shows a student card in a bottom sheet. It fetches card data over Retrofit, fills two grids with
 * the card's attributes, and draws a barcode and a QR code that is replaced on a timer. Control
 * runs from onResume to callIdCardEndpoint. The first response stores the codes and calls
 * setupQrcode, which leads to refreshQR; refreshQR draws the QR code and animates progressBar from
 * 0 to 1000 over expiresIn seconds. Near the end of that countdown the endpoint is called again,
 * and at 1000 displayQrcode swaps in the new signature and starts the next cycle.
 * progressBar.progress acts as the shared phase marker that the response handler, refreshQR and
 * displayQrcode all read.
 */
package com.melvonor.melvonor.endpoint.studentcard

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat

import com.melvonor.melvonor.R
import com.melvonor.melvonor.endpoint.EndpointInterface
import com.melvonor.melvonor.endpoint.studentcard.adapter.GridAdapter
import com.melvonor.melvonor.endpoint.studentcard.adapter.SimpleGridAdapter
import com.melvonor.melvonor.endpoint.studentcard.adapter.model.StudentCardResponse
import com.melvonor.melvonor.endpoint.studentcard.tools.BarcodeEncoder
import com.melvonor.melvonor.kotlin.extension.isNotNullOrBlank
import com.melvonor.melvonor.kotlin.extension.withRoundedCorner
import com.melvonor.melvonor.login.utils.LoginTools
import com.melvonor.melvonor.utils.AnchorSheetBehavior
import com.melvonor.melvonor.utils.NetworkUtils
import com.melvonor.melvonor.utils.Tools
import com.melvonor.melvonor.utils.config.StudentCardConfig
import com.melvonor.melvonor.utils.image.glide.GlideUtils
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.gson.GsonBuilder
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException

import java.util.EnumMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class StudentCardFragment : BottomSheetDialogFragment() {
    private var image: AppCompatImageView? = null
    private var cardView: CardView? = null
    /**
     * Stays null until the dialog's show listener runs, so taps on the root view do nothing before
     * the sheet is shown.
     */
    private var behavior: AnchorSheetBehavior<FrameLayout>? = null
    private var barcode: String? = null
    private var qrcode: String? = null
    /**
     * Signature from a response that arrived mid-countdown, held until the countdown ends;
     * displayQrcode moves it into qrcode, and the animator clears it when progress is 0.
     */
    private var newQrcode: String? = null
    /**
     * Validity in seconds, used as the animator duration in milliseconds times 1000; for example
     * 30 gives a 30000 ms countdown, and 0 gives a zero-length one.
     */
    private var expiresIn = 0
    private var qrcodeImg: AppCompatImageView? = null
    private var barcodeImg: AppCompatImageView? = null
    private var progressBar: ProgressBar? = null
    private var loader: ProgressBar? = null
    private var errorMsg: AppCompatTextView? = null
    private var refresh: MaterialButton? = null
    private var gridView: GridView? = null
    private var gridViewMor: GridView? = null
    private var roundedImageView: AppCompatImageView? = null
    private var constraintLayout: ConstraintLayout? = null
    private var userName: AppCompatTextView? = null
    private var progressAnimator: ObjectAnimator? = null
    /**
     * Set once the mid-countdown refresh request has been sent; at progress 1000 it decides
     * between swapping in the new code and showing an error.
     */
    private var refreshed = false

    override fun getTheme(): Int = if (StudentCardConfig.invertColor()) R.style.BottomSheetDialogThemeInvert else R.style.BottomSheetDialogTheme

    override fun onCreateDialog(savedInstanceState: Bundle?): BottomSheetDialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        dialog.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            val bottomSheet = bottomSheetDialog.findViewById<FrameLayout?>(R.id.design_bottom_sheet)

            if (bottomSheet != null) {
                val layoutParams = bottomSheet.layoutParams
                (layoutParams as? CoordinatorLayout.LayoutParams)?.behavior = AnchorSheetBehavior<FrameLayout>()
                bottomSheet.requestLayout()
                val anchorSheetBehavior = bottomSheet.let { AnchorSheetBehavior.from<FrameLayout>(it) }
                // The sheet opens half expanded, with its anchor at half the height.
                anchorSheetBehavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
                anchorSheetBehavior.setAnchorOffset(0.5f)
                anchorSheetBehavior.setAnchorSheetCallback(object : AnchorSheetBehavior.AnchorSheetCallback() {
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        // Collapsing closes the dialog, so dragging the sheet down dismisses the
                        // card.
                        if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                            bottomSheetDialog.dismiss()
                        }
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {}
                })
                behavior = anchorSheetBehavior
            }
        }

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root: View? = inflater.inflate(R.layout.fragment_student_card, container, false)

        if (root != null) {
            roundedImageView = root.findViewById(R.id.picture_header)
            constraintLayout = root.findViewById(R.id.container_card)
            userName = root.findViewById(R.id.user_name)
            barcodeImg = root.findViewById(R.id.barcode)
            qrcodeImg = root.findViewById(R.id.qrcode)
            progressBar = root.findViewById(R.id.progressbar)
            loader = root.findViewById(R.id.loader_studentcard)
            errorMsg = root.findViewById(R.id.error_msg)
            refresh = root.findViewById(R.id.refresh)
            cardView = root.findViewById(R.id.card_student)
            gridView = root.findViewById(R.id.grid_info)
            gridViewMor = root.findViewById(R.id.grid_mor)
            image = root.findViewById(R.id.logo)

            // A tap toggles between expanded and half expanded; in any other state it does
            // nothing.
            root.setOnClickListener {
                behavior?.let {
                    when (it.state) {
                        BottomSheetBehavior.STATE_EXPANDED -> it.state = BottomSheetBehavior.STATE_HALF_EXPANDED
                        BottomSheetBehavior.STATE_HALF_EXPANDED -> it.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
            }
        }

        return root
    }

    override fun onResume() {
        super.onResume()
        if (isAdded) {
            // Runs on every resume, so the name, logo, colors and picture are refilled and a new
            // request is sent each time the fragment comes back.
            userName?.text = "${LoginTools.getFirstname(requireContext())} ${LoginTools.getLastname(requireContext())}"
            StudentCardConfig.setData(image, requireContext())
            if (StudentCardConfig.invertColor()) {
                errorMsg?.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.black))
                cardView?.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorAppThemePrimary))
            }

            roundedImageView?.let {
                GlideUtils(requireContext().applicationContext, LoginTools.getPicture(requireContext()))
                    .loadCircleImage(it, R.drawable.profile_default, Tools.dpToPx(resources, 2f).toInt(), Color.WHITE)
            }

            // Offline, the button only hides the loader and sends no request; the offline message
            // stays as callIdCardEndpoint left it.
            refresh?.setOnClickListener {
                if (NetworkUtils.isOnline(requireContext())) {
                    loader?.visibility = View.VISIBLE
                    callIdCardEndpoint(requireContext())
                } else {
                    loader?.visibility = View.GONE
                }
            }
            callIdCardEndpoint(requireContext())
        }
    }

    private fun callIdCardEndpoint(context: Context) {
        // Resetting to 0 marks the coming response as a first load. While the countdown animator
        // runs, its next frame overwrites this value, so a response to the mid-countdown call
        // normally sees a non-zero progress and takes the refresh branch.
        progressBar?.progress = 0

        // The request is still sent when offline; its failure then sets the same message again
        // through displayErrorIf.
        if (!NetworkUtils.isOnline(requireContext())) {
            refresh?.visibility = View.VISIBLE
            errorMsg?.let {
                it.visibility = View.VISIBLE
                it.text = getString(R.string.student_card_internet)
            }
        } else {
            errorMsg?.visibility = View.GONE
            refresh?.visibility = View.GONE
        }
        // Show loader only if no image already shown
        if (qrcodeImg?.visibility == View.INVISIBLE && NetworkUtils.isOnline(requireContext())) {
            loader?.visibility = View.VISIBLE
        }

        // A new Retrofit instance is built on every call, with its base URL looked up by
        // ENDPOINT_NAME.
        val retrofit: Retrofit =
            Retrofit.Builder().baseUrl(EndpointWrapper().getUrlByEndpoint(ENDPOINT_NAME))
                .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
                .client(NetworkUtils.noCacheClient(context.applicationContext)).build()
        val endpointInterface: EndpointInterface = retrofit.create(EndpointInterface::class.java)
        StudentCardConfig.setCallEndpoint(endpointInterface, context).enqueue(object : Callback<StudentCardResponse> {
            // A failure always shows the error state, and the message is chosen by connectivity at
            // the moment of failure.
            override fun onFailure(call: Call<StudentCardResponse>, t: Throwable) {
                if (isAdded) {
                    displayErrorIf(
                        true,
                        when {
                            NetworkUtils.isOnline(context) -> getString(R.string.student_card_error)
                            else -> getString(R.string.student_card_internet)
                        }
                    )
                }
            }

            override fun onResponse(call: Call<StudentCardResponse>, response: Response<StudentCardResponse>) {
                if (isAdded) {
                    // The error or success visibility is applied only when a barcode or QR code is
                    // configured; the attributes below are filled either way.
                    if (StudentCardConfig.displayBarcode() || StudentCardConfig.displayQR()) {
                        displayErrorIf(
                            !response.isSuccessful,
                            when {
                                NetworkUtils.isOnline(context) -> getString(R.string.student_card_error)
                                else -> getString(R.string.student_card_internet)
                            }
                        )
                    }

                    // Each attribute is added only when it is not blank, and its label is added in
                    // the same step, so listData and listKey stay paired by index; for example,
                    // with only num and exp present, both lists hold two entries in that order.
                    response.body()?.let { cardResponse ->
                        cardResponse.response?.let { data ->
                            val listData = ArrayList<String>()
                            val listKey = ArrayList<String>()

                            data.attributes?.num?.let {
                                if (it.isNotNullOrBlank()) {
                                    listData.add(it)
                                    listKey.add(getString(R.string.student_num))
                                }
                            }
                            data.attributes?.bir?.let {
                                if (it.isNotNullOrBlank()) {
                                    listData.add(it)
                                    listKey.add(getString(R.string.student_bir))
                                }
                            }
                            data.attributes?.exp?.let {
                                if (it.isNotNullOrBlank()) {
                                    listData.add(it)
                                    listKey.add(getString(R.string.student_exp))
                                }
                            }
                            data.attributes?.yea?.let {
                                if (it.isNotNullOrBlank()) {
                                    listData.add(it)
                                    listKey.add(getString(R.string.student_yea))
                                }
                            }

                            gridView?.adapter = GridAdapter(listData, listKey, context, false)
                            // A missing mor list gives an empty grid instead of a null adapter
                            // list.
                            gridViewMor?.adapter = SimpleGridAdapter(data.attributes?.mor ?: arrayListOf(), context)

                            // Progress 0 means a first load: barcode, signature and expiry are all
                            // taken from this response and drawn.
                            if (progressBar?.progress == 0) {
                                barcode = data.barcode
                                qrcode = data.signature
                                expiresIn = data.expiresIn ?: 0

                                if (setVisibilityOfQrCode(qrcode)) {
                                    setupQrcode()
                                }

                                if (barcode.isNullOrBlank()) {
                                    barcodeImg?.visibility = View.GONE
                                } else {
                                    barcodeImg?.visibility = View.VISIBLE
                                    barcode?.let { setupBarcode(it) }
                                }
                            } else {
                                // In the refresh branch only the QR signature and expiry are
                                // replaced; the barcode already drawn is kept.
                                newQrcode = data.signature
                                expiresIn = data.expiresIn ?: 0

                                // During a countdown refreshQR returns early because progress is
                                // neither 0 nor 1000, so the code shown does not change. Once the
                                // countdown has ended waiting for it, the new code is shown now.
                                if (setVisibilityOfQrCode(qrcode)) {
                                    if (progressBar?.progress == 1000) displayQrcode() else setupQrcode()
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    override fun onDestroyView() {
        // Cancelled so the update listener does not start requests or touch views once the view is
        // gone.
        progressAnimator?.cancel()
        super.onDestroyView()
    }

    /**
     * Both branches switch the same four views, so a successful response after an error brings the
     * QR code and progress bar back.
     */
    private fun displayErrorIf(statement: Boolean, errorMessage: String) {
        if (statement) {
            qrcodeImg?.visibility = View.GONE
            progressBar?.visibility = View.GONE
            refresh?.visibility = View.VISIBLE
            errorMsg?.let {
                it.visibility = View.VISIBLE
                it.text = errorMessage
            }
        } else {
            qrcodeImg?.visibility = View.VISIBLE
            progressBar?.visibility = View.VISIBLE
            refresh?.visibility = View.GONE
            errorMsg?.visibility = View.GONE
        }
    }

    /**
     * The QR code is shown only when the config enables it and the code is not blank; the result
     * tells the caller whether to draw it.
     */
    private fun setVisibilityOfQrCode(qrcode: String?): Boolean {
        if (StudentCardConfig.displayQR() && !qrcode.isNullOrBlank()) {
            qrcodeImg?.visibility = View.VISIBLE
            progressBar?.visibility = View.VISIBLE
            return true
        } else {
            qrcodeImg?.visibility = View.GONE
            progressBar?.visibility = View.GONE
            return false
        }
    }

    private fun setupQrcode() {
        if (isAdded) {
            // Posting defers drawing to the view's message queue, so it runs after the current
            // layout work.
            qrcodeImg?.post {
                refreshQR()
            }
        }
    }

    /**
     * Draws the current qrcode and starts a new countdown; a call that arrives while a countdown
     * is running is ignored.
     */
    private fun refreshQR() {
        // Only redraw and restart the countdown when the progress is at its start or its end
        if (!(progressBar?.progress == 0 || progressBar?.progress == 1000)) return

        activity?.runOnUiThread {
            loader?.visibility = View.GONE
            val hints = EnumMap<EncodeHintType, Any>(EncodeHintType::class.java)
            hints[EncodeHintType.MARGIN] = 1

            try {
                // The QR size follows the screen height; for example 1280 px is below 1500, so the
                // ratio is 2.5 and the QR code is 512 px square, while 2400 px uses 2.2 and gives
                // 1090 px.
                val screenHeight = context?.resources?.displayMetrics?.heightPixels

                screenHeight?.let {
                    val ratio = if (it < 1500) 2.5f else 2.2f
                    if (qrcodeImg != null) {
                        val bitMatrix = MultiFormatWriter().encode(qrcode, BarcodeFormat.QR_CODE, (it / ratio).toInt(), (it / ratio).toInt(), hints)
                        bitMatrix?.apply {
                            qrcodeImg?.setImageBitmap(BarcodeEncoder().createBitmap(this, false).withRoundedCorner(requireContext()))
                        }
                    }
                }
            } catch (e: WriterException) {
                e.printStackTrace()
            }
        }

        // Reset on each cycle so that only one refresh request is sent per countdown.
        refreshed = false
        progressBar?.let {
            // With a null interpolator the progress moves linearly; with expiresIn 30, value 925
            // is reached after 27.75 s, so the refresh request goes out about 2.25 s before the
            // code expires.
            progressAnimator = ObjectAnimator.ofInt(it, "progress", 0, 1000).apply {
                interpolator = null
                duration = expiresIn * 1000L
                removeAllListeners()
                addUpdateListener { animation ->
                    when {
                        // At the start of a cycle any signature left over from an earlier refresh
                        // is dropped.
                        animation.getAnimatedValue("progress") == 0 -> newQrcode = null
                        // The flag limits this to one call per cycle; offline, no call is made and
                        // refreshed stays false, so later frames in the window try again.
                        animation.getAnimatedValue("progress") in 925..999 && !refreshed -> {
                            if (isAdded && NetworkUtils.isOnline(requireContext())) {
                                refreshed = true
                                callIdCardEndpoint(requireContext())
                            }
                        }
                        // At the end, a sent refresh leads to the swap; if none was sent, the card
                        // shows the error state instead.
                        animation.getAnimatedValue("progress") == 1000 && isAdded -> {
                            if (refreshed) displayQrcode()
                            else displayErrorIf(true, when {
                                NetworkUtils.isOnline(context) -> getString(R.string.student_card_error)
                                else -> getString(R.string.student_card_internet)
                            })
                        }
                    }
                }
                start()
            }
        }
    }

    /**
     * If the new signature has not arrived yet, only the loader is shown; the late response then
     * sees progress 1000 and calls displayQrcode again, which swaps the code and restarts the
     * countdown from 0.
     */
    private fun displayQrcode() {
        if (newQrcode != null) {
            progressBar?.progress = 0
            qrcode = newQrcode
            newQrcode = null
            refreshQR()
        } else {
            loader?.visibility = View.VISIBLE
        }
    }

    private fun setupBarcode(barcode: String) {
        // Visibility follows the config, even though the caller has just made the view visible.
        barcodeImg?.visibility = if (StudentCardConfig.displayBarcode()) View.VISIBLE else View.GONE
        if (isAdded) {
            // Encoding happens inside post so that it uses the view's laid-out width and height as
            // the barcode size.
            barcodeImg?.post {
                val hints = EnumMap<EncodeHintType, Any>(EncodeHintType::class.java)
                // No quiet zone here, unlike the QR code, which keeps a margin of 1.
                hints[EncodeHintType.MARGIN] = 0

                try {
                    barcodeImg?.let {
                        val bitMatrix = MultiFormatWriter().encode(
                            barcode,
                            StudentCardConfig.setBarcodeFormat(),
                            it.width,
                            it.height,
                            hints
                        )
                        bitMatrix?.let {
                            barcodeImg?.setImageBitmap(BarcodeEncoder().createBitmap(it, true))
                        }
                    }
                } catch (e: WriterException) {
                    e.printStackTrace()
                }
            }
        }
    }

    companion object {
        /**
         * Key passed to EndpointWrapper to find the base URL for the card request.
         */
        const val ENDPOINT_NAME = "studentCard"
        private const val TAG = "StudentCardFragment"

        /**
         * Annotated so Java callers can call it on the class; it takes no arguments and sets no
         * state.
         */
        @JvmStatic
        fun newInstance(): StudentCardFragment = StudentCardFragment()
    }
}
