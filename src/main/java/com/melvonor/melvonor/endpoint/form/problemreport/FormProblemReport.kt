/*
 * Runs a problem-report form: it builds one section of labels, text inputs, a picker and a photo
 * list, then sends the section's collected ProblemReport through FormProblemReportEndpoint. The
 * submit button's look is driven by setLock, which shows a spinner while busy and, after a wait,
 * greys the button and starts a lock timer from the end time stored in ReportSharedPref. The
 * bottom bar's photo and location items go through permission checks before taking a picture or a
 * single location fix. Location is kept as strings in data, and pressing the item again while
 * coordinates are set clears them. createMenuItemOnBottomAppBar must run before addLocationToData,
 * because the latter updates locationButton.
 */
package com.melvonor.melvonor.endpoint.form.problemreport

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.location.Location
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import android.text.Editable
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.FragmentManager
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.melvonor.melvonor.R
import com.melvonor.melvonor.endpoint.form.FormFragment
import com.melvonor.melvonor.endpoint.form.FormImpl
import com.melvonor.melvonor.endpoint.form.extension.photoList
import com.melvonor.melvonor.endpoint.form.extension.section
import com.melvonor.melvonor.endpoint.form.extension.stringPicker
import com.melvonor.melvonor.endpoint.form.extension.textInput
import com.melvonor.melvonor.endpoint.form.extension.textInputArea
import com.melvonor.melvonor.endpoint.form.extension.textView
import com.melvonor.melvonor.endpoint.form.problemreport.model.ProblemReport
import com.melvonor.melvonor.endpoint.form.view.FormPhotoListViewHolder
import com.melvonor.melvonor.endpoint.form.view.FormPhotoViewHolder
import com.melvonor.melvonor.endpoint.form.view.FormSectionViewHolder
import com.melvonor.melvonor.endpoint.form.view.FormViewHolder
import com.melvonor.melvonor.utils.Tools
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout

import java.util.concurrent.TimeUnit

import ly.count.android.sdk.Countly

/**
 * Form handler for ProblemReport; the shared currentForm list and the data object live on FormImpl
 * and are read and written by the methods below.
 */
class FormProblemReport : FormImpl<ProblemReport>() {

    override val nameRes: Int = R.string.action_form_problem_report
    override val countlyNameRes: Int = R.string.countly_form_problem_report
    /**
     * latitude and longitude start as null, which means no location is attached. A forced
     * generateForm and addLocationToData(null) reset them to null.
     */
    override val data = ProblemReport("", "", null, "", null, null, null)

    /**
     * Assigned only in createMenuItemOnBottomAppBar. addLocationToData reads it, so calling that
     * first throws UninitializedPropertyAccessException.
     */
    private lateinit var locationButton: MenuItem

    private var lock = false

    /**
     * Sets the submit button's state. When locked, the button is tinted and its icon becomes a
     * spinning progress drawable. When unlocked, the send icon comes back, and with needToWait the
     * button is also greyed and a lock timer starts.
     */
    internal fun setLock(
        locked: Boolean,
        fmt: FormFragment,
        needToWait: Boolean = false
    ) {
        lock = locked
        if (locked) {
            fmt.formFabSubmit?.let {

                val now = System.currentTimeMillis()
                val timer: Long = ReportSharedPref(fmt.requireContext()).getTimerReport()
                // A stored timer of 0 means no wait is pending, so endAt becomes now and the
                // accent tint is chosen. If the timer is now + 30000 ms, now < endAt and the
                // button turns grey.
                val endAt = if (timer != 0L) timer else now

                it.backgroundTintList = if (now >= endAt) {
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            it.context,
                            R.color.colorAppThemeAccent
                        )
                    )
                } else {
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            it.context,
                            android.R.color.darker_gray
                        )
                    )
                }

                // The spinner uses a 3 dp white stroke. start() is needed for it to animate, since
                // the drawable does not animate on its own once set as the icon.
                val loadingDrawable = CircularProgressDrawable(it.context)
                loadingDrawable.strokeWidth = Tools.dpToPx(it.resources, 3f)
                loadingDrawable.setColorSchemeColors(Color.WHITE)
                it.icon = loadingDrawable
                loadingDrawable.start()
            }
        } else {
            fmt.formFabSubmit?.let {
                if (needToWait) {
                    it.backgroundTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(
                            it.context,
                            android.R.color.darker_gray
                        )
                    )

                    // Only unlocks that must wait start the timer, for the wait left. The icon is
                    // reset to send either way.
                    val timeBeforeRecall = ReportSharedPref(it.context).getTimerReport() - System.currentTimeMillis()
                    FormProblemReportLockTimer(it, timeBeforeRecall).start()
                }
                it.setIconResource(R.drawable.ic_baseline_send_24)
            }
        }
    }

    /**
     * Adds two always-visible items. Each click listener returns false when the device lacks the
     * needed hardware feature, so the click is left unconsumed and nothing happens.
     */
    override fun createMenuItemOnBottomAppBar(
        fmt: FormFragment,
        bottomAppBar: BottomAppBar
    ) {
        bottomAppBar.menu.add("photo").also {
            val icon = ContextCompat.getDrawable(bottomAppBar.context, R.drawable.ic_baseline_add_a_photo_24)
            icon?.let { drawable -> DrawableCompat.setTint(drawable, Color.WHITE) }
            it.icon = icon

            it.setOnMenuItemClickListener {
                val hasCamera = fmt.requireActivity().packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
                if (hasCamera) {
                    checkCameraPermission(fmt)
                    true
                } else false
            }
            it.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        bottomAppBar.menu.add("location").also {
            val icon = ContextCompat.getDrawable(bottomAppBar.context, R.drawable.ic_location_on_black_24dp)
            icon?.let { drawable -> DrawableCompat.setTint(drawable, Color.WHITE) }
            it.icon = icon

            it.setOnMenuItemClickListener {
                val hasLocation = fmt.requireActivity().packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION)
                if (hasLocation) {
                    checkLocationPermission(fmt)
                    true
                } else false
            }
            it.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

            // Kept so addLocationToData can switch this item's icon between add and remove.
            locationButton = it
        }
    }

    /**
     * Returns the cached list unless force is set. A forced rebuild clears the list and the stored
     * coordinates, so the rebuilt form starts with no location attached. An empty list is always
     * built, whatever force is.
     */
    override fun generateForm(
        fragmentManager: FragmentManager,
        parent: ViewGroup,
        force: Boolean
    ): ArrayList<FormViewHolder> {
        if (currentForm.isNotEmpty()) {
            if (!force) {
                return currentForm
            } else {
                currentForm.clear()
                data.latitude = null
                data.longitude = null
            }
        }

        // The whole form is one section. submit reads the dataCollector of currentForm's first
        // element, which is this section. The order of the calls below is the order the fields
        // appear on screen.
        currentForm.section(parent) {
            paddingHorizontal(8f)
            dataCollector = SectionDataCollector(this@section, this@FormProblemReport)
            textView(viewGroup, RecontactLabelConfig(parent))
            textView(viewGroup, TitleLabelConfig(parent))
            textInput(viewGroup, TitleInputConfig(parent, this@FormProblemReport))
            textView(viewGroup, TypeLabelConfig(parent))
            stringPicker(viewGroup, FormProblemReportStringPicker(parent))
            textView(viewGroup, FormProblemReportInputDescription(parent))
            textView(viewGroup, FormProblemReportInputDescriptionHint(parent))
            textInputArea(viewGroup, FormProblemReportInputArea(parent, this@FormProblemReport))
            textView(viewGroup, CommentLabelConfig(parent))
            textInputArea(viewGroup, DescriptionInputConfig(parent, this@FormProblemReport))
            textView(viewGroup, PhotoLabelConfig(parent))
            photoList(viewGroup, PhotoListConfig)
        }

        return currentForm
    }

    /**
     * Records an analytics event, locks the button and wires the endpoint's outcome callbacks.
     * Each non-success path unlocks the button again. The catch matches the
     * UnsupportedOperationException that getValueFromEditText and getRequireValueFromEditText
     * throw for missing or too-long input.
     */
    override fun submit(
        fmt: FormFragment,
        view: View
    ) {
        Countly.sharedInstance().events().recordEvent(view.context.getString(countlyNameRes))
        try {
            setLock(true, fmt)

            val formEndpoint = FormProblemReportEndpoint(fmt.requireContext())
            // The success handler receives both the fragment and this form.
            formEndpoint.setOnSuccess(FormProblemReportSubmitSuccess(fmt, this))
            formEndpoint.setOnFailure { _, _ ->
                setLock(false, fmt)
                fmt.formFabSubmit?.let {
                    Snackbar.make(it, R.string.form_problem_report_submit_failure, Snackbar.LENGTH_SHORT).setAnchorView(it).show()
                }
            }
            formEndpoint.setOnNotValid { _, _ ->
                setLock(false, fmt)
                fmt.formFabSubmit?.let {
                    Snackbar.make(it, R.string.form_problem_report_submit_not_valid, Snackbar.LENGTH_SHORT).setAnchorView(it).show()
                }
            }
            // A client-side wait unlocks with needToWait, which greys the button and starts the
            // lock timer. A server-side wait only unlocks and shows a long toast.
            formEndpoint.setOnWait {
                setLock(false, fmt, true)
            }
            formEndpoint.setServerOnWait {
                setLock(false, fmt)

                // The endpoint is used directly as the Context for the toast and for getString.
                Toast.makeText(
                    formEndpoint,
                    "${formEndpoint.getString(R.string.action_form_problem_report)}\n${formEndpoint.getString(R.string.form_problem_report_server_wait)}",
                    Toast.LENGTH_LONG
                ).show()
            }

            // sendForm is called only when the first holder's collector yields a ProblemReport.
            currentForm.firstOrNull()?.run {
                (dataCollector?.value() as? ProblemReport)?.let(formEndpoint::sendForm)
            }
        } catch (e: UnsupportedOperationException) {
            setLock(false, fmt)
        }
    }

    /**
     * Shows the form's dialog first. Then, if a stored wait has not ended, it restores the waiting
     * button and tells the user how long is left. For example, an end time 45000 ms ahead leads to
     * toastWait(45000).
     */
    override fun onViewCreated(fmt: FormFragment) {
        FormProblemReportDialog(fmt).run()

        // open with timer not over
        val now = System.currentTimeMillis()
        val timer: Long = ReportSharedPref(fmt.requireContext()).getTimerReport()
        val endAt = if (timer != 0L) timer else now

        if (now < endAt) {
            setLock(false, fmt, true)

            FormProblemReportEndpoint(fmt.requireContext()).toastWait(endAt - now)
        }
    }

    /**
     * Handles only successful results for REQUEST_CAMERA. Results for REQUEST_LOCATION that come
     * back here are not acted on.
     */
    override fun onActivityResult(
        fmt: FormFragment,
        requestCode: Int,
        resultCode: Int,
        intent: Intent?
    ) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CAMERA) {
            addPhotoToGallery(intent)
        }
    }

    /**
     * Only the first grant result is checked. An empty result array makes getOrNull return null,
     * which is treated as a denial.
     */
    override fun onRequestPermissionsResult(
        fmt: FormFragment,
        reqCode: Int,
        perms: Array<out String>,
        grantRes: IntArray
    ) {
        when (reqCode) {
            REQUEST_LOCATION -> {
                if (grantRes.getOrNull(0) == PackageManager.PERMISSION_GRANTED) {
                    takeLastLocation(fmt)
                } else {
                    snackbarWithRedirect(fmt, R.string.form_problem_report_location_permission_declined)
                }
            }
            REQUEST_CAMERA -> {
                if (grantRes.getOrNull(0) == PackageManager.PERMISSION_GRANTED) {
                    takePhoto(fmt)
                } else {
                    snackbarWithRedirect(fmt, R.string.form_problem_report_camera_permission_declined)
                }
            }
            else -> {
                // Codes other than the two above are only logged.
                Log.d(TAG, "onRequestPermissionsResult() ignore $reqCode")
            }
        }
    }

    /**
     * Shows a snackbar that stays until dismissed, with an action that opens this app's system
     * settings page so the permission can be granted by hand. Nothing is shown if the submit
     * button is absent.
     */
    private fun snackbarWithRedirect(
        fmt: FormFragment,
        textOfSb: Int
    ) {
        fmt.formFabSubmit?.let {
            Snackbar.make(
                it,
                textOfSb,
                Snackbar.LENGTH_INDEFINITE
            ).setAnchorView(it)
                .setAction(R.string.form_problem_report_settings) {
                    val intent = Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", fmt.requireActivity().packageName, null)
                    )
                    fmt.startActivity(intent)
                }
                .show()
        }
    }

    /**
     * Result of the location permission launcher started in checkLocationPermission.
     */
    override fun requestLocationPermissionResult(fmt: FormFragment, granted: Boolean) {
        if (granted) takeLastLocation(fmt)
        else snackbarWithRedirect(fmt, R.string.form_problem_report_location_permission_declined)
    }

    /**
     * Takes one of three paths. If already granted, it reads the location. If a rationale should
     * be shown, it points the user to settings instead of asking again. Otherwise it launches the
     * permission request, whose answer comes back through requestLocationPermissionResult.
     */
    private fun checkLocationPermission(fmt: FormFragment) {
        if (ContextCompat.checkSelfPermission(
                fmt.requireActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            takeLastLocation(fmt)
        } else if (fmt.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            snackbarWithRedirect(fmt, R.string.form_problem_report_location_permission_declined)
        } else {
            fmt.requestLocationPermission.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }

    /**
     * Works as a toggle. It locks the button, then either clears existing coordinates or checks
     * location settings and requests a single high-accuracy fix. The complete listener unlocks
     * once the settings check finishes, whatever the outcome; the fix itself comes later through
     * the callback.
     */
    @SuppressLint("MissingPermission")
    private fun takeLastLocation(
        fmt: FormFragment
    ) {
        setLock(true, fmt)
        try {
            // Either coordinate being set counts as a location being present, so this press
            // removes it. addLocationToData then unlocks the button.
            if (data.latitude != null || data.longitude != null) {
                fmt.formFabSubmit?.let {
                    addLocationToData(it, fmt, null)
                }
                return
            }
            // The analytics event is recorded each time a new request is built. The request asks
            // for one update, with a 5 s interval and maximum wait and a 1 s fastest interval.
            val mLocationRequest = LocationRequest.create().apply {
                Countly.sharedInstance().events().recordEvent(
                    fmt.requireContext().getString(R.string.countly_form_problem_report_position)
                )
                numUpdates = 1
                maxWaitTime = TimeUnit.SECONDS.toMillis(5)
                interval = TimeUnit.SECONDS.toMillis(5)
                fastestInterval = TimeUnit.SECONDS.toMillis(1)
                priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                smallestDisplacement = 0F
                expirationTime = TimeUnit.SECONDS.toMillis(1)
            }

            val locationCallback = FormProblemReportLocationCallback()

            // Location settings are checked first. On success, FormProblemReportLocationSettings
            // carries out the request with the same LocationRequest and callback.
            LocationServices.getSettingsClient(fmt.requireActivity())
                .checkLocationSettings(LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest).build())
                .addOnSuccessListener(FormProblemReportLocationSettings(fmt, mLocationRequest, locationCallback, this)::invoke)
                .addOnFailureListener {
                    // A resolvable failure shows a dialog that cannot be dismissed by cancelling,
                    // and its OK button launches the system resolution with REQUEST_LOCATION.
                    // Other failures only end in the unlock from the complete listener.
                    if (it is ResolvableApiException) {
                        try {
                            AlertDialog.Builder(fmt.requireContext()).run {
                                setCancelable(false)
                                setMessage(R.string.form_problem_report_playservices_popup_message)
                                setNeutralButton(android.R.string.ok) { _, _ ->
                                    fmt.startIntentSenderForResult(it.resolution.intentSender, REQUEST_LOCATION, null, 0, 0, 0, null)
                                }
                            }
                                .show()
                        } catch (sendEx: IntentSender.SendIntentException) {
                            // Ignore the error.
                        }
                    }
                }.addOnCompleteListener {
                    setLock(false, fmt)
                }
        } catch (e: SecurityException) {
            e.printStackTrace()
            setLock(false, fmt)
        }
    }

    /**
     * A non-null location is stored with Double.toString, so a latitude of 48.8566 becomes
     * "48.8566". The icon then switches to location-off, signalling that the next press removes
     * it. A null location clears both fields. Either way the button is unlocked at the end.
     */
    internal fun addLocationToData(
        fab: ExtendedFloatingActionButton,
        fmt: FormFragment,
        location: Location?
    ) {
        if (location != null) {
            locationButton.icon = ContextCompat.getDrawable(fab.context, R.drawable.ic_baseline_location_off_24)?.apply { DrawableCompat.setTint(this, Color.WHITE) }
            Snackbar.make(fab, R.string.form_problem_report_location_added, Snackbar.LENGTH_SHORT)
                .setAnchorView(fab).show()
            data.latitude = location.latitude.toString()
            data.longitude = location.longitude.toString()
        } else {
            locationButton.icon = ContextCompat.getDrawable(fab.context, R.drawable.ic_location_on_black_24dp)?.apply { DrawableCompat.setTint(this, Color.WHITE) }
            Snackbar.make(fab, R.string.form_problem_report_location_removed, Snackbar.LENGTH_SHORT)
                .setAnchorView(fab).show()
            data.latitude = null
            data.longitude = null
        }

        setLock(false, fmt)
    }

    /**
     * Result of the camera permission launcher started in checkCameraPermission.
     */
    override fun requestCameraPermissionResult(fmt: FormFragment, granted: Boolean) {
        if (granted) takePhoto(fmt)
        else snackbarWithRedirect(fmt, R.string.form_problem_report_camera_permission_declined)
    }

    /**
     * Uses the same three-way permission flow as checkLocationPermission, but for the camera. A
     * granted permission leads to takePhoto.
     */
    private fun checkCameraPermission(fmt: FormFragment) {
        if (ContextCompat.checkSelfPermission(
                fmt.requireActivity(),
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            takePhoto(fmt)
        } else if (fmt.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            snackbarWithRedirect(fmt, R.string.form_problem_report_camera_permission_declined)
        } else {
            fmt.requestCameraPermission.launch(Manifest.permission.CAMERA)
        }
    }

    /**
     * The result Intent goes to addPhotoToGallery only when the capture returned RESULT_OK.
     */
    override fun requestCameraResult(fmt: FormFragment, result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) addPhotoToGallery(result.data)
    }

    /**
     * Looks for the first photo list in the first section and does nothing if there is none. A
     * capture is allowed while the count is below the maximum, or when the maximum is 1, because
     * addPhotoToGallery replaces the single photo in that case. With a maximum of 3, two photos
     * allow a capture, while three show the out-of-bound snackbar.
     */
    private fun takePhoto(fmt: FormFragment) {
        currentForm.filterIsInstance<FormSectionViewHolder>()
            .firstOrNull()?.formSectionVHList?.filterIsInstance<FormPhotoListViewHolder>()
            ?.firstOrNull()?.run {
                if ((isCounterEnabled && formPhotosVHList.size < counterMaxLength) ||
                    counterMaxLength == 1
                ) {
                    // Without an output URI, ACTION_IMAGE_CAPTURE returns only a thumbnail Bitmap
                    // in the result's "data" extra, which is what addPhotoToGallery reads.
                    val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    Countly.sharedInstance().events().recordEvent(
                        fmt.requireContext().getString(R.string.countly_form_problem_report_picture)
                    )
                    fmt.requestCameraResult.launch(takePictureIntent)
                } else {
                    fmt.formFabSubmit?.let {
                        Snackbar.make(it, R.string.form_problem_report_camera_out_of_bound, Snackbar.LENGTH_SHORT)
                            .setAnchorView(it).show()
                    }
                }
            }
    }

    private fun addPhotoToGallery(intent: Intent?) {
        currentForm.filterIsInstance<FormSectionViewHolder>()
            .firstOrNull()?.formSectionVHList?.filterIsInstance<FormPhotoListViewHolder>()?.firstOrNull()?.run {
                // For a one-photo list that is already full, the old photo is removed first so the
                // new picture replaces it instead of exceeding the limit.
                if (isCounterEnabled &&
                    formPhotosVHList.size == counterMaxLength &&
                    counterMaxLength == 1
                ) {
                    removeViewHolder(formPhotosVHList.first())
                }

                (intent?.extras?.get("data") as? Bitmap)?.let {
                    // The new holder's remove action applies unary minus to that holder, and the
                    // holder is added with unary plus; both operators are applied inside this run
                    // block on the photo list. Nothing is added when the extra is missing or is
                    // not a Bitmap.
                    FormPhotoViewHolder(viewGroup).apply {
                        bitmap = it
                        removeAction = View.OnClickListener {
                            -this
                        }
                    }.also { +it }
                }
            }
    }

    /**
     * Used for optional fields. Input over counterMaxLength throws without changing the field's
     * error; for example, with a maximum of 100, 101 characters throw. A null input counts as
     * length 0 here. The field's error is cleared only when the input is accepted.
     */
    internal fun getValueFromEditText(
        formTextInputLayout: TextInputLayout,
        userInput: Editable?,
        counterMaxLength: Int
    ): String {
        if (userInput?.count() ?: 0 > counterMaxLength) {
            throw UnsupportedOperationException("Length must be under $counterMaxLength")
        }
        formTextInputLayout.error = null
        return userInput.toString()
    }

    /**
     * Used for required fields. Null or blank input, such as "   ", sets the missing-fields error
     * and throws. Input that is too long throws without setting an error. Valid input clears the
     * error and is returned as a string.
     */
    internal fun getRequireValueFromEditText(
        formTextInputLayout: TextInputLayout,
        userInput: Editable?,
        counterMaxLength: Int
    ): String {
        if (userInput.isNullOrBlank()) {
            formTextInputLayout.error =
                formTextInputLayout.context.getString(R.string.form_problem_report_missing_fields)
            throw UnsupportedOperationException("must be not null")
        }

        if (userInput.count() > counterMaxLength) {
            throw UnsupportedOperationException("Length must be under $counterMaxLength")
        }

        formTextInputLayout.error = null
        return userInput.toString()
    }

    /**
     * These request codes are matched in onRequestPermissionsResult and onActivityResult.
     * REQUEST_LOCATION is also passed when launching the location-settings resolution.
     */
    companion object {
        private const val TAG = "FormProblemReport"

        const val REQUEST_LOCATION = 99
        const val REQUEST_CAMERA = 100
    }
}
