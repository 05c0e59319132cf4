/*
 * Runs a remote search as the user types or submits and shows the results in a list. The activity
 * listens to its own SearchView and handles clicks on result items. Each non-empty query goes
 * through performSearch. It cancels the request still held in searchCall and enqueues a new one,
 * so only the newest text can fill the list. A response with any audio, video, album or artist hit
 * gets a new SearchResultsAdapter2; otherwise a placeholder replaces the list. Any touch on the
 * screen hides the soft keyboard before the event is dispatched.
 */
package com.elronex.bmusic.ui

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapters.SearchResultsAdapter2
import com.elronex.bmusic.R
import com.elronex.bmusic.basemodule.BaseActivity
import app.net.NoInternetException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.search.SearchResponse
import app.util.Utils

/**
 * Purpose: This activity lets user to search for his favourite song
 */
class SearchActivity : BaseActivity(), SearchView.OnQueryTextListener, SearchResultsAdapter2.ItemClickListener {
    private val tag = "SearchActivity"
    /**
     * The results list; it is hidden while the placeholder is shown and shown again when results
     * arrive.
     */
    var searchResults: RecyclerView? = null
    private var searchAdapter: SearchResultsAdapter2? = null
    // The request for the latest text; a newer one cancels it.
    private var searchCall: Call<SearchResponse>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        searchResults = findViewById(R.id.searchRecyclerView)
        searchResults?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        findViewById<ImageView>(R.id.back).setOnClickListener {
            onBackClicked(it)
        }

        findViewById<TextView>(R.id.searchTitle).setOnClickListener {
            onEmptyClick(it)
        }

        findViewById<SearchView>(R.id.searchView).apply {
            // Keeps the search field expanded, and clearFocus stops the keyboard from opening as
            // soon as the screen starts.
            setIconifiedByDefault(false)
            clearFocus()
            queryHint = resources.getString(R.string.search)
            setOnQueryTextListener(this@SearchActivity)
        }
    }

    /**
     * A simple callback that can receive from [androidx.appcompat.widget.SearchView].
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        val root = findViewById<LinearLayout>(R.id.root)
        // The keyboard is hidden on submit even when the query is empty.
        Utils.hideKeyboard(root, this@SearchActivity)

        if (query!!.isNotEmpty()) {
            performSearch(query)
        }
        // Returning false leaves the SearchView's default submit action in place.
        return false
    }

    /* Called by system to notify a change in the query text. */
    override fun onQueryTextChange(newText: String?): Boolean {
        // Every non-empty change sends a request. Clearing the text sends none, and the last
        // results stay on screen.
        if (newText!!.isNotEmpty()) {
            performSearch(newText)
        }
        return false
    }

    private fun performSearch(q: CharSequence) {
        // The spinner is shown before the request and hidden in each response or failure branch.
        findViewById<ProgressBar>(R.id.searchRequestProgressBar).visibility = View.VISIBLE
        // The cancelled call ends in onFailure, which returns early, so a stale response never
        // replaces newer results.
        searchCall?.cancel()
        searchCall = apiInterface.search("0", "5", q)
        searchCall!!
            .enqueue(object: Callback<SearchResponse> {
                override fun onResponse(call: Call<SearchResponse>, response: Response<SearchResponse>) {
                    // Only code 200 counts as a result. Other codes hide the spinner and leave the
                    // previous list as it was.
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            val res = response.body()

                            // The four lists are joined only to test for any hit; for example, 0
                            // audio, 0 videos, 2 albums and 0 artists give a size of 2, and the
                            // results are shown.
                            if (res != null && (res.audio + res.videos + res.albums + res.artists).isNotEmpty()) {
                                Log.d(tag, res.toString())
                                findViewById<AppCompatTextView>(R.id.placeHolderText).visibility = View.GONE
                                searchResults?.visibility = View.VISIBLE
                                // A new adapter is built for every response and given the query
                                // text as a string.
                                searchAdapter = SearchResultsAdapter2(this@SearchActivity, res, this@SearchActivity, "$q")
                                searchResults?.adapter = searchAdapter
                                findViewById<ProgressBar>(R.id.searchRequestProgressBar).visibility = View.GONE
                            } else {
                                Log.d(tag, "Something went wrong!!")
                                findViewById<ProgressBar>(R.id.searchRequestProgressBar).visibility = View.GONE
                                findViewById<AppCompatTextView>(R.id.placeHolderText).visibility = View.VISIBLE
                                searchResults?.visibility = View.GONE
                            }
                        }
                    } else {
                        findViewById<ProgressBar>(R.id.searchRequestProgressBar).visibility = View.GONE
                        Log.d(tag, "Something went wrong and response code is-> ${response.code()}")
                    }
                }

                // Any failure other than a cancel by a newer search is shown as a toast. A
                // NoInternetException also opens the no-internet dialog.
                override fun onFailure(call: Call<SearchResponse>, t: Throwable) {
                    if (call.isCanceled) return
                    findViewById<ProgressBar>(R.id.searchRequestProgressBar).visibility = View.GONE
                    Log.d(tag, "Something went wrong!!")
                    Utils.showShortToast(this@SearchActivity, t.toString())
                    if (t is NoInternetException) {
                        showNoInternetDialog()
                    }
                }
            })
    }

    private fun onBackClicked(v: View) {
        finish()
    }

    private fun onEmptyClick(v: View) {}

    /**
     * Hides the keyboard for whatever view has focus and then dispatches normally, so the touch
     * still reaches its target.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        val view = currentFocus
        if (view != null) {
            val imm: InputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
        return super.dispatchTouchEvent(ev)
    }
}
