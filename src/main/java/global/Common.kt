/*
 * Keeps the state that the app's screens share for the whole process: browse and search choices,
 * filter selections, ad and billing flags, the lists read from Room and resource ids. Most screen
 * values have no storage of their own here. Each such property forwards its getter and setter to
 * the matching field of Global, so Kotlin code going through Common and Java code reading Global
 * see one value. The four selection lists are the very objects Global holds.
 */
package global

import android.graphics.drawable.Drawable
import android.view.View
import com.cyvitor.common.PC
import com.cyvitor.common.R
import com.cyvitor.common.Word
import com.cyvitor.common.cty
import com.cyvitor.common.loc
import com.cyvitor.common.morepics
import com.cyvitor.common.sounds

/**
 * Shared state of the screens, the lists loaded from Room and the resource ids, for the whole
 * process. A value that the Java classes read from Global is kept there, and the member here
 * reads and writes that field, so both see one value.
 */
object Common {

    // "B" browse, "BL" browse by location, "S" search
    var buttC = "N/A"

    /**
     * Family chosen in the browse spinner; the tests reset it to "All", which lists every family.
     */
    var pTypeF: String
        get() = Global.pTypeF
        set(v) { Global.pTypeF = v }
    var lpTypeF: String
        get() = Global.lpTypeF
        set(v) { Global.lpTypeF = v }
    var pQuery: String?
        get() = Global.pQuery
        set(v) { Global.pQuery = v }
    var pexcR: String
        get() = Global.pexcR
        set(v) { Global.pexcR = v }
    var pSrch: Boolean
        get() = Global.pSrch
        set(v) { Global.pSrch = v }
    /**
     * The Kotlin name is capitalised differently from Global's pFL_REF, so a search for one name
     * misses uses of the other; the same holds for PCACount, PPos, PCM and PDD below.
     */
    var PFL_REF: Boolean
        get() = Global.pFL_REF
        set(v) { Global.pFL_REF = v }

    /**
     * Country that heads the browse list, as in "Europe : 11 results"; the tests reset it and
     * lpCtry to Europe with selection index 0.
     */
    var pCtry: String
        get() = Global.pCtry
        set(v) { Global.pCtry = v }
    var lpCtry: String
        get() = Global.lpCtry
        set(v) { Global.lpCtry = v }
    var lpCtrySel: Int
        get() = Global.lpCtrySel
        set(v) { Global.lpCtrySel = v }
    var reg: String
        get() = Global.reg
        set(v) { Global.reg = v }
    var plocText: String
        get() = Global.plocText
        set(v) { Global.plocText = v }

    var PCACount: Int
        get() = Global.pCACount
        set(v) { Global.pCACount = v }
    var PPos: Int
        get() = Global.pPos
        set(v) { Global.pPos = v }

    var PCM: Boolean
        get() = Global.pCM
        set(v) { Global.pCM = v }
    var pTL: Int
        get() = Global.pTL
        set(v) { Global.pTL = v }
    var pDr: Drawable?
        get() = Global.pDr
        set(v) { Global.pDr = v }
    var pFL: Boolean
        get() = Global.pFL
        set(v) { Global.pFL = v }
    var PDD: String
        get() = Global.pDD
        set(v) { Global.pDD = v }
    /**
     * Nullable: the Amazon test puts it back to null before and after each run.
     */
    var pINSTALLER: String?
        get() = Global.pINSTALLER
        set(v) { Global.pINSTALLER = v }
    var pGPStatus: Int
        get() = Global.pGPStatus
        set(v) { Global.pGPStatus = v }

    // The value is written by onCreateMain and read as isTablet; the function isTablet() gives the same value
    var isTablet: Boolean
        /**
         * Without this rename the property's getter would compile to isTablet(), the same JVM
         * signature as the function below, and the two would clash; Java can call isTabletValue()
         * or isTablet() and reads the same field.
         */
        @JvmName("isTabletValue") get() = Global.isTablet
        set(v) { Global.isTablet = v }
    fun isTablet(): Boolean = isTablet

    // The same lists as Global's; Filters changes their contents
    @JvmField
    val pselectedC = Global.pselectedC
    @JvmField
    val pselectedS = Global.pselectedS
    @JvmField
    val pselectedH = Global.pselectedH
    @JvmField
    val pselectedMH = Global.pselectedMH

    var pCONSUME = false
    /**
     * The tests read 2 here after the start-up billing check finds no purchase; reset puts it back
     * to 0.
     */
    var pGOOGBOK = 0

    //ADMOB consent: 0 = waiting, 2 = ask again
    var PADMOB_BNA_RES = 0
    var PPUB_IDS = arrayOf("pub-0000000000000000")
    var PPP_URL = ""
    var pTestDeviceIds: List<String> = emptyList()

    //lists loaded from Room
    var WLIST: List<Word> = emptyList()
    var WLLIST: List<loc> = emptyList()
    var PCLIST: List<PC> = emptyList()
    /**
     * Each Room list is replaced by assigning a new list; BrowseTest swaps CTYLIST for a shorter
     * copy and restores it afterwards, and a bird then missing from it shows an empty status.
     */
    var CTYLIST: List<cty> = emptyList()
    var SLIST: List<sounds> = emptyList()
    var MPLIST: List<morepics> = emptyList()

    //word screen
    var PWAVIEW: View? = null
    var PWord = ""

    //resource ids
    val rLAYOUT_MAIN_BOE = R.layout.main_boe
    /**
     * Each id is read from R when Common is first initialised and stays fixed for the process; as
     * plain vals, Java reaches them through getters such as getRLAYOUT_SPLASH().
     */
    val rLAYOUT_MAIN_ADS = R.layout.main_ads
    val rLAYOUT_MAIN_SEARCH = R.layout.main_search
    val RLAYOUT_MAIN_BOEL = R.layout.main_boel
    val RLAYOUT_SPLASH = R.layout.splash
    val RLAYOUT_PROGVIEW = R.layout.progress
    val RLAYOUT_RESULT_S = R.layout.result_s
    val RLAYOUT_RESULT_T = R.layout.result_t
    val RLAYOUT_SETTINGS = R.layout.settings
    val RLAYOUT_WORD = R.layout.word
    val RLAYOUT_WORD_GALL = R.layout.word_gallery
    val RLAYOUT_WEBVIEW = R.layout.webview
    val RLAYOUT_SOUND = R.layout.soundplayer
    /**
     * Unlike its neighbours, this one and rID_T1 are static fields for Java, read without a
     * getter.
     */
    @JvmField
    val rLAYOUT_ALDIALOG = R.layout.aldialog

    val ROPTIONS_MENU_A = R.menu.options_menu_ads
    val ROPTIONS_MENU_AM = R.menu.options_menu_ads_main
    val ROPTIONS_MENU_NA = R.menu.options_menu_noads

    val RPL_SR = R.plurals.search_results
    val RDRW_PZ = R.drawable.ic_pinch_zoom

    val rID_TEXT = R.id.text
    val rID_CB1 = R.id.cb1
    val RID_LIST = R.id.list
    val RID_TEXTF = R.id.textF
    val RID_SPINNERCTR = R.id.spinnerCtry
    val RID_SPINNER1 = R.id.spinner1
    val RID_ADMOBC = R.id.textViewADC
    val RID_TEXTPD = R.id.pd_txt

    val RID_IMAGEVIEW1 = R.id.imageView1
    val RID_SPLIMGATR = R.id.splImgAtr
    val RID_BUTTON1 = R.id.button1
    val RID_BUTTON2 = R.id.button2
    val RID_BUTTON3 = R.id.button3

    val RID_WORD = R.id.word
    val RID_ADDVAL6 = R.id.addval6
    val RID_ADDVAL11 = R.id.addval11
    val RID_IMGVIEW = R.id.imgView

    val RID_SEARCH = R.id.search
    val RID_INFO = R.id.info
    val RID_SETTINGS = R.id.settings
    val RID_FILTERS = R.id.filters
    val RID_GONOADS = R.id.gonoads

    val RCBS = R.id.cbs
    val RRB_IMP = R.id.radio_imp
    val RRB_METRIC = R.id.radio_metric
    val RID_ADMOBCH = R.id.headerAMC
    val RID_BUTTON_ADC = R.id.buttonADC
    val RADMOBLAYOUTS = R.id.admobLayouts

    val RID_WORDVIEW = R.id.WordView
    val RID_WORDVIEW_GALL = R.id.WordViewGall
    val RID_DEFINITION = R.id.definition
    val RID_LOCSTATUS = R.id.locstatus
    val RID_HABITAT = R.id.habitat
    val RID_COLOUR = R.id.colour
    val RID_ADDVAL1 = R.id.addval1
    val RID_ADDVAL7 = R.id.addval7
    val RID_IMGATR = R.id.imgAtr
    val RID_IMAGEZ = R.id.imageViewZ
    val RID_IMAGE = R.id.image
    val RID_SIZE = R.id.size
    val RID_GALL = R.id.mygallery
    val RID_HSCROLL = R.id.horizontalScrollView
    val RID_GALL_TEXT = R.id.gallText
    val RID_BUTTON_SONG = R.id.button_song
    val RID_LLINK = R.id.llink
    val RID_ADMOBLAYOUTW = R.id.admobLayoutw
    val RADMOBTABW = R.id.rlw
    val RID_BUTTONF = R.id.buttonf
    val RID_BUTTONB = R.id.buttonb
    val RID_NPTEXT = R.id.now_playing_text
    val RID_BUTTON_SCANC = R.id.button_cancel
    val RID_MAV = R.id.main_audio_view
    val RID_MAINWEBVIEW = R.id.mainwebview
    val RID_ADMOBLAYOUTWV = R.id.admobLayoutwv

    @JvmField
    val rID_T1 = R.id.ctext1
}
