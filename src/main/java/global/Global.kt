/*
 * Holds the app's fixed settings, text lists and shared runtime state in one Kotlin object, so
 * every screen reads and writes the same instance. The object is created on first access to
 * Global, and all the arrays below are allocated at that point. Values set at runtime last only as
 * long as the process, since nothing here saves them.
 */
package global

import android.graphics.drawable.Drawable

object Global {

   @JvmField
   var pAppS1 = "Birds Of Europe"
   @JvmField
   var pAppS3 = "boep_common_kingfisher.jpg"      //image file
   @JvmField
   var pAppS4 = "boep"
   @JvmField
   var pAppS5 = "BOE"
   var pAppS6 = "com.cyvitor.birdsofeurope"    //package name
   @JvmField
   var pAppI1 = 267

   @JvmField
   var pADS = true
   var pADS_SP = true
   
   @JvmField
   var pNOADSP_AM ="com.cyvitor.birdsofeurope.noads.ent.amazon"
   @JvmField
   var pNOADSP ="com.cyvitor.birdsofeurope.noads"
    
    @JvmField
    var pDEBUG = false
    var pADSC = false
    @JvmField
    var pAR_TM = false

    //ADMOB ONLY
    var pADMOB_KW = "Birds"
    var pADMOB_GET_CONSENT = true

    var pADMOB_PS_ADS = false //ADMOB PREMIUM CHECK PER SCREEN


    //start AD settings
    const val pAD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"

    // A = admob network, O = Other
    @JvmField
    var pAD_NETWORK = "A"

    //'LinkText' for view screen with copyrights
    @JvmField
    var pLinkText = "<a href='https://en.wikipedia.org/wiki/File:Alcatt.jpg'>Photo by Jane Doe,</a> available under a <a href='https://creativecommons.org/licenses/by-sa/3.0/'>Creative Commons CC BY-SA 3.0</a> license</a>"

    var pAMZT = false
    @JvmField
    var pAMZ_ONCE = false
    var pAMZ_AV = false //amazon avail

    /**
     * Entry 0, "All", is the same string as the starting value of pTypeF and lpTypeF, so a fresh
     * start matches the first item of this list.
     */
    var spFAMILIES = arrayOf("All", "Divers", "Grebes", "Shearwaters and Petrels", "Gannet and Cormorants", "Albatrosses, Tropicbirds and Frigatebirds",
        "Herons", "Storks", "Ibises and spoonbills",
        "Swans", "Geese", "Ducks",
        "Birds of Prey", "Grouse", "Pheasants and Partridges", "Rails", "Cranes",
        "Bustards", "Waders", "Skuas", "Gulls", "Terns", "Auks", "Sandgrouse",
        "Pigeons and Doves", "Owls", "Nightjar, Parakeet, Hoopoe and Kingfisher", "Bee-eaters", "Rollers", "Woodpeckers", "Larks",
        "Swift, Swallow and Martins", "Pipits", "Wagtails",
        "Waxwing, Dipper, Wren and Dunnock",
        "Mockingbirds and allies", "Smaller Thrushes or Chats",
        "Thrushes", "Warblers", "Kinglets and Flycatchers",
        "Tits", "Nuthatch, Treecreeper, Wallcreeper and Shrikes",
        "Crows", "Golden Oriole, Starling and Sparrows", "Finches",
        "Buntings")

    /**
     * Entry 0, "Europe", matches the starting values of pCtry and lpCtry, and lpCtrySel also
     * starts at 0, which is that entry's index here.
     */
    var spCTRY = arrayOf("Europe", "United Kingdom", "Albania",
        "Austria", "Belgium", "Bosnia and Herzegovina",
        "Bulgaria", "Croatia", "Cyprus",
        "Czechia", "Denmark", "Estonia",
        "Finland", "France", "Germany",
        "Greece", "Hungary", "Ireland",
        "Italy", "Latvia", "Lithuania",
        "Luxembourg", "Macedonia(FYROM)", "Montenegro",
        "Netherlands", "Norway", "Poland",
        "Portugal", "Romania", "Serbia",
        "Slovakia", "Slovenia", "Spain",
        "Sweden", "Switzerland")
    
     var pFiltersTxt = "Use Filters to help identification by restricting what's shown in the Browse screens eg Colour = Red and Size = Small"

    //runtime state; Common reads and writes these under its own names
    @JvmField
    var pTypeF = "All"
    @JvmField
    var lpTypeF = "All"
    @JvmField
    var pQuery: String? = ""
    @JvmField
    var pexcR = "N"
    @JvmField
    var pSrch = true
    @JvmField
    var pFL_REF = false
    @JvmField
    var pCtry = "Europe"
    @JvmField
    var lpCtry = "Europe"
    @JvmField
    var lpCtrySel = 0
    @JvmField
    var reg = "N/A"
    @JvmField
    var plocText = "N/A"
    @JvmField
    var pCACount = 0
    @JvmField
    var pPos = 0
    @JvmField
    var pCM = true
    @JvmField
    var pTL = 0
    /**
     * A Drawable held here stays reachable while the process keeps Global loaded, until it is set
     * back to null.
     */
    @JvmField
    var pDr: Drawable? = null
    @JvmField
    var pFL = true
    @JvmField
    var pDD = "N/A"
    @JvmField
    var pINSTALLER: String? = null
    @JvmField
    var pGPStatus = 0
    @JvmField
    var isTablet = false
    /**
     * These four lists are val, so their references never change. Callers change the contents in
     * place, and every holder of a list sees the same items.
     */
    @JvmField
    val pselectedC: MutableList<String> = mutableListOf()
    @JvmField
    val pselectedS: MutableList<String> = mutableListOf()
    @JvmField
    val pselectedH: MutableList<String> = mutableListOf()
    @JvmField
    val pselectedMH: MutableList<String> = mutableListOf()

    //read only by the older Java classes
    @JvmField
    var pWIDTH = 0
    @JvmField
    var pGPStatusSent = false
    /**
     * At 30 polls of 2 s each, the wait spans up to 60 s.
     */
    @JvmField
    var pLL = 30    //polls of 2 s while the databases load
    /**
     * Sized for 10000 entries and built when Global is first used, so an index of 10000 or more
     * throws ArrayIndexOutOfBoundsException.
     */
    @JvmField
    var pCursorArray = LongArray(10000)
    /**
     * Each of the 10000 rows is a two-slot String? array whose slots start as null, so readers
     * must handle null until a row is filled.
     */
    @JvmField
    var statBOE = Array(10000) { arrayOfNulls<String>(2) }
    /**
     * Has the same 10000 by 2 shape as statBOE, with every slot null until it is written.
     */
    @JvmField
    var locArr = Array(10000) { arrayOfNulls<String>(2) }
    @JvmField
    var pDB_VER = 1
    @JvmField
    var pDB_BTO_VER = 1
    @JvmField
    var pBPSIG = ""    //Play licence key: none is set
    @JvmField
    var pMP_PS_ADS = false
    @JvmField
    var pMP_UNIT_P = ""
    @JvmField
    var pMP_UNIT_T = ""

}
