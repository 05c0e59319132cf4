/*
 * Groups small Android helpers that activities and adapters call directly: toasts and snackbars,
 * connectivity and permission checks, text validation, time formatting, image loading through
 * Picasso or Glide, country detection and YouTube id extraction. Almost every helper sits in the
 * companion object and works only on its arguments. The exceptions are the two formatter fields,
 * which formatTime rebuilds on each call, and REQUEST_CODE, which the storage permission request
 * uses. getCountryCode is the one layered path: it tries the SIM, then either the private country
 * property or the network, then the locale.
 */
package app.util

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.snackbar.Snackbar
import com.elronex.bmusic.R
import com.squareup.picasso.Picasso
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import java.lang.reflect.InvocationTargetException
import java.util.Formatter
import java.util.Locale
import java.util.logging.Logger
import java.util.regex.Pattern

/**
 * Only formatDuration needs an instance; everything else is reached through the companion.
 */
class Utils {
    /**
     * Splits milliseconds into hours, minutes and seconds and joins them with colons. The hour
     * part appears only when nonzero, and seconds are padded to two digits. For example, 125000 ms
     * gives seconds 5, minutes 2 and hours 0, so the result is "2:05".
     */
    fun formatDuration(milliseconds: Long): String? {
        val seconds = (milliseconds % 60000 / 1000).toInt()
        val minutes = (milliseconds % 3600000 / 60000).toInt()
        val hours = (milliseconds / 3600000).toInt()
        return (if (hours > 0) "$hours:" else "") + minutes + ":" + if (seconds < 10) "0$seconds" else "" + seconds
    }

    companion object {
        /**
         * Request code passed to ActivityCompat.requestPermissions by checkStoragePermission, so
         * the permission result delivered to the activity can be matched with this value, 123.
         */
        val REQUEST_CODE = 123
        /**
         * Shared with mFormatter and reassigned by every formatTime call, so reading either before
         * the first call throws UninitializedPropertyAccessException.
         */
        lateinit var mFormatBuilder: StringBuilder
        lateinit var mFormatter: Formatter

        fun showShortToast(context: Context, message: String) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }

        /**
         * Alias that only delegates to isNetworkConnected.
         */
        fun isNetworkAvailable(context: Context): Boolean = isNetworkConnected(context)

        /**
         * Returns true as soon as any network the ConnectivityManager lists reports CONNECTED, and
         * false if none does or the list is empty.
         */
        fun isNetworkConnected(context: Context): Boolean {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val netInfo = cm.allNetworkInfo
            for (ni in netInfo) {
                if(ni.state == NetworkInfo.State.CONNECTED){
                    return true
                }
            }
           return false
        }


        /**
         * Despite the name, it returns the numeric version code as a string: longVersionCode on
         * API 28 and above, versionCode below. It returns an empty string if the package lookup
         * fails.
         */
        fun getAppVersionCode(context: Context): String {
            var appVersion = ""
            try {
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                appVersion = packageInfo.versionName
                if (Build.VERSION.SDK_INT >= 28) {
                    appVersion = "" + packageInfo.longVersionCode

                } else {
                    appVersion = "" + packageInfo.versionCode
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return appVersion
        }


        /**
         * Returns the SDK level as a string, such as "30", not the release name.
         */
        fun getOsVersion(): String {
            val release = Build.VERSION.RELEASE
            val sdkVersion = Build.VERSION.SDK_INT
            return sdkVersion.toString()
        }

        fun showSnackbar(view:View, message: String, duration: Int){
            val snackbar = Snackbar.make(view, message,  Snackbar.LENGTH_SHORT)
            snackbar.view
            snackbar.show()
        }

        fun showLongToast(context: Context, message: String) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }

        /**
         * Returns true when the read-storage permission is already granted or the device is below
         * API 23. Otherwise it starts a request and returns false, so the caller must wait for the
         * permission result. The context must be an Activity, or the cast throws
         * ClassCastException.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        fun checkStoragePermission(context: Context): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // When the system says a rationale should be shown, a dialog explains the need
                // first, and the request is only sent if the user presses the positive button.
                if (ActivityCompat.shouldShowRequestPermissionRationale(context as Activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    val builder = AlertDialog.Builder(context)
                    builder.setCancelable(true)
                    builder.setTitle("Permission necessary")
                    builder.setMessage("External storage permission is necessary")
                    builder.setPositiveButton(android.R.string.yes) { dialog, which -> ActivityCompat.requestPermissions(context, arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE), REQUEST_CODE) }
                    val alert = builder.create()
                    alert.show()
                } else {
                    ActivityCompat.requestPermissions(context, arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE), REQUEST_CODE)
                }
                return false
            }
            return true
        }

        /**
         * Empty input returns false without running the platform email pattern.
         */
        fun isValidEmail(target: CharSequence): Boolean {
            return if (TextUtils.isEmpty(target)) {
                false
            } else {
                Patterns.EMAIL_ADDRESS.matcher(target.toString()).matches()
            }
        }

        fun logWarning(tag: String, message: String) {
            val logger : Logger = Logger.getLogger(tag)
            logger.warning(message)
        }

        /**
         * Formats whole seconds with zero-padded fields, adding hours only when nonzero. For
         * example, 3725 gives hours 1, minutes 2 and seconds 5, which is "1:02:05", while 65 gives
         * "01:05".
         */
        fun formatTime(totalSeconds: Int): String? {
            mFormatBuilder = StringBuilder()
            mFormatter = Formatter(mFormatBuilder, Locale.getDefault())
            val seconds = totalSeconds % 60
            val minutes = totalSeconds / 60 % 60
            val hours = totalSeconds / 3600
            // Clears the builder so the formatter output holds only this call's text.
            mFormatBuilder.setLength(0)
            var timeString = ""
            timeString =
                if (hours > 0) mFormatter.format("%d:%02d:%02d", hours, minutes, seconds)
                    .toString() else mFormatter.format("%02d:%02d", minutes, seconds).toString()
            return timeString
        }

        /**
         * Whitespace-only input counts as blank because of the trim.
         */
        fun isBlank(value: EditText): Boolean {
            return value.getText().toString().trim() == ""
        }

        fun isShorterThan(value: EditText, length: Int): Boolean {
            return value.getText().toString().trim().length < length
        }

        /**
         * Both the literal text "null" and whitespace-only strings count as empty after trimming.
         */
        fun isNullOrEmptyText(text: String): Boolean {
            return text.trim() == "null" || text.trim().length == 0
        }

        /**
         * Shows the placeholder drawable while loading and the error drawable if the load fails.
         */
        fun loadImage(context: Context, imageView: ImageView, imageUrl: String) {
            Picasso.get()
                .load(imageUrl)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.error)
                .into(imageView)
        }

        /**
         * Fits the image inside the view, then rounds the corners by 7 pixels. The default
         * playlist drawable is used both while loading and on failure.
         */
        fun loadPlaylistImage(context: Context, imageView: ImageView, imageUrl: String) {
            val options =
                RequestOptions().transform(FitCenter(), RoundedCorners(7))
            Glide.with(context)
                .load(imageUrl)
                .apply(options)
                .error(R.drawable.ic_default_playlist)
                .placeholder(R.drawable.ic_default_playlist)
                .into(imageView)
        }

        /**
         * Same transform as loadPlaylistImage, but DiskCacheStrategy.ALL keeps both the original
         * and the transformed image on disk, and generic placeholder and error drawables are used.
         */
        fun loadCachedImage(context: Context, imageView: ImageView, imageUrl: String) {
            val options =
                RequestOptions()
                    .transform(FitCenter(), RoundedCorners(7))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
            Glide.with(context)
                .load(imageUrl)
                .apply(options)
                .error(R.drawable.error)
                .placeholder(R.drawable.placeholder)
                .into(imageView)
        }

        /**
         * Center-crops before rounding so the corners land on the view edges. There is no error
         * drawable, so a failed load leaves Glide's default failure handling.
         */
        fun loadRoundedImage(context: Context, imageView: ImageView, imageUrl: String, roundCorner: Int) {
            val options =
                RequestOptions().transform(CenterCrop(), RoundedCorners(roundCorner))
            Glide.with(context)
                .load(imageUrl)
                .apply(options)
                .placeholder(R.drawable.placeholder)
                .into(imageView)
        }

        // Maps the mobile country code of the CDMA home operator to an ISO country code
        private val country: String?
            @SuppressLint("PrivateApi")
            private get() {
                // Reads android.os.SystemProperties by reflection. Its static get(String) ignores
                // the receiver passed to invoke.
                try {
                    val config = Class.forName("android.os.SystemProperties")
                    val get = config.getMethod("get", String::class.java)
                    // A property read that fails, or a null, short or non-numeric value, lands in the
                    // catches below and yields null.
                    val operatorNumeric: Any? = get.invoke(config, "ro.cdma.home.operator.numeric")
                    // Keeps the first three digits, so a value starting with "310" yields 310 and
                    // maps to "US".
                    val code = (operatorNumeric as String).substring(0, 3)
                    val cc = code.toInt()
                    return if (cc == 330) {
                        "PR"
                    } else if (cc == 310 || cc == 311 || cc == 312 || cc == 316) {
                        "US"
                    } else if (cc == 450) {
                        "KR"
                    } else if (cc == 283) {
                        "AM"
                    } else if (cc == 460) {
                        "CN"
                    } else if (cc == 255) {
                        "UA"
                    } else if (cc == 247) {
                        "LV"
                    } else if (cc == 204) {
                        "NL"
                    } else if (cc == 414) {
                        "MM"
                    } else if (cc == 619) {
                        "SL"
                    } else if (cc == 434) {
                        "UZ"
                    } else if (cc == 232) {
                        "AT"
                    } else if (cc == 455) {
                        "MO"
                    } else if (cc == 262) {
                        "DE"
                    } else if (cc == 634) {
                        "SD"
                    } else {
                        // Codes not listed give null, which makes getCountryCode fall through to
                        // the locale.
                        null
                    }
                } catch (e: ClassNotFoundException) {
                } catch (e: NoSuchMethodException) {
                } catch (e: IllegalAccessException) {
                } catch (e: InvocationTargetException) {
                } catch (e: NullPointerException) {
                } catch (e: IndexOutOfBoundsException) {
                } catch (e: NumberFormatException) {
                }
                // Reached only after one of the caught failures.
                return null
            }

        /**
         * Always returns a lowercase two-letter code. It tries the SIM country first, then the
         * CDMA property or the network country depending on phone type, then the first configured
         * locale, and falls back to "us".
         */
        fun getCountryCode(context: Context): String {
            val tm =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val simCountryIso = tm.simCountryIso
            // The length check rejects empty or malformed values so the next source is tried.
            if (simCountryIso != null && simCountryIso.length == 2) {
                return simCountryIso.toLowerCase()
            }
            val countryCodeValue: String? = if (tm.phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
                country
            } else {
                tm.networkCountryIso
            }
            if (countryCodeValue != null && countryCodeValue.length == 2) {
                // Lowercases the uppercase codes that come from the country property.
                return countryCodeValue.toLowerCase()
            }
            var localeCountry: String?
            localeCountry = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From API 24 the first entry of the locale list is used; older versions use the
                // single deprecated locale field.
                context.resources.configuration.locales[0].country
            } else {
                context.resources.configuration.locale.country
            }
            return if (localeCountry != null && localeCountry.length == 2) localeCountry.toLowerCase() else "us"
        }

        fun extractYouTubeId(youTubeUrl: String): String? {
            val pattern = "https?:\\/\\/(?:[0-9A-Z-]+\\.)?(?:youtu\\.be\\/|youtube\\.com\\S*[^\\w\\-\\s])([\\w\\-]{11})(?=[^\\w\\-]|$)(?![?=&+%\\w]*(?:['\\\"][^<>]*>|<\\/a>))[?=&+%\\w]*"
            val compiledPattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE)
            val matcher = compiledPattern.matcher(youTubeUrl)
            // find() searches anywhere in the string, so text around the URL is allowed. Input
            // with no match returns null.
            return if (matcher.find()) {
                matcher.group(1)
            } else null
        }

        /**
         * The view's window token selects which window loses the keyboard. A null input method
         * service makes the !! throw a NullPointerException.
         */
        fun hideKeyboard(view: View, context: Context) {
            val inputMethodManager =
                context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager?
            inputMethodManager!!.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
