/*
 * Lets a signed-in user edit their profile: name, email, phone, date of birth, gender and picture.
 * onCreate wires the views and may call loadProfile to fill the form from the server. It also asks
 * for camera and storage permissions up front. Saving runs onSubmitClicked, which validates the
 * fields into the lateinit properties and sends them through updateProfile. A picked photo returns
 * through onActivityResult to uploadProfileImage, which stores the returned URL in
 * preferenceManager and reloads the profile. The permission lists are shared by
 * requestStoragePermissions, onRequestPermissionsResult and the rationale dialog, so onCreate must
 * create them before any of these run.
 */
package com.elronex.bmusic.ui

import android.Manifest
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar

import app.ids.ViewIds
import app.model.DownloadFile as UploadResponse
import app.model.UserDetails
import app.model.UserProfile
import app.net.JsonApiClient.INSTANCE as ApiClient
import app.net.ApiInterface
import app.net.NoInternetException

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.elronex.bmusic.R
import com.elronex.bmusic.basemodule.BaseActivity

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File
import java.util.Calendar

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import com.github.dhaval2404.imagepicker.ImagePicker

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import util.FilePathHelper
import app.util.ProgressDialogHelper
import app.util.Utils

/**
 * Acts as its own spinner listener, so gender changes land in genderIndex; preferenceManager,
 * customProgress, apiInterface and showNoInternetDialog are inherited from BaseActivity.
 */
class EditProfileActivity : BaseActivity(), AdapterView.OnItemSelectedListener {
    /**
     * Assigned only in onSubmitClicked; updateProfile reads firstName, phone and age, so it must
     * run after onSubmitClicked has set them.
     */
    lateinit var firstName: String
    lateinit var email: String
    lateinit var phone: String
    lateinit var age: String
    /**
     * Spinner position of the chosen gender; position 0 is sent as gender 1 and any other position
     * as 2. Defaults to 0, so the first option applies if the spinner is never touched.
     */
    private var genderIndex = 0

    val TAG = "EditProfileActivity"
    private var genderOptions = arrayOf("Male", "Female")
    private val requestCode = 1
    /**
     * Recomputed on every image option choice, so a permission granted later in settings is picked
     * up.
     */
    private var permissionsGranted = false
    /**
     * pendingPermissions holds what was not granted at start-up; deniedPermissions collects what
     * is still refused after a request and is what the rationale dialog asks for again;
     * requiredPermissions is the full list checked.
     */
    private lateinit var pendingPermissions: ArrayList<String>
    private lateinit var deniedPermissions: ArrayList<String>
    private lateinit var requiredPermissions: ArrayList<String>

    var genderSpinner: Spinner? = null
        private set
    private var selectedImageOption: String? = null

    /**
     * Used both to request permissions and to recognise the matching answer in
     * onRequestPermissionsResult, so both sides depend on this one value.
     */
    private val permissionRequestCode = 107

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)

        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }

        // The lists are created before requestStoragePermissions runs below, which would otherwise
        // touch uninitialised lateinit properties.
        requiredPermissions = arrayListOf()
        pendingPermissions = arrayListOf()
        deniedPermissions = arrayListOf()


        // Email starts locked; loadProfile unlocks it only when the server address is missing or a
        // placeholder.
        findViewById<TextInputEditText>(ViewIds.editEmail)?.isEnabled = false
        // Shows the cached picture URL at once, before any network reply, using the value
        // uploadProfileImage stored after an earlier upload.
        if (!preferenceManager.url.isNullOrEmpty()) {
            Utils.loadRoundedImage(this, findViewById<CircleImageView>(ViewIds.imageProfile), preferenceManager.url, 15)
        }

        // The server fetch that fills the form runs only when this preference flag is set;
        // otherwise the fields start empty apart from the cached picture.
        if (preferenceManager.isNotificationsEnabled)
            loadProfile()

        requestStoragePermissions()

        findViewById<TextInputEditText>(ViewIds.editDateOfBirth).setOnClickListener(
                this::onDateFieldClicked
        )

        // loadProfile's callback sets the gender through this reference; while it is null, that
        // safe call does nothing.
        genderSpinner = findViewById<Spinner>(R.id.gender_list)

        val adapter = ArrayAdapter(this, R.layout.simple_dropdown_item_1line, genderOptions)
        genderSpinner?.adapter = adapter
        genderSpinner?.setOnItemSelectedListener(this)


        findViewById<ImageView>(ViewIds.imageSave).setOnClickListener(
                this::onSubmitClicked
        )

        findViewById<LinearLayout>(ViewIds.layoutPhoto).setOnClickListener{view-> onPhotoClicked(view)}
    }


    /**
     * The toolbar up arrow closes the screen; super is still called afterwards and its result
     * returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }


    private fun onDateFieldClicked(view: View) {
        showDatePicker()
    }

    /**
     * Validation stops at the first failing field and sets an error only on that field's layout;
     * errors set earlier are not cleared here.
     */
    private fun onSubmitClicked(view: View) {
        firstName = this.findViewById<TextInputEditText>(ViewIds.editFullName).text.toString()
        email = this.findViewById<TextInputEditText>(ViewIds.editEmail).text.toString()
        phone = this.findViewById<TextInputEditText>(ViewIds.editPhone).text.toString()
        age = this.findViewById<TextInputEditText>(ViewIds.editDateOfBirth).text.toString()

        if (firstName.isEmpty()) {
            this.findViewById<TextInputLayout>(ViewIds.layoutFullName)?.error = "Enter FullName"
            return
        }
        if (email.isEmpty()) {
            this.findViewById<TextInputLayout>(ViewIds.layoutEmail)?.error = "Enter email id"
            return
        }

        // Re-reads the email field rather than the email property; both hold the same text at this
        // point.
        if (!Utils.isValidEmail(this.findViewById<TextInputEditText>(ViewIds.editEmail).text.toString())) {
            this.findViewById<TextInputLayout>(ViewIds.layoutEmail)?.error = "Enter valid email address"
            return


        }

        if (phone.isEmpty()) {
            this.findViewById<TextInputLayout>(ViewIds.layoutPhone)?.error = "Enter phone number"
            return
        }

        // Only length is checked: an 11-character entry shows the error, while 12 or more
        // characters pass whatever they are.
        if (phone.length < 12) {
            this.findViewById<TextInputLayout>(ViewIds.layoutPhone)?.error = "Please enter valid phone"
            return
        }

        // Position 0 maps to gender value 1 and position 1 to 2; loadProfile applies the reverse
        // mapping when it reads gender.id.
        if (genderIndex == 0)
            updateProfile(1)
        else
            updateProfile(2)
    }

    private fun onPhotoClicked(view: View) {
        showImagePickerDialog()
    }

    /**
     * Positive action of the rationale dialog; asks again for every permission in
     * deniedPermissions with the shared code, so the answer comes back to
     * onRequestPermissionsResult.
     */
    private fun onPermissionRationaleConfirmed(di: DialogInterface, i: Int) {
        requestPermissions(deniedPermissions.toTypedArray(), permissionRequestCode)
    }


    /**
     * Opens on today's date and blocks later dates by setting maxDate to the current time.
     */
    private fun showDatePicker() {
        val currentDate = Calendar.getInstance()
        val year = currentDate.get(Calendar.YEAR)
        val month = currentDate.get(Calendar.MONTH)
        val day = currentDate.get(Calendar.DAY_OF_MONTH)

        // Create a date picker dialog
        val datePickerDialog = DatePickerDialog(
                this, { view, year, monthOfYear, dayOfMonth ->
            onDateSet(view, year, monthOfYear, dayOfMonth)
        }, year, month, day
        )

        // Set the maximum date to the current date
        datePickerDialog.datePicker.maxDate = System.currentTimeMillis()

        // Show the date picker dialog
        datePickerDialog.show()
    }

    /**
     * DatePicker months are zero-based, hence the +1; single digits get a leading zero, so year
     * 1995, month 2, day 7 becomes "1995-03-07", the text updateProfile later sends as age.
     */
    private fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
        var monthString = (month + 1).toString()
        var dateString = day.toString()

        if (monthString.length == 1) {
            monthString = "0$monthString"
        }
        if (dateString.length == 1) {
            dateString = "0$dateString"
        }

        findViewById<TextInputEditText>(ViewIds.editDateOfBirth)
                .setText("${year.toString()}-${monthString}-${dateString}")


    }


    /** image related functions **/
    private fun showImagePickerDialog() {
        // These labels are also the keys compared in onImageOptionSelected, so a label changed
        // here must be changed there too.
        val items = arrayOf<CharSequence>(
                "Take Photo", "Choose from Library",
                "Cancel"
        )
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle("Add Photo!")
        builder.setItems(items) { di, item -> onImageOptionSelected(items, di, item) }
        builder.show()
    }

    /**
     * If the storage permission check fails, the choice is recorded but no picker opens and no
     * message appears; the user must grant access and choose again.
     */
    private fun onImageOptionSelected(items: Array<out CharSequence>, di: DialogInterface, item: Int) {
        permissionsGranted = Utils.checkStoragePermission(this)
        when {
            items[item] == "Take Photo" -> {
                selectedImageOption = "Take Photo"
                if (permissionsGranted)
                    openCamera()
            }
            items[item] == "Choose from Library" -> {
                selectedImageOption = "Choose from Library"
                if (permissionsGranted)
                    openGallery()
            }
            items[item] == "Cancel" -> {
                di.dismiss()
            }
        }
    }


    /**
     * Camera capture, cropped and compressed by the picker library; the result comes back through
     * onActivityResult.
     */
    private fun openCamera() {
        ImagePicker.with(this@EditProfileActivity)
                .crop()
                .compress(200)
                .cameraOnly()
                .start()

        // Shows the compressing progress half a second after launch; onActivityResult dismisses it
        // before handling any outcome.
        Handler().postDelayed(Runnable {
            showCameraCompressingDialog(this@EditProfileActivity)
        }, 500)
    }

    private fun showCameraCompressingDialog(editProfileActivity: EditProfileActivity) {
        customProgress.show(editProfileActivity, "Compressing Image", false)
    }

    private fun openGallery() {
        // Limits the gallery to PNG and JPEG types, so only those images reach the upload.
        ImagePicker.with(this@EditProfileActivity)
                .galleryMimeTypes(arrayOf("image/png", "image/jpg", "image/jpeg"))
                .crop()
                .compress(200)
                .galleryOnly()
                .start()
        Handler().postDelayed(Runnable {
            showGalleryCompressingDialog(this@EditProfileActivity)
        }, 500)
    }

    private fun showGalleryCompressingDialog(editProfileActivity: EditProfileActivity) {
        customProgress.show(editProfileActivity, "Compressing Image", false)
    }


    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    /**
     * setSelection with the same position only reselects the user's choice; genderIndex is the
     * value onSubmitClicked reads.
     */
    override fun onItemSelected(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
        genderIndex = position
        if (position == 0) {
            genderSpinner?.setSelection(0)
        } else {
            genderSpinner?.setSelection(1)
        }
    }


    /**
     * The branch depends on resultCode alone; requestCode is not checked, so any activity result
     * reaching this screen is handled as a picker result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Dismisses the compressing progress from openCamera or openGallery first, whatever the
        // outcome.
        customProgress.dismiss()

        val uri: Uri?

        when (resultCode) {
            RESULT_OK -> {
                uri = data?.data!!
                Log.d(TAG, "URI received successfully -> $uri")

                try {
                    // FilePathHelper turns the content URI into a file path; if that throws, the
                    // error is only logged and nothing is uploaded.
                    val file = File(FilePathHelper.getPath(this, uri))
                    uploadProfileImage(file)
                } catch (e: Exception) {
                    Log.d(TAG, "Path error -> $e")
                }

            }
            // The picker reports its own failures with this code; its message is shown and logged.
            ImagePicker.RESULT_ERROR -> {
                Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show()
                Log.d(TAG, "Result error code is -> ${ImagePicker.getError(data)}")
            }
            else -> {
                // Any other code, such as the user backing out, counts as cancelled.
                Toast.makeText(this, "Task Cancelled", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Sends the image as a multipart part named "file" with the file's own name, passing
     * preferenceManager.userType as the second argument.
     */
    private fun uploadProfileImage(file: File) {
        customProgress.show(this, "Loading", false)
        Log.d(TAG, "sendImageToServer: filePath is->  -> ${file.name}")
        val mFile = RequestBody.create("multipart/form-data".toMediaType(), file)
        val fileToSend = MultipartBody.Part.createFormData("file", file.name, mFile)

        Log.d(TAG, "call sendImageToServer API with this user id-> ${preferenceManager.userType}")

        val callback = apiInterface.uploadProfilePicture(fileToSend, preferenceManager.userType)
        callback.enqueue(object : Callback<UploadResponse> {
            override fun onResponse(call: Call<UploadResponse>, response: Response<UploadResponse>) {
                Log.d(TAG, "sendImageToServer API invoked with this response code-> ${response.code()}")

                // Only an exact 200 counts as success; any other status, even another 2xx, shows
                // the red error snackbar.
                if (response.code() == 200) {
                    customProgress.dismiss()
                    // Storing the returned URL lets onCreate show the new picture on the next
                    // visit; loadProfile then refreshes the form and image from the server.
                    preferenceManager.url = response.body()!!.fileDownloadUri
                    Utils.showShortToast(this@EditProfileActivity, "File uploaded successfully")
                    loadProfile()
                } else {
                    customProgress.dismiss()
                    Log.d(TAG, "Something went wrong with this response code -> ${response.code()}")

                    val rootLayout = findViewById<RelativeLayout>(ViewIds.main_layout)
                    Utils.showSnackbar(rootLayout, "Something went wrong", Color.RED)
                }
            }

            // A network or conversion failure shows the throwable's text; a NoInternetException
            // also opens the no-connection dialog.
            override fun onFailure(call: Call<UploadResponse>, t: Throwable) {
                customProgress.dismiss()
                val rootLayout = findViewById<RelativeLayout>(ViewIds.main_layout)
                Utils.showSnackbar(rootLayout, "onFailure$t", Color.RED)

                Utils.logWarning("onFailure", t.toString())
                if (t is NoInternetException)
                    showNoInternetDialog()
            }
        })
    }


    /**
     * gender is 1 or 2 as chosen by onSubmitClicked; the email is read again from the field, not
     * from the email property.
     */
    private fun updateProfile(gender: Int) {
        customProgress.show(this, "Loading", false)

        // Builds its service from the JSON client instead of using the inherited apiInterface that
        // the other calls use.
        val callback = ApiClient.create(ApiInterface::class.java)
                .updateProfile(
                        preferenceManager.userType,
                        firstName,
                        gender,
                        age,
                        phone,
                        findViewById<TextInputEditText>(ViewIds.editEmail).text.toString())

        callback.enqueue(object : Callback<UserDetails> {
            override fun onResponse(call: Call<UserDetails>, response: Response<UserDetails>) {
                when (response.code()) {
                    200 -> {
                        customProgress.dismiss()
                        Toast.makeText(this@EditProfileActivity, "Profile updated successfully", Toast.LENGTH_SHORT).show()
                        val rootLayout = findViewById<RelativeLayout>(ViewIds.main_layout)
                        Utils.showSnackbar(rootLayout, "Profile updated successfully", Color.GREEN)
                        // Success closes the screen and returns the user to the previous one.
                        finish()
                    }
                    else -> {
                        // A non-200 reply dismisses the ProgressDialogHelper instance rather than
                        // customProgress and keeps the screen open for another try.
                        ProgressDialogHelper.instance.dismiss()
                        val rootLayout = findViewById<RelativeLayout>(ViewIds.main_layout)
                        Utils.showSnackbar(rootLayout, "Something went wrong", Color.GREEN)

                    }
                }
            }

            override fun onFailure(call: Call<UserDetails>, t: Throwable) {
                ProgressDialogHelper.instance.dismiss()
                val rootLayout = findViewById<RelativeLayout>(ViewIds.main_layout)

                Utils.showSnackbar(rootLayout, t.toString(), Color.GREEN)
                if (t is NoInternetException)
                    showNoInternetDialog()
            }
        })
    }


    /**
     * Called once from onCreate; entries are appended, so the list holds exactly these three after
     * that call.
     */
    private fun requestStoragePermissions() {
        requiredPermissions.add(Manifest.permission.CAMERA)
        requiredPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        requiredPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)

        pendingPermissions = filterUngrantedPermissions(requiredPermissions)
        // Runtime requests exist only from API 23; below that nothing is asked, and
        // isPermissionGranted reports every permission as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (pendingPermissions.size > 0) {
                requestPermissions(pendingPermissions.toTypedArray(), permissionRequestCode)
            }
        }
    }

    /**
     * Keeps the input order; an empty result means nothing needs requesting.
     */
    private fun filterUngrantedPermissions(requiredPermissions: ArrayList<String>): ArrayList<String> {
        val pendingPermissions = arrayListOf<String>()
        for (permission in requiredPermissions) {
            if (!isPermissionGranted(permission)) {
                pendingPermissions.add(permission)
            }
        }
        return pendingPermissions
    }

    /**
     * Starts as true, so on API 22 and below every permission counts as held; checkSelfPermission
     * is used only from API 23.
     */
    private fun isPermissionGranted(permission: String): Boolean {
        var granted = true

        if (isMarshmallowOrAbove()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                } else {
                    granted = false
                }
            }
        }
        return granted
    }

    /**
     * Re-checks each pending permission with checkSelfPermission instead of reading grantResults,
     * so the outcome reflects the current state.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            // deniedPermissions is never cleared, so each result appends to what is already there.
            for (permission in pendingPermissions) {
                if (!isPermissionGranted(permission)) {
                    deniedPermissions.add(permission)
                }
            }
            if (deniedPermissions.size > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val firstDenied = deniedPermissions[0];
                    // The rationale appears only when the system says one should be shown for the
                    // first denied permission; otherwise nothing is shown.
                    if (shouldShowRequestPermissionRationale(firstDenied)) {
                        showPermissionRationale("These permissions are mandatory for the application. Please allow access.", DialogInterface.OnClickListener { p0, p1 ->
                            onPermissionRationaleConfirmed(p0, p1)
                        })
                    }
                }
            }
        }
    }

    private fun isMarshmallowOrAbove(): Boolean {
        // LOLLIPOP_MR1 is API 22, so this is true from API 23 on.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
    }

    /**
     * Runs asynchronously and fills the form and picture from the server's profile for
     * preferenceManager.userType.
     */
    private fun loadProfile() {
        val callback = apiInterface.getProfile(preferenceManager.userType)
        callback.enqueue(object : Callback<UserProfile> {
            override fun onResponse(call: Call<UserProfile>, response: Response<UserProfile>) {

                when (response.code()) {
                    200 -> {
                        // Dismisses the shared ProgressDialogHelper instance, although this method
                        // does not show one itself.
                        ProgressDialogHelper.instance.dismiss()
                        val userProfile = response.body()

                        val profileImage: CircleImageView = findViewById(ViewIds.imageProfile)
                        Utils.loadRoundedImage(this@EditProfileActivity,
                                profileImage,
                                userProfile!!.profilePictureUrl,
                                15)

                        val firstName = userProfile.fullName
                        var email = userProfile.email
                        val phone = userProfile.mobileNumber
                        val gender = userProfile.gender
                        val age = userProfile.dateOfBirth

                        // Placeholder or missing addresses stay editable and are cleared
                        if (!email.contains("@") || email.contains("dummy")) {
                            findViewById<TextInputEditText>(ViewIds.editEmail)?.isEnabled = true
                            email = ""
                        } else {
                            findViewById<TextInputEditText>(ViewIds.editEmail)?.isEnabled = false
                        }

                        this@EditProfileActivity.findViewById<TextInputEditText>(ViewIds.editFullName).
                        setText(firstName)
                        this@EditProfileActivity.findViewById<TextInputEditText>(ViewIds.editEmail).
                        setText(email)
                        // A blank phone value leaves the field empty.
                        if (phone.isNotEmpty() && phone != "")
                            this@EditProfileActivity.findViewById<TextInputEditText>(ViewIds.editPhone).
                            setText(phone)
                        else
                            this@EditProfileActivity.findViewById<TextInputEditText>(ViewIds.editPhone).
                            setText("")

                        this@EditProfileActivity.findViewById<TextInputEditText>(ViewIds.editDateOfBirth).
                        setText(age)

                        // Reverses the submit mapping: gender id 1 selects position 0, and any
                        // other id selects position 1.
                        if (gender.id == 1) {
                            genderSpinner?.setSelection(0)
                        } else {
                            genderSpinner?.setSelection(1)
                        }
                    }
                    else -> {
                        ProgressDialogHelper.instance.dismiss()
                        val rootLayout = findViewById<RelativeLayout>(ViewIds.main_layout)

                        Utils.showSnackbar(rootLayout, "Something went wrong", Color.GREEN)
                    }
                }
            }

            override fun onFailure(call: Call<UserProfile>, t: Throwable) {
                ProgressDialogHelper.instance.dismiss()
                val rootLayout = findViewById<RelativeLayout>(ViewIds.main_layout)

                Utils.showSnackbar(rootLayout, t.toString(), Color.GREEN)
                if (t is NoInternetException)
                    showNoInternetDialog()
            }
        })
    }

    /**
     * Cancel only closes the dialog; the denied permissions are requested again only if OK is
     * pressed.
     */
    private fun showPermissionRationale(message: String, okListener: DialogInterface.OnClickListener) {
        AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show()
    }

}
