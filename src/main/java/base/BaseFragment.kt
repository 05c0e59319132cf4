/*
 * Base for fragments whose layout id comes from the subclass. onCreateView inflates that layout,
 * passes the fragment to the application's component for injection when the component is not null,
 * initialises Prefs and creates a first progress dialog. onViewCreated then hands the view to the
 * subclass's initView. showProgressDialog replaces that dialog with a new styled one, and
 * hideProgressDialog hides whichever dialog is current.
 */
package base

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.net.ApiInterface
import com.elronex.bmusic.R
import com.elronex.bmusic.basemodule.MyApplication
import storage.Prefs

abstract class BaseFragment : Fragment() {
    lateinit var apiInterface: ApiInterface
    /**
     * Assigned in onCreateView, so calling hideProgressDialog before the view exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var progressDialog: ProgressDialog
    lateinit var preferenceManager: SessionPrefs

    abstract val layoutId: Int
    open fun clearViewCache() {}
    open fun clearFindViewByIdCache() {}
    private fun dismissAlert(alertDialog: AlertDialog, dialog: DialogInterface, which: Int) {
        alertDialog.dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(layoutId, container, false)
        (requireActivity().application as MyApplication).appComponent?.injectDialog(this)

        // Runs on every view creation, before the subclass's initView runs.
        Prefs.init(context).build()
        progressDialog = ProgressDialog(context)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view, savedInstanceState)
    }

    protected abstract fun initView(view: View, savedInstanceState: Bundle?)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    fun hideProgressDialog() {
        // Does nothing when no dialog is showing; hide() keeps the instance rather than dismissing
        // it.
        if (progressDialog.isShowing)
            progressDialog.hide()
    }

    fun showNoInternetDialog() {
        val alertDialog = AlertDialog.Builder(requireActivity()).create()
        // Because the dialog can't be cancelled, back presses and outside touches leave it open;
        // only the EXIT button closes it.
        alertDialog.setCancelable(false)
        alertDialog.setTitle("No Internet Connection !")
        alertDialog.setButton(
            AlertDialog.BUTTON_POSITIVE,
            "EXIT"
        ) { dialog, which ->
            dismissAlert(alertDialog, dialog, which)
        }
        alertDialog.show()
    }

    fun showProgressDialog(context: Context) {
        progressDialog = ProgressDialog(context)
        // The transparent background leaves only the custom layout set below visible.
        progressDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        progressDialog.setCancelable(false)

        //To show the pop up
        progressDialog.show()
        // Called after show() because ProgressDialog builds its own content when it is first
        // shown, and that content would replace a layout set earlier.
        progressDialog.setContentView(R.layout.layout_progress)
    }
}
