/*
 * Shows the detail screen for one entry of Common.WLIST. onCreate finds the entry from the "word"
 * extra or from the last path segment of the intent data, then fills the name, description,
 * status, size, habitats and colours. It uses a single-image layout, or a two-photo swipe gallery
 * when MPLIST holds a second picture for the entry. The Wikipedia and secondary links swap the
 * content to a shared WebView layout through wvLoadCommon, and onBackPressed swaps the saved
 * wordView back in. The arrow buttons move Common.PPos and relaunch this activity for the
 * neighbouring entry. A song popup plays an ogg or mp3 asset through a MediaPlayer, which the
 * activity itself exposes to MyMediaController as MediaPlayerControl, with mediaPlayerActive
 * guarding most of those calls.
 */
package com.cyvitor.common

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.MediaController
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.polites.android.GestureImageView

import global.Common
import global.Global

import java.io.IOException
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Acts as its own MediaPlayerControl, so the controller drives mediaPlayer through the overrides
 * at the end of the class. Those overrides read the player only while mediaPlayerActive is true,
 * with pause as the one exception.
 */
class WordActivity : BaseActivity() , MediaPlayer.OnPreparedListener, MediaController.MediaPlayerControl {

    /**
     * Set on the first swipe past the gallery midpoint, so the scrolling_picture analytics event
     * is sent at most once for each screen.
     */
    var scrolled = false
    lateinit private var webView: WebView
    /**
     * Gates the Loading dialog in wvLoadCommon. While it is true, the next progress callback shows
     * the dialog and clears the flag. Progress 100 sets it back to true. onCreate arms it.
     */
    private var check = false
    /**
     * The entry's addval1 URL with "m." inserted after its first 11 characters. wikiClickListener
     * loads it, and onBackPressed compares the current page against it to stop walking the web
     * history.
     */
    private var avlst = ""
    var linkText = ""
    /**
     * Secondary link taken from addval7. The text it contains picks the link title and decides
     * whether it opens in the external browser or the in-app WebView.
     */
    private var avlst2 = ""
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Credit fields from the entry's matching SLIST row, passed to GetPicLinkStr for the song
     * popup. They keep their initial empty values when SLIST has no row for the entry.
     */
    private var soundAuth: String? = ""
    private var soundPic: String? = ""
    private var soundCc: String? = ""
    /**
     * The current song popup. Its touch interceptor and its cancel button tear the player down
     * before dismissing it, and onPrepared anchors the controller to a view inside it.
     */
    private var songPopup: PopupWindow? = null
    /**
     * True from the creation of mediaPlayer until its release. The control overrides check it so
     * that the controller does not call into a player that has been released.
     */
    private var mediaPlayerActive = false
    private var mediaController: MyMediaController? = null
    var bName: String? = null
    /**
     * Holds "S" or "W", derived from the current week of the year. It is computed only for the
     * gallery layout and decides the photo order, the labels and the credits.
     */
    var pPlumageNow: String? = null
    var strAuth: String? = null
    var strCC: String? = null
    var strPic: String? = null
    var strAuthMP: String? = null
    var strPicMP: String? = null
    var strTypeMP: String? = null
    var strCCMP: String? = null
    private var activity: Activity? = null
    /**
     * Width of the gallery scroll view, refreshed on every global layout. It is used as each
     * photo's width, and half of it is the swipe midpoint.
     */
    var vW: Int = 0
    /**
     * Scroll view height minus 30 pixels, used by insertPhoto as each photo's height.
     */
    private var viewHeight: Int = 0
    var imgAtr: TextView? = null
    /**
     * The inflated detail layout, kept so onBackPressed can restore it after setContentView has
     * swapped in webViewLayout.
     */
    private var wordView: RelativeLayout? = null
    private var webViewLayout: RelativeLayout? = null

    /**
     * Each constant name is a licence URL with '-', '.', spaces, the http or https scheme and '/'
     * stripped, which lets GetPicLinkStr map a URL with CC.valueOf. np, PublicDomain and self
     * match those literal values instead.
     */
    enum class CC { artlibreorglicencelalen, creativecommonsorglicensesbysa10,
        creativecommonsorglicensesbysa20, creativecommonsorglicensesbysa25,
        creativecommonsorglicensesbysa25sedeeden, creativecommonsorglicensesbysa30esdeeden ,
        creativecommonsorglicensesbysa30,
        creativecommonsorglicensesbysa40,creativecommonsorglicensesby40,
        creativecommonsorglicensesby20,
        creativecommonsorglicensesby20dedeeden,
        creativecommonsorglicensesbysa20dedeeden,
        creativecommonsorglicensesby25,
        creativecommonsorglicensesby30,
        creativecommonsorglicensesby30dedeeden,
        wwwgnuorgcopyleftfdlhtml,np,PublicDomain,self }

    /**
     * Set by wvLoadCommon once either link has been opened. onBackPressed inspects webView only
     * while this is true, because the lateinit webView has no value before then.
     */
    private var inWebView = false
    private var webViewContainer: LinearLayout? = null

    /**
     * Keeps the controller on screen. mTimeout is only ever 0, so every show call passes 0, which
     * MediaController treats as no auto-hide. Ordinary hide requests do nothing, and hideActually
     * is the only way to close it.
     */
    inner class MyMediaController (context: Context) : MediaController(context){

        private var mTimeout = 0

        override fun show() {
            show(mTimeout)
        }

        /**
         * Ignores the timeout it is given, so even onPrepared's show(1000000) ends up as show(0).
         */
        override fun show(timeout: Int) {
            super.show(mTimeout)
        }

        /**
         * Swallows every hide request, whether it comes from the framework or from code, because
         * mTimeout never rises above 0.
         */
        override fun hide() {
            if (mTimeout > 0)
                super.hide()
        }

        fun hideActually() {
            super.hide()
        }
    }

    /**
     * Swaps the screen to webViewLayout and loads avlst. The WebView is looked up again after
     * setContentView, and about:blank first clears any page left from an earlier visit.
     * wvLoadCommon then installs the progress dialog and moves the ad.
     */
    private val wikiClickListener = View.OnClickListener {
        setContentView(webViewLayout)
        webView = findViewById<View>(Common.RID_MAINWEBVIEW) as WebView
        webView.loadUrl("about:blank")
        FASend.sendFA("ui_action", "wiki_action", avlst)
        if (Global.pDEBUG) Log.d(TAG, "avlst now = $avlst")
        webView.loadUrl(avlst)
        if (Global.pDEBUG) Log.d(TAG, "Just before finish")
        wvLoadCommon(webView)
    }

    /**
     * Links containing birdlife or bio.bris open in an external browser through ACTION_VIEW. Every
     * other link loads into the in-app WebView, the same way as the Wikipedia link.
     */
    private val secondaryLinkClickListener = View.OnClickListener {
        if (avlst2.contains("birdlife") || avlst2.contains("bio.bris")) {
            FASend.sendFA("ui_action", "http_action", avlst2)
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(avlst2)))
        }
        else
        {
            setContentView(webViewLayout)
            webView = findViewById<View>(Common.RID_MAINWEBVIEW) as WebView
            webView.loadUrl("about:blank")
            // Wide viewport is turned on in the WebView's settings for every secondary page except
            // Cetaceaz.htm. The setting stays on the same WebView instance for any later loads.
            if (!avlst2.contains("Cetaceaz.htm")) webView.settings.useWideViewPort = true
            FASend.sendFA("ui_action", "secondary_wv_action", avlst2)
            if (Global.pDEBUG) Log.d(TAG, "avlst2 now = $avlst2")
            webView.loadUrl(avlst2)
            if (Global.pDEBUG) Log.d(TAG, "Just before finish ")
            wvLoadCommon(webView)
        }
    }

    /**
     * Resolves the entry index i first, and if nothing matches, the activity finishes without
     * showing anything. With i found, it reads the sound row and second-photo row keyed by
     * addval1, inflates one of two layouts, then fills each field in turn.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (Global.pDEBUG) Log.d(BaseActivity.TAG, "Setting adMS to A")
        super.onCreate(savedInstanceState)
        activity = this
        check = true
        val extras = intent.extras
        if (Global.pDEBUG) {
            if (extras != null) {
                Log.d(TAG, "ISE  W 1 : " + extras.getString("word"))
            } else {
                Log.d(TAG, "ISE  W 1 : No Extras")
            }
        }
        val data = intent.data
        var i = -1
        if (extras != null) {
            val keyword = extras.getString("word")
            // indexOfFirst gives -1 when no suggest_text_1 equals the keyword. With duplicate
            // names, the first row with that name wins.
            i = Common.WLIST.indexOfFirst { it.suggest_text_1 == keyword }
            // An unmatched keyword loads the matches, then i is looked up again in them.
            if (i == -1 && keyword != null) {
                getWordMatches(Common.buttC, keyword, Common.pTypeF, Common.pexcR, Filters.fltStrH,
                        "%" + Filters.fltStrC + "%", Filters.fltStrS, Filters.fltStrMH,
                        county, false)
                i = Common.WLIST.indexOfFirst { it.suggest_text_1 == keyword }
            }
        }
        else
        {
            // Without extras, the entry is matched by the last path segment of the intent data.
            // With no data at all, that segment is null.
            i = Common.WLIST.indexOfFirst { it.suggest_text_1 == data?.lastPathSegment }
            if (Global.pDEBUG) Log.d(TAG, "ISE  W :  : $i : ${data?.lastPathSegment}")
        }
        if (i != -1) {
            if (Global.pDEBUG) Log.d(TAG, "ISE  W :  : $i : ${Common.WLIST[i].addval1}")
            strPic = Common.WLIST[i].addval4
            strCC = Common.WLIST[i].addval5
            strAuth = Common.WLIST[i].addval3

            // WLIST, SLIST and MPLIST rows are linked by equal addval1 values, and only the first
            // match in each list is used.
            val soundIndex = Common.SLIST.indexOfFirst { it.addval1 == Common.WLIST[i].addval1 }
            if (soundIndex < 0) {
                if (Global.pDEBUG) Log.d(TAG, "SLIST No sounds ")
            } else {
                soundAuth = Common.SLIST[soundIndex].addval3
                soundPic = Common.SLIST[soundIndex].addval4
                soundCc = Common.SLIST[soundIndex].addval5
                if (Global.pDEBUG) Log.d(TAG,
                        "SLIST Sounds Founds : $soundAuth : $soundPic : $soundCc")
            }
            val picIndex = Common.MPLIST.indexOfFirst { it.addval1 == Common.WLIST[i].addval1 }
            var pname: String
            var mplistPic: String
            if (picIndex < 0) {
                if (Global.pDEBUG) Log.d(TAG, "No extra pics ")
                pname = ""
                mplistPic = ""
            } else {
                strTypeMP = Common.MPLIST[picIndex].type
                strAuthMP = Common.MPLIST[picIndex].addval3
                strPicMP = Common.MPLIST[picIndex].addval4
                strCCMP = Common.MPLIST[picIndex].addval5
                // Base name of the photo: the addval1 URL minus its first 30 characters,
                // lower-cased with the UK locale, trimmed, then passed through getPNAME. The URL
                // must be at least 30 characters long. The second photo is the same base name with
                // _a1 added.
                pname = getPNAME(Common.MPLIST[picIndex].addval1.substring(30).lowercase(Locale.UK).trim())
                mplistPic = Global.pAppS4 + "_" + pname + "_a1.jpg"

            }
            val inflater = LayoutInflater.from(this)
            // A second photo selects the gallery layout, whose word view has a different id.
            // Common.PWAVIEW records whichever view was found, and onDestroy checks it.
            if (picIndex < 0) {
                wordView = inflater.inflate(Common.RLAYOUT_WORD, null) as RelativeLayout
                Common.PWAVIEW = wordView?.findViewById(Common.RID_WORDVIEW)
            } else {
                wordView = inflater.inflate(Common.RLAYOUT_WORD_GALL, null) as RelativeLayout
                Common.PWAVIEW = wordView?.findViewById(Common.RID_WORDVIEW_GALL)
            }
            webViewLayout = inflater.inflate(Common.RLAYOUT_WEBVIEW, null) as RelativeLayout
            setContentView(wordView)
            val wordN = findViewById<View>(Common.RID_WORD) as TextView
            val wordD = findViewById<View>(Common.RID_DEFINITION) as TextView
            val wordLS = findViewById<View>(Common.RID_LOCSTATUS) as TextView
            val wordH = findViewById<View>(Common.RID_HABITAT) as TextView
            val wordC = findViewById<View>(Common.RID_COLOUR) as TextView
            val Wiki = findViewById<View>(Common.RID_ADDVAL1) as TextView
            val vidz = findViewById<View>(Common.RID_ADDVAL7) as TextView
            imgAtr = findViewById<View>(Common.RID_IMGATR) as TextView
            // The gallery image id is used by default, and image is reassigned to RID_IMAGE when
            // there is no second photo. pview is always looked up by RID_IMAGEZ, for the
            // pinch-zoom hint.
            var image = findViewById<View>(Common.RID_IMAGEZ) as ImageView
            if (picIndex < 0) image = findViewById<View>(Common.RID_IMAGE) as ImageView
            val pview = findViewById<View>(Common.RID_IMAGEZ) as ImageView
            val wsize = findViewById<View>(Common.RID_SIZE) as TextView
            actionBar?.setDisplayShowHomeEnabled(false)
            bName = Common.WLIST[i].suggest_text_1
            wordN.text = bName
            if (Common.isTablet()) {
                wordN.textSize = 30F
            }
            // For app code BOE, the name also shows addval10 in brackets.
            if (Global.pAppS5.equals("BOE", ignoreCase = true)) {
                wordN.text = bName + " (" + Common.WLIST[i].addval10 + ")"
            }
            Common.PWord = Common.WLIST[i].suggest_text_1
            FASend.sendFA("ui_action", "word_chosen", Common.PWord + " : " + Common.plocText)
            wordD.text = Common.WLIST[i].suggest_text_2
            // On phones in the europe region, the description gets smaller text with no padding.
            if (!Common.isTablet() && Common.pCtry.equals("europe", ignoreCase = true)) {
                wordD.textSize = 12F
                wordD.setEms(100)
                wordD.setPadding(0, 0, 0, 0)
            }
            // Apps other than BOE show addval11 as the status unless it is N/A. BOE apps put a
            // status text into wordD instead, which replaces the description outside Europe.
            if (!Global.pAppS5.equals("BOE", ignoreCase = true)) {
                if (!Common.WLIST[i].addval11.equals("N/A", ignoreCase = true))
                    wordLS.text = Common.WLIST[i].addval11
            } else {
                if (Common.pCtry.equals("europe", ignoreCase = true)) {
                    wordD.text = Common.WLIST[i].suggest_text_2
                } else {
                    var stat = ""
                    // With button BL, the season code of the first WLLIST row with this name maps
                    // to a label: "s,S,a" gives Summer Visitor, "s,a,W" gives Winter Visitor, and
                    // any other code gives Resident. WLLIST must hold a row with this name, or
                    // listR[0] throws.
                    if (Common.buttC == "BL") {
                        val listR = Common.WLLIST.filter { entry -> entry.name == Common.WLIST[i].suggest_text_1 }
                        stat = listR[0].season
                        stat = when (stat) {
                            "s,S,a" -> "Summer Visitor"
                            "s,a,W" -> "Winter Visitor"
                            else -> "Resident"
                        }
                        if (Global.pDEBUG) Log.d(BaseActivity.TAG, "Q stat : " + listR.size)
                    } else {
                        // Otherwise the status comes from the first CTYLIST row for the current
                        // country and this name. With no such row, the status stays empty.
                        val listR = Common.CTYLIST.filter { cty -> cty.cty == Common.pCtry }
                        val list2 = listR.filter { cty -> cty.name == Common.WLIST[i].suggest_text_1 }
                        if (list2.isNotEmpty()) stat = list2[0].stat
                        if (Global.pDEBUG) Log.d(BaseActivity.TAG, "Q stat : " + list2.size)
                    }
                    wordD.text = stat
                }
            }
            if (!Common.isTablet()) {
                wordLS.textSize = 12F
                wordLS.setPadding(0, 0, 0, 0)
            }
            var wsizea = ""
            if (Common.WLIST[i].addval2.isNotEmpty()) {
                wsizea = Common.WLIST[i].addval2.trim()
                if (Global.pDEBUG) Log.d(TAG, "size = |$wsizea|")
                if (wsizea.isNotEmpty()) {
                    var wsize1s = ""
                    var wsize2s = ""
                    var wsize1 = 0.0
                    // The 2.54 is a placeholder only. wsize2 is printed just when the text holds a
                    // range, and in that case it is overwritten first.
                    var wsize2 = 2.54
                    if (wsizea.contains("-")) {
                        wsize1s = wsizea.substring(0, wsizea.indexOf("-"))
                        wsize2s = wsizea.substring(wsizea.indexOf("-") + 1)
                        wsize2 = wsize2s.toDouble()
                    } else {
                        wsize1s = wsizea
                    }
                    wsize1 = wsize1s.toDouble()
                    var ends = "cm"
                    // Metric example: "20-25" gives "20.0-25.0cm", because doubles print with
                    // their .0. "150" is over 100, so it becomes 1.5 and shows as "1.5m".
                    if (Common.PCM) {
                        val wsizecm = wsizea + "cm"
                        // Sizes above a metre are shown in metres
                        if (wsize1 > 100.0) {
                            wsize1 /= 100
                            wsize2 /= 100
                            ends = "m"
                        }
                        if (wsizecm.contains("-")) {
                            wsizea = "$wsize1-$wsize2$ends"
                        } else {
                            wsizea = "$wsize1$ends"
                        }
                    } else {
                        // Imperial example: "20-25" gives 7.87 and 9.84 inches, rounded half-up to
                        // "8-10in". "120" gives 47.2 inches, which is over 36, so it becomes 3.94
                        // feet and shows as "4ft". A range whose two ends round to the same number
                        // shows only one number.
                        wsize1 /= 2.54
                        wsize2 /= 2.54
                        ends = "in"
                        if (wsize1 > 36) {
                            wsize1 /= 12
                            wsize2 /= 12
                            ends = "ft"
                        }
                        val wsize1t = BigDecimal.valueOf(wsize1)
                                .setScale(0, RoundingMode.HALF_UP)
                        val wsize2t = BigDecimal.valueOf(wsize2)
                                .setScale(0, RoundingMode.HALF_UP)
                        if (wsizea.contains("-") && wsize1t != wsize2t) {
                            wsizea = "$wsize1t-$wsize2t$ends"
                        } else {
                            wsizea = "$wsize1t$ends"
                        }
                    }
                    if (Global.pDEBUG) Log.d(TAG, "wsize = $wsize1s size = $wsizea")
                }
            }
            wsize.text = wsizea
            if (!Common.isTablet() && Common.pCtry.equals("europe", ignoreCase = true)) {
                wsize.textSize = 12F
                wsize.setPadding(0, 0, 0, 0)
            }
            // The link label is underlined through a span so that it reads as a link.
            val text = SpannableString("Wikipedia")
            text.setSpan(UnderlineSpan(), 0, text.length, 0)
            Wiki.text = text
            avlst = Common.WLIST[i].addval1
            // Needs at least 11 characters, or substring throws. The resulting string is both
            // loaded by wikiClickListener and compared in onBackPressed.
            avlst = avlst.substring(0, 11) + "m." + avlst.substring(11)
            if (Global.pDEBUG) Log.d(TAG, "avlst t  = $avlst")
            avlst2 = Common.WLIST[i].addval7
            if (Global.pDEBUG) Log.d(TAG, "avlst = $avlst")
            if (Global.pDEBUG) Log.d(TAG, "avlst2 = $avlst2")
            // The title is picked by the first of these substrings found in avlst2, checked in
            // this order. NONE leaves the link text empty, so nothing visible can be tapped.
            val title = when {
                avlst2.contains("bio.bris") -> "BatsOfBritain"
                avlst2.contains("bbc.co.uk") -> "BBC"
                avlst2.contains("mammal.org") -> "Mammal Society"
                avlst2.contains("Cetaceaz.htm") -> "BMLSS"
                avlst2.contains("birdlife") -> "BirdLife"
                else -> "NONE"
            }
            if (Global.pDEBUG) Log.d(TAG, "title = $title")
            if (!title.equals("NONE", ignoreCase = true)) {
                val text2 = SpannableString(title)
                text2.setSpan(UnderlineSpan(), 0, text2.length, 0)
                vidz.text = text2
            } else {
                vidz.text = ""
            }
            Wiki.setOnClickListener(wikiClickListener)
            vidz.setOnClickListener(secondaryLinkClickListener)
            // Wires the previous and next arrow buttons.
            addListenerOnButton()
            // The main photo defaults to the not-available image. Any addval3 other than np
            // derives the photo's file name from the addval1 URL.
            var mainPic = "z_image_not_available.png"
            if (!Common.WLIST[i].addval3.equals("np", ignoreCase = true)) {
                pname = getPNAME(Common.WLIST[i].addval1.substring(30).lowercase(Locale.UK).trim())
                mainPic = Global.pAppS4 + "_" + pname + ".jpg"
            }
            // Pied Wagtail always uses a fixed file name, which overrides the derived one.
            if (Common.WLIST[i].suggest_text_1.equals("Pied Wagtail", ignoreCase = true)) {
                mainPic = Global.pAppS4 + "_pied_wagtail.jpg"
            }
            if (Global.pDEBUG) Log.d(TAG, "pname now = |$mainPic|$mplistPic|")
            if (picIndex >= 0) {
                // Pattern w is the week of the year for the UK locale. Weeks 1 to 17 and 37 to 52
                // give W, and weeks 18 to 36 give S; week 18 falls in two ranges, and the later S
                // wins. A week outside 1 to 52 leaves the empty string.
                val formatter = SimpleDateFormat("w", Locale.UK)
                val now = Date()

                val week = formatter.format(now)
                pPlumageNow = ""
                val iweek = week.toInt()
                if (iweek >= 1 && iweek <= 9) pPlumageNow = "W"
                if (iweek >= 10 && iweek <= 18) pPlumageNow = "W"
                if (iweek >= 18 && iweek <= 27) pPlumageNow = "S"
                if (iweek >= 28 && iweek <= 36) pPlumageNow = "S"
                if (iweek >= 37 && iweek <= 45) pPlumageNow = "W"
                if (iweek >= 46 && iweek <= 52) pPlumageNow = "W"
                if (Global.pDEBUG) Log.d(TAG, "Season now = $week : $pPlumageNow : $strTypeMP")
                val gall = findViewById<View>(Common.RID_GALL) as LinearLayout
                val mySv = findViewById<View>(Common.RID_HSCROLL) as CustomHorizontalScrollView
                mySv.isSmoothScrollingEnabled = true
                gall.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->

                }

                // gall does not have proper Width and Height yet at this point, So use viewTreeObserver
                // The following code runs AFTER the screen is drawn
                val vto = mySv.viewTreeObserver
                if (vto.isAlive) {
                    // A single-element array lets the lambda change the flag. Photos are added
                    // only on the first layout pass, while vW and viewHeight are refreshed on
                    // every pass.
                    val doneOnce = intArrayOf(0)
                    vto.addOnGlobalLayoutListener {
                        if (Global.pDEBUG) Log.d(TAG, "dO = " + doneOnce[0])
                        vW = mySv.width
                        viewHeight = mySv.height
                        viewHeight -= 30
                        if (doneOnce[0] == 0) {
                            if (Global.pDEBUG) Log.d(TAG, "mySv h and w = ${mySv.height} : ${mySv.width}")
                            // When the second photo is a winter one and it is winter now, that
                            // photo comes first; otherwise the main photo leads. Each insert has
                            // its own try, so a file that fails to load does not stop the other
                            // photo.
                            if (strTypeMP.equals("W", ignoreCase = true) && pPlumageNow.equals(
                                            "W",
                                            ignoreCase = true
                                    )) {
                                try {
                                    gall.addView(insertPhoto(mplistPic))
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                }

                                try {
                                    gall.addView(insertPhoto(mainPic))
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                }

                            } else {
                                try {
                                    gall.addView(insertPhoto(mainPic))
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                }

                                try {
                                    gall.addView(insertPhoto(mplistPic))
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                }

                            }
                        }
                        doneOnce[0] = 1
                    }
                }
                val gallText = findViewById<View>(Common.RID_GALL_TEXT) as TextView
                if (strTypeMP.equals("F", ignoreCase = true) || strTypeMP.equals("I", ignoreCase = true)) {
                    if (strTypeMP.equals("F", ignoreCase = true)) {
                        gallText.text = "Male"
                    } else {
                        gallText.text = "Adult"
                    }
                    linkText = GetPicLinkStr(strCC, strPic, strAuth, false)
                    imgAtr?.text = fromHtml(linkText)
                    imgAtr?.movementMethod = CustomLinkMovementMethod.getInstance(this)
                    mySv.setOnScrollChangedListener(object :CustomHorizontalScrollView.OnScrollChangedListener{
                        override fun onScrollChanged(x: Int, y: Int, oldX: Int, oldY: Int) {
                            if (Global.pDEBUG) Log.d(TAG, "Scrolling X from [$oldX] to [$x]")
                            // Acts only when the scroll position crosses half the view width. For
                            // example, with vW at 1080, a move from 500 to 600 crosses 540 and
                            // updates the label, while a move from 600 to 700 does nothing.
                            val middle = vW / 2
                            if (x > middle && oldX < middle || x < middle && oldX > middle) {
                                if (x > middle) {
                                    if (!scrolled) {
                                        FASend.sendFA("ui_action", "scrolling_picture",
                                                bName + " : " + Common.plocText)
                                        scrolled = true
                                    }
                                    if (strTypeMP.equals("F", true)) {
                                        gallText.text = "Female"
                                    } else {
                                        gallText.text = "Immature"
                                    }
                                    linkText = GetPicLinkStr(strCCMP, strPicMP, strAuthMP, false)
                                    imgAtr?.text = fromHtml(linkText)
                                    imgAtr?.movementMethod = CustomLinkMovementMethod.getInstance(this@WordActivity)
                                } else {
                                    if (strTypeMP.equals("F", true)) {
                                        gallText.text = "Male"
                                    } else {
                                        gallText.text = "Adult"
                                    }
                                    linkText = GetPicLinkStr(strCC, strPic, strAuth, false)
                                    imgAtr?.text = fromHtml(linkText)
                                    imgAtr?.movementMethod = CustomLinkMovementMethod.getInstance(this@WordActivity)
                                }
                            }
                        }

                    })
                } else {
                    // Plumage pairs label each side from pPlumageNow alone. Right of the middle
                    // shows Summer Plumage with the main credit when it is W, and otherwise Winter
                    // Plumage with the second credit. Left of the middle shows Summer Plumage with
                    // the main credit only when it is S, and otherwise Winter Plumage.
                    mySv.setOnScrollChangedListener(object :CustomHorizontalScrollView.OnScrollChangedListener{
                        override fun onScrollChanged(x: Int, y: Int, oldX: Int, oldY: Int) {
                            val middle = vW / 2
                            if (x > middle && oldX < middle || x < middle && oldX > middle) {
                                if (x > middle) {
                                    if (!scrolled) {
                                        FASend.sendFA("ui_action", "scrolling_picture",
                                                bName + " : " + Common.plocText)
                                        scrolled = true
                                    }
                                    if (pPlumageNow.equals("W", ignoreCase = true)) {
                                        gallText.text = "Summer Plumage"
                                        linkText = GetPicLinkStr(strCC, strPic, strAuth, false)
                                        imgAtr?.text = fromHtml(linkText)
                                        imgAtr?.movementMethod = CustomLinkMovementMethod.getInstance(this@WordActivity)
                                    } else {
                                        gallText.text = "Winter Plumage"
                                        linkText = GetPicLinkStr(strCCMP, strPicMP, strAuthMP, false)
                                        imgAtr?.text = fromHtml(linkText)
                                        imgAtr?.movementMethod = CustomLinkMovementMethod.getInstance(this@WordActivity)
                                    }
                                } else {
                                    if (pPlumageNow.equals("S", ignoreCase = true)) {
                                        gallText.text = "Summer Plumage"
                                        linkText = GetPicLinkStr(strCC, strPic, strAuth, false)
                                        imgAtr?.text = fromHtml(linkText)
                                        imgAtr?.movementMethod = CustomLinkMovementMethod.getInstance(this@WordActivity)
                                    } else {
                                        gallText.text = "Winter Plumage"
                                        linkText = GetPicLinkStr(strCCMP, strPicMP, strAuthMP, false)
                                        imgAtr?.text = fromHtml(linkText)
                                        imgAtr?.movementMethod = CustomLinkMovementMethod.getInstance(this@WordActivity)
                                    }
                                }
                            }
                        }

                    })

                    // The first label matches the first photo the layout listener places: a winter
                    // second photo in winter leads, so its credit is shown first.
                    if (strTypeMP.equals("W", ignoreCase = true) && pPlumageNow.equals("W", ignoreCase = true)) {
                        gallText.text = "Winter Plumage"
                        linkText = GetPicLinkStr(strCCMP, strPicMP, strAuthMP, false)
                        imgAtr?.text = fromHtml(linkText)
                        imgAtr?.movementMethod = CustomLinkMovementMethod.getInstance(this)
                    } else {
                        gallText.text = "Summer Plumage"
                        linkText = GetPicLinkStr(strCC, strPic, strAuth, false)
                        imgAtr?.text = fromHtml(linkText)
                        imgAtr?.movementMethod = CustomLinkMovementMethod.getInstance(this)
                    }
                }
            } else {
                // Single-image layout: the main photo comes straight from the assets. A null from
                // loadAssetImage leaves the view with no drawable.
                val ims = loadAssetImage(mainPic)
                image.setImageDrawable(ims)
                linkText = GetPicLinkStr(strCC, strPic, strAuth, false)
                imgAtr?.text = fromHtml(linkText)
                imgAtr?.movementMethod = CustomLinkMovementMethod.getInstance(this)
            }
            val butt = findViewById<View>(Common.RID_BUTTON_SONG) as Button
            // The song button shows only when an asset named by the lower-cased app code, "s_" and
            // pname can be opened, trying .ogg first and then .mp3. startSongPW repeats the same
            // ogg-then-mp3 order.
            var songFile = Global.pAppS5.lowercase(Locale.getDefault()) + "s_" + pname + ".ogg"
            try {
                assets.openFd(songFile).close()
                butt.isEnabled = true
                butt.visibility = View.VISIBLE
            } catch (e: IOException) {
                try {
                    songFile = Global.pAppS5.lowercase(Locale.getDefault()) + "s_" + pname + ".mp3"
                    assets.openFd(songFile).close()
                    butt.isEnabled = true
                    butt.visibility = View.VISIBLE
                } catch (e2: IOException) {
                    butt.isEnabled = false
                    butt.visibility = View.GONE
                }
            }
            val finalPname = pname
            butt.setOnClickListener { startSongPW(it, finalPname) }
            // The info button is always disabled and hidden on this screen.
            val butt2 = findViewById<View>(R.id.button_info) as Button
            butt2.isEnabled = false
            butt2.visibility = View.GONE
            if (Common.WLIST[i].addprops1.isEmpty()) {
                wordH.text = "Habitats : "
            } else {
                wordH.text = "Habitats : " + Common.WLIST[i].addprops1
            }
            if (!Common.isTablet()) {
                wordH.textSize = 12F
                wordH.setPadding(0, 0, 0, 0)
            }
            if (Common.WLIST[i].addprops2.isEmpty()) {
                wordC.text = "Colours : "
            } else {
                wordC.text = "Colours : " + Common.WLIST[i].addprops2
            }
            if (!Common.isTablet()) {
                wordC.textSize = 12F
                wordC.setPadding(0, 0, 0, 0)
            }
            // Tapping the zoomable photo area opens a dialog that explains pinch zoom. Its OK
            // button only closes the dialog.
            pview.setOnClickListener {
                val builder = AlertDialog.Builder(this)
                builder.setTitle("Pinch Zoom")
                        .setMessage("To see more detail of the image use the Pinch Zoom gesture")
                        .setPositiveButton(android.R.string.ok) { dialog, which -> }
                        .setIcon(Common.RDRW_PZ)
                        .create().show()
                Log.v(TAG, "PZ Icon clicked")
            }
            if (!Common.isTablet()) {
                val ll = findViewById<View>(Common.RID_LLINK) as LinearLayout
                ll.setPadding(0, 0, 0, 0)
            }
            // With ads on network A, the ad loads into the word layout. Tablets also get 90 dp of
            // bottom padding; at density 2.0 that is 90*2+0.5 = 180.5, truncated to 180 px. With
            // ads off, the padding is cleared.
            val adLayout = findViewById<LinearLayout>(Common.RID_ADMOBLAYOUTW)
            if (Global.pADS) {
                if (Global.pAD_NETWORK == "A") {
                    loadAd(adLayout!!)
                    if (Common.isTablet()) {
                        if (Global.pDEBUG) Log.d(TAG, "Tablet = Upping padding")
                        val layout = findViewById<View>(Common.RADMOBTABW) as RelativeLayout
                        val scale = resources.displayMetrics.density
                        val pixels = (90 * scale + 0.5f).toInt()
                        layout.setPadding(0, 0, 0, pixels)
                    }
                }
            } else {
                val layout = findViewById<View>(Common.RADMOBTABW) as RelativeLayout
                layout.setPadding(0, 0, 0, 0)
                if (webViewContainer != null) {
                    webViewContainer!!.visibility = View.GONE
                }
            }
        } else {
            if (Global.pDEBUG) Log.d(TAG, "ISE  W : = - 1 : $i : ${Common.WLIST.size}")
            finish()
        }
    }

    /**
     * Returns null when the asset is missing or cannot be read. fileName must not be null, because
     * the assertion would throw outside the catch.
     */
    override fun loadAssetImage(fileName: String?): Drawable? {
        var drawable: Drawable? = null
        try {
            val ims = assets.open(fileName!!)
            drawable = Drawable.createFromStream(ims, null)
            ims.close()
        } catch (ex: IOException) {
        }
        return drawable
    }

    /**
     * Both arrows launch WordActivity for the neighbouring WLIST row by Common.PPos and finish
     * this one, so the new screen replaces this one rather than stacking on it. The current word
     * view's drawables are unbound before leaving.
     */
    override fun addListenerOnButton() {
        val buttonf = findViewById<View>(Common.RID_BUTTONF) as Button
        if (!Common.isTablet()) {
            // Phones get arrows 30 dp tall with short labels; at density 3.0 that is 90 px.
            val heightPx = 30 * resources.displayMetrics.density
            if (Global.pDEBUG) Log.d(TAG, "DP density = " + resources.displayMetrics.density)
            buttonf.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, heightPx.toInt())
            buttonf.text = "->"
            buttonf.textSize = 14F
        }
        if (Global.pDEBUG) Log.d(TAG, "In addList 1")
        buttonf.setOnClickListener {
            if (Global.pDEBUG) Log.d(TAG,
                    "In buttonf click : " + Common.PPos + " : " + Common.PCACount + " : ")

            val intent = Intent(activity, WordActivity::class.java)
            // Forward stops at index PCACount - 1, the last row. Back stops at 0.
            if (Common.PPos < Common.PCACount - 1) {
                Common.PPos++
                val keyword = Common.WLIST[Common.PPos].suggest_text_1
                // The new screen finds its entry by this name, so if names repeat it lands on the
                // first row with that name.
                intent.putExtra("word", keyword)
                if (Global.pDEBUG) Log.d(TAG, "ListView : Loading Word with intent Data : " + Common.PPos + " : " + Common.WLIST[Common.PPos] + " : " + Common.PCACount + " : " + keyword + " : ")

                // Only one of the two word-view ids exists in the current layout, so the other id
                // is tried when the first lookup returns null.
                val view = findViewById<View>(Common.RID_WORDVIEW)
                if (view == null) {
                    val view1 = findViewById<View>(Common.RID_WORDVIEW_GALL)
                    unbindDrawables(view1)
                } else {
                    unbindDrawables(view)
                }
                System.gc()
                startActivity(intent)
                finish()

            } else {
                if (Global.pDEBUG) Log.d(TAG, "No more forward")
                Toast.makeText(applicationContext, "No more this way", Toast.LENGTH_SHORT).show()
            }
        }
        val buttonb = findViewById<View>(Common.RID_BUTTONB) as Button
        if (!Common.isTablet()) {
            val heightPx = 30 * resources.displayMetrics.density
            buttonb.textSize = 14F
            buttonb.text = "<-"
            buttonb.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, heightPx.toInt())
        }
        if (Global.pDEBUG) Log.d(TAG, "In addList 1")
        buttonb.setOnClickListener {
            if (Global.pDEBUG) Log.d(TAG, "In buttonb click")

            val intent = Intent(activity, WordActivity::class.java)
            // Moving back stops at index 0. Otherwise it mirrors the forward button: step PPos,
            // pass the name, unbind, relaunch and finish.
            if (Common.PPos > 0) {
                Common.PPos--
                val keyword = Common.WLIST[Common.PPos].suggest_text_1
                intent.putExtra("word", keyword)
                if (Global.pDEBUG) Log.d(TAG, "ListView : Loading Word with intent Data : " + Common.PPos + " : " + Common.WLIST[Common.PPos] + " : " + Common.PCACount + " : " + keyword + " : ")

                val view = findViewById<View>(Common.RID_WORDVIEW)
                if (view == null) {
                    val view1 = findViewById<View>(Common.RID_WORDVIEW_GALL)
                    unbindDrawables(view1)
                } else {
                    unbindDrawables(view)
                }
                System.gc()
                startActivity(intent)
                finish()

            } else {
                if (Global.pDEBUG) Log.d(TAG, "No more backward")
                Toast.makeText(applicationContext, "No more this way", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Shows a focusable popup at the centre of the screen, with the entry name in bold and the
     * given line of text. Any touch on its content dismisses it.
     */
    fun onButtonShowPopupWindowClick(v: View?, line: String) {
        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val pview = inflater.inflate(R.layout.word_popup, null)
        val pw = PopupWindow(pview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val wordN = pw.contentView.findViewById<View>(R.id.wordN) as TextView
        wordN.text = bName
        val wordNView = pw.contentView.findViewById<View>(R.id.wordN) as TextView
        wordNView.setTypeface(null, Typeface.BOLD)
        val winfo = pw.contentView.findViewById<View>(R.id.winfo) as TextView
        winfo.text = line
        pw.showAtLocation(v, Gravity.CENTER, 0, 0)
        pw.setBackgroundDrawable(BitmapDrawable(context.resources, null as Bitmap?))
        pview.setOnTouchListener { v, event ->
            pw.dismiss()
            true
        }

    }

    // Song playing code
    private fun startSongPW(v: View, pname: String) {

        // Everything sits in one try, so any exception while the popup and player are being set up
        // is printed and swallowed. The popup is 40% by 25% of the screen on tablets and 80% by
        // 50% on phones; for example, 1080×2400 gives 864×1200.
        try {
            val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val pview = inflater.inflate(Common.RLAYOUT_SOUND, null)
            val width = Resources.getSystem().displayMetrics.widthPixels
            val height = Resources.getSystem().displayMetrics.heightPixels
            var h = (height * 0.25).toInt()
            var w = (width * 0.4).toInt()
            if (!Common.isTablet()) {
                w = (width * 0.8).toInt()
                h = (height * 0.5).toInt()
            }
            if (Global.pDEBUG) Log.d(TAG,
                    "Sounds h and w now : " + h + " : " + height + " : " + w + " : " + width + " : " + resources.displayMetrics.density)
            songPopup = PopupWindow(pview, w, h, true)
            // The popup accepts outside touches but is not focusable, so a touch outside reaches
            // the interceptor as ACTION_OUTSIDE. That touch hides the controller, tears down the
            // player and dismisses the popup.
            songPopup!!.isOutsideTouchable = true
            songPopup!!.isTouchable = true
            songPopup!!.isFocusable = false
            songPopup!!.setBackgroundDrawable(ColorDrawable())
            songPopup!!.setTouchInterceptor(View.OnTouchListener { view, motionEvent ->
                if (Global.pDEBUG) Log.d(TAG,
                        "In SetTouchIn : " + motionEvent.action + " : " + MotionEvent.ACTION_OUTSIDE + " : " + mediaPlayerActive)
                if (motionEvent.action == MotionEvent.ACTION_OUTSIDE) {
                    // Teardown order: stop if playing, reset, release, then clear the flag and the
                    // reference so that the control overrides stop using the player.
                    mediaController!!.hideActually()
                    if (mediaPlayer != null) {
                        if (mediaPlayerActive) {
                            if (Global.pDEBUG) Log.d(TAG,
                                    "In SetTouchIn removing : " + motionEvent.action + " : " + MotionEvent.ACTION_OUTSIDE + " : " + mediaPlayerActive + " : " + mediaPlayer!!.isPlaying)
                            if (mediaPlayer!!.isPlaying) mediaPlayer!!.stop()
                            mediaPlayer!!.reset()
                            mediaPlayer!!.release()
                            mediaPlayerActive = false
                            mediaPlayer = null
                        }
                    }
                    songPopup!!.dismiss()
                    return@OnTouchListener true
                }
                false
            })
            songPopup!!.showAtLocation(v, Gravity.CENTER, 0, 0)
            mediaPlayer = MediaPlayer()
            // onPrepared, registered here, attaches the controller to the popup once the player
            // reports that it is prepared.
            mediaPlayer!!.setOnPreparedListener(this)
            mediaPlayerActive = true
            mediaController = MyMediaController(this)

            var name = Global.pAppS5.lowercase(Locale.getDefault()) + "s_" + pname + ".ogg"
            if (Global.pDEBUG) Log.d(TAG, "Link Strs : $soundAuth : $soundPic : $soundCc")
            // A null licence is turned into NONE, because GetPicLinkStr asserts that its licence
            // argument is not null.
            if (soundCc == null) {
                soundCc = "NONE"
            }
            linkText = GetPicLinkStr(soundCc, soundPic, soundAuth, true)
            val npTV = pview.findViewById<TextView>(Common.RID_NPTEXT)
            npTV.text = fromHtml(linkText)
            npTV.movementMethod = CustomLinkMovementMethod.getInstance(this)
            FASend.sendFA("ui_action", "song_playing", "Song file is $name")
            // couldPlayOgg ends false both when the ogg asset cannot be opened and when it opens
            // but setting the source or preparing throws IOException.
            var couldPlayOgg = true
            try {
                val afd = assets.openFd(name)
                try {
                    mediaPlayer!!.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                    afd.close()
                    mediaPlayer!!.prepare()
                    mediaPlayer!!.start()
                    couldPlayOgg = true
                } catch (e: IOException) {
                    couldPlayOgg = false
                }
            } catch (e: IOException) {
                couldPlayOgg = false
            }

            // Fall back to an mp3 recording when the ogg one is missing or unplayable
            if (!couldPlayOgg) {
                try {
                    // A failed prepare leaves the player in its error state; reset makes it idle.
                    mediaPlayer!!.reset()
                    name = Global.pAppS5.lowercase(Locale.getDefault()) + "s_" + pname + ".mp3"
                    val afd = assets.openFd(name)
                    mediaPlayer!!.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                    afd.close()
                    mediaPlayer!!.prepare()
                    mediaPlayer!!.start()
                } catch (e: IOException) {
                    // When neither file plays, only a song_not_found event is sent, and the popup
                    // stays open with its credit line.
                    FASend.sendFA("ui_action", "song_not_found", "Missing Song file is $name")
                }
            }
            val cancelButton = pview.findViewById<View>(Common.RID_BUTTON_SCANC) as Button
            // Cancel performs the same teardown as a touch outside the popup.
            cancelButton.setOnClickListener {
                mediaController!!.hideActually()
                if (mediaPlayer != null && mediaPlayerActive) {
                    if (mediaPlayer!!.isPlaying) mediaPlayer!!.stop()
                    mediaPlayer!!.reset()
                    mediaPlayer!!.release()
                    mediaPlayerActive = false
                    mediaPlayer = null
                }
                songPopup!!.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun wvLoadCommon(webView: WebView) {
        if (Global.pDEBUG) Log.d(TAG, "In wvLoadCommon")
        inWebView = true
        // check makes the dialog show once per page load. The first progress callback shows it and
        // clears check, and progress 100 restores check, resets the title to pAppS1 and dismisses
        // the dialog. isFinishing prevents a dialog from opening on an activity that is closing.
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, progress: Int) {
                if (Global.pDEBUG) Log.d(TAG,
                        "Web View onProgressChanged " + isFinishing + " : " + check + " : " + progress)
                if (check && !isFinishing) {
                    dialog = setDialog("Loading...")
                    dialog?.show()
                    check = false
                }
                if (progress == 100) {
                    check = true
                    activity!!.title = Global.pAppS1
                    dialog?.dismiss()
                }
            }
        }
        // An empty WebViewClient keeps link navigation inside this WebView instead of handing the
        // links to another app.
        webView.webViewClient = object : WebViewClient() {
        }
        // When lo is set, the current adView is removed from lo and destroyed. loadAd then fills
        // the ad container of the WebView layout.
        if (lo != null) {
            if (Global.pDEBUG) Log.d(TAG, "In on setWebV - Ad - destroying adView")
            lo!!.removeView(adView)
            adView.destroy()
        }
        val adLayout = findViewById<LinearLayout>(Common.RID_ADMOBLAYOUTWV)
        if (Global.pADS) {
            if (Global.pAD_NETWORK == "A") loadAd(adLayout!!)
        } else {
            adView.visibility = View.GONE
        }
    }

    /**
     * In the web view, Back first walks the page history, but stops once the current URL equals
     * avlst or avlst2, the page the link opened. After that, if the WebView is on screen, the word
     * layout is restored with its ad padding cleared instead of leaving the activity. inWebView
     * stays true afterwards, so a later Back press finds the WebView no longer shown and leaves
     * normally.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (inWebView) {
            if (Global.pDEBUG) Log.d(TAG,
                    "In onBackPressed : " + webView.isShown + " : " + webView.url + " : " + adView)
            if (webView.canGoBack()
                    && !webView.url.equals(avlst, ignoreCase = true) && !webView.url.equals(avlst2, ignoreCase = true)) {
                webView.goBack()
                if (Global.pDEBUG) Log.d(TAG,
                        "In onBackPressed and going back : " + avlst + " : " + avlst2 + " : " + webView.url + " : " + webView.url.equals(
                                avlst,
                                ignoreCase = true
                        ) + webView.url.equals(avlst2, ignoreCase = true) + " end")
                return
            }
            if (webView.isShown) {
                if (Global.pDEBUG) Log.d(TAG,
                        "In onBackPressed going back to Word view : " + webView.isShown)
                setContentView(wordView)
                val layout = findViewById<View>(Common.RADMOBTABW) as RelativeLayout
                layout.setPadding(0, 0, 0, 0)
            } else {
                if (Global.pDEBUG) Log.d(TAG, "In onBackPressed 3 gw : " + webView.isShown)
                super.onBackPressed()
            }
        } else {
            if (Global.pDEBUG) Log.d(TAG, "In onBackPressed - wv is NULL")
            super.onBackPressed()
        }
    }

    /**
     * Builds one gallery page: a vW by viewHeight LinearLayout holding a GestureImageView, with
     * the asset decoded to that size and zoomable from 0.1× to 10×. It must run after the layout
     * listener has set vW and viewHeight. The screen-size values are only logged, and
     * decodeSampledBitmapFromUri must return a bitmap for the assertion to pass.
     */
    @Throws(IOException::class)
    fun insertPhoto(path: String?): View {
        val width = Resources.getSystem().displayMetrics.widthPixels
        val height = (Resources.getSystem().displayMetrics.heightPixels * 0.5).toInt()
        if (Global.pDEBUG) Log.d(TAG,
                "h and w now : " + height + " : " + width + ": " + viewHeight + " : " + vW)
        val bitmap = decodeSampledBitmapFromUri(path, vW, viewHeight)!!
        val sView = LinearLayout(applicationContext)
        sView.layoutParams = LinearLayout.LayoutParams(vW, viewHeight)
        val gestureView = GestureImageView(applicationContext)
        gestureView.layoutParams = LinearLayout.LayoutParams(vW, viewHeight)
        gestureView.setImageBitmap(bitmap)
        gestureView.setMinScale(0.1f)
        gestureView.setMaxScale(10f)
        gestureView.setStrict(false)
        sView.addView(gestureView)

        return sView
    }

    /**
     * Unbinds only when the activity is really finishing, not when it is being recreated. The id
     * lookup order matches addListenerOnButton.
     */
    override fun onDestroy() {
        if (Global.pDEBUG) Log.d(TAG, "in WA onDestroy")
        super.onDestroy()
        if (isFinishing && Common.PWAVIEW != null) {
            if (Global.pDEBUG) Log.d(TAG, "in WA unbind Drawables = ${Common.PWAVIEW}")
            val view = findViewById<View>(Common.RID_WORDVIEW)
            if (view == null) {
                val view1 = findViewById<View>(Common.RID_WORDVIEW_GALL)
                unbindDrawables(view1)
            } else {
                unbindDrawables(view)
            }
            System.gc()

            Runtime.getRuntime().gc()
        }
    }

    /**
     * Recursively clears each background drawable's callback, so the drawable no longer refers
     * back to its view, then empties each ViewGroup after its children are done. Only backgrounds
     * are cleared, not image drawables.
     */
    private fun unbindDrawables(view: View) {
        if (view.background != null) {
            view.background.callback = null
        }
        if (view is ViewGroup) {
            (0 until view.childCount).forEach {
                unbindDrawables(view.getChildAt(it))
            }
            view.removeAllViews()
        }
    }

    /**
     * Builds the HTML credit line from a licence value (a URL or one of NONE, np, PublicDomain or
     * self), a link target for the credit, and an author. Songs start the credit with "Song
     * recorded" and photos with "Photo".
     */
    private fun GetPicLinkStr(instr: String?, instrPic: String?, instrAuth: String?, isSong: Boolean): String {

        var linkText = ""
        val creditPrefix: String = if (isSong) {
            "Song recorded"
        } else {
            "Photo"
        }
        val cStr = instr!!.replace("-".toRegex(), "").replace("\\.".toRegex(), "").replace(" ".toRegex(), "").replace("https://".toRegex(), "").replace("http://".toRegex(), "").replace("/".toRegex(), "")

        linkText = "<a href='$instrPic'>$creditPrefix by $instrAuth</a>"

        var lStr = ""
        // For "NONE" or an empty instr no licence is looked up, and the plain "<creditPrefix> by
        // <author>" link is returned.
        if (!instr.contentEquals("NONE")) {
            if (!instr.contentEquals("")) {
                // A stripped string that matches no constant makes valueOf throw
                // IllegalArgumentException, so every licence URL in the data needs a CC constant.
                val cc: CC = CC.valueOf(cStr)
                if (Global.pDEBUG) Log.d(TAG, "lStr = $cStr : $cc")
                when (cc) {
                    CC.artlibreorglicencelalen -> lStr = "Free Art License 1.3"
                    CC.creativecommonsorglicensesby20 -> lStr = "Creative Commons CC BY 2.0"
                    CC.creativecommonsorglicensesby25 -> lStr = "Creative Commons CC BY 2.5"
                    CC.creativecommonsorglicensesby30 -> lStr = "Creative Commons CC BY 3.0"
                    CC.creativecommonsorglicensesby40 -> lStr = "Creative Commons CC BY 4.0"
                    CC.creativecommonsorglicensesby20dedeeden -> lStr = "Creative Commons Germany CC BY 2.0"
                    CC.creativecommonsorglicensesbysa10 -> lStr = "Creative Commons CC BY-SA 1.0"
                    CC.creativecommonsorglicensesbysa20 -> lStr = "Creative Commons CC BY-SA 2.0"
                    CC.creativecommonsorglicensesbysa25 -> lStr = "Creative Commons CC BY-SA 2.5"
                    CC.creativecommonsorglicensesbysa30 -> lStr = "Creative Commons CC BY-SA 3.0"
                    CC.creativecommonsorglicensesbysa40 -> lStr = "Creative Commons CC BY-SA 4.0"
                    CC.creativecommonsorglicensesbysa25sedeeden -> lStr = "Creative Commons Sweden CC BY-SA 2.5 "
                    CC.wwwgnuorgcopyleftfdlhtml -> lStr = "GNU Free Documentation License"
                    CC.creativecommonsorglicensesby30dedeeden -> lStr = "Creative Commons Germany CC BY 3.0"
                    CC.creativecommonsorglicensesbysa20dedeeden -> lStr = "Creative Commons Germany CC BY-SA 2.0"
                    CC.creativecommonsorglicensesbysa30esdeeden -> lStr = "Creative Commons Spain CC BY-SA 3.0"
                    // These set no licence name; PublicDomain is handled by the text choice below.
                    CC.np, CC.PublicDomain, CC.self -> {
                    }
                }
                if (Global.pDEBUG) Log.d(TAG, "lStr now  = $lStr : $cc : $cc.")
                // A public-domain item whose author is "Public Domain" omits the author, and other
                // public-domain items keep the author. Everything else names the licence; for
                // example, by-sa/3.0 with author A gives "Photo by A," linked, then "available
                // under a" and a link to the URL titled "Creative Commons CC BY-SA 3.0".
                linkText = if (cc.toString() == "PublicDomain" && instrAuth.equals("Public Domain", ignoreCase = true)) {
                    "<a href='$instrPic'>$creditPrefix</a> in Public Domain"
                } else if (cc.toString() == "PublicDomain") {
                    "<a href='$instrPic'>$creditPrefix by $instrAuth,</a> in Public Domain"
                } else {
                    "<a href='$instrPic'>$creditPrefix by $instrAuth,</a> available under a <a href='$instr'>$lStr</a> license"
                }
            }
        }
        if (Global.pDEBUG) Log.d(TAG, "linkText now = $linkText")
        return linkText
    }

    /**
     * If the dialog's window has already gone, dismiss may throw IllegalArgumentException, which
     * is ignored. WebView timers are process-wide, so pausing them through a throwaway WebView,
     * destroyed at once, also pauses the page in webView.
     */
    override fun onPause() {
        if (dialog != null)
            if (dialog!!.isShowing) {
                try {
                    if (Global.pDEBUG) Log.d(TAG, "In onPause dismissing dialog")
                    dialog!!.dismiss()
                } catch (e: IllegalArgumentException) {
                }

            }
        WebView(this).run { pauseTimers(); destroy() }
        if (Global.pDEBUG) Log.d(TAG, "onPause - Ad - pausing adView")
        adView.pause()

        super.onPause()
    }

    override fun onResume() {
        if (Global.pDEBUG) Log.d(TAG, "In onResume adView $adView : ${Global.pADS}")
        super.onResume()
        // Resumes the process-wide WebView timers in the same way, through a temporary instance.
        WebView(this).run { resumeTimers(); destroy() }
        if (Global.pADS) {
            if (Global.pDEBUG) Log.d(TAG, "onResume - Ad - resuming adView")
            adView.resume()
        }
    }

    /**
     * Stops and releases the player only while the song popup is still showing. The popup and the
     * reference stay in place, so mediaPlayerActive being false is what keeps the control methods
     * away from the released player.
     */
    override fun onStop() {
        super.onStop()
        if (Global.pDEBUG) Log.d(TAG, "MediaPlayer onStop")
        if (songPopup != null) {
            if (songPopup!!.isShowing) {
                if (mediaPlayer != null) {
                    if (mediaPlayerActive) {
                        if (mediaPlayer!!.isPlaying) mediaPlayer!!.stop()
                        mediaPlayer!!.reset()
                        mediaPlayer!!.release()
                        mediaPlayerActive = false
                    }
                }
            }
        }
    }

    /**
     * Touches that no view consumes show the controller again while a player exists. Returning
     * false leaves the event marked as unhandled.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (Global.pDEBUG) Log.d(TAG,
                "MediaPlayer onTouchEvent : " + mediaController + " : " + mediaPlayer)
        if (mediaController != null && mediaPlayer != null) {
            mediaController!!.show()
        }
        return false
    }


    /**
     * Controller callbacks follow. start, seekTo, getDuration and getCurrentPosition do nothing or
     * return 0 once mediaPlayerActive is false.
     */
    override fun start() {
        if (mediaPlayerActive) mediaPlayer!!.start()
    }

    override fun pause() {
        mediaPlayer!!.pause()
    }

    override fun getDuration(): Int {
        if (Global.pDEBUG) Log.d(TAG, "MediaPlayer getDuration")
        return if (mediaPlayerActive) {
            mediaPlayer!!.duration
        } else 0
    }

    override fun getCurrentPosition(): Int {
        if (Global.pDEBUG) Log.d(TAG, "MediaPlayer getCurrentPos")
        return if (mediaPlayerActive) {
            mediaPlayer!!.currentPosition
        } else 0
    }

    override fun seekTo(pos: Int) {
        if (Global.pDEBUG) Log.d(TAG, "MediaPlayer seekTo $pos")
        if (mediaPlayerActive) mediaPlayer!!.seekTo(pos)
    }

    override fun isPlaying(): Boolean {
        return mediaPlayerActive && mediaPlayer!!.isPlaying
    }

    /**
     * The sources are asset files, and 0 is reported for buffering.
     */
    override fun getBufferPercentage(): Int {
        return 0
    }

    /**
     * Binds the controller to this activity and anchors it to the RID_MAV view inside the song
     * popup, so songPopup must already exist. show then keeps the controller up until
     * hideActually.
     */
    override fun onPrepared(mediaPlayer: MediaPlayer) {
        if (Global.pDEBUG) Log.d(TAG, "MediaPlayer onPrepared")
        mediaController!!.setMediaPlayer(this)
        mediaController!!.setAnchorView(songPopup!!.contentView.findViewById(Common.RID_MAV))
        mediaController!!.isEnabled = true
        mediaController!!.show(1000000)
    }

    override fun canPause(): Boolean {
        return true
    }

    override fun canSeekBackward(): Boolean {
        return true
    }

    override fun canSeekForward(): Boolean {
        return true
    }

    override fun getAudioSessionId(): Int {
        return 0
    }

    companion object {

        private const val TAG = "WordActivity"

        /**
         * Turns a lower-cased name into an asset file stem: '-', apostrophes and spaces become
         * '_', and ü becomes u. For example, "blue-tit's nest" becomes "blue_tit_s_nest".
         */
        @JvmStatic fun getPNAME(instring : String) : String
        {
            return instring.replace("-", "_").replace("'", "_").replace("ü", "u").replace(" ", "_")
        }
    }
}
