/*
 * Hosts a form chosen by a serialized FormConfig.Form argument. newInstance builds the arguments,
 * and onCreateView reads them back. It then finds the views, adds the bottom-bar menu, the submit
 * handler and a keyboard listener, and renders the views generated by the form into the container.
 * The form property is assigned while those views are added. Later permission, camera and activity
 * results read that property and are passed back to form.instance.
 */
package com.melvonor.melvonor.endpoint.form

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.melvonor.melvonor.R
import com.melvonor.melvonor.endpoint.form.utils.KeyboardUtils
import com.melvonor.melvonor.endpoint.form.utils.SoftKeyboardCallback
import com.melvonor.melvonor.utils.Tools
import com.melvonor.melvonor.utils.config.FormConfig
import com.melvonor.melvonor.utils.wrapper.LoginWrapper
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

class FormFragment : Fragment(R.layout.fragment_form) {

    lateinit var form: FormConfig.Form

    var formContainer: LinearLayout? = null
    var formFabSubmit: ExtendedFloatingActionButton? = null
    var formBottomAppBar: BottomAppBar? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The Fragment constructor was given R.layout.fragment_form, so super inflates that layout
        // here.
        val rootView = super.onCreateView(inflater, container, savedInstanceState)

        // With arguments present and the tab-layout flag false (the newInstance default), the
        // toolbar is removed. Without arguments it is kept.
        if (arguments != null) {
            if (!(requireArguments().getBoolean(FORM_DISPLAY_TAB_LAYOUT, false)))
                Tools.removeToolbar(this)
        }

        // If the argument is absent or is not a Form, for example null because the name was
        // unknown, none of the setup runs and the bare layout is returned.
        rootView?.let { view ->
            (arguments?.getSerializable(FORM_TYPE) as? FormConfig.Form)
                ?.let { nForm ->
                    initViews(view)
                    // Menu items are added only when the layout contains the bottom app bar.
                    formBottomAppBar?.let {
                        nForm.instance.createMenuItemOnBottomAppBar(
                            fmt = this@FormFragment,
                            bottomAppBar = it
                        )
                    }
                    formFabSubmit?.setOnClickListener { fabView ->
                        nForm.instance.submit(
                            fmt = this@FormFragment,
                            view = fabView
                        )
                    }
                    // While the soft keyboard is shown, the submit button and bottom bar are
                    // hidden. They come back when it hides.
                    formContainer?.let { container ->
                        KeyboardUtils.addKeyboardToggleListener(
                            rootView = container,
                            SoftKeyboardCallback().apply {
                                setOnVisible {
                                    formFabSubmit?.visibility = View.GONE
                                    formBottomAppBar?.visibility = View.GONE
                                }
                                setOnHide {
                                    formBottomAppBar?.visibility = View.VISIBLE
                                    formFabSubmit?.visibility = View.VISIBLE
                                }
                            }
                        )
                    }
                    // Called with the default force value, which is notSaveDataOnNavigation. It
                    // runs before onViewCreated so the form's views already exist when the form
                    // instance is told about them.
                    applyNewForm(nForm)
                    nForm.instance.onViewCreated(this@FormFragment)
                }
        }

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without this flag, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu resource depends on login status. In either case the search item is hidden if
        // it exists.
        if (LoginWrapper().getLoginStatus(requireContext()))
            inflater.inflate(R.menu.menu_private, menu)
        else
            inflater.inflate(R.menu.menu_public, menu)
        menu.findItem(R.id.action_search)?.isVisible = false
    }

    /**
     * AndroidX requires result launchers to be registered before the fragment is created, so they
     * are property initializers. Each callback uses the lateinit form, which applyNewForm assigns.
     */
    val requestCameraPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            form.instance.requestCameraPermissionResult(this@FormFragment, isGranted)
        }

    /**
     * Result of the camera intent launched for the current form.
     */
    val requestCameraResult =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            form.instance.requestCameraResult(this@FormFragment, result)
        }

    val requestLocationPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            form.instance.requestLocationPermissionResult(this@FormFragment, isGranted)
        }

    override fun onDestroyView() {
        // The container the keyboard listener was attached to goes away with this view.
        KeyboardUtils.removeAllKeyboardToggleListeners()
        super.onDestroyView()
    }

    /**
     * Older result callbacks are passed to the form instance with all their arguments.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        form.instance.onActivityResult(
            fmt = this@FormFragment,
            requestCode = requestCode,
            resultCode = resultCode,
            intent = data
        )
    }

    override fun onRequestPermissionsResult(
        reqCode: Int, perms: Array<out String>,
        grantRes: IntArray
    ) {
        form.instance.onRequestPermissionsResult(
            fmt = this@FormFragment,
            reqCode = reqCode,
            perms = perms,
            grantRes = grantRes
        )
    }

    private fun initViews(rootView: View) {
        // Any of these may be null if the layout lacks the id; every later use is null-safe.
        formContainer = rootView.findViewById(R.id.form_root_container)
        formFabSubmit = rootView.findViewById(R.id.form_fab_submit)
        formBottomAppBar = rootView.findViewById(R.id.form_bottom_app_bar)
    }

    /**
     * force defaults to the form's own notSaveDataOnNavigation setting and is passed straight to
     * generateForm.
     */
    fun applyNewForm(
        form: FormConfig.Form,
        force: Boolean = form.instance.notSaveDataOnNavigation
    ) {
        // With no container nothing is cleared or generated, and form keeps its previous value.
        formContainer?.let { container ->
            container.removeAllViewsInLayout()
            form.instance.generateForm(
                fragmentManager = childFragmentManager,
                parent = container,
                force = force
            ).forEach { holder ->
                this@FormFragment.form = form
                (holder.itemView.parent as? ViewGroup)?.removeView(holder.itemView)
                container.addView(holder.itemView)
            }
        }

    }

    companion object {
        const val FORM_TYPE = "FORM_TYPE"
        const val FORM_DISPLAY_TAB_LAYOUT = "FORM_DISPLAY_TAB_LAYOUT"
        private const val TAG: String = "FormFragment"
        fun newInstance(
            ctx: Context,
            nameOfForm: String,
            displayTabLayout: Boolean = false,
        ) = FormFragment()
            .also { fragment ->
                fragment.arguments = Bundle()
                    .also {
                        // fromNameString throws IllegalArgumentException for an unknown name. The
                        // exception is swallowed, so null is stored under FORM_TYPE and
                        // onCreateView then skips the form setup.
                        var form: FormConfig.Form? = null
                        try {
                            form = FormConfig.Form.fromNameString(ctx, nameOfForm)
                        } catch (e: IllegalArgumentException) {
                        }
                        it.putBoolean(FORM_DISPLAY_TAB_LAYOUT, displayTabLayout)
                        it.putSerializable(FORM_TYPE, form)
                    }
            }
    }
}
